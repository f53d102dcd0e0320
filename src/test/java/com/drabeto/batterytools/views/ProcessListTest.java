package com.drabeto.batterytools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.TestApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.battery.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApps.RecordingActivityManager.class)
public class ProcessListTest {

    @Before
    public void setUp() {
        TestApps.RecordingActivityManager.killed.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void listsBackgroundAppsAndKillsThemOneByOne() {
        TestApps.install("com.example.mail", "Mail");
        TestApps.install("com.example.music", "Music");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_processes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, activity.taskList.getAdapter().getCount());
        assertEquals("Mail", ((TextView) activity.taskList.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("2", activity.optimizeCountText.getText().toString());

        activity.findViewById(R.id.btn_kill).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("com.example.mail", "com.example.music"), TestApps.RecordingActivityManager.killed);
        assertEquals(0, activity.taskItems.size());
        assertEquals(View.VISIBLE, activity.taskListMessage.getVisibility());
        assertEquals(activity.getString(R.string.no_processes), activity.taskListMessage.getText().toString());
        assertEquals("2 apps killed", ShadowToast.getTextOfLatestToast());
        assertNotEquals(0, SettingsHelper.getLong("last_manual_opti", 0));

        activity.findViewById(R.id.btn_kill).performClick();
        assertEquals(activity.getString(R.string.no_processes), ShadowToast.getTextOfLatestToast());
        // Within 30 minutes of a manual optimisation the apps are not listed again.
        MainActivity reopened = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reopened.taskItems.size());
    }
}
