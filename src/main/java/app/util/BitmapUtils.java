/*
 * Works out battery figures from BatteryManager properties together with the level and voltage
 * that SettingsHelper stored. It also schedules the repeating UpdateJobService job and provides
 * bitmap helpers for the widgets' battery image. The power and full-capacity figures depend on
 * those stored values, so they are only meaningful once the battery receiver has written them. The
 * bitmap helpers can be chained: load a resource, resize it, merge the pieces, then run
 * prepareBitmap before handing the result to the widget.
 */
package app.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.BatteryManager;

import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.controller.UpdateJobService;

import app.battery.SchedulerHelper;
import app.battery.SettingsHelper;

/**
 * The battery figures the receiver stores, the background job, and the bitmap steps that build
 * the widgets' battery image.
 */
public abstract class BitmapUtils {

    /**
     * A fixed job id, so scheduling again replaces the pending job instead of adding a second one.
     */
    public static final int UPDATE_JOB_ID = 1;

    public static BatteryManager getBatteryManager() {
        return (BatteryManager) AppRef.appContext.getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * The charge left in mAh, from the charge counter the device reports in µAh.
     */
    public static double getCapacity() {
        int chargeCounter = getBatteryManager().getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        // A zero, negative or unsupported (Integer.MIN_VALUE) reading gives 0. Example: 2,450,000
        // µAh gives 2450.0 mAh.
        return chargeCounter > 0 ? chargeCounter / 1000.0 : 0;
    }

    /**
     * The charge of a full battery in mAh: the charge left scaled up by the stored level.
     */
    public static double getFullCapacity() {
        int level = SettingsHelper.getBatteryLevel();
        // Example: 2450 mAh left at a stored level of 50 gives 2450 * 100 / 50 = 4900 mAh; a level
        // of 0 gives 0 instead of dividing by zero.
        return level > 0 ? getCapacity() * 100 / level : 0;
    }

    /**
     * The power drawn while discharging in watts: the average current times the stored voltage.
     */
    public static float getPowerRate() {
        return getPower(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
    }

    /**
     * The power taken in while charging in watts: the present current times the stored voltage.
     */
    public static float getChargePowerRate() {
        return getPower(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
    }

    public static float getPower(int currentProperty) {
        int microAmperes = getBatteryManager().getIntProperty(currentProperty);
        // BatteryManager returns Integer.MIN_VALUE when the device does not support the property.
        if (microAmperes == Integer.MIN_VALUE) {
            return 0f;
        }
        // The sign is dropped, so charging and discharging both give a positive figure. Example:
        // -500,000 µA at a stored 4.0 V gives 0.5 A * 4.0 = 2.0 W.
        return Math.abs(microAmperes) / 1000000f * SettingsHelper.getVoltageThreshold();
    }

    /**
     * Schedules UpdateJobService to run once in about a minute; each run schedules the next.
     */
    public static void scheduleUpdateJob(Context context) {
        // A 60 s minimum latency and a 120 s override deadline make the system run the job between
        // one and two minutes after it is scheduled.
        JobInfo jobInfo = new JobInfo.Builder(UPDATE_JOB_ID, new ComponentName(context, UpdateJobService.class))
                .setMinimumLatency(60000L)
                .setOverrideDeadline(120000L)
                .build();
        ((JobScheduler) SchedulerHelper.getJobScheduler(context)).schedule(jobInfo);
    }

    public static Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(AppRef.appContext.getResources(), resId);
    }

    /**
     * A width or height below 1, as a level of 0 gives, becomes 1.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // createScaledBitmap rejects a zero or negative size, hence the floor of 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * Draws top over base with its left edge at x, both centred vertically, on a bitmap large
     * enough for both.
     */
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap top, int x) {
        // Example: a 100x40 base and a 20x50 top at x = 90 give a 110x50 bitmap, with the base
        // drawn at y 5 and the top at y 0.
        int width = Math.max(base.getWidth(), x + top.getWidth());
        int height = Math.max(base.getHeight(), top.getHeight());
        // ARGB_8888 keeps transparency, so any area neither bitmap covers stays clear.
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(base, 0, (height - base.getHeight()) / 2f, null);
        canvas.drawBitmap(top, x, (height - top.getHeight()) / 2f, null);
        return merged;
    }

    /**
     * Builds the drawing caches before the bitmap is handed to the widget.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        // prepareToDraw returns nothing, so the same bitmap is handed back to allow use inside a
        // chain.
        bitmap.prepareToDraw();
        return bitmap;
    }
}
