/*
 * Removes one entry from the activity's task list, or, for any kind other than 0, hands the
 * position to a ProcessCallback. For kind 0 the position goes to a new KillProcessesTask, the item
 * is removed and the adapter refreshed. While items remain after it, animateTaskRemoval is called
 * again with the same position, which now points at the next item. Removing the last index instead
 * ends the run with a summary message.
 */
package app.dialogs;

import android.view.View;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.battery.SettingsHelper;
import app.tasks.ProcessCallback;

public final class ProcessRemovalRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;

    public ProcessRemovalRunnable(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int position = this.position;
        Object target = this.target;
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) target;
                if (position < activity.taskItems.size() - 1) {
                    // The task is executed before remove(), so it gets the position while that
                    // position still names this entry.
                    new KillProcessesTask(activity).execute(new Integer[]{Integer.valueOf(position)});
                    activity.taskItems.remove(position);
                    activity.taskListAdapter.notifyDataSetChanged();
                    // With three items and position 0, 0 < 2 removes one and calls again at 0.
                    // Then 0 < 1 removes another and calls again at 0. Finally 0 == 0 takes the
                    // last-item branch below.
                    MainActivity.animateTaskRemoval(activity, position);
                    return;
                }
                // Runs whenever the last index is removed, even if earlier items remain; the
                // empty-list views and the interstitial only come in when the size reaches 0.
                if (position == activity.taskItems.size() - 1) {
                    new KillProcessesTask(activity).execute(new Integer[]{Integer.valueOf(position)});
                    activity.taskItems.remove(position);
                    activity.taskListAdapter.notifyDataSetChanged();
                    if (activity.taskItems.size() == 0) {
                        activity.taskListLayout.setVisibility(View.GONE);
                        activity.taskListMessage.setVisibility(View.VISIBLE);
                        activity.taskListMessage.setText(activity.getString(R.string.no_processes));
                        activity.adLayout2.setVisibility(View.VISIBLE);
                        InterstitialAd interstitialAd = activity.interstitialAd;
                        if (interstitialAd != null) {
                            interstitialAd.show(activity);
                        }
                    }
                    // Records the manual optimisation time and reports taskCount as the kill
                    // count, then zeroes it so the next run counts from 0.
                    long currentTimeMillis = System.currentTimeMillis();
                    SettingsHelper.putLong("last_manual_opti", currentTimeMillis);
                    activity.showMessage(String.valueOf(activity.taskCount) + " " + activity.getString(R.string.apps_killed));
                    activity.optimizeCountText.setText("");
                    activity.taskCount = 0;
                    return;
                }
                // A position past the end changes nothing.
                return;
            default:
                ((ProcessCallback) target).onItemRemoved(position);
        }
    }
}
