/*
 * Covers the app's background work on Robolectric: the scheduled update job, the wake-up alarm set
 * at start, a boot broadcast reaching the manifest receiver, the UpdateService's own
 * BatteryReceiver, and the periodic optimisation that kills background apps. The optimisation is
 * observed through TestApps.RecordingActivityManager, installed as a shadow for the whole class,
 * and through SettingsHelper's last_opti timestamp. Battery broadcasts come from
 * BatteryReceiverTest.battery, and each send idles the main looper so receivers run before the
 * checks.
 */
package com.drabeto.batterytools.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.drabeto.batterytools.TestApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.battery.AppUtils;
import app.battery.BatteryInfoStore;
import app.battery.BatteryReceiver;
import app.battery.BatteryReceiverTest;
import app.battery.SettingsHelper;
import app.util.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApps.RecordingActivityManager.class)
public class BackgroundUpdateTest {
    public Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // The killed list is static, so entries left by an earlier test would otherwise be
        // counted.
        TestApps.RecordingActivityManager.killed.clear();
        // AsyncTask work runs at once on the calling thread, so its results exist when send
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The database handle is static and is cleared for the fresh application, as in
        // BatteryReceiverTest.
        BatteryInfoStore.db = null;
        BatteryInfoStore.helper = null;
    }

    public void send(Intent intent) {
        application.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateJobIsScheduledAndWakesTheWidgets() {
        JobScheduler scheduler = application.getSystemService(JobScheduler.class);
        // The application schedules the job at start, so it is already pending before the test
        // does anything.
        assertEquals(UpdateJobService.class.getName(),
                scheduler.getPendingJob(BitmapUtils.UPDATE_JOB_ID).getService().getClassName());
        // Cancelling first shows that the pending job found afterwards was scheduled again by
        // onStartJob.
        scheduler.cancelAll();

        // The work is done when onStartJob returns, so the job is reported finished.
        assertFalse(Robolectric.setupService(UpdateJobService.class).onStartJob(null));
        // The first broadcast sent is the wake-up action, the same action the alarm carries.
        assertEquals(AppUtils.ACTION_WAKEUP, shadowOf(application).getBroadcastIntents().get(0).getAction());
        assertNotNull(scheduler.getPendingJob(BitmapUtils.UPDATE_JOB_ID));
    }

    @Test
    public void appStartSetsTheWakeUpAlarm() {
        AlarmManager alarmManager = application.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AppUtils.ACTION_WAKEUP, shadowOf(alarm.operation).getSavedIntent().getAction());

        // Started long after boot, the alarm still fires a minute later, not at once.
        alarmManager.cancel(alarm.operation);
        alarm.operation.cancel();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        application.onCreate();
        // After ten minutes of uptime, the trigger is still elapsedRealtime + 60000 ms rather than
        // a time already past.
        assertEquals(SystemClock.elapsedRealtime() + 60000L, shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void bootReachesTheBatteryReceiverDeclaredInTheManifest() {
        // After a reboot nothing has registered at run time: only the manifest's receivers hear it.
        List<BroadcastReceiver> registered = new ArrayList<>();
        // Only receivers that listen for ACTION_BATTERY_CHANGED are removed.
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)) {
                registered.add(wrapper.getBroadcastReceiver());
            }
        }
        for (BroadcastReceiver receiver : registered) {
            application.unregisterReceiver(receiver);
        }
        // The stored level of 60 is what the boot must copy into old_battery_level, and with
        // show_in_status_bar on, notification 1001 is expected as well.
        SettingsHelper.putBoolean("first_run_v1_0", false);
        SettingsHelper.putInt(60, "battery_level");
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("show_in_status_bar", true).commit();

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(60, SettingsHelper.getInt(0, "old_battery_level"));
        assertNotNull(shadowOf(application.getSystemService(NotificationManager.class)).getNotification(1001));
    }

    public int batteryReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            // Counting by ACTION_POWER_CONNECTED picks out battery receivers registered for the
            // plug actions, whatever else is in their filters.
            count += wrapper.getBroadcastReceiver() instanceof BatteryReceiver
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_POWER_CONNECTED) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void updateServiceKeepsABatteryReceiverRegistered() {
        int before = batteryReceivers();
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
        // create registers exactly one more such receiver, and destroy removes it again.
        assertEquals(before + 1, batteryReceivers());
        service.destroy();
        assertEquals(before, batteryReceivers());
    }

    @Test
    public void dueOptimisationKillsBackgroundAppsButNotWhiteListed() {
        TestApps.install("com.example.mail", "Mail");
        TestApps.install("com.example.music", "Music");
        // The white list is a string of package names, each preceded by |; music is on it and mail
        // is not.
        SettingsHelper.putString("apps_white_list", "|com.example.music");
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("updates_interval", "30").commit();

        send(new Intent(AppUtils.ACTION_WAKEUP));
        assertEquals(Arrays.asList("com.example.mail"), TestApps.RecordingActivityManager.killed);
        // The wake-up stores the time of this run in last_opti.
        assertNotEquals(0, SettingsHelper.getLong("last_opti", 0));

        // The battery receiver optimises too, once the interval has passed again.
        SettingsHelper.putLong("last_opti", System.currentTimeMillis() - 31 * 60000L);
        send(BatteryReceiverTest.battery(60, 3));
        assertEquals(Arrays.asList("com.example.mail", "com.example.mail"), TestApps.RecordingActivityManager.killed);

        // With interval 0 and last_opti at 0, the run would be overdue under any positive
        // interval, yet neither the wake-up nor the battery broadcast kills again, so the list
        // stays at 2.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("updates_interval", "0").commit();
        SettingsHelper.putLong("last_opti", 0);
        send(new Intent(AppUtils.ACTION_WAKEUP));
        send(BatteryReceiverTest.battery(60, 3));
        assertEquals(2, TestApps.RecordingActivityManager.killed.size());
    }
}
