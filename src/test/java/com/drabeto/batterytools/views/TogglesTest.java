/*
 * Robolectric tests for the brightness, timeout and permission paths of MainActivity's toggles,
 * with two static helpers that other test classes share. system reads a Settings.System value,
 * giving -1 when nothing was written, and assertIcon checks a toggle's top compound drawable. The
 * first test clicks through each toggle's full cycle and checks the stored setting and the icon
 * after every step. The second test denies write-settings access and checks that brightness writes
 * nothing and offers the grant screen, while Bluetooth opens PermissionActivity.
 */
package com.drabeto.batterytools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TogglesTest {

    /**
     * Each getDrawable call returns a new object, but drawables from the same resource share one
     * ConstantState, so assertSame on the states compares the images. Index 1 is the top drawable.
     */
    public static void assertIcon(int drawable, TextView toggle) {
        assertSame(toggle.getResources().getDrawable(drawable, null).getConstantState(),
                toggle.getCompoundDrawables()[1].getConstantState());
    }

    public static int system(String name) {
        // The -1 default lets a caller tell a setting that was never written from any real value.
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), name, -1);
    }

    @Test
    public void brightnessAndTimeoutCycleTheSystemSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btn_toggles).performClick();
        assertIcon(R.drawable.screen_auto, activity.brightnessToggle);

        // Each row gives the expected mode, brightness and icon after one more click. From auto
        // the cycle goes low 25, mid 128, high 255, then back to auto with mode 1, where the
        // brightness stays 128.
        int[][] brightnessSteps = {{0, 25, R.drawable.screen_low}, {0, 128, R.drawable.screen_mid},
                {0, 255, R.drawable.screen_high}, {1, 128, R.drawable.screen_auto}};
        for (int[] step : brightnessSteps) {
            activity.brightnessToggle.performClick();
            assertEquals(step[0], system(Settings.System.SCREEN_BRIGHTNESS_MODE));
            assertEquals(step[1], system(Settings.System.SCREEN_BRIGHTNESS));
            assertIcon(step[2], activity.brightnessToggle);
        }
        // The last click returned to automatic, so the latest toast names that state.
        assertEquals(activity.getString(R.string.brightness_auto), ShadowToast.getTextOfLatestToast());

        // Each row gives the expected timeout in ms and its icon: 30 s, 1 min, 5 min, then 0,
        // which is shown with the default icon.
        int[][] timeoutSteps = {{30000, R.drawable.screentimeout_30s}, {60000, R.drawable.screentimeout_1m},
                {300000, R.drawable.screentimeout_5m}, {0, R.drawable.screen_timeout_default}};
        for (int[] step : timeoutSteps) {
            activity.screenTimeoutToggle.performClick();
            assertEquals(step[0], system(Settings.System.SCREEN_OFF_TIMEOUT));
            assertIcon(step[1], activity.screenTimeoutToggle);
        }
    }

    @Test
    public void withoutAccessTheGrantScreensOpenInstead() {
        // Sets app-op access to write settings to MODE_ERRORED for this app's uid and package.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "com.drabeto.batterytools", AppOpsManager.MODE_ERRORED);
        // The grant intent must resolve, or there would be no screen to open when the dialog is
        // confirmed.
        Intent grant = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:com.drabeto.batterytools"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(grant,
                TestApps.resolveInfo("com.android.settings"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.brightnessToggle.performClick();
        // -1 means the click wrote no brightness value at all.
        assertEquals(-1, system(Settings.System.SCREEN_BRIGHTNESS));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.write_settings_permission_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grant screen is started from the application context, so it is read from the
        // application's shadow, not the activity's.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        activity.bluetoothToggle.performClick();
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
