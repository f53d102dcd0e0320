/*
 * Background task that asks the system to kill the background processes of one package, chosen by
 * its index in a snapshot of the main screen's task list.
 */
package app.dialogs;

import android.os.AsyncTask;

import app.battery.AppInfo;
import com.drabeto.batterytools.views.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class KillProcessesTask extends AsyncTask {
    public final MainActivity activity;
    public int index;
    // The rows as they stand when the task starts; the caller removes its row right after.
    public List<AppInfo> items;

    public KillProcessesTask(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground starts, so this copy exists
        // before the caller changes taskItems.
        items = new ArrayList<>(activity.taskItems);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Integer[] args = (Integer[]) params;
        Boolean result;
        MainActivity activity = this.activity;
        try {
            index = args[0];
            // An empty list skips the kill. An index outside the list throws and is reported as
            // false, as is any failure from killBackgroundProcesses.
            if (items.size() > 0 && items.get(index) != null) {
                activity.activityManager.killBackgroundProcesses(((AppInfo) items.get(index)).packageName);
            }
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
    }
}
