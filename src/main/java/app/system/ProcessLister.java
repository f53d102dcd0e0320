/*
 * Gives the quick toggles and the power widget one static place to read and change device
 * settings. Wi-Fi, brightness, screen timeout and haptic calls all go through one shared
 * PowerSaving object, the ringer mode goes straight to AudioManager, and the hotspot is reached by
 * reflection on WifiManager. Every method takes its context from AppRef.appContext, so that must
 * be set before any call. The Bluetooth calls turn a SecurityException into "off". On newer API
 * levels they send the user to the permission screen or the system Bluetooth settings instead of
 * switching Bluetooth.
 */
package app.system;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.controller.PowerSaving;
import com.drabeto.batterytools.views.PermissionActivity;

import app.battery.SettingsHelper;

/**
 * The system settings behind the quick toggles and the power widget. Writing system settings
 * needs the write-settings grant, which the callers check first.
 */
public abstract class ProcessLister {

    /**
     * Created once when the class loads and shared by every static method here and by outside
     * callers, so all toggles act through the same PowerSaving object.
     */
    public static final PowerSaving powerSaving = new PowerSaving();

    public static boolean isWifiOn() {
        return powerSaving.isWifiOn();
    }

    public static void setWifiEnabled(boolean enabled) {
        powerSaving.setWifiState(enabled);
    }

    public static boolean isAutoBrightness() {
        return powerSaving.isAutoBrightness();
    }

    public static void setAutoBrightness(boolean auto) {
        powerSaving.setBrightnessMode(auto);
    }

    /**
     * Brightness on the 0 to 255 scale.
     */
    public static int getBrightness() {
        return powerSaving.getBrightness();
    }

    public static void setBrightness(int brightness) {
        powerSaving.setBrightness(brightness);
    }

    /**
     * 0 silent, 1 vibrate, 2 normal, as AudioManager's ringer modes.
     */
    public static int getRingMode() {
        // Read from AudioManager on each call rather than through powerSaving, using a fresh
        // system service lookup from the application context.
        return ((AudioManager) AppRef.appContext.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    /**
     * The mode is passed to AudioManager unchecked, so callers must give one of the three ringer
     * modes listed for getRingMode.
     */
    public static void setRingMode(int mode) {
        ((AudioManager) AppRef.appContext.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    public static boolean isBluetoothOn() {
        // A SecurityException from the read, which a missing Bluetooth permission can cause, is
        // reported as off, so callers such as the toggle icon never see it.
        try {
            return powerSaving.isBlueToothOn();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * From API 31 the connect permission is asked for first, unless the caller already holds it.
     * From API 33 apps can't switch Bluetooth, so its settings screen opens instead.
     */
    public static void setBluetooth(boolean enable, boolean permissionAsked) {
        Context context = AppRef.appContext;
        // permissionAsked lets a caller that has just been through PermissionActivity skip this
        // branch instead of opening it again; 0 is PackageManager's granted value. Example: on API
        // 32 without the grant, with permissionAsked false, PermissionActivity opens and Bluetooth
        // is left as it is; with the grant the call falls through to the last branch and switches
        // Bluetooth.
        if (!permissionAsked && Build.VERSION.SDK_INT >= 31
                && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != 0) {
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (Build.VERSION.SDK_INT >= 33) {
            // enable is ignored on this path; the user switches Bluetooth on the settings screen.
            SettingsHelper.openBluetoothSettings();
        } else {
            powerSaving.enableBlueTooth(enable);
        }
    }

    /**
     * The hotspot state through WifiManager's hidden isWifiApEnabled; false where it can't be read.
     */
    public static boolean isTetheringOn() {
        try {
            WifiManager wifiManager = (WifiManager) AppRef.appContext.getSystemService(Context.WIFI_SERVICE);
            // getMethod finds only public methods, so a missing method, a refused call or a null
            // result that fails to unbox all land in the catch and read as off.
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Switches the hotspot through WifiManager's hidden setWifiApEnabled, which only works below
     * API 23, where the callers use it.
     */
    public static void toggleTethering() {
        try {
            WifiManager wifiManager = (WifiManager) AppRef.appContext.getSystemService(Context.WIFI_SERVICE);
            // The new state is the inverse of the current one read through isTetheringOn. Null is
            // passed for the WifiConfiguration argument, and any reflection failure is swallowed,
            // so the hotspot simply stays as it was.
            WifiManager.class.getMethod("setWifiApEnabled", android.net.wifi.WifiConfiguration.class, boolean.class)
                    .invoke(wifiManager, null, !isTetheringOn());
        } catch (Exception ignored) {
        }
    }

    /**
     * Screen timeout in milliseconds.
     */
    public static int getScreenTimeout() {
        return powerSaving.getScreenTimeout();
    }

    public static void setScreenTimeout(int timeout) {
        powerSaving.setScreenTimeout(timeout);
    }

    /**
     * 1 when haptic feedback is on, 0 when off.
     */
    public static int getHapticMode() {
        return powerSaving.getHaptic();
    }

    public static void setHapticMode(int mode) {
        powerSaving.setHaptic(mode);
    }
}
