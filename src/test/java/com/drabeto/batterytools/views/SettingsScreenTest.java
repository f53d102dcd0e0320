/*
 * Robolectric tests for the AppPreferences screen and the AboutActivity it opens. The click helper
 * calls a preference's click listener directly, runs the main looper, and returns the latest
 * dialog, which the tests then fill in and confirm. The tests cover the text and widget background
 * colour pickers, which store an int colour and a comma-separated string; a status-bar switch that
 * must still work after garbage collection; a widget background row that appears only for the
 * custom style and is not duplicated when rebound; and the rate button, which falls back from the
 * store link to the web page.
 */
package com.drabeto.batterytools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.battery.BatteryReceiverTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    public static Dialog click(android.preference.Preference preference) {
        // Calling the listener directly skips the list view; it fails with a NullPointerException
        // if the preference has no click listener set.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the most recently shown dialog, which is an older one if this click showed none.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedTextColourIsStored() {
        AppPreferences activity = Robolectric.setupActivity(AppPreferences.class);
        Dialog dialog = click(activity.textColorScreen);
        ((EditText) dialog.findViewById(R.id.red_text)).setText("200");
        ((EditText) dialog.findViewById(R.id.green_text)).setText("100");
        ((EditText) dialog.findViewById(R.id.blue_text)).setText("");
        // The values are stored only when OK is pressed; the blank blue field above is read as 0.
        dialog.findViewById(R.id.ok).performClick();

        // 200, 100 and the blank blue give Color.rgb(200, 100, 0).
        assertEquals(Color.rgb(200, 100, 0), PreferenceManager.getDefaultSharedPreferences(activity).getInt("text_color", 0));
        assertEquals("200,100,0", activity.textColorValue);
        // The first broadcast the activity sent must be the widget update, so widgets redraw with
        // the new colour.
        Intent update = shadowOf(activity).getBroadcastIntents().get(0);
        assertEquals("android.appwidget.action.APPWIDGET_UPDATE", update.getAction());
    }

    @Test
    public void changesTakeEffectAfterAGarbageCollection() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A battery broadcast at 60 % while discharging makes the app post notification 1001,
        // which the switch below must remove.
        RuntimeEnvironment.getApplication().sendBroadcast(BatteryReceiverTest.battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(1001));

        AppPreferences activity = Robolectric.setupActivity(AppPreferences.class);
        // SharedPreferences holds change listeners only through weak references, so two rounds of
        // collection remove any listener nothing else refers to; the switch below must still take
        // effect.
        for (int i = 0; i < 2; i++) {
            System.gc();
            System.runFinalization();
        }
        ListView rows = activity.getListView();
        ListAdapter adapter = rows.getAdapter();
        // The row is found by comparing adapter items with the preference object, so the test does
        // not depend on the row's position.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == activity.statusBarPreference) {
                // performItemClick goes through the list like a tap, which flips the checkbox and
                // fires the preference's listeners.
                shadowOf(rows).performItemClick(i);
            }
        }
        assertFalse(activity.statusBarPreference.isChecked());
        assertNull(shadowOf(notifications).getNotification(1001));
    }

    @Test
    public void backgroundRowShowsOnlyForTheCustomStyle() {
        AppPreferences activity = Robolectric.setupActivity(AppPreferences.class);
        assertNull(activity.mainCategory.findPreference("widget_bg_color"));

        // Position 2 in the style list is the custom style, named "Custom colour" in the summary.
        ListView styles = click(activity.widgetStylePreference).findViewById(R.id.widget_style_list);
        shadowOf(styles).performItemClick(2);
        assertEquals("Custom colour", activity.widgetStylePreference.getSummary().toString());
        assertNotNull(activity.mainCategory.findPreference("widget_bg_color"));
        // A row bound again, as when the list scrolls, keeps one colour swatch.
        AppPreferences reopened = Robolectric.setupActivity(AppPreferences.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = reopened.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == reopened.widgetBgPreference) {
                // The first call passes no convertView and builds a new row; the second passes
                // that row back, as a recycled row would be. An equal child count shows the colour
                // swatch was not added a second time.
                ViewGroup row = (ViewGroup) rows.getAdapter().getView(i, null, rows);
                int children = row.getChildCount();
                assertEquals(children, ((ViewGroup) rows.getAdapter().getView(i, row, rows)).getChildCount());
            }
        }

        styles = click(activity.widgetStylePreference).findViewById(R.id.widget_style_list);
        // Going back to style 0 must remove the background row again.
        shadowOf(styles).performItemClick(0);
        assertNull(activity.mainCategory.findPreference("widget_bg_color"));
    }

    @Test
    public void aFieldOver255EndsAt255() {
        AppPreferences activity = Robolectric.setupActivity(AppPreferences.class);
        Dialog dialog = click(activity.widgetBgPreference);
        ((EditText) dialog.findViewById(R.id.alpha_text)).setText("300");
        // The field is capped as it is typed: "300" becomes "255", and the seek bar follows it.
        assertEquals("255", ((EditText) dialog.findViewById(R.id.alpha_text)).getText().toString());
        assertEquals(255, ((SeekBar) dialog.findViewById(R.id.alpha_bar)).getProgress());
        ((EditText) dialog.findViewById(R.id.red_text)).setText("16");
        dialog.findViewById(R.id.ok).performClick();

        // Only alpha and red were changed; green and blue keep 32, the value the dialog opened
        // with.
        assertEquals(Color.argb(255, 16, 32, 32), PreferenceManager.getDefaultSharedPreferences(activity).getInt("widget_bg_color", 0));
        // The stored string lists alpha, red, green and blue in that order.
        assertEquals("255,16,32,32", activity.widgetBgValue);
    }

    @Test
    public void aboutOpensAndRatesInTheStoreOrOnTheWeb() {
        AppPreferences settings = Robolectric.setupActivity(AppPreferences.class);
        click(settings.aboutScreen);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // The activity is built with the intent that settings started, so it sees the same extras.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        activity.findViewById(R.id.btn_rate).performClick();
        // By default Robolectric records any started intent without checking that it resolves, so
        // the market link is recorded here.
        assertEquals("market://details?id=com.drabeto.batterytools", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app the market link fails and the web page opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) above makes starting an intent that resolves nowhere throw
        // ActivityNotFoundException. Only this web URL is registered, so the market attempt fails
        // and the web page is opened instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.drabeto.batterytools"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, TestApps.resolveInfo("com.example.browser"));
        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
