/*
 * Handles battery and system broadcasts. On each battery change it stores the level, charge state,
 * health, temperature, voltage and capacity readings in settings, refreshes notifications, derives
 * a charge or discharge rate and time-left text, adds a history row and may start an automatic
 * optimization. Time estimates compare the current level with a baseline level and time, which
 * boot, power connect or disconnect, and the first intent received all reset. The static
 * killBackgroundApps is the work behind OptimizeTask kind 0, and its last_manual_opti stamp also
 * holds back process listing in OptimizeTask kind 1.
 */
package app.battery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.drabeto.batterytools.controller.AppRef;

import app.process.ProcessLister;
import app.util.BitmapUtils;

import java.util.List;

public final class BatteryReceiver extends WakefulBroadcastReceiver {

  public BatteryInfoStore history;
  public final SettingsHelper prefs;
  public final BatteryNotifier notifier;
  /**
   * level holds the raw level extra. levelPercent is that level scaled to 0–100, or -1 when the
   * level or scale extra is missing.
   */
  public int level;
  public int levelPercent;

  /**
   * Lists running apps with the legacy lister below API 26 and the newer one from API 26 on, then
   * asks ActivityManager to kill each package's background processes. A failure for one package is
   * logged and the loop moves on. Returns true and stamps last_manual_opti only when the list had
   * at least one entry. An empty list, or a failure outside the loop, returns false without the
   * stamp.
   */
  public static boolean killBackgroundApps(BatteryReceiver batteryReceiver) {
    List<AppInfo> list;
    if (Build.VERSION.SDK_INT < 26) {
      list = ProcessLister.getRunningAppsLegacy();
    } else {
      list = ProcessLister.getRunningApps();
    }
    ActivityManager activityManager = (ActivityManager)AppRef.appContext.getSystemService("activity");
    try {
      if (list.size() > 0) {
        for (AppInfo appInfo : list) {
          try {
            activityManager.killBackgroundProcesses(appInfo.packageName);
          } catch (Exception exception) {
            Log.e("KillApps", exception.getMessage(), exception);
          }
        }
        SettingsHelper batteryPrefs = batteryReceiver.prefs;
        long now = System.currentTimeMillis();
        batteryPrefs.putLong("last_manual_opti", now);
        return true;
      }
    } catch (Exception exception) {
      Log.e("KillApps", exception.getMessage(), exception);
    }
    return false;
  }

  /**
   * Calculate and store battery usage estimates based on level changes.
   */
  public final void updateTimeEstimates(boolean isCharging) {
    // Rates are in percent per minute, measured from the baseline in old_battery_level and
    // old_level_time. With no stored baseline time, now is used, so no minutes have elapsed.
    long now = System.currentTimeMillis();
    long lastCheck = SettingsHelper.getLong("old_level_time", System.currentTimeMillis());

    if (isCharging) {
      int currentLevel = SettingsHelper.getBatteryLevel();
      int oldLevel = SettingsHelper.getInt(currentLevel, "old_battery_level");
      int levelChange = currentLevel - oldLevel;
      // Only whole minutes count: 59 seconds gives 0, and a 0 here blocks every rate calculation
      // below.
      int elapsedMinutes = (int) ((now - lastCheck) / 60000);

      // A rise of at least 10 points gives a firm rate that replaces any stored one and clears the
      // provisional flag. Example: 12 points over 30 minutes stores 0.4.
      if (levelChange >= 10 && elapsedMinutes > 0) {
        float chargeRate = (float) levelChange / (float) elapsedMinutes;
        if (elapsedMinutes > 0) {
          SettingsHelper.putFloat("charge_rate", chargeRate);
          SettingsHelper.putBoolean("charge_rate_was_zero", false);
        }
      } else {
        float chargeRate = SettingsHelper.getFloat("charge_rate", 0f);
        // With no stored rate, a rise under 2 points clears the shown estimate and stops. A rise
        // of 2 to 9 points stores a provisional rate and sets charge_rate_was_zero. Later small
        // rises then keep recalculating it until a rise of 10 points makes it firm.
        if (chargeRate == 0f) {
          if (levelChange < 2) {
            SettingsHelper.putString("time_left_charging", "");
            return;
          }
          if (levelChange > 0 && elapsedMinutes > 0) {
            chargeRate = (float) levelChange / (float) elapsedMinutes;
            SettingsHelper.putFloat("charge_rate", chargeRate);
          }
          SettingsHelper.putBoolean("charge_rate_was_zero", true);
        } else if (SettingsHelper.getBoolean("charge_rate_was_zero", false)) {
          if (levelChange > 0 && elapsedMinutes > 0) {
            chargeRate = (float) levelChange / (float) elapsedMinutes;
            SettingsHelper.putFloat("charge_rate", chargeRate);
          }
        }
      }

      try {
        float chargeRate = SettingsHelper.getFloat("charge_rate", 0f);
        // No rate yet (a change within the baseline's first minute): dividing by 0 gives Infinity,
        // not an exception, so the estimate is skipped here and the stored text stays.
        if (chargeRate == 0f) {
          return;
        }
        // Minutes to reach 100 percent. Example: at 62 percent and 0.4 per minute, 38 / 0.4 = 95
        // minutes, stored as "1:35". Minutes are not zero-padded, so 65 minutes becomes "1:5".
        int timeLeft = (int) Math.round((100 - SettingsHelper.getBatteryLevel()) / chargeRate);
        int hours = timeLeft / 60;
        int minutes = timeLeft % 60;
        String timeText = hours + ":" + minutes;
        SettingsHelper.putString("time_left_charging", timeText);
      } catch (Exception ignored) {}

    } else {
      int currentLevel = SettingsHelper.getBatteryLevel();
      int oldLevel = SettingsHelper.getInt(currentLevel, "old_battery_level");
      // Discharging counts the drop from the baseline. A rising level gives a negative change,
      // which never produces a rate.
      int levelChange = oldLevel - currentLevel;
      int elapsedMinutes = (int) ((now - lastCheck) / 60000);

      // Same rules as the charging side, using discharge_rate and discharge_rate_was_zero.
      if (levelChange >= 10 && elapsedMinutes > 0) {
        float dischargeRate = (float) levelChange / (float) elapsedMinutes;
        SettingsHelper.putFloat("discharge_rate", dischargeRate);
        SettingsHelper.putBoolean("discharge_rate_was_zero", false);
      } else {
        float dischargeRate = SettingsHelper.getFloat("discharge_rate", 0f);
        if (dischargeRate == 0f) {
          if (levelChange < 2) {
            SettingsHelper.putString("time_left", "");
            return;
          }
          if (levelChange > 0 && elapsedMinutes > 0) {
            dischargeRate = (float) levelChange / (float) elapsedMinutes;
            SettingsHelper.putFloat("discharge_rate", dischargeRate);
          }
          SettingsHelper.putBoolean("discharge_rate_was_zero", true);
        } else if (SettingsHelper.getBoolean("discharge_rate_was_zero", false)) {
          if (levelChange > 0 && elapsedMinutes > 0) {
            dischargeRate = (float) levelChange / (float) elapsedMinutes;
            SettingsHelper.putFloat("discharge_rate", dischargeRate);
          }
        }
      }

      try {
        float dischargeRate = SettingsHelper.getFloat("discharge_rate", 0f);
        if (dischargeRate == 0f) {
          return;
        }
        // Minutes until 0 percent. Example: at 40 percent and 0.2 per minute this is 200 minutes,
        // stored as "3:20". A zero rate returns above and leaves the old time_left text in place.
        int timeLeft = Math.round(SettingsHelper.getBatteryLevel() / dischargeRate);
        int hours = timeLeft / 60;
        int minutes = timeLeft % 60;
        String timeText = hours + ":" + minutes;
        SettingsHelper.putString("time_left", timeText);
      } catch (Exception ignored) {}
    }
  }

  public BatteryReceiver() {
    this.prefs = SettingsHelper.getInstance();
    this.notifier = new BatteryNotifier();
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent.getAction() != null) {
      if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
        try {
          this.level = intent.getIntExtra("level", -1);
          int scale = intent.getIntExtra("scale", -1);
          this.levelPercent = -1;
          if (this.level >= 0 && scale > 0) {
            // Integer division: level 45 on scale 50 gives 90. When either extra is missing, -1 is
            // stored as the level.
            this.levelPercent = this.level * 100 / scale;
          }
          SettingsHelper.putInt(this.levelPercent, "battery_level");
          SettingsHelper.putInt(intent.getIntExtra("plugged", -1), "power_source");
          SettingsHelper.putInt(intent.getIntExtra("health", -1), "health");
          SettingsHelper.putInt(intent.getIntExtra("status", -1), "status");
          SettingsHelper.putString("technology", intent.getStringExtra("technology"));
          // The temperature extra is in tenths of a degree Celsius and the voltage extra is in
          // millivolts, so 312 becomes 31.2 and 4200 becomes 4.2.
          SettingsHelper.putFloat("temp", intent.getIntExtra("temperature", 36) / 10.0f);
          SettingsHelper.putFloat("voltage", intent.getIntExtra("voltage", 4) / 1000.0f);
          double capacity = BitmapUtils.getCapacity();
          double fullCapacity = BitmapUtils.getFullCapacity();
          // SharedPreferences has no double type, so both capacities are saved as raw IEEE bit
          // patterns. Readers must convert them back with Double.longBitsToDouble. Each commit
          // writes synchronously.
          SharedPreferences.Editor editor = AppRef.appContext.getSharedPreferences("batterytools_preference", 0).edit();
          editor.putLong("Capacity", Double.doubleToRawLongBits(capacity));
          editor.commit();
          SharedPreferences.Editor editor2 = AppRef.appContext.getSharedPreferences("batterytools_preference", 0).edit();
          editor2.putLong("full_Capacity", Double.doubleToRawLongBits(fullCapacity));
          editor2.commit();
          if (SettingsHelper.isStatusBarShown()) {
            this.notifier.updateNotification();
          }
          if (SettingsHelper.getBoolean("power_saving_on", false)) {
            if (Build.VERSION.SDK_INT >= 26) {
              BatteryNotifier.showChannelPowerSavingNotification();
            } else {
              BatteryNotifier.showPowerSavingNotification();
            }
          }
          // Charging selects the charging estimate and the charge-side averages.
          this.updateTimeEstimates(SettingsHelper.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING);
          if (SettingsHelper.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            float chargePowerRate = BitmapUtils.getChargePowerRate();
            float voltage = SettingsHelper.getVoltageThreshold();
            // Current is the power rate divided by the value from getVoltageThreshold. When that
            // value is not positive, 0 is stored instead of dividing.
            SettingsHelper.putFloat("average_charge_current", voltage > 0.0f ? chargePowerRate / voltage : 0.0f);
            SettingsHelper.putFloat("average_charge_power_rate", BitmapUtils.getChargePowerRate());
          } else {
            SettingsHelper.putFloat("average_power_rate", BitmapUtils.getPowerRate());
            float powerRate = BitmapUtils.getPowerRate();
            float voltage = SettingsHelper.getVoltageThreshold();
            SettingsHelper.putFloat("average_current", voltage > 0.0f ? powerRate / voltage : 0.0f);
          }
          if (this.history == null) {
            this.history = new BatteryInfoStore(0);
          }
          long now = System.currentTimeMillis();
          // Adds one history row per battery change, holding the percent, capacity and time, then
          // deleteOldRows prunes the table.
          BatteryInfoStore.insertRow(this.levelPercent, capacity, now);
          BatteryInfoStore.deleteOldRows();
          // Auto-optimization runs only when a mode is set and shouldOptimize agrees. The kind 0 task
          // then stamps last_opti.
          if (SettingsHelper.getUpdateInterval() != 0 && AppUtils.shouldOptimize()) {
            new OptimizeTask(this).execute(new Boolean[0]);
          }
        } catch (Exception exception) {}
      }
      if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
        try {
          if (SettingsHelper.isStatusBarShown()) {
            this.notifier.updateNotification();
          }
          if (SettingsHelper.getBoolean("power_saving_on", false)) {
            if (Build.VERSION.SDK_INT >= 26) {
              BatteryNotifier.showChannelPowerSavingNotification();
            } else {
              BatteryNotifier.showPowerSavingNotification();
            }
          }
          // Boot starts a fresh baseline, so the estimates do not span the time the device was
          // off.
          SettingsHelper.putLong("old_level_time", System.currentTimeMillis());
          SettingsHelper.putInt(SettingsHelper.getBatteryLevel(), "old_battery_level");
        } catch (Exception exception) {}
      }
      // The first-run flag is checked for every action, so the first intent of any kind sets the
      // baseline once. After that, only plugging or unplugging resets it, which keeps charge and
      // discharge measurements apart.
      if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")
          || intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")
          || SettingsHelper.getBoolean("first_run_v1_0", true)) {
        try {
          SettingsHelper.putBoolean("first_run_v1_0", false);
          SettingsHelper.putLong("old_level_time", System.currentTimeMillis());
          SettingsHelper.putInt(SettingsHelper.getBatteryLevel(), "old_battery_level");
        } catch (Exception exception) {}
      }
      if (intent.getAction().equals("android.intent.action.AIRPLANE_MODE")
          || intent.getAction().equals("android.net.wifi.STATE_CHANGE")
          || intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")
          || intent.getAction().equals("android.location.PROVIDERS_CHANGED")
          || intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
        Intent updateIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        AppRef.appContext.sendBroadcast(updateIntent);
      }
    }
    // Sent for every intent, even one with no action, so widgets refresh on each receipt.
    Intent updateIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
    AppRef.appContext.sendBroadcast(updateIntent);
  }
}
