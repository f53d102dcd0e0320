/*
 * Builds and posts the app's status-bar notifications: one showing the battery level with a status
 * line, and one saying that power saving is on. updateNotification is the usual entry. It reads
 * the status and the stored time-left text from SettingsHelper and formats them into one line. It
 * then hands the level and that line to the channel variant on Android O and later, or to the
 * compat variant before O. Both battery variants post under the same id, and the power-saving pair
 * shares another id. Every method reads AppRef.appContext; if it is not set, each call fails
 * inside its own try and posts nothing.
 */
package app.battery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.views.MainActivity;

/**
 * Posts the ongoing battery notification (id 1001) and the power-saving notification (id 1002).
 * Reusing a fixed id replaces the shown notification instead of adding another. Every failure is
 * swallowed, so a failing call posts nothing.
 */
@SuppressWarnings("ALL")
public final class BatteryNotifier {
    /**
     * Only updateNotification reads this, to check the status-bar option; the static methods need
     * no instance.
     */
    public SettingsHelper settings;

    /**
     * Reads settings through the shared SettingsHelper instance.
     */
    public BatteryNotifier() {
        if (settings == null) {
            settings = SettingsHelper.getInstance();
        }
    }

    /**
     * Looks up a drawable by name in this package. Returns 0 when it does not exist or the lookup
     * throws.
     */
    public static int getDrawableId(String drawableName) {
        int resId = 0;
        try {
            // The name carries both package and type, e.g. temp_57 becomes
            // "<package>:drawable/temp_57"; the last two arguments of getIdentifier only matter
            // for names that leave those parts out.
            String drawable = AppRef.appContext.getPackageName() + ":drawable/" + drawableName;
            resId = AppRef.appContext.getResources().getIdentifier(drawable, "drawable", AppRef.appContext.getPackageName());
        } catch (Exception e) {
        }
        return resId;
    }

    /**
     * Compat form of the battery notification, which updateNotification uses before Android O. The
     * title joins the localized label with the level and a percent sign, e.g. level "57" gives
     * "<label>: 57%". statusLine becomes the body text, and a tap opens MainActivity.
     */
    public static void showBatteryNotification(String batteryLevel, String statusLine) {
        try {
            // One drawable per level is expected, e.g. level "57" looks up temp_57. A missing
            // drawable yields id 0.
            int iconResId = getDrawableId("temp_" + batteryLevel);
            String title = AppRef.appContext.getString(R.string.battery_level) + ": " + batteryLevel + "%";

            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppRef.appContext);

            builder.setContentTitle(title);
            builder.setContentText(statusLine);
            builder.setSmallIcon(iconResId);
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            // Priority only affects versions before O; from O on, the channel importance decides.
            builder.setPriority(Notification.PRIORITY_HIGH);

            Intent intent = new Intent(AppRef.appContext, MainActivity.class);
            // PendingIntent.getActivity starts the activity outside any existing activity, and
            // such a start needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 22 keeps this PendingIntent apart from the power-saving one (23), whose
            // intent is otherwise equal. With FLAG_UPDATE_CURRENT, later calls reuse the same
            // PendingIntent instead of making a new one.
            PendingIntent pending;
            // FLAG_IMMUTABLE exists only from M. Newer releases reject PendingIntents that carry
            // no mutability flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pending = PendingIntent.getActivity(AppRef.appContext, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pending = PendingIntent.getActivity(AppRef.appContext, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pending);
            Notification notification = builder.build();

            NotificationManager notificationManager = (NotificationManager) AppRef.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 1001 is shared with showChannelBatteryNotification, so whichever variant runs
            // last replaces the other's notification.
            notificationManager.notify(1001, notification);

        } catch (Exception e) {
        }
    }

    /**
     * O-and-later form of showBatteryNotification. It registers the battery channel with the
     * manager, then gives a Notification.Builder from NotificationHelper the same title, text,
     * icon, tap target and ongoing flag.
     */
    public static void showChannelBatteryNotification(String batteryLevel, String statusLine) {
        try {
            // Notification channels exist only from O; earlier versions post nothing here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                return;

            int iconResId = getDrawableId("temp_" + batteryLevel);
            String title = AppRef.appContext.getString(R.string.battery_level) + ": " + batteryLevel + "%";

            NotificationManager notificationManager = (NotificationManager) AppRef.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel settings must be set before createNotificationChannel. Once the channel
            // exists, the system keeps its sound, vibration and lights, and only takes later name
            // and description changes.
            NotificationHelper.placeholder();
            NotificationChannel mChannel = NotificationHelper.createNotificationChannel();
            NotificationHelper.setDefaultChannelDescription(mChannel);
            NotificationHelper.disableChannelSound(mChannel);
            NotificationHelper.disableChannelVibration(mChannel);
            NotificationHelper.disableChannelLights(mChannel);
            NotificationHelper.hideChannelBadge(mChannel);
            notificationManager.createNotificationChannel(mChannel);
            NotificationHelper.placeholder();

            Notification.Builder builder = NotificationHelper.createNotificationBuilder(AppRef.appContext);

            Intent intent = new Intent(AppRef.appContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pending;
            // There is no version branch because this path runs only from O, which is later than
            // M.
            pending = PendingIntent.getActivity(AppRef.appContext, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pending);
            builder.setContentTitle(title);
            builder.setContentText(statusLine);
            builder.setSmallIcon(iconResId);
            builder.setOngoing(true);

            Notification notification = builder.build();
            // Posted under the same id 1001 as the compat path.
            notificationManager.notify(1001, notification);

        } catch (Exception e) {
        }
    }

    /**
     * Compat form of the power-saving notification. It has a fixed localized title and text and
     * the power_saving_on icon, so unlike the battery notification it takes no arguments.
     */
    public static void showPowerSavingNotification() {
        try {
            NotificationManager mManager = (NotificationManager) AppRef.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppRef.appContext);

            // Not auto-cancelled and ongoing, so the user cannot dismiss it by tapping or swiping.
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            Intent intent = new Intent(AppRef.appContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pending;
            // Same mutability branch as the battery notification; request code 23 keeps this
            // PendingIntent separate from the battery one's 22.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pending = PendingIntent.getActivity(AppRef.appContext, 23, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pending = PendingIntent.getActivity(AppRef.appContext, 23, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentTitle(AppRef.appContext.getString(R.string.power_saving));
            builder.setContentText(AppRef.appContext.getString(R.string.power_saving_active));
            builder.setSmallIcon(R.drawable.power_saving_on);
            builder.setContentIntent(pending);

            Notification notification = builder.build();

            // Id 1002 differs from the battery id 1001, so both notifications can be shown at once
            // and each replaces only its own earlier copy.
            mManager.notify(1002, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Channel form of showPowerSavingNotification. Before O it returns at once. Otherwise it
     * registers the power-saving channel after NotificationHelper's sound, vibration, lights and
     * badge calls, then posts the same content under id 1002.
     */
    public static void showChannelPowerSavingNotification() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                return;

            NotificationManager mManager = (NotificationManager) AppRef.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.placeholder();
            NotificationChannel mChannel = NotificationHelper.createPowerSavingChannel();
            NotificationHelper.setChannelDescription(mChannel);
            NotificationHelper.disableChannelSound(mChannel);
            NotificationHelper.disableChannelVibration(mChannel);
            NotificationHelper.disableChannelLights(mChannel);
            NotificationHelper.hideChannelBadge(mChannel);
            mManager.createNotificationChannel(mChannel);
            NotificationHelper.placeholder();

            Notification.Builder builder = NotificationHelper.createPowerSavingNotificationBuilder(AppRef.appContext);

            Intent intent = new Intent(AppRef.appContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pending;
            pending = PendingIntent.getActivity(AppRef.appContext, 23, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentTitle(AppRef.appContext.getString(R.string.power_saving));
            builder.setContentText(AppRef.appContext.getString(R.string.power_saving_active));
            builder.setSmallIcon(R.drawable.power_saving_on);
            builder.setContentIntent(pending);

            Notification notification = builder.build();
            mManager.notify(1002, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the battery notification as "<status>: X, <time left>: Y." and does nothing when
     * the status-bar option is off.
     */
    public final void updateNotification() {
        try {
            // Returning here neither posts nor removes anything, so a notification that is already
            // shown stays as it was.
            if (!settings.isStatusBarShown()) return;

            StringBuilder sb = new StringBuilder();

            // Stays empty when the stored text has no minutes part; the built line then ends in
            // "<time left>: .".
            String timeLeft = "";
            // -1 marks an hour field that did not parse. days then stays -1 and the raw text is
            // shown.
            int days = -1;
            int hours = -1;

            // Charging uses the time-to-full estimate, FULL shows "0H:0M", and every other status
            // uses the discharge estimate.
            if (SettingsHelper.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {

                // An empty stored value means no estimate yet and is shown as the localized
                // estimating text.
                if (SettingsHelper.getTimeLeftCharging().equals(""))
                    timeLeft = AppRef.appContext.getString(R.string.estimating);
                else {
                    // Time left is stored as "hours:minutes". Text without a colon leaves timeLeft
                    // empty.
                    String[] token = SettingsHelper.getTimeLeftCharging().split("\\:");

                    // split drops trailing empty strings, so "5:" also gives a single token and
                    // leaves timeLeft empty. A third token, as in "1:2:3", is ignored.
                    if (token.length > 1) {
                        String h = token[0];
                        String m = token[1];

                        try {
                            int i = Integer.parseInt(h);

                            // A day or more of hours switches to days and hours, e.g. "30:15"
                            // gives "1D:6H" while "5:20" gives "5H:20M".
                            days = i / 24;
                            hours = i % 24;
                        } catch (Exception e) {
                        }

                        // Under a day, or when the hours did not parse, both parts are shown as
                        // stored, e.g. "0:45" gives "0H:45M" and "x:10" gives "xH:10M". Only the
                        // day form drops the minutes.
                        if (days <= 0)
                            timeLeft = h + "H" + ":" + m + "M";
                        else
                            timeLeft = String.valueOf(days) + "D" + ":" + String.valueOf(hours) + "H";
                    }
                }
            } else if (SettingsHelper.getStatus() == BatteryManager.BATTERY_STATUS_FULL)
                timeLeft = "0H:0M";
            else {
                // Same parsing and formatting as the charging branch, but from the discharge
                // estimate.
                if (SettingsHelper.getTimeLeft().equals(""))
                    timeLeft = AppRef.appContext.getString(R.string.estimating);
                else {
                    String[] token = SettingsHelper.getTimeLeft().split("\\:");

                    if (token.length > 1) {
                        String h = token[0];
                        String m = token[1];

                        try {
                            int i = Integer.parseInt(h);

                            days = i / 24;
                            hours = i % 24;
                        } catch (Exception e) {
                        }

                        if (days <= 0)
                            timeLeft = h + "H" + ":" + m + "M";
                        else
                            timeLeft = String.valueOf(days) + "D" + ":" + String.valueOf(hours) + "H";
                    }
                }
            }

            String status = "";

            // A status outside these five leaves the label empty.
            switch (SettingsHelper.getStatus()) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    status = AppRef.appContext.getString(R.string.charging);
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    status = AppRef.appContext.getString(R.string.discharging);
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    status = AppRef.appContext.getString(R.string.full);
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    status = AppRef.appContext.getString(R.string.not_charging);
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    status = AppRef.appContext.getString(R.string.unknown);
                    break;
            }

            // With a charging status and "30:15" stored, the line reads "<status>: <charging>,
            // <time left>: 1D:6H.".
            sb.append(AppRef.appContext.getString(R.string.status) + ": ");
            sb.append(status + ", ");
            sb.append(AppRef.appContext.getString(R.string.time_left) + ": ");
            sb.append(timeLeft);
            sb.append(".");

            // O and later need a channel; older versions use the compat builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                showChannelBatteryNotification(String.valueOf(SettingsHelper.getBatteryLevel()), sb.toString());
            else
                showBatteryNotification(String.valueOf(SettingsHelper.getBatteryLevel()), sb.toString());
        } catch (Exception e) {
        }
    }
}
