/*
 * Launches a prepared intent from the activity and only then hides the activity's progress
 * indicator, so the progress stays up until the launch call has been made.
 */
package app.dialogs;

import android.content.Intent;

import com.drabeto.batterytools.views.MainActivity;

public final class DelayedStartRunnable implements Runnable {
    public final int index;
    public final MainActivity activity;
    public final Intent intent;

    public DelayedStartRunnable(MainActivity activity, Intent intent, int index) {
        this.index = index;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        int index = this.index;
        MainActivity activity = this.activity;
        Intent intent = this.intent;
        switch (index) {
            case 0:
                activity.startActivity(intent);
                MainActivity.hideProgress(activity);
                return;
            // Index 1 is the only path that expects a result, which comes back to the activity
            // under request code 10; index 0 and any other index launch without a result.
            case 1:
                activity.startActivityForResult(intent, 10);
                MainActivity.hideProgress(activity);
                return;
            default:
                activity.startActivity(intent);
                MainActivity.hideProgress(activity);
        }
    }
}
