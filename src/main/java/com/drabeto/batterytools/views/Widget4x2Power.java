/*
 * Runs a home-screen widget whose twelve buttons each read or change one device setting.
 * updateViews reads the current state of each setting, picks matching icons and colors, and binds
 * every button to a broadcast back to this class that carries a button number from 1 to 12 in
 * ACTION_WIDGET_BUTTON_EXTRA. onReceive passes those click broadcasts to a WidgetActionTask.
 * handleAction maps the same numbers to a toggle, a step through a fixed cycle, or the opening of
 * a settings screen. Unlock and widget-update broadcasts instead queue refreshWidgets, which
 * redraws every placed instance. initHelpers fills the controller fields, which start null, and
 * both paths call it before reading them.
 */
package com.drabeto.batterytools.views;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.media.Helper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;

import app.battery.SettingsHelper;
import app.battery.AppUtils;

import app.dialogs.WidgetActionTask;

import app.system.ProcessLister;

/**
 * refreshWidgets and handleAction are static and take the widget instance explicitly, reading its
 * controller fields, so those fields must already be filled by initHelpers.
 */
public class Widget4x2Power extends AppWidgetProvider {
    /**
     * getIntExtra returns this value when the button extra is absent; no button is bound to 0, so
     * such an intent reaches the default case of handleAction and yields false.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Replaced with a new RemoteViews on every updateViews call; it only holds the layout most
     * recently built.
     */
    public RemoteViews views = null;
    /**
     * Created lazily in initHelpers and used by onReceive to defer refreshWidgets until the
     * current broadcast callback has returned.
     */
    public Handler handler = null;
    /**
     * Shared instance from SettingsHelper.getInstance(); refreshWidgets reads the app language
     * from it before redrawing.
     */
    public SettingsHelper mainController;
    /**
     * A separate SettingsHelper built with argument 2; every handleAction case that opens a
     * settings screen instead of changing a value goes through it.
     */
    public SettingsHelper actionController;
    public Helper helper;

    /**
     * Applies the saved app language, then redraws every instance of this provider in one pass.
     * With no instances placed nothing is built, and any exception is swallowed, so a failed
     * refresh leaves the widgets showing their previous state.
     */
    public static void refreshWidgets(Widget4x2Power widget, Context context) {
        try {
            AppUtils.setLocale(widget.mainController.getAppLanguage());
            ComponentName thisWidget = new ComponentName(context, Widget4x2Power.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // All instances share one layout and state, so a single updateViews call with the
            // whole id array covers them.
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (allWidgetIds.length != 0) {
                widget.updateViews(context, appWidgetManager, allWidgetIds);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true for every button number 1 to 12, whether the setting was changed or only a
     * settings screen was opened; any other number, including the 0 fallback, returns false and
     * nothing happens. Each case reads live state through ProcessLister, SettingsHelper or
     * ContentResolver and writes the next value.
     */
    public static boolean handleAction(Widget4x2Power widget, Context context, Intent intent) {
        boolean result = false;

        // Logs the action string followed directly by the button number, for example the action
        // then "3" for the brightness button.
        Log.i("devex_Action", intent.getAction() + intent.getIntExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, DEFAULT_VALUE));
        switch (intent.getIntExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, DEFAULT_VALUE)) {
            case 1:
                // On API 29 and above the Wi-Fi button shows the system internet connectivity
                // panel and returns without toggling. FLAG_ACTIVITY_NEW_TASK is required because
                // the activity is started from the application context rather than from an
                // activity.
                if (Build.VERSION.SDK_INT >= 29) {// q
                    Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    panelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppRef.appContext.startActivity(panelIntent);
                    result = true;
                    break;
                }
                // Below API 29 Wi-Fi is flipped to the opposite of its current state.
                if (ProcessLister.isWifiOn()) {
                    ProcessLister.setWifiEnabled(false);
                    result = true;
                    break;
                } else {
                    ProcessLister.setWifiEnabled(true);
                    result = true;
                    break;
                }
            case 2:
                widget.actionController.openDataUsageSettings();
                result = true;
                break;
            case 3:
                // From API 23 writing system settings needs the user-granted write-settings
                // permission; without it only the grant screen opens and brightness is left
                // untouched, still returning true.
                if (Build.VERSION.SDK_INT >= 23) {// M
                    if (!Settings.System.canWrite(context)) {
                        widget.actionController.openWriteSettingsSettings();
                        result = true;
                        break;
                    }
                }
                // Brightness cycles auto, then manual 25, then 128, then 255, then back to auto
                // with 128 preset as the manual level. Trace: auto becomes manual 25; manual 25
                // becomes 128; 128 becomes 255; 255 or any other manual value, for example 200 set
                // elsewhere, falls to the last branch and switches auto back on.
                if (ProcessLister.isAutoBrightness()) {
                    ProcessLister.setAutoBrightness(false);
                    ProcessLister.setBrightness(25);
                    result = true;
                    break;
                } else {
                    if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() == 25) {
                        ProcessLister.setBrightness(128);
                        result = true;
                        break;
                    } else if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() == 128) {
                        ProcessLister.setBrightness(255);
                        result = true;
                        break;
                    } else {
                        if (!ProcessLister.isAutoBrightness())
                            ProcessLister.getBrightness();
                        ProcessLister.setBrightness(128);
                        ProcessLister.setAutoBrightness(true);
                        result = true;
                        break;
                    }
                }
            case 4:
                // From API 23 changing the ringer mode needs notification policy access; without
                // it only the Do Not Disturb access screen opens.
                if (Build.VERSION.SDK_INT >= 23) {// Marshmallow
                    // three states: silent, vibrate, normal
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        widget.actionController.openDndSettings();
                        result = true;
                        break;
                    }
                }
                // Ring modes as drawn by updateViews are 2 ring, 1 vibrate and 0 off. The cycle is
                // 2 to 0; 0 to 1 when the device has a vibrator, otherwise 0 to 2; and 1 to 2.
                if (ProcessLister.getRingMode() != 2) {
                    boolean mVibrator = false;
                    if (ProcessLister.getRingMode() == 0) {
                        // If the vibrator lookup throws, mVibrator stays false, so mode 0 skips
                        // vibrate and goes straight to 2.
                        try {
                            Vibrator v = (Vibrator) AppRef.appContext.getSystemService(Context.VIBRATOR_SERVICE);
                            mVibrator = v.hasVibrator();
                        } catch (Exception e) {
                        }
                        if (mVibrator == false) {
                            ProcessLister.setRingMode(2);
                            result = true;
                            break;
                        } else {
                            ProcessLister.setRingMode(1);
                            result = true;
                            break;
                        }
                    } else {
                        ProcessLister.setRingMode(2);
                        result = true;
                        break;
                    }
                } else {
                    ProcessLister.setRingMode(0);
                    result = true;
                    break;
                }
            case 5:
                // Bluetooth is flipped to the opposite of its current state; the second argument
                // is false for both directions.
                if (ProcessLister.isBluetoothOn()) {
                    ProcessLister.setBluetooth(false, false);
                    result = true;
                    break;
                } else {
                    ProcessLister.setBluetooth(true, false);
                    result = true;
                    break;
                }
            case 6:
                // Location is never toggled here, only its settings screen opened; the icon in
                // updateViews reflects whether the GPS provider is enabled.
                widget.actionController.openLocationSettings();
                result = true;
                break;
            case 7:
                // Below API 23 tethering is toggled directly through ProcessLister; from API 23
                // only the tethering settings screen opens.
                if (Build.VERSION.SDK_INT < 23) {// Marshmallow
                    ProcessLister.isTetheringOn();
                    ProcessLister.toggleTethering();
                    result = true;
                    break;
                } else {
                    widget.actionController.openTetherSettings();
                    result = true;
                    break;
                }
            case 8:
                // If reading the master sync flag throws, sync is treated as off, so the click
                // tries to enable it.
                boolean isAutoSync = false;
                try {
                    isAutoSync = ContentResolver.getMasterSyncAutomatically();
                } catch (Exception e) {

                }
                try {
                    if (isAutoSync) {
                        ContentResolver.setMasterSyncAutomatically(false);
                        result = true;
                        break;
                    } else {
                        ContentResolver.setMasterSyncAutomatically(true);
                        result = true;
                        break;
                    }
                } catch (Exception e) {
                    result = true;
                    break;
                }
            case 9:
                if (Build.VERSION.SDK_INT >= 23) {// M
                    if (!Settings.System.canWrite(context)) {
                        widget.actionController.openWriteSettingsSettings();
                        result = true;
                        break;
                    }
                }
                // Timeout cycles 0, 30000, 60000, 300000, then back to 0. Any other value, for
                // example 120000 chosen in system settings, resets to 0; updateViews shows the
                // default icon for 0 and for unmatched values.
                if (ProcessLister.getScreenTimeout() == 0) {
                    ProcessLister.setScreenTimeout(30000);
                    result = true;
                    break;
                } else if (ProcessLister.getScreenTimeout() == 30000) {
                    ProcessLister.setScreenTimeout(60000);
                    result = true;
                    break;
                } else if (ProcessLister.getScreenTimeout() == 60000) {
                    ProcessLister.setScreenTimeout(300000);
                    result = true;
                    break;
                } else {
                    ProcessLister.setScreenTimeout(0);
                    result = true;
                    break;
                }
            case 10:
                if (Build.VERSION.SDK_INT >= 23) {// M
                    if (!Settings.System.canWrite(context)) {
                        widget.actionController.openWriteSettingsSettings();
                        result = true;
                        break;
                    }
                }
                // Rotation is read and written through static SettingsHelper methods rather than
                // ProcessLister, and is flipped each click.
                if (SettingsHelper.isAutoRotateOn()) {
                    SettingsHelper.setAutoRotate(false);
                    result = true;
                    break;
                } else {
                    SettingsHelper.setAutoRotate(true);
                    result = true;
                    break;
                }
            case 11:
                if (Build.VERSION.SDK_INT >= 23) {// M
                    if (!Settings.System.canWrite(context)) {
                        widget.actionController.openWriteSettingsSettings();
                        result = true;
                        break;
                    }
                }
                // Only haptic mode 1 counts as on: 1 becomes 0 and any other value becomes 1,
                // matching the icon test in updateViews.
                if (ProcessLister.getHapticMode() == 1) {
                    ProcessLister.setHapticMode(0);
                    result = true;
                    break;
                } else {
                    ProcessLister.setHapticMode(1);
                    result = true;
                    break;
                }
            case 12:
                // Airplane mode is only opened in settings; its state is read in updateViews from
                // Settings.Global.AIRPLANE_MODE_ON.
                widget.actionController.openAirplaneSettings();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Builds a complete RemoteViews from scratch each call, so every background, text color, icon
     * and click binding must be set here; nothing from an earlier build carries over. It finishes
     * by pushing the whole view to all given ids. initHelpers runs first because onUpdate calls
     * this directly.
     */
    public final void updateViews(Context c, AppWidgetManager wm, int[] appWidgetIds) {
        initHelpers();
        views = new RemoteViews(c.getPackageName(), R.layout.widget_4x2_power);

        // Transparent Widget
        boolean showTransparent = PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getBoolean("transparent_widget", false);
        if (showTransparent) {
            // Background resource 0 clears the background instead of selecting a drawable.
            views.setInt(R.id.TopView, "setBackgroundResource", 0);
            views.setViewVisibility(R.id.sep_line, View.GONE);
            views.setViewVisibility(R.id.sep_line_2, View.GONE);

        } else {
            // Styles 0 and 1 share one drawable and differ only in whether the separator lines
            // show; style 2 paints a custom color; any other value sets nothing, leaving the
            // background and separators as the layout defines them.
            int widgetStyle = SettingsHelper.getWidgetStyle();
            // Default
            if (widgetStyle == 0) {
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setViewVisibility(R.id.sep_line, View.VISIBLE);
                views.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
            } else if (widgetStyle == 1) { // Dark
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_2, View.GONE);
            } else if (widgetStyle == 2) { // custom
                views.setInt(R.id.TopView, "setBackgroundColor", SettingsHelper.getWidgetBgColor());
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_2, View.GONE);
            }
        }

        //Text color
        views.setTextColor(R.id.txt_btn_wifi, SettingsHelper.getTextColor());
        // Every label gets the same color, read afresh for each call.
        views.setTextColor(R.id.txt_btn_data, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_brightness, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_ring, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_bluetooth, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_gps, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_tethering, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_sync, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_timeout, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_rotation, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_haptic, SettingsHelper.getTextColor());
        views.setTextColor(R.id.txt_btn_airplane, SettingsHelper.getTextColor());
        // Icons
        if (ProcessLister.isWifiOn())
            views.setImageViewResource(R.id.img_btn_wifi, R.drawable.btn_wifi_on);
        else
            views.setImageViewResource(R.id.img_btn_wifi, R.drawable.btn_wifi_off);

        // Four independent checks with non-overlapping ranges pick the brightness icon: auto shows
        // screen_auto; manual up to 25 low, 26 to 128 mid, 129 to 255 high. A manual value above
        // 255 matches none, leaving the layout's own icon.
        if (ProcessLister.isAutoBrightness())
            views.setImageViewResource(R.id.img_btn_brightness, R.drawable.screen_auto);
        if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() <= 25)
            views.setImageViewResource(R.id.img_btn_brightness, R.drawable.screen_low);
        if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() <= 128 && ProcessLister.getBrightness() > 25)
            views.setImageViewResource(R.id.img_btn_brightness, R.drawable.screen_mid);
        if (!ProcessLister.isAutoBrightness() && ProcessLister.getBrightness() <= 255 && ProcessLister.getBrightness() > 128)
            views.setImageViewResource(R.id.img_btn_brightness, R.drawable.screen_high);

        // A missing provider result or an exception leaves gpsEnabled false, so the off icon is
        // shown.
        boolean gpsEnabled = false;
        try {
            LocationManager locationManager = (LocationManager) AppRef.appContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsEnabled = true;
            }
        } catch (Exception e) {
        }
        if (gpsEnabled) {
            views.setImageViewResource(R.id.img_btn_gps, R.drawable.gps_on);
        } else
            views.setImageViewResource(R.id.img_btn_gps, R.drawable.gps_off);

        if (ProcessLister.isBluetoothOn())
            views.setImageViewResource(R.id.img_btn_bluetooth, R.drawable.bluetooth_on);
        else
            views.setImageViewResource(R.id.img_btn_bluetooth, R.drawable.bluetooth_off);

        // Uses the same fallback as the sync click: a read failure shows sync as off.
        boolean isAutoSync = false;
        try {
            isAutoSync = ContentResolver.getMasterSyncAutomatically();
        } catch (Exception e) {

        }
        if (isAutoSync) {
            views.setImageViewResource(R.id.img_btn_sync, R.drawable.sync_on);
        } else
            views.setImageViewResource(R.id.img_btn_sync, R.drawable.sync_off);

        if (ProcessLister.getHapticMode() == 1) {
            views.setImageViewResource(R.id.img_btn_haptic, R.drawable.haptic_feedback_on);
        } else
            views.setImageViewResource(R.id.img_btn_haptic, R.drawable.haptic_feedback_off);

        if (ProcessLister.getScreenTimeout() == 0) {
            views.setImageViewResource(R.id.img_btn_timeout, R.drawable.screen_timeout_default);
        } else if (ProcessLister.getScreenTimeout() == 30000) {
            views.setImageViewResource(R.id.img_btn_timeout, R.drawable.screentimeout_30s);
        } else if (ProcessLister.getScreenTimeout() == 60000) {
            views.setImageViewResource(R.id.img_btn_timeout, R.drawable.screentimeout_1m);
        } else if (ProcessLister.getScreenTimeout() == 300000) {
            views.setImageViewResource(R.id.img_btn_timeout, R.drawable.screentimeout_5m);
        } else
            views.setImageViewResource(R.id.img_btn_timeout, R.drawable.screen_timeout_default);

        // A ring mode other than 0, 1 or 2 sets no icon, leaving the layout's own image.
        if (ProcessLister.getRingMode() == 2)
            views.setImageViewResource(R.id.img_btn_ring, R.drawable.ring_on);
        else if (ProcessLister.getRingMode() == 0)
            views.setImageViewResource(R.id.img_btn_ring, R.drawable.ring_off);
        else if (ProcessLister.getRingMode() == 1)
            views.setImageViewResource(R.id.img_btn_ring, R.drawable.vibrate_on);

        if (ProcessLister.isTetheringOn())
            views.setImageViewResource(R.id.img_btn_tethering, R.drawable.tethering_on);
        else
            views.setImageViewResource(R.id.img_btn_tethering, R.drawable.tethering_off);

        // The setting defaults to 0 when absent, and an exception also leaves 0, so either case
        // shows airplane mode off.
        int isAirplaneEnabled = 0;
        try {
            isAirplaneEnabled = Settings.Global.getInt(AppRef.appContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        } catch (Exception ex) {
        }
        views.setImageViewResource(R.id.img_btn_airplane, isAirplaneEnabled != 0 ? R.drawable.airplane_on : R.drawable.airplane_off);
        if (SettingsHelper.isAutoRotateOn())
            views.setImageViewResource(R.id.img_btn_rotation, R.drawable.rotation_on);
        else
            views.setImageViewResource(R.id.img_btn_rotation, R.drawable.rotation_off);

        // Wifi Click
        Intent wifiIntent = new Intent();
        // Every button intent targets this class explicitly and uses ACTION_WIDGET so onReceive
        // recognises it; the extra is the number handleAction switches on.
        wifiIntent.setAction(AppUtils.ACTION_WIDGET);
        wifiIntent.setClass(c, Widget4x2Power.class);
        wifiIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 1);
        // Register the onClick listener and set the intent
        PendingIntent pendingIntent1 = null;
        // The request code equals the button number. PendingIntents are matched on action,
        // component and request code but not extras, so with one shared code all twelve buttons
        // would share one PendingIntent whose extra FLAG_UPDATE_CURRENT overwrites with the last
        // number. FLAG_IMMUTABLE exists only from API 23, hence the branch.
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent1 = PendingIntent.getBroadcast(c, 1, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent1 = PendingIntent.getBroadcast(c, 1, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_wifi, pendingIntent1);

        // Data Click
        Intent dataIntent = new Intent();
        dataIntent.setAction(AppUtils.ACTION_WIDGET);
        dataIntent.setClass(c, Widget4x2Power.class);
        dataIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 2);
        PendingIntent pendingIntent2 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent2 = PendingIntent.getBroadcast(c, 2, dataIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent2 = PendingIntent.getBroadcast(c, 2, dataIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_data, pendingIntent2);

        // Brightness Click
        Intent brightnessIntent = new Intent();
        brightnessIntent.setAction(AppUtils.ACTION_WIDGET);
        brightnessIntent.setClass(c, Widget4x2Power.class);
        brightnessIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 3);
        PendingIntent pendingIntent3 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent3 = PendingIntent.getBroadcast(c, 3, brightnessIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent3 = PendingIntent.getBroadcast(c, 3, brightnessIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_brightness, pendingIntent3);

        // Ring Click
        Intent ringIntent = new Intent();
        ringIntent.setAction(AppUtils.ACTION_WIDGET);
        ringIntent.setClass(c, Widget4x2Power.class);
        ringIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 4);
        PendingIntent pendingIntent4 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent4 = PendingIntent.getBroadcast(c, 4, ringIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent4 = PendingIntent.getBroadcast(c, 4, ringIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_ring, pendingIntent4);

        // Bluetooth Click
        Intent bluetoothIntent = new Intent();
        bluetoothIntent.setAction(AppUtils.ACTION_WIDGET);
        bluetoothIntent.setClass(c, Widget4x2Power.class);
        bluetoothIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 5);
        PendingIntent pendingIntent5 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent5 = PendingIntent.getBroadcast(c, 5, bluetoothIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent5 = PendingIntent.getBroadcast(c, 5, bluetoothIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_bluetooth, pendingIntent5);

        // GPS Click
        Intent gpsIntent = new Intent();
        gpsIntent.setAction(AppUtils.ACTION_WIDGET);
        gpsIntent.setClass(c, Widget4x2Power.class);
        gpsIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 6);
        PendingIntent pendingIntent6 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent6 = PendingIntent.getBroadcast(c, 6, gpsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent6 = PendingIntent.getBroadcast(c, 6, gpsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_gps, pendingIntent6);

        // Tethering Click
        Intent tetheringIntent = new Intent();
        tetheringIntent.setAction(AppUtils.ACTION_WIDGET);
        tetheringIntent.setClass(c, Widget4x2Power.class);
        tetheringIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 7);
        PendingIntent pendingIntent7 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent7 = PendingIntent.getBroadcast(c, 7, tetheringIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent7 = PendingIntent.getBroadcast(c, 7, tetheringIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_tethering, pendingIntent7);

        // Sync Click
        Intent syncIntent = new Intent();
        syncIntent.setAction(AppUtils.ACTION_WIDGET);
        syncIntent.setClass(c, Widget4x2Power.class);
        syncIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 8);
        PendingIntent pendingIntent8 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent8 = PendingIntent.getBroadcast(c, 8, syncIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent8 = PendingIntent.getBroadcast(c, 8, syncIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_sync, pendingIntent8);

        // Timeout click
        Intent timeoutIntent = new Intent();
        timeoutIntent.setAction(AppUtils.ACTION_WIDGET);
        timeoutIntent.setClass(c, Widget4x2Power.class);
        timeoutIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 9);

        PendingIntent pendingIntent9 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent9 = PendingIntent.getBroadcast(c, 9, timeoutIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent9 = PendingIntent.getBroadcast(c, 9, timeoutIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_timeout, pendingIntent9);

        // auto-rotate on/off click
        Intent autoRotateIntent = new Intent();
        autoRotateIntent.setAction(AppUtils.ACTION_WIDGET);
        autoRotateIntent.setClass(c, Widget4x2Power.class);
        autoRotateIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 10);

        PendingIntent pendingIntent10 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent10 = PendingIntent.getBroadcast(c, 10, autoRotateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent10 = PendingIntent.getBroadcast(c, 10, autoRotateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_rotation, pendingIntent10);

        // Haptic on/off click
        Intent hapticIntent = new Intent();
        hapticIntent.setAction(AppUtils.ACTION_WIDGET);
        hapticIntent.setClass(c, Widget4x2Power.class);
        hapticIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 11);

        PendingIntent pendingIntent11 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent11 = PendingIntent.getBroadcast(c, 11, hapticIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent11 = PendingIntent.getBroadcast(c, 11, hapticIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_haptic, pendingIntent11);

        // Airplane Click
        Intent airplaneIntent = new Intent();
        airplaneIntent.setAction(AppUtils.ACTION_WIDGET);
        airplaneIntent.setClass(c, Widget4x2Power.class);
        airplaneIntent.putExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 12);
        PendingIntent pendingIntent12 = null;
        if (Build.VERSION.SDK_INT >= 23) {
            //noinspection WrongConstant
            pendingIntent12 = PendingIntent.getBroadcast(c, 12, airplaneIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent12 = PendingIntent.getBroadcast(c, 12, airplaneIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(R.id.btn_airplane, pendingIntent12);

        // Replaces the entire remote view for every id in the array with the one just built.
        wm.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Fills each field only while it is still null, so repeated calls on the same instance reuse
     * the objects; onReceive and updateViews both call it before any field is read.
     */
    public final void initHelpers() {
        if (mainController == null)
            mainController = SettingsHelper.getInstance();

        if (handler == null)
            handler = new Handler();

        if (actionController == null)
            actionController = new SettingsHelper(2);

        if (helper == null)
            helper = new Helper(1);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class dispatches standard widget broadcasts, sending ACTION_APPWIDGET_UPDATE to
        // onUpdate, so an update broadcast both redraws there and queues refreshWidgets below.
        super.onReceive(context, intent);
        Log.i("devex_Action1", "" + intent.getAction());
        initHelpers();
        // Unlock and widget-update broadcasts trigger a refresh, posted so it runs after this
        // callback returns rather than inside it.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            handler.post(() -> refreshWidgets(this, context));

        }

        // Click broadcasts are processed only when they carry the button extra; the intent is
        // handed to a WidgetActionTask as a one-element array.
        if (intent.getAction().equals(AppUtils.ACTION_WIDGET))
            if (intent.hasExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA)) {
                WidgetActionTask task = new WidgetActionTask(this);
                task.execute(new Intent[]{intent});
            }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateViews(context, appWidgetManager, appWidgetIds);
        } catch (Exception e) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
