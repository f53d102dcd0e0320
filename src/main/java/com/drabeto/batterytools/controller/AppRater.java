/*
 * Decides on each launch whether to ask the user to rate the app, keeping a launch counter and the
 * first-launch time in AppSharedPreferences. The prompt appears once launches reach seven and
 * three days have passed since the first recorded launch, unless the opt-out flag is set. Yes sets
 * the flag and opens the store page; no sets it too when the checkbox is ticked, and otherwise
 * restarts both counters.
 */
package com.drabeto.batterytools.controller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.drabeto.batterytools.R;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 7;
    /**
     * All rater state lives in persisted preferences, so counters survive process restarts.
     */
    private AppSharedPreferences pref =  AppSharedPreferences.getInstance();
    
    /**
     * Meant to run once per launch; every call increments the counter, even when no dialog
     * follows. Once both thresholds are met, the dialog shows on every launch until a button
     * resets or disables it, and dismissing it without a button changes nothing.
     */
    public void app_launched(final Context mContext) {
    	if (!pref.isRaterDontShow())
    	{
    		long launch_count = pref.getAppLaunchCount();

            // Increment launch counter
            launch_count++;
            pref.setAppLaunchCount(launch_count);

            // Get date of first launch
            Long date_firstLaunch = pref.getAppFirstLaunch();
            // Zero is the stored default, so the first call stamps the current time as the start
            // of the waiting period.
            if (date_firstLaunch == 0)
            {
                date_firstLaunch = System.currentTimeMillis();
                pref.setAppFirstLaunch(date_firstLaunch);
            }

            // Wait at least n days before opening
            if (launch_count >= LAUNCHES_UNTIL_PROMPT)
            {
                // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in int before it is added
                // to the long. For example, a seventh launch two days after the first shows
                // nothing, and the next launch after day three shows the dialog.
                if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
                {
                    showRateDialog(mContext);
                }
            }
    	}
    }
    
    private void showRateDialog(final Context mContext)
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        LayoutInflater adbInflater = LayoutInflater.from(mContext);
        View eulaLayout = adbInflater.inflate(R.layout.alert_dialog_checkbox, null);
        final CheckBox dontShowAgain = (CheckBox)eulaLayout.findViewById(R.id.skip);
        adb.setView(eulaLayout);
        adb.setMessage(Html.fromHtml(mContext.getString(R.string.rate_us)));

        adb.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            @Override
			public void onClick(DialogInterface dialog, int which) {
            	// The flag is stored before the store is opened, so the prompt does not return
            	// even if the launch fails.
            	pref.setRaterDontShow(true);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +AppRef.getContext().getPackageName()));
                // Without a store app to open the market link, the web page opens instead.
                try {
                    mContext.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppRef.getContext().getPackageName())));
                }
            }
        });

        adb.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener()
        {

            @Override
			public void onClick(DialogInterface dialog, int which) {
            	// The checkbox is read only on the negative button.
            	if(dontShowAgain.isChecked()){
            		pref.setRaterDontShow(true);
            	}else{
            		// Reset 
            		pref.setAppLaunchCount(0);
                	// Restarting both counters means seven more launches and three more days must
                	// pass before the next prompt.
                	pref.setAppFirstLaunch(System.currentTimeMillis());
            	}
            }
        });

        adb.show();
    }
}
