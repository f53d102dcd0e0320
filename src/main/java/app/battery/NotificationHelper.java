/*
 * Static helpers for two low-importance notification channels, the main one and the power-saving
 * one, plus receiver registration that keeps the battery receiver unexported. Builders and
 * channels pair by id, so on API 26 and later a notification only appears once the channel with
 * the same id has been created. The channel-taking Notification.Builder constructor and
 * NotificationChannel both need API 26.
 */
package app.battery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;

import com.drabeto.batterytools.controller.AppRef;
import com.drabeto.batterytools.controller.UpdateService;

public abstract class NotificationHelper {

  public static Notification.Builder createNotificationBuilder(Context context) {
    return new Notification.Builder(context, "devex_batterytools");
  }

  public static NotificationChannel createNotificationChannel() {
    // IMPORTANCE_LOW shows the notification without sound.
    return new NotificationChannel("devex_batterytools", "Maplewood Apps BatteryTools Notification", NotificationManager.IMPORTANCE_LOW);
  }

  public static void setChannelDescription(NotificationChannel notificationChannel) {
    String description = "Maplewood Apps battery tools notification ps.";
    notificationChannel.setDescription(description);
  }

  public static void registerReceiver(AppRef appRef, BatteryReceiver batteryReceiver, IntentFilter intentFilter) {
    // Only the platform and this app can deliver to the receiver.
    appRef.registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
  }

  /**
   * Same unexported registration for the update service. Context.RECEIVER_NOT_EXPORTED is defined
   * from API 33.
   */
  public static void registerServiceReceiver(UpdateService updateService, BatteryReceiver batteryReceiver,
      IntentFilter intentFilter) {
    updateService.registerReceiver(batteryReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
  }

  public static Notification.Builder createPowerSavingNotificationBuilder(Context context) {
    return new Notification.Builder(context, "devex_batterytools_ps");
  }

  /**
   * The second argument is the channel name shown in the system notification settings.
   */
  public static NotificationChannel createPowerSavingChannel() {
    return new NotificationChannel("devex_batterytools_ps", "Maplewood Apps BatteryTools Notification_ps", NotificationManager.IMPORTANCE_LOW);
  }

  public static void placeholder() {}

  /**
   * These channel setters only take effect when applied before the channel is registered with
   * NotificationManager. Later changes to these settings are ignored by the system.
   */
  public static void disableChannelSound(NotificationChannel notificationChannel) {
    notificationChannel.setSound(null, null);
  }

  public static void disableChannelVibration(NotificationChannel notificationChannel) {
    notificationChannel.enableVibration(false);
  }

  public static void disableChannelLights(NotificationChannel notificationChannel) {
    notificationChannel.enableLights(false);
  }

  public static void hideChannelBadge(NotificationChannel notificationChannel) {
    notificationChannel.setShowBadge(false);
  }

  public static void setDefaultChannelDescription(NotificationChannel notificationChannel) {
    String description = "Maplewood Apps battery tools notification channel.";
    notificationChannel.setDescription(description);
  }
}
