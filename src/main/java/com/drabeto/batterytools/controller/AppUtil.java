/*
 * Static helpers shared across the app: starting or stopping UpdateService depending on whether it
 * is already running, switching the app locale from a language code, converting Celsius to
 * Fahrenheit rounded to two decimals, and deciding whether the optimization interval has elapsed.
 * The service helpers reuse one intent held in a static field and created on first use.
 */
package com.drabeto.batterytools.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AppUtil {
	public static final int ONE_MINUTE = 60000; // One minute
	
	private static final String pkg = "com.drabeto.batterytools";
	private static final String pfx = ".pfx.";
	private static Intent serviceIntent = null;
	/**
	 * Custom actions are built as the package name plus ".pfx." plus a suffix.
	 */
	public static final String ACTION_WAKEUP = pkg + pfx + "WAKEUP";
	public static final String ACTION_WAKEUP_ONCE = pkg + pfx + "WAKEUP_ONCE";
	public static final String ACTION_DATA_UPDATE = pkg + pfx + "DATA_UPDATE";
	public static final String android_WIDGET_UPDATE =  "android.appwidget.action.APPWIDGET_UPDATE";
	
	/**
	 * Matches running services by class name against UpdateService. Any exception yields false, so
	 * an error reads as not running and startUpdateService would then start the service.
	 */
	public static boolean isServiceRunning()
	{
		try {
			ActivityManager manager = (ActivityManager) AppRef.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
		    {
		        if (UpdateService.class.getName().equals(service.service.getClassName())) {
		            return true;
		        }
		    }
		} catch (Exception e)
		{
			return false;
		}
	    
	    return false;
	}
	
	public static void startUpdateService()
	{
		if (!isServiceRunning())
		{			
		    // The intent is created once and shared by start and stop.
		    if (serviceIntent == null)
		    	serviceIntent = new Intent(AppRef.getContext(), UpdateService.class);
			AppRef.getContext().startService(serviceIntent);
		}
	}
	
	public static void stopUpdateService()
	{
		if (isServiceRunning())
		{			
		    if (serviceIntent == null)
		    	serviceIntent = new Intent(AppRef.getContext(), UpdateService.class);
		    AppRef.getContext().stopService(serviceIntent);
		}
	}
	
	public static void setLang(String lang)
	{
		 // Change default language
		if (lang!=null && !lang.trim().equals(""))
		{
			// Only the language part of the default locale is compared, without its country.
			String currentLang = Locale.getDefault().getLanguage();
			if (!currentLang.equalsIgnoreCase(lang))
			{
				Locale locale = new Locale(lang);				
				if (lang.contains("-"))
				{
					try
					{
						// For example "pt-rBR" splits into "pt" and "rBR"; the region has three
						// characters, so its first is dropped, giving Locale("pt", "BR").
						String[] langVars = lang.split("\\-");
						if (langVars.length>1)
						{
							String subLang = langVars[0];
							String subLoc = langVars[1];
							if (subLoc.length()>2)
								subLoc = subLoc.substring(1);
							locale = new Locale(subLang, subLoc);
						}
					}
					catch (Exception e)
					{
						locale = new Locale(lang);
					}
				}
				else
					locale = new Locale(lang);
				// Both the JVM default and the resource configuration are updated, so newly loaded
				// strings use the new locale.
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				AppRef.getContext().getResources().updateConfiguration(config, AppRef.getContext().getResources().getDisplayMetrics());
			}
		}
	}
	
	public static float celsiusToFahrenheit(float tCelsius)
	{
		// "#.##" keeps at most two decimals, and English symbols give a dot separator that
		// parseFloat accepts; 37 °C gives 98.6.
		DecimalFormat df = new DecimalFormat("#.##");
		DecimalFormatSymbols sym=new DecimalFormatSymbols(Locale.ENGLISH);
		df.setDecimalFormatSymbols(sym);
		
		String fStr =  df.format( (float) (tCelsius * (9F/5) + 32F) );
		
		float temp = 0f;
		try
		{
			temp = Float.parseFloat(fStr.replace(",", "."));
		} catch (NumberFormatException ex) {}
		return temp;
	}
	
	public static boolean IsOptimizeNow()
	{
		boolean result = false;
		try
		{
			AppSharedPreferences pref = AppSharedPreferences.getInstance();
	        int interval = pref.getOptimizeInterval();
	        // An interval of 0 means optimization is never due.
	        if (interval!=0)
	        {
	        	// Minutes since the last optimization; with an interval of 60 and a last run 90
	        	// minutes ago, diffMin is 90 and the result is true. A stored 0 makes the elapsed
	        	// time huge, so a first check is always due.
	        	long tempDiff = System.currentTimeMillis() - pref.getLastOtimization();
	        	int diffMin = (int) (tempDiff/ONE_MINUTE);
	        	if (diffMin >= interval)
	        		result = true;
	        }
		}
		catch (Exception e) {}
		// Any exception, such as a non-numeric interval, leaves the result false.
		return result;
	}
}
