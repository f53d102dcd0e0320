/*
 * Runs the optimization and process-listing jobs as an AsyncTask. kind chooses the job, and target
 * is the object it reads or updates. doInBackground does the work off the main thread and writes
 * results into the target's fields, such as the task list and count or the whitelist.
 * onPostExecute then reads those fields on the main thread to update the screen or to stamp
 * last_opti. Kinds 0 and 3 kill background apps for the battery receiver and the widget, kind 1
 * lists running apps for the main screen, and kind 2 loads the whitelist behind a progress dialog.
 */
package app.battery;

import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;
import com.drabeto.batterytools.views.WhiteListActivity;
import com.drabeto.batterytools.views.Widget4x2;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.dialogs.IntegerEvaluator;
import app.dialogs.KillCountUpdater;
import app.process.ProcessLister;

import java.util.ArrayList;

public final class OptimizeTask extends AsyncTask<Boolean, Void, Boolean> {

  /**
   * Any value other than 0, 1 or 2 takes the widget branches, so target must then be a Widget4x2.
   */
  public int kind;
  public final Object target;

  public OptimizeTask(MainActivity mainActivity) {
    this(mainActivity, 1);
  }

  public OptimizeTask(WhiteListActivity whiteListActivity) {
    this(whiteListActivity, 2);
  }

  public OptimizeTask(Widget4x2 widget4x2) {
    this(widget4x2, 3);
  }

  public OptimizeTask(BatteryReceiver batteryReceiver) {
    this(batteryReceiver, 0);
  }

  /**
   * target must be of the type the kind expects, because each branch casts it without checking.
   */
  public OptimizeTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Runs on the background thread. Each branch turns any exception into FALSE.
   */
  public final Boolean doWork() {
    switch (this.kind) {
      case 0: {
        try {
          // True only when at least one app was listed and the kill loop ran.
          return BatteryReceiver.killBackgroundApps((BatteryReceiver)this.target);
        } catch (Exception ex) {
          return Boolean.FALSE;
        }
      }
      case 1: {
        try {
          long now = System.currentTimeMillis();
          MainActivity mainActivity = (MainActivity)this.target;
          // only list processes when the last manual optimization is older than 30 minutes
          if (now - SettingsHelper.getLong("last_manual_opti", 0L) > 1800000L) {
            if (Build.VERSION.SDK_INT >= 26) {
              mainActivity.taskItems = ProcessLister.getRunningApps();
              // The count is logged only on API 26 and later.
              String count = String.valueOf(mainActivity.taskItems.size());
              Log.i("NumberofApps", count);
            } else {
              mainActivity.taskItems = ProcessLister.getRunningAppsLegacy();
            }
          } else {
            // Within 30 minutes of a manual optimization the list is left empty. That makes
            // taskCount 0, so onResult shows the no-processes message.
            mainActivity.taskItems = new ArrayList<>();
          }
          // taskCount holds the number of listed apps. onResult animates the counter up to this
          // value.
          mainActivity.taskCount = mainActivity.taskItems.size();
          return Boolean.TRUE;
        } catch (Exception ex) {
          return Boolean.FALSE;
        }
      }
      case 2: {
        try {
          ((WhiteListActivity)this.target).whiteList = ProcessLister.getWhiteListApps();
          return Boolean.TRUE;
        } catch (Exception ex) {
          return Boolean.FALSE;
        }
      }
      default: {
        try {
          return Widget4x2.killBackgroundApps((Widget4x2)this.target);
        } catch (Exception ex) {
          return Boolean.FALSE;
        }
      }
    }
  }

  /**
   * Runs on the main thread with doWork's result. Kinds 0 and 3 stamp last_opti even when the work
   * returned false.
   */
  public final void onResult(Boolean result) {
    switch (this.kind) {
      case 0: {
        SettingsHelper batteryPrefs = ((BatteryReceiver)this.target).prefs;
        long now = System.currentTimeMillis();
        batteryPrefs.putLong("last_opti", now);
        return;
      }
      case 1: {
        // A false result leaves the main screen untouched.
        if (result) {
          MainActivity mainActivity = (MainActivity)this.target;
          int count = mainActivity.taskCount;
          if (count > 0) {
            TextView textView = mainActivity.optimizeCountText;
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setObjectValues(0, count);
            valueAnimator.addUpdateListener(new KillCountUpdater(count, textView, mainActivity));
            valueAnimator.setEvaluator(new IntegerEvaluator());
            // 40 ms per app, so 25 apps count up over one second.
            valueAnimator.setDuration(count * 40);
            valueAnimator.start();
          } else {
            mainActivity.optimizeCountText.setText("");
          }
          // A non-empty list is shown through an AppListAdapter. An empty one shows the
          // no-processes text, reveals the ad area and shows the interstitial if one is present.
          if (mainActivity.taskItems.size() > 0) {
            mainActivity.taskListLayout.setVisibility(View.VISIBLE);
            mainActivity.taskListMessage.setVisibility(View.GONE);
            mainActivity.adLayout2.setVisibility(View.GONE);
            mainActivity.taskListMessage.setText("");
            mainActivity.taskListAdapter = new AppListAdapter(mainActivity, mainActivity.taskItems, false);
            mainActivity.taskList.setAdapter(mainActivity.taskListAdapter);
          } else {
            mainActivity.taskListLayout.setVisibility(View.GONE);
            mainActivity.taskListMessage.setVisibility(View.VISIBLE);
            String message = mainActivity.getString(R.string.no_processes);
            mainActivity.taskListMessage.setText(message);
            mainActivity.adLayout2.setVisibility(View.VISIBLE);
            InterstitialAd interstitialAd = mainActivity.interstitialAd;
            if (interstitialAd != null) {
              interstitialAd.show(mainActivity);
            }
          }
        }
        return;
      }
      case 2: {
        if (result) {
          WhiteListActivity whiteListActivity = (WhiteListActivity)this.target;
          whiteListActivity.listLayout.setVisibility(View.VISIBLE);
          whiteListActivity.msgView.setVisibility(View.GONE);
          whiteListActivity.msgView.setText("");
          AppListAdapter processListAdapter = new AppListAdapter(whiteListActivity, whiteListActivity.whiteList, true);
          whiteListActivity.taskList.setAdapter(processListAdapter);
        }
        // The progress dialog is dismissed whatever the result, and any exception from it is
        // ignored.
        WhiteListActivity whiteListActivity = (WhiteListActivity)this.target;
        try {
          if (whiteListActivity.progressDialog.isShowing()) {
            whiteListActivity.progressDialog.dismiss();
          }
        } catch (Exception ex) {}
        return;
      }
      default: {
        SettingsHelper batteryPrefs = ((Widget4x2)this.target).settings;
        long now = System.currentTimeMillis();
        batteryPrefs.putLong("last_opti", now);
        return;
      }
    }
  }

  @Override
  public final Boolean doInBackground(Boolean... ps) {
    return doWork();
  }

  @Override
  public final void onPostExecute(Boolean result) {
    onResult(result);
  }

  /**
   * Runs on the main thread before doInBackground. Only kind 2 shows anything: a wait dialog that
   * onResult dismisses.
   */
  @Override
  public final void onPreExecute() {
    switch (this.kind) {
      case 0:
      case 3:
        break;
      case 2: {
        WhiteListActivity whiteListActivity = (WhiteListActivity)this.target;
        try {
          whiteListActivity.progressDialog.setMessage(whiteListActivity.getString(R.string.plz_wait));
          if (!whiteListActivity.progressDialog.isShowing()) {
            whiteListActivity.progressDialog.show();
          }
        } catch (Exception ex) {}
        super.onPreExecute();
        break;
      }
      default:
        super.onPreExecute();
        break;
    }
  }
}
