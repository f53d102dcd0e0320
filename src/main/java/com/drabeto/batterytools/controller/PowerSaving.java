/*
 * Reads and changes device power settings: master auto-sync, screen timeout, brightness level and
 * mode, haptic feedback, Bluetooth, Wi-Fi and mobile data, and opens the location settings screen.
 * Most calls go through the system settings provider or system services using the shared context
 * from AppRef. The instance holds no state, so methods can be called in any order. Most readers
 * report a default (0, false or true) when a setting is absent, and the mobile data switch
 * silently does nothing when its reflection fails.
 */
package com.drabeto.batterytools.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PowerSaving {
	
	@SuppressWarnings("deprecation")
	public void turnAutoSync ( boolean bFlag )
	{
		// Turns background sync on or off for every account at once, not for one account.
		ContentResolver.setMasterSyncAutomatically ( bFlag );
	}
	
	@SuppressWarnings("deprecation")
	public boolean isAutoSync() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public void setScreenTimeout ( int aTimeout )
	{
		// SCREEN_OFF_TIMEOUT is stored in milliseconds, so 30000 means 30 seconds.
		Settings.System.putInt ( AppRef.getContext ( ).getContentResolver ( ) , Settings.System.SCREEN_OFF_TIMEOUT , aTimeout );
	}
	
	public int getScreenTimeout ( )
	{
		// Stays 0 when the setting has never been written.
		int aTimeout = 0;
		try
		{
			aTimeout = Settings.System.getInt ( AppRef.getContext ( ).getContentResolver ( ) , Settings.System.SCREEN_OFF_TIMEOUT );
		}
		catch ( SettingNotFoundException e ){}
		return aTimeout;
	}
	
	public void setBrightness ( int aBrightness )
	{
		// The brightness setting uses the 0 to 255 scale.
		Settings.System.putInt ( AppRef.getContext ( ).getContentResolver ( ) , Settings.System.SCREEN_BRIGHTNESS , aBrightness );
	}
	
	public int getBrightness ( )
	{
		int aBrightness = 0;
		try
		{
			aBrightness = Settings.System.getInt ( AppRef.getContext ( ).getContentResolver ( ) , Settings.System.SCREEN_BRIGHTNESS );
		}
		catch ( SettingNotFoundException e ){}
		return aBrightness;
	}
	
	public void setBrightnessMode ( boolean isAuto )
	{
		int aAuto = 0;
		// The brightness mode is stored as an int, where 1 is automatic and 0 is manual.
		if ( isAuto ) aAuto = 1;
		Settings.System.putInt ( AppRef.getContext ( ).getContentResolver ( ) , Settings.System.SCREEN_BRIGHTNESS_MODE , aAuto );
	}
	
	public void setHaptic ( int val )
	{
		Settings.System.putInt ( AppRef.getContext ( ).getContentResolver ( ) , Settings.System.HAPTIC_FEEDBACK_ENABLED , val );
	}

	public int getHaptic ( )
	{
		// The default of 0 means an absent setting reads as haptic feedback off.
		return Settings.System.getInt ( AppRef.getContext ( ).getContentResolver ( ) , Settings.System.HAPTIC_FEEDBACK_ENABLED , 0 );
	}
	
	public boolean isAutoBrightness ( )
	{
		// Starts as true, so a missing mode setting is reported as automatic brightness.
		boolean isAuto = true;
		try
		{
			int aVal = Settings.System.getInt ( AppRef.getContext ( ).getContentResolver ( ) , Settings.System.SCREEN_BRIGHTNESS_MODE );
			if ( aVal != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ){ isAuto = false; }
		}
		catch ( SettingNotFoundException e ){}
		return isAuto;
	}
	
	public void enableBlueTooth ( boolean isOn )
	 {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean aEnabled = false;
		// A null default adapter means the device has no Bluetooth, and the on and off requests
		// are then ignored.
		if ( mBluetoothAdapter != null ) aEnabled = true;
		if ( isOn ){
			if ( aEnabled ){
				// enable and disable are only called when the state differs from the one asked
				// for.
				if ( !mBluetoothAdapter.isEnabled() ){
					mBluetoothAdapter.enable();
				}
			}
		}else{
			if ( aEnabled ){
				if ( mBluetoothAdapter.isEnabled() ){
					mBluetoothAdapter.disable();
				}
			}
		}
	 }

	public boolean isBlueToothOn ( )
	 {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean result = false;
		boolean aEnabled = false;
		if ( mBluetoothAdapter != null ) aEnabled = true;
		if ( aEnabled ){
			result=mBluetoothAdapter.isEnabled();
		}
		return result;
	 }

	public void setWifiState ( boolean isEnabled )
	{
		WifiManager wifi = ( WifiManager )AppRef.getContext().getSystemService ( Context.WIFI_SERVICE );
		// The returned success flag is not checked.
		wifi.setWifiEnabled ( isEnabled );
	}

	public boolean isWifiOn ( )
	{
		WifiManager wifi = ( WifiManager )AppRef.getContext().getSystemService ( Context.WIFI_SERVICE );
		return wifi.isWifiEnabled ( );
	}
	
	public void manageLocationSource ( )
	{
		Intent serviceOptionsIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		serviceOptionsIntent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
		AppRef.getContext ( ).startActivity ( serviceOptionsIntent );
	}
   
	// Toggles mobile data through hidden telephony/connectivity APIs via reflection
	public void setMobileData ( boolean isEnabled )
	{
		// Up to API level 8 the switch goes through the telephony service's internal interface,
		// and on later levels through the connectivity service's internal interface.
		if ( Build.VERSION.SDK_INT <= 8 )
		{
		    try
		    {
		         TelephonyManager telephonyManager = ( TelephonyManager )AppRef.getContext ( ).getSystemService ( Context.TELEPHONY_SERVICE );
		         Class<?> telephonyManagerClass = Class.forName ( telephonyManager.getClass().getName() );
		         // getITelephony is a hidden method, so it is looked up by name and made
		         // accessible before it is invoked.
		         Method getITelephonyMethod = telephonyManagerClass.getDeclaredMethod ( "getITelephony" );
		         getITelephonyMethod.setAccessible ( true );
		         Object ITelephonyStub = getITelephonyMethod.invoke ( telephonyManager );
		         
		         Class<?> ITelephonyClass = Class.forName ( ITelephonyStub.getClass().getName() );
		         Method dataConnSwitchmethod;
		         if ( isEnabled )
		        	 dataConnSwitchmethod = ITelephonyClass.getDeclaredMethod ( "enableDataConnectivity" );
		         else
		        	 dataConnSwitchmethod = ITelephonyClass.getDeclaredMethod ( "disableDataConnectivity" );
		         dataConnSwitchmethod.setAccessible ( true );
		         dataConnSwitchmethod.invoke ( ITelephonyStub );
		   }catch ( Exception e ){}
		}else{
			try
			{
			   ConnectivityManager conman = ( ConnectivityManager )AppRef.getContext ( ).getSystemService ( Context.CONNECTIVITY_SERVICE );
			   Class<?> iConnectivityManagerClass = Class.forName ( conman.getClass().getName() );
			   // mService holds the connectivity manager's internal service object, whose class
			   // declares setMobileDataEnabled(boolean).
			   Field iConnectivityManagerField = iConnectivityManagerClass.getDeclaredField ( "mService" );
			   iConnectivityManagerField.setAccessible ( true );
			   Object iConnectivityManager = iConnectivityManagerField.get ( conman );
			   Class<?> IConnectivityManagerClass =  Class.forName ( iConnectivityManager.getClass().getName() );
			   Method setMobileDataEnabledMethod =  IConnectivityManagerClass.getDeclaredMethod ( "setMobileDataEnabled" , Boolean.TYPE);
			   setMobileDataEnabledMethod.setAccessible ( true );
			   // The boolean is auto-boxed for invoke and matched against Boolean.TYPE.
			   setMobileDataEnabledMethod.invoke ( iConnectivityManager , isEnabled );
			 }
			catch ( Exception e ){} 
		 }
	}

	public boolean isMobileDataOn ( )
	{
		boolean isOn = false;
		try
		{
			ConnectivityManager cm = ( ConnectivityManager )AppRef.getContext ( ).getSystemService ( Context.CONNECTIVITY_SERVICE );
			// This reports whether a mobile connection is up or coming up, not whether the data
			// switch is set.
			NetworkInfo netInfo = cm.getNetworkInfo ( ConnectivityManager.TYPE_MOBILE );
			// A null NetworkInfo throws here, and the catch turns that into false.
			if ( netInfo.isConnectedOrConnecting ( ) ) isOn = true;
		}catch ( Exception e ){}
		return isOn;
	}
}
