/*
 * Robolectric tests for MainActivity that seed battery values through SettingsHelper and shared
 * preferences, start the activity, and read its text views and level image. The first test checks
 * that stored values are formatted on start, that the level animation finishes on the main
 * looper's clock, and that a later battery broadcast replaces the texts. The second test checks
 * that the settings button starts AppPreferences for a result, and that a result arriving with
 * lang_changed set recreates the activity. setUp runs before each test so neither one inherits the
 * other's BatteryInfoStore state.
 */
package com.drabeto.batterytools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.drabeto.batterytools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.battery.BatteryInfoStore;
import app.battery.BatteryReceiverTest;
import app.battery.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Static fields keep their values between tests in one JVM even though Robolectric builds
        // a fresh application for each, so they are cleared by hand here.
        BatteryInfoStore.db = null;
        BatteryInfoStore.helper = null;
    }

    @Test
    public void showsStoredBatteryAndFollowsBroadcasts() {
        // putInt takes the value first and the key second, while putFloat and putString take the
        // key first. Status 2 and health 2 are BatteryManager's CHARGING and GOOD codes, shown
        // below as Charging and Good.
        SettingsHelper.putInt(64, "battery_level");
        SettingsHelper.putInt(2, "status");
        SettingsHelper.putInt(2, "health");
        SettingsHelper.putFloat("temp", 30.5f);
        SettingsHelper.putFloat("voltage", 4.1f);
        SettingsHelper.putString("technology", "Li-poly");
        // The stored "1:5" is shown as "1H:5M", as the assertion below expects.
        SettingsHelper.putString("time_left_charging", "1:5");
        // This goes to the default shared preferences, not SettingsHelper; with "1" the
        // temperature is shown in °C.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("temp_unit", "1").commit();

        // setupActivity runs create, start and resume, so the texts are already filled when the
        // first assertion runs.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("64%", activity.levelText.getText().toString());
        assertEquals("Status: Charging", activity.statusText.getText().toString());
        assertEquals("Health: Good", activity.healthText.getText().toString());
        assertEquals("Temperature: 30.5°C", activity.temperatureText.getText().toString());
        assertEquals("Voltage: 4.10V", activity.voltageText.getText().toString());
        assertEquals("Li-poly", activity.technologyText.getText().toString());
        assertEquals("Time left: 1H:5M", activity.timeLeftText.getText().toString());

        // The main looper is paused, so idleFor moves its clock three seconds ahead and runs the
        // delayed animation steps; idle() would only run tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The battery grew to 64 % of its height, and the hint after it was counted.
        assertEquals(Math.round(activity.batteryMaxHeight * 0.64f), activity.batteryLevelImage.getHeight());
        // The first argument is the default, so 1 means the count was written once.
        assertEquals(1, SettingsHelper.getInt(0, "animation_count"));
        // Status 3 is BATTERY_STATUS_DISCHARGING. The broadcast is delivered through the main
        // looper, so idle() must run before the texts are read.
        RuntimeEnvironment.getApplication().sendBroadcast(BatteryReceiverTest.battery(65, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("65%", activity.levelText.getText().toString());
        assertEquals("Status: Discharging", activity.statusText.getText().toString());
    }

    @Test
    public void settingsOpenForAResultAndALanguageChangeRecreates() {
        // The controller is kept because controller.get() later returns whatever instance the
        // activity has been recreated as.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppPreferences.class.getName(), settings.intent.getComponent().getClassName());
        // The request code must be 10 for the result delivered below to reach the activity's
        // handling of settings.
        assertEquals(10, settings.requestCode);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        SettingsHelper.putBoolean("lang_changed", true);
        // receiveResult looks up the request code recorded for settings.intent, so this arrives as
        // a result for request 10.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingsHelper.getBoolean("lang_changed", true));
        // Recreation swaps a new instance into the controller, so a different object shows that
        // the language change recreated the screen.
        assertNotSame(activity, controller.get());
    }
}
