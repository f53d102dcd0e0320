/*
 * Refreshes the activity's battery info on each broadcast it receives, except while levelAnimating
 * is set, which AnimationCountListener holds true between its animation's start and end.
 */
package app.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabeto.batterytools.views.MainActivity;

public final class RefreshReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public RefreshReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!this.activity.levelAnimating) {
            this.activity.updateBatteryInfo();
        }
    }
}
