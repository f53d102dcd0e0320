/*
 * JobService for API 23+ that, on each run, broadcasts the app's wakeup intent and at once
 * schedules the next job through BitmapUtils.scheduleUpdateJob. The result is a self-renewing
 * chain that AppRef.onCreate starts.
 */
package com.drabeto.batterytools.controller;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;

import app.battery.AppUtils;

import app.util.BitmapUtils;

@TargetApi(23)
public class UpdateJobService extends JobService {
    public Intent broadcastIntent = null;
    public Handler handler = null;

    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        if (this.broadcastIntent == null) {
            this.broadcastIntent = new Intent(AppUtils.ACTION_WAKEUP);
        }
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers even in packages in the
        // stopped state; adding the flag again on later runs changes nothing.
        this.broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        getApplicationContext().sendBroadcast(this.broadcastIntent);
        // The next job is scheduled before returning, so the chain keeps going without any outside
        // trigger.
        BitmapUtils.scheduleUpdateJob(getApplicationContext());
        // The work is done by now, so returning false reports the job as finished.
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule the job if it is stopped before finishing.
        return true;
    }
}
