package app.dialogs;

import android.os.AsyncTask;

import app.battery.AppInfo;
import com.drabeto.batterytools.views.MainActivity;

public final class KillProcessesTask extends AsyncTask {
    public final MainActivity activity;
    public int index;

    public KillProcessesTask(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // params must be an Integer array whose first element is the row in taskItems.
        Integer[] args = (Integer[]) params;
        Boolean result;
        MainActivity activity = this.activity;
        try {
            index = args[0];
            // An out-of-range index, or any failure from the kill call, is caught and returned as
            // false rather than thrown.
            if (activity.taskItems.size() > 0 && activity.taskItems.get(index) != null) {
                activity.activityManager.killBackgroundProcesses(((AppInfo) activity.taskItems.get(index)).packageName);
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
