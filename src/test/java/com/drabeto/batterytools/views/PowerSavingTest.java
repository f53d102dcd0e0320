/*
 * Robolectric tests for two MainActivity buttons that write to the shadowed system settings. The
 * power-saving button is pressed twice: the first press must lower the timeout, brightness and
 * haptic settings, record power_saving_on, post notification 1002 and swap the icon, and the
 * second press must put back exactly the values set before the first. The battery-usage button
 * must show a toast while nothing resolves ACTION_POWER_USAGE_SUMMARY, and start that action once
 * something does. Settings are read and icons compared through TogglesTest's static helpers.
 */
package com.drabeto.batterytools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.battery.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class PowerSavingTest {

    @Test
    public void powerSavingReducesSettingsAndRestoresThem() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Every starting value differs from its power-saving value, so the restore assertions can
        // pass only if the earlier values were saved and written back.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        // Mode 0 is SCREEN_BRIGHTNESS_MODE_MANUAL; power saving switches it to 1, automatic.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        // The shadow NotificationManager records notifications by id, so getNotification(1002)
        // returns null once that notification is cancelled.
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.powerSavingButton.performClick();
        assertTrue(SettingsHelper.getBoolean("power_saving_on", false));
        // 30000 ms is 30 seconds, down from the 120000 set above.
        assertEquals(30000, TogglesTest.system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(25, TogglesTest.system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, TogglesTest.system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(0, TogglesTest.system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertNotNull(shadowOf(notifications).getNotification(1002));
        TogglesTest.assertIcon(R.drawable.power_saving_on, activity.powerSavingButton);

        // The second press must undo the first, including the notification and the icon.
        activity.powerSavingButton.performClick();
        assertFalse(SettingsHelper.getBoolean("power_saving_on", true));
        assertEquals(120000, TogglesTest.system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(200, TogglesTest.system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, TogglesTest.system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1, TogglesTest.system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertNull(shadowOf(notifications).getNotification(1002));
        TogglesTest.assertIcon(R.drawable.power_saving_off, activity.powerSavingButton);
    }

    @Test
    public void batteryUsageOpensWhereAScreenResolves() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Nothing in the Robolectric package manager resolves the intent yet, so this click takes
        // the unavailable path.
        activity.findViewById(R.id.btn_battery_usage).performClick();
        assertEquals(activity.getString(R.string.battery_usage_unavailable), ShadowToast.getTextOfLatestToast());

        // The resolve info is registered for this action exactly, so only an intent that matches
        // it will now resolve.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY),
                TestApps.resolveInfo("com.android.settings"));
        activity.findViewById(R.id.btn_battery_usage).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
