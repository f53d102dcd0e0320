/*
 * Reads and writes the app's persisted values through one lazily created shared instance. Two
 * stores are used: a private file named by APP_PREFERENCE holds runtime state such as cached
 * battery readings, rating counters and device settings saved for later restore, while the default
 * shared preferences hold options such as the temperature unit, update interval, language and
 * which power-saving toggles apply. Every accessor looks up its store from AppRef's context on
 * each call. Writes go through commit, which saves before returning.
 */
package com.drabeto.batterytools.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class AppSharedPreferences {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AppSharedPreferences m_Instance = null;
	/**
	 * Only the default-store getters and setTextColor assign this, and they overwrite it on every
	 * call before reading; the private-file helpers use their own locals instead.
	 */
	private static SharedPreferences preferences = null;
	
	/**
	 * Name of the private file; changing it would leave values stored under the old name unread.
	 */
	private static final String APP_PREFERENCE 						= "batterytools_preference";
	private static final String KEY_POWER_SAVING_ON 				= "power_saving_on";
	private static final String KEY_LANG_CHANGED 					= "lang_changed";
	private static final String KEY_OLD_BATTERY_LEVEL 				= "old_battery_level";
	private static final String KEY_OLD_LEVEL_TIME 					= "old_level_time";
	private static final String KEY_BATTERY_LEVEL 					= "battery_level";
	/**
	 * Because isFirstRun defaults to true, storing under a different key would make every existing
	 * install report a first run again.
	 */
	private static final String KEY_FIRST_RUN 						= "first_run_v1_0";
	private static final String KEY_APPRATER_DONTSHOW 				= "apprater_dontshowagain";
	private static final String KEY_APPRATER_LAUNCH_COUNT 			= "apprater_launch_count";
	private static final String KEY_APPRATER_DATE_F_LAUNCH 			= "apprater_date_firstlaunch";
	private static final String KEY_POWER_SOURCE 					= "power_source";
	private static final String KEY_TEXT_COLOR 						= "text_color";
	private static final String KEY_TIME_LEFT 						= "time_left";
	private static final String KEY_TIME_LEFT_CHARGING 				= "time_left_charging";
	private static final String KEY_BATTERY_CURRENT 				= "battery_current";
	private static final String KEY_BATTERY_CURRENT_CHARGING 		= "battery_current_charging";
	private static final String KEY_LAST_OPTI 						= "last_opti";
	private static final String KEY_TEMP 							= "temp";
	private static final String KEY_TECH 							= "technology";
	private static final String KEY_HEALTH 							= "health";
	private static final String KEY_STATUS 							= "status";
	private static final String KEY_VOLTAGE 						= "voltage";
	private static final String KEY_APP_LANG 						= "app_lang";
	private static final String KEY_TEMP_FMT 						= "temp_unit";
	private static final String KEY_SHOW_IN_STATUS 					= "show_in_status_bar";
	private static final String KEY_TIME_OPTI 						= "updates_interval";
	private static final String KEY_TRANS_BACK 						= "transparent_widget";
	private static final String KEY_TIME_OUT 						= "time_out";
	private static final String KEY_LOWER_BRIGHTNESS 				= "lower_brightness";
	private static final String KEY_AUTO_BRIGHTNESS 				= "auto_brightness";
	private static final String KEY_WIFI_OFF 						= "wifi_off";
	private static final String KEY_HAPTIC_OFF 						= "haptic_off";
	private static final String KEY_AUTO_SYNC_OFF 					= "auto_sync_off";
	private static final String KEY_BLUETOOTH_OFF 					= "bluetooth_off";
	private static final String KEY_MOBILE_DATA_OFF 				= "mobile_data_off";
	private static final String KEY_MANAGE_LOCATION 				= "manage_location";
	private static final String KEY_KILL_APPS 						= "kill_apps";
	private static final String KEY_USE_POWER_SAVING 				= "use_power_saving";
	
	private static final String KEY_WHITE_LIST 						= "apps_white_list";
	
	// values for restore
	private static final String KEY_CURRENT_TIMEOUT					= "current_timeout";
	private static final String KEY_CURRENT_BRIGHTNESS_MODE			= "current_brightness_mode";
	private static final String KEY_CURRENT_BRIGHTNESS				= "current_brightness";
	private static final String KEY_CURRENT_AUTOSYNC				= "current_autosync";
	private static final String KEY_CURRENT_BLUETOOTH				= "current_bluetooth";
	private static final String KEY_CURRENT_WIFI					= "current_wifi";
	private static final String KEY_CURRENT_MOBILE_DATA				= "current_mobile_data";
	private static final String KEY_CURRENT_HAPTIC					= "current_haptic";
	
	
	/**
	 * Synchronized so that concurrent first calls cannot each create an instance.
	 */
	public static synchronized AppSharedPreferences getInstance() {
		if (m_Instance == null)
			m_Instance = new AppSharedPreferences();
        return m_Instance;
    }
	
	public boolean getPreferencesChanged() {
		// KEY_PREF_CHANGED is declared at the end of the class; as a compile-time constant it can
		// be used here.
		return getBooleanPreferences(KEY_PREF_CHANGED, false);
	}

	public void setPreferencesChanged(boolean prefChanged) {
		setBooleanPreferences(KEY_PREF_CHANGED, prefChanged);
	}
	
	public void setBatteryLevel(int level) {
		setIntPreferences(KEY_BATTERY_LEVEL, level);
	}
	
	public int getBatteryLevel() {
		return getIntPreferences(KEY_BATTERY_LEVEL, 0);
	}
	
	public void setFirstRun(boolean first) {
		setBooleanPreferences(KEY_FIRST_RUN, first);
	}
	public boolean isFirstRun() {
		// Reports true until setFirstRun(false) has been stored.
		return getBooleanPreferences(KEY_FIRST_RUN, true);
	}
	
	public void setPowerSavingOn(boolean on) {
		setBooleanPreferences(KEY_POWER_SAVING_ON, on);
	}
	
	public void setLanguageChanged(boolean value) {
		setBooleanPreferences(KEY_LANG_CHANGED, value);
	}
	
	public boolean languageChanged() {
		return getBooleanPreferences(KEY_LANG_CHANGED, false);
	}
	
	public boolean isPowerSavingOn() {
		return getBooleanPreferences(KEY_POWER_SAVING_ON, false);
	}

	public void setOldBatteryLevel(int level) {
		setIntPreferences(KEY_OLD_BATTERY_LEVEL, level);
	}
	
	public int getOldBatteryLevel() {
		// Falls back to the stored current level, so before any old level is saved the two match;
		// with battery_level 80 and no old level this returns 80, and their difference is 0.
		return getIntPreferences(KEY_OLD_BATTERY_LEVEL, getBatteryLevel());
	}
	
	public long getOldLevelTime() {
		// Falls back to now, so time elapsed since the old level reads as zero when nothing is
		// stored.
		return getLongPreferences(KEY_OLD_LEVEL_TIME, System.currentTimeMillis());
	}
	
	public void setOldLevelTime(long time) {
		setLongPreferences(KEY_OLD_LEVEL_TIME, time);
	}
	
	public int getTextColor() {
		// Text color lives in the default store, not the private file, with white as the fallback.
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getInt(KEY_TEXT_COLOR, Color.WHITE);		
	}
	
	public void setTextColor(int value) {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		setIntDefaultPreferences(KEY_TEXT_COLOR, value);
	}
	
	public String getAppLang() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		// Returns null when no language has been chosen; AppUtil.setLang ignores null and blank
		// values.
		return preferences.getString(KEY_APP_LANG, null);		
	}
	
	public boolean isRaterDontShow() {
		return getBooleanPreferences(KEY_APPRATER_DONTSHOW, false);		
	}
	
	public void setRaterDontShow(boolean value) {
		setBooleanPreferences(KEY_APPRATER_DONTSHOW, value);
	}
	
	public long getAppLaunchCount() {
		// Zero until AppRater stores its first increment.
		return getLongPreferences(KEY_APPRATER_LAUNCH_COUNT, 0);		
	}
	
	public void setAppLaunchCount(long count) {
		setLongPreferences(KEY_APPRATER_LAUNCH_COUNT, count);
	}
	
	public long getAppFirstLaunch() {
		// Zero means no first launch has been recorded; AppRater checks for exactly this value.
		return getLongPreferences(KEY_APPRATER_DATE_F_LAUNCH, 0);		
	}
	
	public void setAppFirstLaunch(long date) {
		setLongPreferences(KEY_APPRATER_DATE_F_LAUNCH, date);
	}
	
	public void setPowerSource(int source) {
		setIntPreferences(KEY_POWER_SOURCE, source);
	}
	
	public int getPowerSource() {
		// Returns -1 when nothing has been saved, so callers can tell an unset value from any
		// stored source.
		return getIntPreferences(KEY_POWER_SOURCE, -1);
	}
	
	public void setTimeLeft(String time) {
		setStringPreferences(KEY_TIME_LEFT, time);
	}
	
	public String getTimeLeft() {
		// Empty string until a time text has been saved; the same holds for the charging variant.
		return getStringPreferences(KEY_TIME_LEFT, "");
	}
	
	public void setTimeLeftCharging(String time) {
		setStringPreferences(KEY_TIME_LEFT_CHARGING, time);		
	}
	
	public String getTimeLeftCharging() {
		return getStringPreferences(KEY_TIME_LEFT_CHARGING, "");
	}

	public void setBatteryCurrent(long curr) {
		setLongPreferences(KEY_BATTERY_CURRENT, curr);
	}
	
	public long getBatteryCurrent() {
		return getLongPreferences(KEY_BATTERY_CURRENT, 0);
	}
	
	public void setBatteryCurrentCharging(long curr) {
		setLongPreferences(KEY_BATTERY_CURRENT_CHARGING, curr);
	}
	
	public long getBatteryCurrentCharging() {
		return getLongPreferences(KEY_BATTERY_CURRENT_CHARGING, 0);
	}
	
	public void setLastOtimization(long last) {
		setLongPreferences(KEY_LAST_OPTI, last);
	}
	
	public long getLastOtimization() {
		return getLongPreferences(KEY_LAST_OPTI, 0);
	}
	
	public void setTemp(float temp) {
		setFloatPreferences(KEY_TEMP, temp);
	}
	
	public float getTemp() {
		// 36 is returned when no temperature has been cached yet.
		return getFloatPreferences(KEY_TEMP, 36f);
	}
	
	public void setTech(String tech) {
		setStringPreferences(KEY_TECH, tech);
	}
	
	public String getTech() {
		return getStringPreferences(KEY_TECH, "");
	}
	
	public void setHealth(int health) {
		setIntPreferences(KEY_HEALTH, health);
	}
	
	public int getHealth() {
		// Health and status both fall back to -1 when no value has been saved.
		return getIntPreferences(KEY_HEALTH, -1);
	}
	
	public void setStatus(int status) {
		setIntPreferences(KEY_STATUS, status);
	}
	
	public int getStatus() {
		return getIntPreferences(KEY_STATUS, -1);
	}
	
	public void setVoltage(float volt) {
		setFloatPreferences(KEY_VOLTAGE, volt);
	}
	
	public float getVoltage() {
		// 4 is returned when no voltage has been cached yet.
		return getFloatPreferences(KEY_VOLTAGE, 4f);
	}
	
	public int getTempFmt() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		// The unit is stored as text and parsed here; "0" is used when unset, and non-numeric text
		// makes Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(preferences.getString(KEY_TEMP_FMT, "0"));		
	}
	
	public boolean showInStatusBar() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_SHOW_IN_STATUS, true);		
	}
	
	public int getOptimizeInterval() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		// Interval in minutes, read by AppUtil.IsOptimizeNow, where 0 turns the check off; stored
		// as text and parsed like the temperature unit.
		return Integer.parseInt(preferences.getString(KEY_TIME_OPTI, "0"));		
	}
	
	public boolean transWidget()
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_TRANS_BACK, false);		
	}
	
	/**
	 * Defaults differ per option: timeout, brightness, auto brightness, haptic and kill apps fall
	 * back to true, the rest to false.
	 */
	public boolean reduceTimeout() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_TIME_OUT, true);		
	}
	
	public boolean lowerBrightness() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_LOWER_BRIGHTNESS, true);		
	}
	
	public boolean autoBrightness() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_AUTO_BRIGHTNESS, true);		
	}
	
	public boolean bluetoothOff() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_BLUETOOTH_OFF, false);		
	}
	
	public boolean hapticOff() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_HAPTIC_OFF, true);			
	}
	
	public boolean wifiOff() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_WIFI_OFF, false);		
	}
	
	public boolean mobileDataOff() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_MOBILE_DATA_OFF, false);		
	}
	
	public boolean autoSyncOff() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_AUTO_SYNC_OFF, false);		
	}
	
	public boolean manageLocation() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_MANAGE_LOCATION, false);		
	}
	
	public boolean killApps() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_KILL_APPS, true);		
	}
	
	public boolean usePowerSaving() {
		preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		return preferences.getBoolean(KEY_USE_POWER_SAVING, false);		
	}
	
	// Set / Get Methods Timeout
	public void setCurrentTimeout(int time) {
		// The current-value setters hold device settings so they can be put back later; each
		// getter has its own fallback when nothing was saved.
		setIntPreferences(KEY_CURRENT_TIMEOUT, time);
	}
	
	public int getCurrentTimeout() {
		// 30000 is returned when no timeout has been saved.
		return getIntPreferences(KEY_CURRENT_TIMEOUT, 30000);
	}
	// Set / Get Methods Brightness
	public void setCurrentBrightness(int val) {
		setIntPreferences(KEY_CURRENT_BRIGHTNESS, val);
	}
	
	public int getCurrentBrightness() {
		// 120 is returned when no brightness has been saved.
		return getIntPreferences(KEY_CURRENT_BRIGHTNESS, 120);
	}
	
	// Set / Get Methods AutoSync
	public void setCurrentAutoSync(boolean val) {
		setBooleanPreferences(KEY_CURRENT_AUTOSYNC, val);
	}
	
	public boolean getCurrentAutoSync() {
		// Auto-sync is assumed on when nothing was saved, while Bluetooth, wifi and mobile data
		// are assumed off.
		return getBooleanPreferences(KEY_CURRENT_AUTOSYNC, true);
	}

	// Set / Get Methods Bluetooth
	public void setCurrentBluetooth(boolean val) {
		setBooleanPreferences(KEY_CURRENT_BLUETOOTH, val);
	}
	
	public boolean getCurrentBluetoothOn() {
		return getBooleanPreferences(KEY_CURRENT_BLUETOOTH, false);
	}
	
	// Set / Get Methods Wifi
	public void setCurrentWifi(boolean val) {
		setBooleanPreferences(KEY_CURRENT_WIFI, val);
	}
	
	public boolean getCurrentWifiOn() {
		return getBooleanPreferences(KEY_CURRENT_WIFI, false);
	}
	
	// Set / Get Methods Mobile_data
	public void setCurrentMobileData(boolean val) {
		setBooleanPreferences(KEY_CURRENT_MOBILE_DATA, val);
	}
	
	public boolean getCurrentMobileDataOn() {
		return getBooleanPreferences(KEY_CURRENT_MOBILE_DATA, false);
	}
	
	public void setCurrentHaptic(int val) {
		setIntPreferences(KEY_CURRENT_HAPTIC, val);
	}
	
	public int getCurrentHaptic() {
		// Zero is returned when no haptic value has been saved.
		return getIntPreferences(KEY_CURRENT_HAPTIC, 0);
	}
	
	public void setAppsWhiteList(String val) {
		setStringPreferences(KEY_WHITE_LIST, val);
	}
	
	public String getAppsWhiteList() {
		// The whole list is kept as one string in whatever format the caller wrote; empty when
		// unset.
		return getStringPreferences(KEY_WHITE_LIST, "");
	}
	
	// Set / Get Methods brightnessMode
	public void setCurrentAutoBrightness(boolean val) {
		setBooleanPreferences(KEY_CURRENT_BRIGHTNESS_MODE, val);
	}
	
	public boolean getCurrentAutoBrightness() {
		// Automatic brightness mode is assumed on when nothing was saved.
		return getBooleanPreferences(KEY_CURRENT_BRIGHTNESS_MODE, true);
	}
	
	private String getStringPreferences(String strKey, String strDefaultValue) {
		SharedPreferences preferences; 
		// Android caches SharedPreferences per file name within a process, so looking the file up
		// on each call does not reload it from disk.
		preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		return preferences.getString(strKey,strDefaultValue);		
	}

	private void setStringPreferences(String strKey, String strValue) {
		SharedPreferences preferences;
		preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putString(strKey,strValue);
		// commit writes synchronously and returns success, which this setter discards, as do the
		// other private-file setters.
		settingEditor.commit();		
	}
	
	private void setStringDefaultPreferences(String strKey, String strValue) {
		// Writes to the default store rather than the private file.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putString(strKey,strValue);
		settingEditor.commit();		
	}
	
	private long getLongPreferences(String strKey, long longDefaultValue) {
		SharedPreferences preferences; 
		preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		// getLong throws ClassCastException if the key already holds another type, so changing a
		// key's stored type breaks existing installs; the same applies to the other typed getters.
		return preferences.getLong(strKey,longDefaultValue);		
	}

	private void setLongPreferences(String strKey, long value) {
		SharedPreferences preferences;
		preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putLong(strKey,value);
		settingEditor.commit();		
	}
	

	private int getIntPreferences(String strKey, int intDefaultValue) {
		SharedPreferences preferences; 
		preferences =  AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		return preferences.getInt(strKey,intDefaultValue);		
	}
			
	private void setIntPreferences(String strKey, int value) {
		SharedPreferences preferences;
		preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putInt(strKey,value);
		settingEditor.commit();		
	}
	
	private float getFloatPreferences(String strKey, float flDefaultValue) {
		SharedPreferences preferences; 
		preferences =  AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		return preferences.getFloat(strKey,flDefaultValue);		
	}
			
	private void setFloatPreferences(String strKey, float value) {
		SharedPreferences preferences;
		preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putFloat(strKey,value);
		settingEditor.commit();		
	}
	
	private boolean getBooleanPreferences(String strKey, boolean boolDefaultValue) {
		SharedPreferences preferences; 
		preferences =  AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		return preferences.getBoolean(strKey,boolDefaultValue);		
	}
			
	private void setBooleanPreferences(String strKey, boolean value) {
		SharedPreferences preferences;
		preferences = AppRef.getContext().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putBoolean(strKey,value);
		settingEditor.commit();		
	}
	
	private boolean setIntDefaultPreferences(String strKey, int value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putInt(strKey,value);
		// Unlike the private-file setters, this returns the commit result; setTextColor does not
		// use it.
		boolean bResult = settingEditor.commit();
		return bResult;
	}
	
	private boolean setBooleanDefaultPreferences(String strKey, boolean strBool) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppRef.getContext());
		SharedPreferences.Editor settingEditor = preferences.edit();
		settingEditor.putBoolean(strKey,strBool);
		boolean bResult = settingEditor.commit();
		return bResult;
	}
	
	/**
	 * Compile-time constant, so its position after the methods that use it has no effect.
	 */
	private static final String KEY_PREF_CHANGED = "preferences_Changes";
}
