/*
 * A started service whose only job is to own a BatteryReceiver. onCreate registers the receiver
 * for the boot, battery, power, airplane, Wi-Fi, Bluetooth and location broadcasts, and onDestroy
 * unregisters it. START_STICKY has the system recreate the service after it is killed, which runs
 * onCreate again and registers a new receiver. onBind returns no binder, so the service can only
 * be started, not bound.
 */
package com.drabeto.batterytools.controller;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import app.battery.BatteryReceiver;
import app.battery.NotificationHelper;

/**
 * Keeps a BatteryReceiver registered for the same broadcasts as AppRef while the service runs.
 * AppRef starts it below API 23, where no update job is scheduled.
 */
public class UpdateService extends Service {
    /**
     * Kept in a field because onDestroy must unregister the same instance that onCreate
     * registered.
     */
    public BatteryReceiver batteryReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        for (String action : new String[]{"android.intent.action.BOOT_COMPLETED", "android.intent.action.BATTERY_CHANGED",
                "android.intent.action.BATTERY_LOW", "android.intent.action.BATTERY_OKAY",
                "android.intent.action.ACTION_POWER_CONNECTED", "android.intent.action.ACTION_POWER_DISCONNECTED",
                "android.intent.action.AIRPLANE_MODE", "android.net.wifi.STATE_CHANGE", "android.net.wifi.WIFI_STATE_CHANGED",
                "android.bluetooth.adapter.action.STATE_CHANGED", "android.location.PROVIDERS_CHANGED"}) {
            intentFilter.addAction(action);
        }
        batteryReceiver = new BatteryReceiver();
        // From API 34 a receiver for non-system broadcasts must be registered with an explicit
        // exported or not-exported flag, so from that level registration goes through
        // NotificationHelper.
        if (Build.VERSION.SDK_INT >= 34) {
            NotificationHelper.registerServiceReceiver(this, batteryReceiver, intentFilter);
        } else {
            registerReceiver(batteryReceiver, intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: the system restarts the service after the process is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
