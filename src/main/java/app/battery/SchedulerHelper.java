package app.battery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.SystemClock;

public abstract class SchedulerHelper {

  /**
   * JobScheduler lookup by class requires API 23 or later.
   */
  public static Object getJobScheduler(Context context) {
    return context.getSystemService(JobScheduler.class);
  }

  public static void scheduleExactAlarm(AlarmManager alarmManager, PendingIntent pendingIntent) {
    // The trigger is an absolute time since boot, so one minute from now is the current time
    // since boot plus 60000.
    alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60000L, pendingIntent);
  }
}
