/*
 * Drives the battery receiver through real broadcasts on Robolectric and checks what it leaves
 * behind: the values in SettingsHelper, the charge and power figures from BatteryManager
 * properties, the time-left estimates, the stored history rows, the status bar notification and
 * the widget update broadcast. Elapsed time is simulated by moving the stored "old_level_time"
 * baseline back instead of waiting. Each test starts with a fresh application, so the static
 * database handle is cleared first; otherwise a later test would reuse a handle to the previous
 * test's files.
 */
package app.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBatteryManager;

import java.util.List;

import com.drabeto.batterytools.views.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {
    /**
     * One minute in milliseconds, the unit the tests use to shift timestamps; 60 * MINUTE is one
     * hour.
     */
    public static final long MINUTE = 60000L;
    public Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // The database handle is static; each test has a fresh application and files.
        BatteryInfoStore.db = null;
        BatteryInfoStore.helper = null;
    }

    /**
     * Scale is fixed at 100, so level reads directly as a percentage; temperature 312 and voltage
     * 4000 are the raw extras that the first test expects to read back as 31.2 and 4.0.
     */
    public static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra("status", status).putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD).putExtra("plugged", 0)
                .putExtra("temperature", 312).putExtra("voltage", 4000).putExtra("technology", "Li-ion");
    }

    /**
     * Broadcasts are delivered on the main looper, so idling it runs the receiver before the
     * caller's assertions; without it the stored values would still be the old ones.
     */
    public void send(Intent intent) {
        application.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastsAreStoredEstimatedAndNotified() {
        ShadowBatteryManager batteryManager = shadowOf(application.getSystemService(BatteryManager.class));
        // The charge counter 2310000 and the average current -500000 are expected back as 2310 mAh
        // and 0.5 A, so the stored current and power are positive even though the battery is
        // discharging.
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2310000);
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, -500000);
        send(battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Twenty minutes pass before the next broadcast.
        SettingsHelper.putLong("old_level_time", SettingsHelper.getLong("old_level_time", 0) - 20 * MINUTE);
        send(battery(77, BatteryManager.BATTERY_STATUS_DISCHARGING));

        assertEquals(77, SettingsHelper.getBatteryLevel());
        assertEquals(BatteryManager.BATTERY_STATUS_DISCHARGING, SettingsHelper.getStatus());
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, SettingsHelper.getInt(-1, "health"));
        assertEquals(31.2f, SettingsHelper.getTempThreshold(), 0.001f);
        assertEquals(4.0f, SettingsHelper.getVoltageThreshold(), 0.001f);
        assertEquals("Li-ion", SettingsHelper.getString("technology"));
        // 2310 mAh left at 77 % of a 3000 mAh battery; 0.5 A at 4 V is 2 W.
        assertEquals(2310.0, Double.longBitsToDouble(SettingsHelper.getLong("Capacity", 0)), 0.001);
        assertEquals(3000.0, Double.longBitsToDouble(SettingsHelper.getLong("full_Capacity", 0)), 0.001);
        assertEquals(2.0f, SettingsHelper.getFloat("average_power_rate", 0), 0.001f);
        assertEquals(0.5f, SettingsHelper.getFloat("average_current", 0), 0.001f);
        // 3 points in 20 minutes is a provisional 0.15 a minute: 77 points last 513 minutes.
        assertEquals("8:33", SettingsHelper.getTimeLeft());
        // One history row is stored per battery broadcast, so the two sends give two rows.
        assertEquals(2, new BatteryInfoStore(0).getAllRows().size());


        // The notification is posted before the estimate is updated, so the next broadcast shows it.
        send(battery(77, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Notification notification = shadowOf(application.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals("Battery level: 77%", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification shows the same 8:33 estimate in the form 8H:33M.
        assertEquals("Status: Discharging, Time left: 8H:33M.", notification.extras.getString(Notification.EXTRA_TEXT));
        boolean widgetsUpdated = false;
        // The widget refresh is detected by looking for an APPWIDGET_UPDATE intent among
        // everything the application has broadcast.
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            widgetsUpdated |= "android.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction());
        }
        assertTrue(widgetsUpdated);
    }

    @Test
    public void estimatesNeedTwoPointsAndMeasureAfterTen() {
        // Calls updateTimeEstimates directly with preset levels and baselines, so no broadcast or
        // database is involved; with true the result is read back through getTimeLeftCharging.
        BatteryReceiver receiver = new BatteryReceiver();
        long now = System.currentTimeMillis();
        SettingsHelper.putInt(61, "old_battery_level");
        SettingsHelper.putInt(60, "battery_level");
        SettingsHelper.putLong("old_level_time", now - 10 * MINUTE);
        receiver.updateTimeEstimates(true);
        // The old level is 61 and the current level is 60, so the level has not risen and the
        // estimate stays empty.
        assertEquals("", SettingsHelper.getTimeLeftCharging());

        // 5 points in 10 minutes: a provisional 0.5 a minute, 40 points to go.
        SettingsHelper.putInt(55, "old_battery_level");
        receiver.updateTimeEstimates(true);
        assertEquals("1:20", SettingsHelper.getTimeLeftCharging());
        // The flag marks the 1:20 as provisional; the measured case below clears it.
        assertTrue(SettingsHelper.getBoolean("charge_rate_was_zero", false));

        // 12 points in 30 minutes is measured: 0.4 a minute.
        SettingsHelper.putInt(48, "old_battery_level");
        SettingsHelper.putLong("old_level_time", now - 30 * MINUTE);
        receiver.updateTimeEstimates(true);
        // (100 - 60) / 0.4 = 100 minutes, shown as 1:40.
        assertEquals("1:40", SettingsHelper.getTimeLeftCharging());
        assertFalse(SettingsHelper.getBoolean("charge_rate_was_zero", true));

        // A measured rate is kept when a later change is small.
        SettingsHelper.putInt(57, "old_battery_level");
        receiver.updateTimeEstimates(true);
        // At 3 points in 30 minutes the rate would be 0.1 a minute and the estimate 400 minutes;
        // the measured 1:40 is kept instead.
        assertEquals("1:40", SettingsHelper.getTimeLeftCharging());
    }

    @Test
    public void twoPointsWithinTheFirstMinuteGiveNoEstimate() {
        // The level moves from 40 to 42 with a plug event between the two broadcasts; that event
        // restarts the baseline, so the second reading is under a minute old and the estimate
        // stays empty.
        send(battery(40, BatteryManager.BATTERY_STATUS_CHARGING));
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        send(battery(42, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("", SettingsHelper.getTimeLeftCharging());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The main screen shows an empty charging estimate as Estimating….
        assertEquals("Time left: Estimating…", activity.timeLeftText.getText().toString());

        send(battery(70, BatteryManager.BATTERY_STATUS_DISCHARGING));
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        send(battery(68, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Unplugging between two discharging broadcasts leaves the discharge estimate empty in the
        // same way.
        assertEquals("", SettingsHelper.getTimeLeft());
    }

    @Test
    public void plugChangesAndBootRestartTheBaseline() {
        send(battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Both actions get the same setup: a stale baseline of 90 at time 0 is stored before each
        // one. Each action must replace it with the last broadcast level, 50, and the current
        // time.
        for (String action : new String[]{Intent.ACTION_POWER_CONNECTED, Intent.ACTION_BOOT_COMPLETED}) {
            SettingsHelper.putInt(90, "old_battery_level");
            SettingsHelper.putLong("old_level_time", 0);
            send(new Intent(action));
            assertEquals(50, SettingsHelper.getInt(0, "old_battery_level"));
            assertTrue(System.currentTimeMillis() - SettingsHelper.getLong("old_level_time", 0) < MINUTE);
        }
    }

    @Test
    public void rowsOlderThanTwoDaysAreDeleted() {
        long now = System.currentTimeMillis();
        // Rows that are 49 and 47 hours old fall on either side of a 48-hour cutoff; only the
        // 47-hour row, at level 41, survives.
        BatteryInfoStore.insertRow(40, 1200, now - 49 * 60 * MINUTE);
        BatteryInfoStore.insertRow(41, 1230, now - 47 * 60 * MINUTE);
        BatteryInfoStore.deleteOldRows();
        List<BatteryRow> rows = new BatteryInfoStore(0).getAllRows();
        assertEquals(1, rows.size());
        assertEquals(41, rows.get(0).level);
    }
}
