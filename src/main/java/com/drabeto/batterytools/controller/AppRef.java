/*
 * Application subclass that sets up the process before any screen runs. attachBaseContext installs
 * MultiDex first, and onCreate then does the rest in order. It publishes the application context
 * in a static field, loads the settings singleton and applies the saved language. It starts
 * periodic updates through a job on API 23+ or UpdateService below that, and initializes ads. It
 * registers one BatteryReceiver for power and connectivity broadcasts, and arms a wakeup alarm
 * only when none is already pending.
 */
package com.drabeto.batterytools.controller;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;

import app.battery.AdInitListener;
import app.battery.AppUtils;
import app.battery.BatteryReceiver;
import app.battery.NotificationHelper;
import app.battery.SchedulerHelper;
import app.battery.SettingsHelper;

import app.util.BitmapUtils;

public class AppRef extends Application {
    /**
     * Static, and null until onCreate runs; other classes such as PermissionActivity read it
     * directly instead of through getContext.
     */
    public static Context appContext;
    public Intent broadcastIntent;
    public AlarmManager alarmManager;
    public SettingsHelper appSettings = null;

    /**
     * The application context, for the classes that reach it through a method.
     */
    public static Context getContext() {
        return appContext;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Assigned before every other step, so getContext returns non-null for the rest of
        // startup.
        appContext = getApplicationContext();
        if (this.appSettings == null) {
            this.appSettings = SettingsHelper.getInstance();
        }
        AppUtils.setLocale(SettingsHelper.getAppLanguage());
        // API 23+ hands the update chain to the job scheduled by BitmapUtils.scheduleUpdateJob,
        // and UpdateJobService reschedules itself after each run; older releases run UpdateService
        // instead.
        if (Build.VERSION.SDK_INT >= 23) {
            BitmapUtils.scheduleUpdateJob(appContext);
        } else {
            appContext.startService(new Intent(appContext, UpdateService.class));
        }
        // An ad SDK failure is swallowed so that receiver registration and alarm setup still
        // happen.
        try {
            MobileAds.initialize(this, new AdInitListener());
        } catch (Exception unused) {
        }
        // A single BatteryReceiver instance handles every action listed here; registered at
        // runtime, it only hears them while the process is alive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("android.intent.action.BATTERY_LOW");
        intentFilter.addAction("android.intent.action.BATTERY_OKAY");
        intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.location.PROVIDERS_CHANGED");
        // On API 34 and up, registration is delegated to NotificationHelper. Below that, the
        // receiver is registered with no broadcast permission, and callbacks run on a Handler
        // bound to the main looper.
        if (Build.VERSION.SDK_INT >= 34) {
            NotificationHelper.registerReceiver(this, new BatteryReceiver(), intentFilter);
        } else {
            registerReceiver(new BatteryReceiver(), intentFilter, null, new Handler());
        }
        Context context = appContext;
        try {
            if (this.broadcastIntent == null) {
                this.broadcastIntent = new Intent(AppUtils.ACTION_WAKEUP);
            }
            this.broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            if (Build.VERSION.SDK_INT >= 23) {
                // FLAG_NO_CREATE returns null unless a PendingIntent with request code 100 and an
                // equal intent already exists. The alarm is therefore armed only when none is
                // pending, and a restart of the process does not stack a second one.
                if (PendingIntent.getBroadcast(context, 100, this.broadcastIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
                    PendingIntent broadcast = PendingIntent.getBroadcast(context, 100, this.broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    if (this.alarmManager == null) {
                        // "alarm" is the value of Context.ALARM_SERVICE.
                        this.alarmManager = (AlarmManager) context.getSystemService("alarm");
                    }
                    if (this.alarmManager != null) {
                        // On API 23+ the exact timing is left to SchedulerHelper, and the
                        // PendingIntent carries FLAG_IMMUTABLE.
                        SchedulerHelper.scheduleExactAlarm(this.alarmManager, broadcast);
                    }
                }
            } else if (PendingIntent.getBroadcast(context, 100, this.broadcastIntent, PendingIntent.FLAG_NO_CREATE) == null) {
                PendingIntent broadcast2 = PendingIntent.getBroadcast(context, 100, this.broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (this.alarmManager == null) {
                    this.alarmManager = (AlarmManager) context.getSystemService("alarm");
                }
                if (this.alarmManager != null) {
                    // Fires once, 60000 ms (one minute) of elapsed realtime from now, and wakes
                    // the device if it is asleep.
                    this.alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60000L, broadcast2);
                }
            }
        } catch (Exception unused2) {
        }
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // startup code needs them; an install failure is ignored.
        super.attachBaseContext(context);
        try {
            MultiDex.install(this);
        } catch (Exception unused) {
        }
    }
}
