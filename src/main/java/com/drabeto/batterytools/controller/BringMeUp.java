/*
 * Arms and disarms a single alarm that broadcasts the WAKEUP_ONCE action two seconds after
 * bringMeUp is called. Both methods build a matching PendingIntent with request code 300 and an
 * equal intent, which is what lets cancelMe find and remove the alarm that bringMeUp set. The
 * intent and AlarmManager are created lazily and kept for later calls. Errors in either method are
 * swallowed.
 */
package com.drabeto.batterytools.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class BringMeUp
{
	private Intent _intent;
	private AlarmManager alarmManager;
	private PendingIntent _pendingIntent;
	
	public void bringMeUp()
	{
		try
		{
			if(_intent==null)_intent = new Intent("com.drabeto.batterytools.pfx.WAKEUP_ONCE");
			// FLAG_UPDATE_CURRENT reuses any existing PendingIntent with the same request code and
			// intent, so repeated calls replace the one alarm rather than adding more.
			_pendingIntent = PendingIntent.getBroadcast(AppRef.getContext(), 300, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if(alarmManager==null)alarmManager = (AlarmManager)AppRef.getContext().getSystemService(Context.ALARM_SERVICE);
			long at = System.currentTimeMillis() + 2000;
			// RTC is wall-clock time that does not wake a sleeping device; the broadcast fires
			// once the device is awake.
			alarmManager.set(AlarmManager.RTC, at, _pendingIntent);
		}catch (Exception e){}
	}
	
	public void cancelMe()
	{
		try
		{
			if(_intent==null)_intent = new Intent("com.drabeto.batterytools.pfx.WAKEUP_ONCE");
			_pendingIntent = PendingIntent.getBroadcast(AppRef.getContext(),300, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if(alarmManager==null)alarmManager = (AlarmManager)AppRef.getContext().getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(_pendingIntent);
		}catch (Exception e){}
	}
}
