/*
 * Robolectric test for WhiteListActivity with three installed apps, two of whose package names
 * share a prefix. Ticked apps are saved in apps_white_list as one string of '|'-prefixed entries.
 * MainActivity then must not offer them for killing, and a reopened list must show them ticked.
 * AsyncTask work runs inline, so idling the main looper is enough to finish loading.
 */
package com.drabeto.batterytools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.battery.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {

    @Test
    public void tickedAppIsStoredAndNoLongerOfferedForKilling() {
        // Runnable::run makes each AsyncTask body run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApps.install("com.example.music", "Music");
        TestApps.install("com.example.mail", "Mail");
        TestApps.install("com.example.music.pro", "Music Pro");
        WhiteListActivity whiteList = Robolectric.setupActivity(WhiteListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are in label order (Mail, Music, Music Pro) rather than install order, which the
        // indexes below rely on.
        assertEquals(3, whiteList.taskList.getChildCount());
        assertEquals("Mail", ((TextView) whiteList.taskList.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        CheckBox music = whiteList.taskList.getChildAt(1).findViewById(R.id.chk_white_listed);
        assertFalse(music.isChecked());

        // An entry that merely contains the app's name does not list it.
        ((CheckBox) whiteList.taskList.getChildAt(2).findViewById(R.id.chk_white_listed)).performClick();
        music.performClick();
        // Entries are appended in tick order, each after a '|'. "com.example.music" is a prefix of
        // "com.example.music.pro", so the lookup must match whole entries.
        assertEquals("|com.example.music.pro|com.example.music", SettingsHelper.getString("apps_white_list"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Both Music apps are white-listed, so only Mail is left to kill.
        assertEquals(1, main.taskItems.size());
        assertEquals("com.example.mail", main.taskItems.get(0).packageName);

        WhiteListActivity reopened = Robolectric.setupActivity(WhiteListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is Music; its box is ticked again from the stored string.
        assertTrue(((CheckBox) reopened.taskList.getChildAt(1).findViewById(R.id.chk_white_listed)).isChecked());

        // Unticking removes that entry alone.
        music.performClick();
        // The untick removes "|com.example.music" and leaves the Music Pro entry.
        assertEquals("|com.example.music.pro", SettingsHelper.getString("apps_white_list"));
    }
}
