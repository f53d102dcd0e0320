/*
 * Renders a 4x2 home-screen battery widget from stored settings: background style, text colors, a
 * time-left estimate, temperature and voltage, a battery image built from bitmap pieces,
 * power-source icons, and a tap action that opens MainActivity. onUpdate calls updateWidget, which
 * pushes one freshly built RemoteViews to every widget id it is given. onReceive handles
 * user-present, widget-update and wakeup broadcasts by posting a TaskRunnable on the handler, and
 * on wakeup it may also start an OptimizeTask. killBackgroundApps asks ActivityManager to kill the
 * background processes of each running app it finds and records when that ran. The settings and
 * handler fields are created on first use in both updateWidget and onReceive, so either one can
 * run first.
 */
package com.drabeto.batterytools.views;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.media.TaskRunnable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;

import app.battery.AppInfo;
import app.battery.AppUtils;
import app.battery.OptimizeTask;
import app.battery.SettingsHelper;

import java.util.List;

import app.process.ProcessLister;

import app.util.BitmapUtils;

public class Widget4x2 extends AppWidgetProvider {
    /**
     * Created on first use from SettingsHelper.getInstance(); killBackgroundApps reads it through
     * the widget argument, so it must already be set before that call.
     */
    public SettingsHelper settings;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first calls updateWidget or onReceive.
     */
    public Handler handler;
    /**
     * Replaced with a new instance on every updateWidget call and keeps the most recently built
     * views.
     */
    public RemoteViews views = null;

    /**
     * Returns true only when the app list is non-empty and the timestamp was stored. A failed kill
     * for one package is logged and the loop moves on. A null list or a null widget.settings
     * throws inside the outer try, is logged, and the method returns false.
     */
    public static boolean killBackgroundApps(Widget4x2 widget) {
        boolean res = false;
        List<AppInfo> appsListSelected;
        // Below Android O the legacy listing is used; from O onward, getRunningApps is used.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            appsListSelected = ProcessLister.getRunningAppsLegacy();
        } else {
            appsListSelected = ProcessLister.getRunningApps();
        }

        ActivityManager activityManager = (ActivityManager) AppRef.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // An empty list skips the kills and the timestamp, and the method returns false.
            if (appsListSelected.size() > 0) {
                for (AppInfo ai : appsListSelected) {
                    try {
                        activityManager.killBackgroundProcesses(ai.packageName);
                    } catch (Exception e) {
                        Log.e("KillApps", e.getMessage(), e);
                    }
                }

                // Written after the loop even if every single kill threw, so it marks an attempt
                // rather than success.
                widget.settings.putLong("last_manual_opti", System.currentTimeMillis());
                res = true;
            }
        } catch (Exception e) {
            Log.e("KillApps", e.getMessage(), e);
        }

        return res;
    }

    /**
     * The deprecation warning covers Resources.getColor(int) used for the color style. All the
     * widget's content is written into a new RemoteViews and sent in a single updateAppWidget call
     * at the end.
     */
    @SuppressWarnings("deprecation")
    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (settings == null)
            settings = SettingsHelper.getInstance();

        if (handler == null) {
            handler = new Handler();
        }

        // Building a new RemoteViews each time means actions queued by earlier updates are not
        // carried into this one.
        views = new RemoteViews(context.getPackageName(), R.layout.widget_4x2_battery);

        // num, m and h are shared by the charging and discharging branches below, which parse the
        // same "hours:minutes" format.
        String num = "", m;
        int h = -1;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppRef.appContext);

        // The transparent preference overrides the chosen style. A background resource of 0
        // removes the drawable, and a color of 0 is fully transparent.
        if (pref.getBoolean("transparent_widget", false)) {
            views.setInt(R.id.TopView, "setBackgroundResource", 0);
            views.setInt(R.id.w_tools, "setBackgroundColor", 0);
            views.setViewVisibility(R.id.sep_line, View.GONE);
            views.setViewVisibility(R.id.sep_line_2, View.GONE);
        } else {
            int index = settings.getWidgetStyle();

            // Only styles 0, 1 and 2 are handled. Any other index keeps the backgrounds and
            // separator visibility defined in the layout.
            switch (index) {
                case 0:
                    views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                    views.setInt(R.id.w_tools, "setBackgroundResource", R.drawable.tools_background_s2);
                    views.setViewVisibility(R.id.sep_line, View.GONE);
                    views.setViewVisibility(R.id.sep_line_2, View.GONE);
                    break;
                case 1:
                    views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                    views.setInt(R.id.w_tools, "setBackgroundColor", 0);
                    views.setViewVisibility(R.id.sep_line, View.VISIBLE);
                    views.setViewVisibility(R.id.sep_line_2, View.VISIBLE);

                    break;
                case 2: // Color
                    // Only the top area takes the user's color. The tools strip uses a fixed color
                    // resource.
                    views.setInt(R.id.TopView, "setBackgroundColor", settings.getWidgetBgColor());
                    views.setInt(R.id.w_tools, "setBackgroundColor", context.getResources().getColor(R.color.color_widget_tools));
                    views.setViewVisibility(R.id.sep_line, View.GONE);
                    views.setViewVisibility(R.id.sep_line_2, View.GONE);
                    break;

                default:
                    break;
            }
        }

        // The text color
        views.setTextColor(R.id.w_batt_level, settings.getTextColor());
        views.setTextColor(R.id.txt_time_left, settings.getTextColor());

        views.setTextColor(R.id.txt_time_left_h, settings.getTextColor());
        views.setTextColor(R.id.val_time_left_h, settings.getTextColor());

        views.setTextColor(R.id.txt_time_left_m, settings.getTextColor());
        views.setTextColor(R.id.val_time_left_m, settings.getTextColor());

        // Three cases: charging shows the time-to-full estimate, full shows zero, and any other
        // status shows the discharge estimate.
        if (settings.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            views.setViewVisibility(R.id.img_power, View.VISIBLE);

            // An empty string means there is no estimate yet. The "estimating" text goes into the
            // hours label and the other three fields are blanked.
            if (settings.getTimeLeftCharging().equals("")) {
                views.setTextViewText(R.id.txt_time_left_h, context.getResources().getString(R.string.estimating));
                views.setTextViewText(R.id.val_time_left_h, "");
                views.setTextViewText(R.id.val_time_left_m, "");
                views.setTextViewText(R.id.txt_time_left_m, "");
            } else {
                // Expects "H:M". For example, "27:15" gives h=27, d=27/24=1 and h=27%24=3, so the
                // widget shows "1 D 3 H" and the minutes are dropped. "5:40" gives d=0 and shows
                // "5 H 40 M".
                String[] v = settings.getTimeLeftCharging().split("\\:");

                // Without a colon there are fewer than two parts, nothing is set, and the layout's
                // own text stays.
                if (v.length > 1) {
                    num = v[0];
                    m = v[1];

                    // If parseInt fails, d stays -1 and the else branch shows the raw hour and
                    // minute strings unchanged.
                    int d = -1;
                    try {
                        h = Integer.parseInt(num);

                        d = h / 24;

                        h = h % 24;
                    } catch (Exception ignored) {

                    }

                    if (d > 0) {
                        views.setTextViewText(R.id.val_time_left_h, String.valueOf(d));
                        views.setTextViewText(R.id.txt_time_left_h, "D");

                        views.setTextViewText(R.id.val_time_left_m, String.valueOf(h));
                        views.setTextViewText(R.id.txt_time_left_m, "H");
                    } else {
                        views.setTextViewText(R.id.val_time_left_h, num);
                        views.setTextViewText(R.id.txt_time_left_h, "H");

                        views.setTextViewText(R.id.val_time_left_m, m);
                        views.setTextViewText(R.id.txt_time_left_m, "M");
                    }
                }
            }
        } else if (settings.getStatus() == BatteryManager.BATTERY_STATUS_FULL) {
            views.setViewVisibility(R.id.img_power, View.GONE);

            views.setTextViewText(R.id.val_time_left_h, "0");
            views.setTextViewText(R.id.txt_time_left_h, "H");

            views.setTextViewText(R.id.val_time_left_m, "0");
            views.setTextViewText(R.id.txt_time_left_m, "M");
        } else {
            views.setViewVisibility(R.id.img_power, View.GONE);

            if (settings.getTimeLeft().equals("")) {
                views.setTextViewText(R.id.txt_time_left_h, context.getResources().getString(R.string.estimating));
                views.setTextViewText(R.id.val_time_left_h, "");
                views.setTextViewText(R.id.val_time_left_m, "");
                views.setTextViewText(R.id.txt_time_left_m, "");
            } else {
                // Same parsing and day rollover as the charging branch, applied to the discharge
                // estimate.
                String[] v = settings.getTimeLeft().split("\\:");

                if (v.length > 1) {
                    num = v[0];
                    m = v[1];

                    int d = -1;
                    try {
                        h = Integer.parseInt(num);

                        d = h / 24;

                        h = h % 24;
                    } catch (Exception ignored) {

                    }

                    if (d > 0) {
                        views.setTextViewText(R.id.val_time_left_h, String.valueOf(d));
                        views.setTextViewText(R.id.txt_time_left_h, "D");

                        views.setTextViewText(R.id.val_time_left_m, String.valueOf(h));
                        views.setTextViewText(R.id.txt_time_left_m, "H");
                    } else {
                        views.setTextViewText(R.id.val_time_left_h, num);
                        views.setTextViewText(R.id.txt_time_left_h, "H");

                        views.setTextViewText(R.id.val_time_left_m, m);
                        views.setTextViewText(R.id.txt_time_left_m, "M");
                    }
                }
            }
        }

        views.setTextViewText(R.id.txt_time_left, context.getString(R.string.time_left));

        // In right-to-left languages the label and value strings trade views, so val_temp and
        // val_voltage hold the labels and txt_temp and txt_voltage hold the numbers.
        if (!AppUtils.isRtlLanguage()) {
            views.setTextViewText(R.id.txt_temp, context.getString(R.string.temperature));
            // Unit 1 shows Celsius with one decimal. Any other unit converts with toFahrenheit.
            // String.format uses the default locale, so the decimal separator can be a comma.
            if (settings.getTempUnit() == 1)
                views.setTextViewText(R.id.val_temp, String.format("%.1f", settings.getTempThreshold()) + "°C");
            else {
                views.setTextViewText(R.id.val_temp, String.format("%.1f", AppUtils.toFahrenheit(settings.getTempThreshold())) + "°F");
            }

            views.setTextViewText(R.id.txt_voltage, context.getString(R.string.voltage));

            // Voltage is shown with two decimals, for example 4.2 becomes "4.20V".
            views.setTextViewText(R.id.val_voltage, String.format("%.2f", settings.getVoltageThreshold()) + "V");
        } else {
            views.setTextViewText(R.id.val_temp, context.getString(R.string.temperature));
            if (settings.getTempUnit() == 1)
                views.setTextViewText(R.id.txt_temp, String.format("%.1f", settings.getTempThreshold()) + "°C");
            else {
                views.setTextViewText(R.id.txt_temp, String.format("%.1f", AppUtils.toFahrenheit(settings.getTempThreshold())) + "°F");
            }

            views.setTextViewText(R.id.val_voltage, context.getString(R.string.voltage));
            views.setTextViewText(R.id.txt_voltage, String.format("%.2f", settings.getVoltageThreshold()) + "V");
        }


        // Battery image
        Bitmap cap_bottom, cap_top, body_repeater;
        // The fill color comes from the level: 0–25 red, 26–50 orange, and above 50 blue.
        if (settings.getBatteryLevel() <= 25) {
            cap_bottom = BitmapUtils.loadBitmap(R.drawable.red_cap_bottom_l);
            cap_top = BitmapUtils.loadBitmap(R.drawable.red_cap_top_l);
            body_repeater = BitmapUtils.loadBitmap(R.drawable.red_body_repeater_l);
        } else if (settings.getBatteryLevel() <= 50 && settings.getBatteryLevel() > 25) {
            cap_bottom = BitmapUtils.loadBitmap(R.drawable.orange_cap_bottom_l);
            cap_top = BitmapUtils.loadBitmap(R.drawable.orange_cap_top_l);
            body_repeater = BitmapUtils.loadBitmap(R.drawable.orange_body_repeater_l);
        } else {
            cap_bottom = BitmapUtils.loadBitmap(R.drawable.blue_cap_bottom_l);
            cap_top = BitmapUtils.loadBitmap(R.drawable.blue_cap_top_l);
            body_repeater = BitmapUtils.loadBitmap(R.drawable.blue_body_repeater_l);
        }

        // The empty outline sets the overall size. The fill and caps are merged into it.
        Bitmap battery_empty = BitmapUtils.loadBitmap(R.drawable.battery_empty_l);

        // Room for the body is the outline width minus the top cap width.
        int w = battery_empty.getWidth() - cap_top.getWidth();

        // The body strip is stretched to level percent of that room. The float cast keeps the
        // fraction before rounding: w=200 and level 37 give 74 pixels.
        Bitmap scaled_br = BitmapUtils.resizeBitmap(body_repeater, Math.round((float) settings.getBatteryLevel() * w / 100), body_repeater.getHeight());
        // Only the scaled copy is used from here on, so the original is freed right away.
        body_repeater.recycle();

        // w now holds the scaled body width and is passed as the third argument when the top cap
        // is merged.
        w = scaled_br.getWidth();
        Bitmap m1 = BitmapUtils.mergeBitmaps(cap_bottom, scaled_br, cap_bottom.getWidth() / 2);
        // The source bitmaps are recycled only after mergeBitmaps has returned m1.
        cap_bottom.recycle();
        scaled_br.recycle();

        Bitmap m2 = BitmapUtils.mergeBitmaps(m1, cap_top, w);
        cap_top.recycle();
        m1.recycle();

        // The assembled fill is merged with the outline at offset 0 and then passed through
        // prepareBitmap.
        Bitmap m3 = BitmapUtils.prepareBitmap(BitmapUtils.mergeBitmaps(m2, battery_empty, 0));

        Matrix matrix = new Matrix();
        // The image is assembled along the horizontal axis and rotated a quarter turn
        // counter-clockwise for display.
        matrix.postRotate(-90);

        // Passing true enables bilinear filtering while the rotated copy is made.
        Bitmap finalBatteryBmp = Bitmap.createBitmap(m3, 0, 0, m3.getWidth(), m3.getHeight(), matrix, true);
        battery_empty.recycle();
        m2.recycle();

        views.setImageViewBitmap(R.id.w_battery, finalBatteryBmp);

        // Battery level
        views.setTextViewText(R.id.w_batt_level, String.valueOf(settings.getBatteryLevel()) + "%");

        // Battery Source
        int plugged = settings.getInt(-1, "power_source");

        // Only AC, USB, wireless and 0 set source icons. Any other stored value, -1 included,
        // leaves the layout's icons as they are.
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                // A plugged device shows the charging battery icon only while the status is
                // charging. If it is plugged but not charging, for example when full, it shows
                // status_on.
                views.setImageViewResource(R.id.img_batt_source, settings.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING ? R.drawable.battery_charge_on : R.drawable.status_on);

                views.setImageViewResource(R.id.img_plug_source, R.drawable.charge_on);

                views.setImageViewResource(R.id.img_usb_source, R.drawable.usb_off);

                views.setImageViewResource(R.id.img_wireless_source, R.drawable.wifi_off);
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                views.setImageViewResource(R.id.img_batt_source, settings.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING ? R.drawable.battery_charge_on : R.drawable.status_on);

                views.setImageViewResource(R.id.img_plug_source, R.drawable.charge_off);

                views.setImageViewResource(R.id.img_usb_source, R.drawable.usb_on);

                views.setImageViewResource(R.id.img_wireless_source, R.drawable.wifi_off);
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                views.setImageViewResource(R.id.img_batt_source, settings.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING ? R.drawable.battery_charge_on : R.drawable.status_on);

                views.setImageViewResource(R.id.img_plug_source, R.drawable.charge_off);

                views.setImageViewResource(R.id.img_usb_source, R.drawable.usb_off);

                views.setImageViewResource(R.id.img_wireless_source, R.drawable.wifi_on);
            }
        } else if (plugged == 0) {
            // A value of 0 means no power source, so only the plain battery icon is on.
            views.setImageViewResource(R.id.img_batt_source, R.drawable.status_on);

            views.setImageViewResource(R.id.img_plug_source, R.drawable.charge_off);

            views.setImageViewResource(R.id.img_usb_source, R.drawable.usb_off);

            views.setImageViewResource(R.id.img_wireless_source, R.drawable.wifi_off);
        }

        Intent batteryTimerIntent = new Intent();
        batteryTimerIntent.setClass(context, MainActivity.class);

        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
        // finishes activities above an existing MainActivity instance in its task.
        batteryTimerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        batteryTimerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;

        // FLAG_IMMUTABLE exists only from API 23 (M), hence the version check. The fixed request
        // code 33 lets FLAG_UPDATE_CURRENT reuse and refresh the same PendingIntent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getActivity(AppRef.appContext, 33, batteryTimerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pendingIntent = PendingIntent.getActivity(AppRef.appContext, 33, batteryTimerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The whole top view is clickable and opens MainActivity.
        views.setOnClickPendingIntent(R.id.TopView, pendingIntent);

        // Sends the same views to every id in the array.
        appWidgetManager.updateAppWidget(appWidgetIds, views);

        finalBatteryBmp.recycle();

        System.gc();
    }

    @Override
    public final void onReceive(final Context context, final Intent aIntent) {
        // AppWidgetProvider's onReceive dispatches an update broadcast to onUpdate, so that action
        // both redraws directly and posts the task below.
        super.onReceive(context, aIntent);

        if (settings == null)
            settings = SettingsHelper.getInstance();

        if (handler == null) {
            handler = new Handler();
        }

        if (aIntent.getAction().equals(Intent.ACTION_USER_PRESENT) || aIntent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || aIntent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            // The task is posted to the handler, so it runs later on the handler's looper rather
            // than inside this call.
            handler.post(new TaskRunnable(3, this, context));

            if (aIntent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                // Optimization starts only on the wakeup action, when the update interval is
                // non-zero and AppUtils.shouldOptimize() agrees.
                if (settings.getUpdateInterval() != 0 && AppUtils.shouldOptimize()) {
                    // Launch optimization
                    new OptimizeTask(this).execute(new Boolean[0]);
                }
            }
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Any exception from updateWidget is swallowed, so super.onUpdate still runs and the
        // broadcast does not crash the receiver.
        try {
            updateWidget(context, appWidgetManager, appWidgetIds);
        } catch (Exception ignored) {
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
