/*
 * Robolectric tests for the three home-screen widgets, which are drawn from SettingsHelper values,
 * default preferences and system settings. ShadowAppWidgetManager.createWidget adds a widget and
 * runs its provider, and getViewFor returns the view built from its RemoteViews, whose texts and
 * images are then checked. Widget4x2Power's buttons are broadcast PendingIntents with the
 * ACTION_WIDGET action, each made with its button number as the request code and carrying that
 * number as an extra. The last test sends button 3 and checks the brightness step, the toast and
 * the redrawn icon.
 */
package com.drabeto.batterytools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.batterytools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.battery.AppUtils;
import app.battery.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Set afresh in setUp before every test.
     */
    public Application application;
    public ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(application));
        // AsyncTask bodies run inline, so a widget update started from a broadcast finishes during
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    public static void assertImage(int drawable, View widget, int id) {
        // Compares shared ConstantState objects, since each getDrawable call returns a new
        // drawable.
        assertSame(widget.getResources().getDrawable(drawable, null).getConstantState(),
                ((ImageView) widget.findViewById(id)).getDrawable().getConstantState());
    }

    @Test
    public void smallWidgetShowsLevelChargingAndCustomBackground() {
        SettingsHelper.putInt(20, "battery_level");
        SettingsHelper.putInt(2, "status");
        // With widget_style 2 the widget takes its background from widget_bg_color, as the
        // assertion on TopView shows.
        SettingsHelper.putInt(2, "widget_style");
        // 0x80112233 is alpha 0x80 over red 0x11, green 0x22 and blue 0x33, and it must come back
        // unchanged.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putInt("widget_bg_color", 0x80112233).commit();
        // createWidget returns the new widget id and runs the provider's update; getViewFor
        // applies the widget's RemoteViews to a real view.
        View widget = widgets.getViewFor(widgets.createWidget(Widget2x1.class, R.layout.widget_2x1_battery));

        assertEquals("20%", text(widget, R.id.w_batt_level));
        // Status 2 is BATTERY_STATUS_CHARGING, so the power icon is visible.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.w_img_power).getVisibility());
        assertEquals(0x80112233, ((ColorDrawable) widget.findViewById(R.id.TopView).getBackground()).getColor());
        assertNotNull(((ImageView) widget.findViewById(R.id.w_battery)).getDrawable());
    }

    @Test
    public void batteryWidgetShowsTimeLeftTemperatureVoltageAndSource() {
        SettingsHelper.putInt(60, "battery_level");
        SettingsHelper.putInt(3, "status");
        // Read as hours and minutes: 30 hours is over a day, so the two slots show 1 D and 6 H,
        // and the 15 minutes are dropped.
        SettingsHelper.putString("time_left", "30:15");
        SettingsHelper.putFloat("temp", 31.2f);
        SettingsHelper.putFloat("voltage", 4.0f);
        // 1 is BatteryManager.BATTERY_PLUGGED_AC's value, so the plug icon is on and the USB icon
        // off.
        SettingsHelper.putInt(1, "power_source");
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("temp_unit", "1").commit();
        View widget = widgets.getViewFor(widgets.createWidget(Widget4x2.class, R.layout.widget_4x2_battery));

        assertEquals("60%", text(widget, R.id.w_batt_level));
        assertEquals("1 D 6 H", text(widget, R.id.val_time_left_h) + " " + text(widget, R.id.txt_time_left_h) + " "
                + text(widget, R.id.val_time_left_m) + " " + text(widget, R.id.txt_time_left_m));
        assertEquals("31.2°C", text(widget, R.id.val_temp));
        assertEquals("4.00V", text(widget, R.id.val_voltage));
        assertImage(R.drawable.status_on, widget, R.id.img_batt_source);
        assertImage(R.drawable.charge_on, widget, R.id.img_plug_source);
        assertImage(R.drawable.usb_off, widget, R.id.img_usb_source);
    }

    public PendingIntent button(int number) {
        Intent intent = new Intent(AppUtils.ACTION_WIDGET).setClass(application, Widget4x2Power.class);
        // FLAG_NO_CREATE returns null instead of making a PendingIntent, so this finds only ones
        // the widget already made. The intent match ignores extras, so the request code picks the
        // button.
        return PendingIntent.getBroadcast(application, number, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void powerWidgetShowsStatesAndNumbersItsButtons() {
        ContentResolver resolver = application.getContentResolver();
        // Manual mode with brightness 25 gives the low icon, and 60000 ms gives the 1-minute icon.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 25);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        View widget = widgets.getViewFor(widgets.createWidget(Widget4x2Power.class, R.layout.widget_4x2_power));

        assertImage(R.drawable.screen_low, widget, R.id.img_btn_brightness);
        assertImage(R.drawable.screentimeout_1m, widget, R.id.img_btn_timeout);
        assertImage(R.drawable.haptic_feedback_on, widget, R.id.img_btn_haptic);
        for (int number = 1; number <= 12; number++) {
            // Each of the 12 buttons must carry its own number, or a tap could reach the wrong
            // action.
            assertEquals(number, shadowOf(button(number)).getSavedIntent().getIntExtra(AppUtils.ACTION_WIDGET_BUTTON_EXTRA, 0));
        }
    }

    @Test
    public void brightnessTapStepsTheSettingAndRedraws() throws Exception {
        ContentResolver resolver = application.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 25);
        int id = widgets.createWidget(Widget4x2Power.class, R.layout.widget_4x2_power);

        // Button 3 is brightness; send() queues the broadcast, and idle() delivers it to
        // Widget4x2Power.
        button(3).send();
        shadowOf(Looper.getMainLooper()).idle();
        // One tap steps the brightness from the low 25 to the middle 128.
        assertEquals(128, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(application.getString(R.string.brightness_50), ShadowToast.getTextOfLatestToast());
        // getViewFor is called again so that it shows the views after the update.
        assertImage(R.drawable.screen_mid, widgets.getViewFor(id), R.id.img_btn_brightness);
    }
}
