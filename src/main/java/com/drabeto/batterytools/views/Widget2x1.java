/*
 * Draws a home-screen battery widget. On unlock, widget update or the app's wake-up action,
 * onReceive posts a TaskRunnable to a handler, and onUpdate rebuilds the RemoteViews through
 * updateWidget. The rebuild picks a background from the transparency preference or the widget
 * style, and shows the charging icon only while charging. It composes a battery picture whose
 * colour and fill length follow the level from SettingsHelper, and makes a tap open MainActivity.
 * The settings and handler fields are created on first use by whichever path runs first and are
 * then shared.
 */
package com.drabeto.batterytools.views;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.media.TaskRunnable;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;

import app.battery.SettingsHelper;
import app.battery.AppUtils;

import app.util.BitmapUtils;

public class Widget2x1 extends AppWidgetProvider {
    public SettingsHelper settings;
    public Handler handler;
    public RemoteViews views = null;
    /**
     * Builds a new RemoteViews on each call and sends it to all ids in appWidgetIds at once, so
     * every instance shows the same layout.
     */
    @SuppressWarnings("deprecation")
    public final void updateWidget(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds)
    {
        if(settings==null)
            settings = SettingsHelper.getInstance();
        if(handler==null)
            handler=new Handler();
        views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_battery);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppRef.appContext);
        // The transparency preference overrides the style, and a resource id of 0 clears the
        // background.
        if (sp.getBoolean("transparent_widget", false))
            views.setInt(R.id.TopView, "setBackgroundResource", 0);
        else
        {
            // Styles 0 and 1 share one drawable and style 2 uses the configured colour; any other
            // value leaves the layout's own background.
            switch (settings.getWidgetStyle())
            {
                case 0 :
                case 1 :
                    views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                    break;
                case 2 :
                    views.setInt(R.id.TopView, "setBackgroundColor", settings.getWidgetBgColor());
                    break;
            }
        }
        views.setTextColor(R.id.w_batt_level, settings.getTextColor());
        if (settings.getStatus()==BatteryManager.BATTERY_STATUS_CHARGING)
            views.setViewVisibility(R.id.w_img_power, View.VISIBLE);
        else
            views.setViewVisibility(R.id.w_img_power, View.GONE);
        Bitmap body, bottomCap, outline, topCap;
        // Colour bands by level: up to 25 is red, 26 to 50 is orange and above 50 is blue, so a
        // level of 40 picks the orange set.
        if (settings.getBatteryLevel() <= 25) {
            body = BitmapUtils.loadBitmap(R.drawable.red_body_repeater_l);
            bottomCap = BitmapUtils.loadBitmap(R.drawable.red_cap_bottom_l);
            topCap = BitmapUtils.loadBitmap(R.drawable.red_cap_top_l);
        } else if (settings.getBatteryLevel() <= 50 && settings.getBatteryLevel() > 25) {
            body = BitmapUtils.loadBitmap(R.drawable.orange_body_repeater_l);
            bottomCap = BitmapUtils.loadBitmap(R.drawable.orange_cap_bottom_l);
            topCap = BitmapUtils.loadBitmap(R.drawable.orange_cap_top_l);
        } else {
            body = BitmapUtils.loadBitmap(R.drawable.blue_body_repeater_l);
            bottomCap = BitmapUtils.loadBitmap(R.drawable.blue_cap_bottom_l);
            topCap = BitmapUtils.loadBitmap(R.drawable.blue_cap_top_l);
        }
        // Build the battery image: bottom cap, body scaled to the level, top cap, then the empty outline
        outline = BitmapUtils.loadBitmap(R.drawable.battery_empty_l);
        // The fill space is the outline width minus the top cap width. For example, an outline of
        // 200 px and a cap of 20 px give 180, and level 50 gives a body of round(180 * 50 / 100) =
        // 90 px.
        float fillWidth = outline.getWidth() - topCap.getWidth();
        int bodyWidth = Math.round(fillWidth * settings.getBatteryLevel() / 100f);
        Bitmap scaledBody = BitmapUtils.resizeBitmap(body, bodyWidth, body.getHeight());
        // Each input bitmap is recycled right after the call that consumes it, so only the newest
        // composite stays alive.
        body.recycle();
        // The width is read now because scaledBody is recycled before the top-cap merge that needs
        // it.
        int scaledBodyWidth = scaledBody.getWidth();
        int halfBottomCap = bottomCap.getWidth() / 2;
        body = BitmapUtils.mergeBitmaps(bottomCap, scaledBody, halfBottomCap);
        bottomCap.recycle();
        scaledBody.recycle();
        Bitmap withTop = BitmapUtils.mergeBitmaps(body, topCap, scaledBodyWidth);
        topCap.recycle();
        body.recycle();
        // The empty outline is merged last with offset 0, and the result goes through
        // prepareBitmap before display.
        body = BitmapUtils.prepareBitmap(BitmapUtils.mergeBitmaps(withTop, outline, 0));
        outline.recycle();
        withTop.recycle();
        views.setImageViewBitmap(R.id.w_battery, body);
        views.setTextViewText(R.id.w_batt_level, settings.getBatteryLevel() + "%");
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A fixed request code with FLAG_UPDATE_CURRENT makes every rebuild reuse one
        // PendingIntent instead of adding new ones.
        PendingIntent pIntent = null;
        // FLAG_IMMUTABLE exists only from API 23, so older devices get the mutable form.
        if (Build.VERSION.SDK_INT < 23)
            pIntent = PendingIntent.getActivity(AppRef.appContext, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pIntent = PendingIntent.getActivity(AppRef.appContext, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.TopView, pIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        // The final bitmap is recycled only after updateAppWidget has been handed the views.
        if (body != null)
            body.recycle();
        System.gc();
    }
    //-----------------------------------------------------OnReceive--------------------
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        if(settings==null)
            settings = SettingsHelper.getInstance();
        if(handler ==null)
            handler =new Handler();
        // Only these three actions post the task; super.onReceive above still dispatches the
        // standard widget callbacks such as onUpdate.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            handler.post(new TaskRunnable(2, this, context));
        }
    }
    //*----------------------------------------------- Update ---------------------------------------------------------------------
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Any exception from the rebuild is caught, so super.onUpdate still runs.
        try {
            updateWidget(context, appWidgetManager, appWidgetIds);
        }
        catch (Exception e) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
