/*
 * Reads BatteryManager's instantaneous current on each call through the context from
 * AppRef.getContext and converts it from µA to mA.
 */
package com.drabeto.batterytools.controller;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Reads the battery current the device reports.
 */
public class CurrentReaderFactory {

	/**
	 * The present current in mA, negative while discharging; 0 when the device does not report it.
	 */
	public static long getValue() {
		BatteryManager batteryManager = (BatteryManager) AppRef.getContext().getSystemService(Context.BATTERY_SERVICE);
		int microAmperes = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
		// Integer division truncates toward zero, so -1,234,567 µA gives -1234 mA and anything
		// under 1000 µA either way gives 0.
		return microAmperes == Integer.MIN_VALUE ? 0 : microAmperes / 1000;
	}
}
