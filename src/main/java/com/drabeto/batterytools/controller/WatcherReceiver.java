/*
 * Handles battery, boot and power plug broadcasts and records what they report in
 * AppSharedPreferences. On each battery change it stores level, source, health, status,
 * technology, temperature, voltage and current, refreshes the notifications, updates the time-left
 * estimate, and may start killing background apps. Boot and plug events reset the reference level
 * and time that the estimate measures from. Every broadcast ends by sending a DATA_UPDATE
 * broadcast so that screens can reload the stored values. The fields hold values from the latest
 * battery event only.
 */
package com.drabeto.batterytools.controller;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;

import java.util.List;

public class WatcherReceiver extends BroadcastReceiver
{
	private AppSharedPreferences pref;
	private StatusHelper sHelper;
	private int rawlevel; 
	private int scale;
	private int level;
	private long curr;
	/**
	 * Shared instance handed out by getInstance; the constructor stays public, so other instances
	 * can still be created.
	 */
	private static WatcherReceiver rcv = null; 
	private static final int ONE_MINUTE = 1000 * 60;
	
	public static synchronized WatcherReceiver getInstance() 
	{
		if ( rcv == null ) rcv = new WatcherReceiver();
		return rcv;
	}
	
	public WatcherReceiver()
	{
		pref = AppSharedPreferences.getInstance();
		sHelper = new StatusHelper();
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction()!=null)
		{
			if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
			{
				try
				{
				rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);  
				// Stays -1 when level or scale is missing; e.g. raw 45 of scale 50 gives 90
				// percent.
				level = -1;
				if(rawlevel >= 0 && scale > 0)
					level = (rawlevel * 100) / scale;
				pref.setBatteryLevel(level);
				// The current reading is stored as discharge or charge current below, depending on
				// the plug state.
				curr = CurrentReaderFactory.getValue();
				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				pref.setPowerSource(plugged);
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
				pref.setHealth(health);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				pref.setStatus(status);
				String tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
				pref.setTech(tech);
				int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 36);
				// The extra is in tenths of a degree Celsius, so 312 is stored as 31.2.
				pref.setTemp((float)temp/10);
				int volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 4);
				// The extra is in millivolts, so 4012 is stored as 4.012 volts.
				pref.setVoltage((float)volt/1000);
				boolean charging = false;
				// A plugged value of 0 means no charger is attached.
				if(plugged==0)//on battery
				{
					pref.setBatteryCurrent(curr);
				}else{
					pref.setBatteryCurrentCharging(curr);
					charging = true;
				}
				
				if(pref.showInStatusBar()){sHelper.toggleStatusLevel();}
				if(pref.isPowerSavingOn()){sHelper.togglePowerSaving();}
				
				// Runs after the level has been stored, because the estimate reads the new level
				// back from the preferences.
				doCalculations(charging);
				//Optimize
				if((pref.getOptimizeInterval()!=0)&&
				   (AppUtil.IsOptimizeNow()))
				{
					// Killing apps runs on a background task so that this receiver returns
					// quickly.
					new KillAppList().execute();
				}
				}catch(Exception e){}
			}
			if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
			{
				try
				{
				if(pref.showInStatusBar()){sHelper.toggleStatusLevel();}
				if(pref.isPowerSavingOn()){sHelper.togglePowerSaving();}
				pref.setOldLevelTime(System.currentTimeMillis());
				pref.setOldBatteryLevel(pref.getBatteryLevel());
				}catch(Exception e){}
			}
			if((intent.getAction().equals(Intent.ACTION_POWER_CONNECTED))||
			   (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))||
			   (pref.isFirstRun()==true)
			)
			{
				try
				{
				pref.setFirstRun(false);
				pref.setOldLevelTime(System.currentTimeMillis());
				pref.setOldBatteryLevel(pref.getBatteryLevel());
				// Clearing both estimates makes the notification show "estimating" until two
				// points of change have been seen.
				pref.setTimeLeftCharging("");
				pref.setTimeLeft("");
				}catch(Exception e){}
			}
		}
		// Sent after every broadcast, including ones without an action.
		AppRef.getContext().sendBroadcast(new Intent("com.drabeto.batterytools.pfx.DATA_UPDATE"));
	}
	
	private void doCalculations(boolean isCharging)
	{
		long curTime = System.currentTimeMillis();
		long oldTime = pref.getOldLevelTime();
		if(isCharging){
			int levelInt = pref.getBatteryLevel()-pref.getOldBatteryLevel();
			// At least 2 points of change are needed before an estimate is made, which avoids
			// dividing by a change of zero.
			if(levelInt>=2)
			{
			try
			{
			int timeInt = (int)((curTime - oldTime)/ONE_MINUTE);
			// E.g. from 40 to 50 percent in 30 minutes: 50 remaining points times 30 divided by 10
			// gives 150 minutes, shown as 2h : 30m.
			int timeLeft = ((100-pref.getBatteryLevel())*timeInt)/levelInt;
			int hours = timeLeft/60;
			int min = timeLeft%60;
			pref.setTimeLeftCharging(String.valueOf(hours) + "h : " + String.valueOf(min) + "m");
			}catch(Exception e){}
			}
		}else{
			int levelInt = pref.getOldBatteryLevel()-pref.getBatteryLevel();
			if(levelInt>=2)
			{
			try
			{
			int timeInt = (int)((curTime - oldTime)/ONE_MINUTE);
			// E.g. from 80 to 70 percent in 60 minutes: 70 times 60 divided by 10 gives 420
			// minutes, shown as 7h : 0m.
			int timeLeft = (pref.getBatteryLevel()*timeInt)/levelInt;
			int hours = timeLeft/60;
			int min = timeLeft%60;
			pref.setTimeLeft(String.valueOf(hours) + "h : " + String.valueOf(min) + "m");
			}catch(Exception e){}
			}
		}
		
			
	}
	@SuppressLint("NewApi")
	private void KillApps()
	{
	    // Whitelist entries are separated by "|". An entry matches a process of its package, so
	    // entry "com.a" keeps "com.a" and "com.a:remote" but not "com.ab".
	    String[] w_l = pref.getAppsWhiteList().split("\\|");
	            try 
	            {
	            	ActivityManager manager = (ActivityManager) AppRef.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		    		List<ActivityManager.RunningAppProcessInfo> tasks = manager.getRunningAppProcesses();
			    	boolean skip;
			    	String process_name;
		    		for (RunningAppProcessInfo task : tasks)
			    	{
		    		process_name=task.processName;
		    		
			    		skip = false;
			    	    // Any one entry that meets the test below is enough to skip the process.
			    	    for (int j = 0; j < w_l.length; j++) 
			    	    {
			    	    	// A process is also skipped when it is named "com.drabeto", is a
			    	    	// service or foreground process, or is the launcher package.
			    	    	if((w_l[j].equalsIgnoreCase(process_name.split(":")[0]))||
			    	    	   (process_name.equalsIgnoreCase("com.drabeto"))||
			    	    	   (task.importance==RunningAppProcessInfo.IMPORTANCE_SERVICE)||
			    	    	   (task.importance==RunningAppProcessInfo.IMPORTANCE_FOREGROUND)||
			    	    	   (process_name.equalsIgnoreCase(getLauncherPackage())))
			    	    	{
			    	    		skip=true;
			    	    	}
			    	    }
			    	    if(!skip)
			    	    {
			    	    	try
			    	    	{ 
			    	    	// Kills only the process named here, ignoring any failure for it so
			    	    	// the loop goes on.
			    	    	manager.killBackgroundProcesses(process_name);
			    	    	}catch (Exception e){}
			    	    }
	            	}
		    		
	            } catch (Exception e) { }
	}
	/**
	 * Finds the package of the default home screen app by resolving the home intent.
	 */
	private String getLauncherPackage(){
	    final Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);

	    final ResolveInfo resolveInfo = AppRef.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    final String currentLauncherPackage = resolveInfo.activityInfo.packageName;

	    return currentLauncherPackage;
	}
	/**
	 * Runs KillApps off the main thread and then records when the optimization happened.
	 */
	private class KillAppList extends AsyncTask<Boolean,Void,Boolean>
	{
		@Override
		protected void onPreExecute(){}
		
		@Override
		protected Boolean doInBackground(Boolean... arg0)
		{
			Boolean returnValue = false;
				try
				{
					KillApps();
					returnValue = true;
				}catch(Exception e)
				{
					returnValue = false;
				}
			return returnValue;
		}
		@Override
		protected void onPostExecute(Boolean result)
		{
			// The time is saved on the main thread after the kill pass ends, whether or not it
			// succeeded.
			pref.setLastOtimization(System.currentTimeMillis());
		}
	}
}
