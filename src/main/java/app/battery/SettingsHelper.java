/*
 * Opens system settings screens from the application context. Each intent is first checked with
 * resolveActivity and skipped when nothing handles it, and is started with FLAG_ACTIVITY_NEW_TASK
 * because it is not started from an activity. The put helpers commit synchronously to the private
 * "batterytools_preference" file, and the get helpers fall back to a default for a missing key.
 * Settings stored as strings in the default preferences are parsed to ints on every read.
 * Auto-rotate is read and written directly in Settings.System, and three helpers validate index
 * ranges.
 */
package app.battery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;

/**
 * Static helpers over two stores: the "batterytools_preference" file (the get/put helpers) and the
 * default shared preferences (user settings such as language, units and colors). An instance only
 * carries its mode.
 */
public final class SettingsHelper
{
    
    /**
     * Created lazily by getInstance with mode 0.
     */
    public static SettingsHelper  mInstance;
    public final  int             mode;
    
    public SettingsHelper(int mode)
    {
this.mode = mode;
    }

    /**
     * Names the system Settings app's data usage activity explicitly. Any exception while
     * resolving or starting it is swallowed, so failure is silent.
     */
    public static void openDataUsageSettings()
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            ResolveInfo resolveInfo = AppRef.appContext.getPackageManager().resolveActivity(i, 0);
            if (null != resolveInfo) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppRef.appContext.startActivity(i);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Uses the same explicit-component approach as openDataUsageSettings, but without a try, so an
     * exception from startActivity reaches the caller.
     */
    public static void openTetherSettings()
    {
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory("android.intent.category.LAUNCHER");
        i.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
        ResolveInfo resolveInfo = AppRef.appContext.getPackageManager().resolveActivity(i, 0);
        if (null != resolveInfo) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppRef.appContext.startActivity(i);
        }
    }

    public static void openLocationSettings()
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        ResolveInfo resolveInfo = AppRef.appContext.getPackageManager().resolveActivity(intent, 0);
        if (null != resolveInfo) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppRef.appContext.startActivity(intent);
        }
    }

    /**
     * The notification-policy settings action exists only from API 23, so older devices get no
     * screen.
     */
    public static void openDndSettings()
    {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

            ResolveInfo resolveInfo = AppRef.appContext.getPackageManager().resolveActivity(intent, 0);
            if (null != resolveInfo) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppRef.appContext.startActivity(intent);
            }
        }

    }

    /**
     * The "package:" data points the screen at this app's own entry. Like openDndSettings, it is a
     * no-op below API 23.
     */
    public static void openWriteSettingsSettings()
    {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + AppRef.appContext.getPackageName()));

            ResolveInfo resolveInfo = AppRef.appContext.getPackageManager().resolveActivity(intent, 0);
            if (null != resolveInfo) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppRef.appContext.startActivity(intent);
            }
        }
    }

    public static void putBoolean(String key, boolean value)
    {
        // Mode 0 is MODE_PRIVATE. commit writes on the calling thread before returning, so these
        // helpers shouldn't run on a thread that must not block.
        Editor edit = AppRef.appContext.getSharedPreferences("batterytools_preference", 0).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void putFloat(String key, float value)
    {
        Editor edit = AppRef.appContext.getSharedPreferences("batterytools_preference", 0).edit();
        edit.putFloat(key, value);
        edit.commit();
    }


    /**
     * Takes the value before the key, the opposite of the other put helpers; getInt uses the same
     * order.
     */
    public static void putInt(int value, String key)
    {
        Editor edit = AppRef.appContext.getSharedPreferences("batterytools_preference", 0).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void putLong(String key, long value)
    {
        Editor edit = AppRef.appContext.getSharedPreferences("batterytools_preference", 0).edit();
        edit.putLong(key, value);
        edit.commit();
    }


    /**
        * Sets an ON/OFF state for the auto rotate option
        * @param onOff boolean (true means ON and vice versa)
        */

    public static void setAutoRotate(boolean onOff) {
        // Writing Settings.System needs the write-settings permission, which on API 23 and later
        // the user grants on the screen openWriteSettingsSettings opens. Without it, the platform
        // throws a SecurityException.
        if (onOff) { // to turn on auto rotate, store 1 into accelerometer_rotation key
            android.provider.Settings.System.putInt(AppRef.appContext.getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        } else { // to turn off auto rotate, store 0 into accelerometer_rotation key
            android.provider.Settings.System.putInt(AppRef.appContext.getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
        }
    }

    public static void putString(String key, String value)
    {
        Editor edit = AppRef.appContext.getSharedPreferences("batterytools_preference", 0).edit();
        edit.putString(key, value);
        edit.commit();
   }

    /**
     * Returns true if showing in the status bar is enabled
     * @return boolean
     */

    public static boolean isStatusBarShown()
    {
        // Read from the default preferences and true when the key was never set.
        return PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getBoolean("show_in_status_bar", true);
    }

    public static void checkIndex(int index, int length)
    {
        // Valid indexes are 0 to length - 1. Example: index 3 with length 3 throws.
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
        }
    }

    public static void checkIndexInclusive(int index, int size)
    {
        // Also accepts index == size, such as an append position. Example: index 3 with size 3
        // passes.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static void checkRange(int fromIndex, int toIndex)
    {
        // The order check comes first, so (5, 2) and even (-3, -5) throw
        // IndexOutOfBoundsException. Only a negative fromIndex that is not above toIndex, such as
        // (-1, 5), reaches the IllegalArgumentException.
        if (fromIndex > toIndex) {
            throw new IndexOutOfBoundsException("fromIndex: 0, toIndex: " + fromIndex + ", size: " + toIndex);
        } else if (fromIndex < 0) {
            throw new IllegalArgumentException("fromIndex: 0 > toIndex: " + fromIndex);
        }
    }

    public static String getAppLanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppRef.appContext);
        // Returns null when no language was chosen. AppUtils.setLocale treats null as "leave the
        // locale alone".
        return prefs.getString("app_lang", null);
    }

    public static int getBatteryLevel() {
        // Returns 0 when no level was stored.
        return getInt(0, "battery_level");
    }

    public static boolean getBoolean(String key, boolean defaultValue)
    {
        return AppRef.appContext.getSharedPreferences("batterytools_preference", 0).getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue)
    {
        return AppRef.appContext.getSharedPreferences("batterytools_preference", 0).getFloat(key, defaultValue);
    }

    /**
     * A synchronized lazy singleton, so concurrent first calls still create only one instance.
     */
    public static synchronized SettingsHelper getInstance()
    {
        if (mInstance == null) {
            mInstance = new SettingsHelper(0);
        }
        return mInstance;
    }

    public static int getInt(int defaultValue, String key)
    {
        return AppRef.appContext.getSharedPreferences("batterytools_preference", 0).getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue)
    {
        return AppRef.appContext.getSharedPreferences("batterytools_preference", 0).getLong(key, defaultValue);
    }

    public static int getUpdateInterval() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppRef.appContext);
        // The interval is stored as a string and parsed on each call. Non-numeric text throws
        // NumberFormatException, which shouldOptimize catches and turns into false.
        return Integer.parseInt(prefs.getString("updates_interval", "0"));
    }

    public static int getStatus()
    {
        // Returns -1 when no status was ever stored.
        return getInt(-1, "status");
    }

    public static String getString(String key)
    {
        // Returns "" rather than null for a missing key, so getTimeLeft and getTimeLeftCharging
        // never return null.
        return AppRef.appContext.getSharedPreferences("batterytools_preference", 0).getString(key, "");
    }

    public static float getTempThreshold()
    {
        // Defaults to 36 when no threshold was stored in the private file.
        return getFloat("temp", (float) 36);
    }

    public static int getTempUnit()
    {
        // Parsed from a string like getUpdateInterval and defaults to 0. Non-numeric text throws
        // to the caller here.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getString("temp_unit", "0"));
    }

    public static int getTextColor()
    {
        // Returns -1 when no text color is set.
        return PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getInt("text_color", -1);
    }


    public static String getTimeLeft()
    {
        return getString("time_left");
    }

    public static String getTimeLeftCharging()
    {
        return getString("time_left_charging");
    }

    public static float getVoltageThreshold()
    {
        // Defaults to 4 when no voltage threshold was stored.
        return getFloat("voltage", (float) 4);
    }


    public static int getWidgetBgColor()
    {
        // The fallback color is resolved from resources on every call, so it follows the current
        // theme resources.
        return PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getInt("widget_bg_color", ContextCompat.getColor(AppRef.appContext, R.color.color_widget_init));
    }

    public static int getWidgetStyle() {
        // Returns 0 when no style was stored.
        return getInt(0, "widget_style");
    }


    public static boolean isAutoRotateOn(){
        boolean accelerometer_rotation=false;
        try {
            // Only the value 1 counts as on. Any other value, or a missing setting, reads as off.
            if (Settings.System.getInt(AppRef.appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1){
                accelerometer_rotation=true;
            }else{
                accelerometer_rotation=false;
            }
        } catch (Settings.SettingNotFoundException e) {
            accelerometer_rotation=false;
        }
        return accelerometer_rotation;
    }

    public static void openAirplaneSettings()
    {
        // Uses the same resolve-then-start pattern as openLocationSettings.
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        ResolveInfo resolveInfo = AppRef.appContext.getPackageManager().resolveActivity(intent, 0);
        if (null != resolveInfo) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppRef.appContext.startActivity(intent);
        }
    }

    public static void openBluetoothSettings()
    {
        Intent i = new Intent("android.settings.BLUETOOTH_SETTINGS");

        PackageManager packageManager = AppRef.appContext.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(i, 0);
            // When the bluetooth settings action has no handler, falls back to the Settings app's
            // bluetooth activity by explicit component. If that doesn't resolve either, nothing is
            // started.
            if (null == resolveInfo) {
            i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory("android.intent.category.LAUNCHER");
            i.setComponent(new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings"));
            resolveInfo = packageManager.resolveActivity(i, 0);
            if (null == resolveInfo) {
                return;
            }
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppRef.appContext.startActivity(i);
    }

}
