/*
 * Shows and removes two ongoing notifications: one with the battery level, temperature and health,
 * and one for power-saving mode with an estimated time left. All values come from
 * AppSharedPreferences, which the battery receiver fills in before it calls toggleStatusLevel or
 * togglePowerSaving. Each notification has its own fixed id, so posting again replaces the old one
 * and the cancel methods remove it by that id. A tap on either notification opens MainActivity.
 * Errors are swallowed, so a failure simply leaves the notification unchanged.
 */
package com.drabeto.batterytools.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import androidx.core.app.NotificationCompat;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;

public class StatusHelper
{
	/**
	 * Shared preference store that supplies every value shown in the notifications.
	 */
	private AppSharedPreferences pref;
	/**
	 * Fixed ids keep one notification per kind: posting with the same id replaces it, and cancel
	 * removes it.
	 */
	private static final int NOTIFICATION_ID = 1001;
	private static final int PS_MODE_ID = 1002;
	
	public StatusHelper()
	{
		if(pref==null)pref = AppSharedPreferences.getInstance();
	}
	
	public void toggleStatusLevel()
	{
		try
		{
			// Nothing is posted when the status bar option is off; an earlier notification is not
			// removed here.
			if(pref.showInStatusBar())
			{
				String health = "";
				StringBuilder builder = new StringBuilder();
				// A health code not listed below leaves the health text empty.
				switch(pref.getHealth())
				{
				case BatteryManager.BATTERY_HEALTH_COLD:
					health = AppRef.getContext().getString(R.string.cold);
					break;
				case BatteryManager.BATTERY_HEALTH_DEAD:
					health = AppRef.getContext().getString(R.string.dead);
					break;
				case BatteryManager.BATTERY_HEALTH_GOOD:
					health = AppRef.getContext().getString(R.string.good);
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT:
					health = AppRef.getContext().getString(R.string.over_heat);
					break;
				case BatteryManager.BATTERY_HEALTH_UNKNOWN:
					health = AppRef.getContext().getString(R.string.unknown);
					break;
				case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
					health = AppRef.getContext().getString(R.string.failure);
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
					health = AppRef.getContext().getString(R.string.over_voltage);
					break;
				}
				builder.append(AppRef.getContext().getString(R.string.temperature) + " ");
				// A format value of 1 shows Celsius, and any other value converts to Fahrenheit.
				if(pref.getTempFmt()==1)
										builder.append(String.valueOf(pref.getTemp())+ '\u00b0' + "C");
				else
										builder.append(String.valueOf(AppUtil.celsiusToFahrenheit(pref.getTemp()))+ '\u00b0' + "F");
				builder.append(", ");
				builder.append(AppRef.getContext().getString(R.string.health) +" ");
				builder.append(health);
				builder.append(".");
				// The battery level doubles as the title number and as the icon name suffix.
				setLevelNotification(String.valueOf(pref.getBatteryLevel()),builder.toString(),NOTIFICATION_ID);
			}
		}catch(Exception ex){}
			
	}
	public void setLevelNotification(String lvl,String subject,int id)
	{ 
		try
		{
		// Level 57 looks up a drawable named temp_57, so one icon per level is expected.
		String icon_name="temp_" + lvl ;
		int icon_id = 0;
		// Gets 0 when no drawable of that name exists.
		icon_id = getIconIDByName(icon_name);
		String title= AppRef.getContext().getString(R.string.battery_level) + " " + lvl + "%";
		NotificationCompat.Builder noti = new NotificationCompat.Builder(AppRef.getContext()) ; 
			            
		noti.setContentTitle(title);
		noti.setContentText(subject);
		noti.setSmallIcon(icon_id);
		noti.setAutoCancel(false);
		// Ongoing with auto-cancel off means the user cannot swipe it away or dismiss it by
		// tapping.
		noti.setOngoing(true);
		noti.setPriority(NotificationCompat.PRIORITY_HIGH);
		Intent intent = new Intent(AppRef.getContext(),MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request codes 22 here and 23 for power saving keep the two PendingIntents distinct.
		PendingIntent pIntent = PendingIntent.getActivity(AppRef.getContext(), 22, intent, 0);
		noti.setContentIntent(pIntent);
			            
		NotificationManager manager = (NotificationManager)AppRef.getContext().getSystemService(Context.NOTIFICATION_SERVICE); 
		manager.notify(id, noti.build()); 
		}catch (Exception e){}
     } 

	public void togglePowerSaving()
	{
		try
		{
			NotificationManager manager = (NotificationManager)AppRef.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			int icon_id = R.drawable.img_power_saving_on;
			NotificationCompat.Builder noti = new NotificationCompat.Builder(AppRef.getContext());
			noti.setAutoCancel(false);
			noti.setOngoing(true);
			Intent intent = new Intent(AppRef.getContext(),MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pIntent = PendingIntent.getActivity(AppRef.getContext(), 23, intent, 0);
			String time = "";
			// A power source of 0 means running on battery, so the discharge estimate is shown,
			// and otherwise the charging estimate.
			if(pref.getPowerSource()==0)
			{
				// An empty stored estimate, which the receiver sets when the power state changes,
				// shows the "estimating" text instead.
				if(!pref.getTimeLeft().equals(""))
					time = pref.getTimeLeft();
				else
					time = AppRef.getContext().getString(R.string.estimating);
			}else{
				if(!pref.getTimeLeftCharging().equals(""))
					time = pref.getTimeLeftCharging();
				else
					time = AppRef.getContext().getString(R.string.estimating);
			}
			
			noti.setContentTitle(AppRef.getContext().getString(R.string.power_saving));
			noti.setContentText(AppRef.getContext().getString(R.string.time_left) + " " + time);
			noti.setSmallIcon(icon_id);
			noti.setContentIntent(pIntent);
			manager.notify(PS_MODE_ID,noti.build());
		}catch (Exception e){}
	}
	
	public void cancelStatusTemp()
	{
		try
		{
			NotificationManager mNotificationManager = (NotificationManager)AppRef.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(NOTIFICATION_ID);
		}catch (Exception e){}
		
	}
	public void cancelPowerSaving()
	{
		try
		{
			NotificationManager mNotificationManager = (NotificationManager)AppRef.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(PS_MODE_ID);
		}catch (Exception e){}
		
	}
	
	/**
	 * Resolves a drawable resource id from its name in this app's package, returning 0 when there
	 * is none or the lookup fails.
	 */
	public static int getIconIDByName(String icon_name)
	{
		int id = 0;
		try
		{
			String path = AppRef.getContext().getPackageName()+":drawable/"+icon_name;
			id=AppRef.getContext().getResources().getIdentifier(path,"drawable", AppRef.getContext().getPackageName());
		}catch (Exception e){}
		return id;
	}
}
