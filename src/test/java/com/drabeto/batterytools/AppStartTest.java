/*
 * Checks that the application class starts, publishes itself in AppRef.appContext and registers a
 * BatteryReceiver for battery broadcasts at run time, and that MainActivity opens with its sliding
 * panel.
 */
package com.drabeto.batterytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.battery.BatteryReceiver;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndMainScreenOpens() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof AppRef);
        assertSame(application, AppRef.appContext);
        boolean batteryReceiverRegistered = false;
        // A registered receiver counts only if it is a BatteryReceiver and its filter has
        // ACTION_BATTERY_CHANGED.
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            batteryReceiverRegistered |= wrapper.getBroadcastReceiver() instanceof BatteryReceiver
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED);
        }
        assertTrue(batteryReceiverRegistered);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.findViewById(R.id.sliding_panel));
        // No battery broadcast has been sent, so the level shows 0%.
        assertEquals("0%", activity.levelText.getText().toString());
    }
}
