/*
 * Robolectric tests for the process list on MainActivity, with AsyncTask work caught in a list so
 * the test decides when it runs. idleThenRunBackground first lets main-thread work run, then
 * drains the queued tasks, then delivers what they posted back. The test lists two installed apps
 * and kills both with one button, checking the recorded kill order, the empty message, the toast
 * and the stored last_manual_opti time. A second kill with an empty list only shows a toast, and a
 * screen reopened soon after lists nothing.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.battery.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApps.RecordingActivityManager.class)
public class ProcessListTest {
    /**
     * Holds each AsyncTask handed to the executor instead of running it; filled by the override
     * set in setUp.
     */
    public final List<Runnable> background = new ArrayList<>();

    @Before
    public void setUp() {
        // The shadow's killed list is static and outlives a test, so it is emptied first.
        TestApps.RecordingActivityManager.killed.clear();
        // Every AsyncTask execution is added to background instead of running on another thread.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /** Runs the queued background steps after the main thread's work, the usual order on a device. */
    public void idleThenRunBackground() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (!background.isEmpty()) {
            // remove(0) keeps queue order, and the loop re-checks isEmpty, so tasks queued by a
            // running task also run.
            background.remove(0).run();
        }
        // Results that the tasks posted to the main thread, such as onPostExecute, are delivered
        // only by this idle().
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsBackgroundAppsAndKillsThemOneByOne() {
        TestApps.install("com.example.mail", "Mail");
        TestApps.install("com.example.music", "Music");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Lets main-thread work posted during setup finish before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_processes).performClick();
        idleThenRunBackground();
        assertEquals(2, activity.taskList.getAdapter().getCount());
        assertEquals("Mail", ((TextView) activity.taskList.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("2", activity.optimizeCountText.getText().toString());

        activity.findViewById(R.id.btn_kill).performClick();
        // Each kill runs after its row has gone from the list, and still acts on that row's app.
        idleThenRunBackground();
        // The apps are killed in list order, one package per kill.
        assertEquals(Arrays.asList("com.example.mail", "com.example.music"), TestApps.RecordingActivityManager.killed);
        assertEquals(0, activity.taskItems.size());
        assertEquals(View.VISIBLE, activity.taskListMessage.getVisibility());
        assertEquals(activity.getString(R.string.no_processes), activity.taskListMessage.getText().toString());
        assertEquals("2 apps killed", ShadowToast.getTextOfLatestToast());
        // A default of 0 means a nonzero value proves the optimisation time was stored.
        assertNotEquals(0, SettingsHelper.getLong("last_manual_opti", 0));

        activity.findViewById(R.id.btn_kill).performClick();
        // With no rows left, the click only shows the no_processes toast and queues nothing.
        assertEquals(activity.getString(R.string.no_processes), ShadowToast.getTextOfLatestToast());
        // Within 30 minutes of a manual optimisation the apps are not listed again.
        MainActivity reopened = Robolectric.setupActivity(MainActivity.class);
        // The reopened screen's loading also runs through the queue, so it must be drained before
        // the count is read.
        idleThenRunBackground();
        assertEquals(0, reopened.taskItems.size());
    }
}
