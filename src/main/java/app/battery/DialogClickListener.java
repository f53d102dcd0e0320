/*
 * Handles button clicks in the app-rating dialog. Kind 0 opens the store listing for this package
 * and stops future prompts. Any other kind reads a checkbox and stops prompts only when it is
 * ticked.
 */
package app.battery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.drabeto.batterytools.controller.AppRef;

public final class DialogClickListener implements DialogInterface.OnClickListener {

  /**
   * kind picks the branch in onClick and fixes what target must be: a Context for 0, a CheckBox
   * otherwise.
   */
  public final int kind;
  public final ConnectionListener listener;
  public final Object target;

  public DialogClickListener(ConnectionListener listener, Object target, int kind) {
    this.kind = kind;
    this.listener = listener;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch (this.kind) {
      case 0: {
        SettingsHelper.putBoolean("apprater_dontshowagain", true);
        Context context = (Context)this.target;
        // A market: URI opens the listing in an installed store app. startActivity throws
        // ActivityNotFoundException when no app can handle it.
        String marketLink = "market://details?id=" + AppRef.appContext.getPackageName();
        Uri uri = Uri.parse(marketLink);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        context.startActivity(intent);
        return;
      }
      default: {
        CheckBox checkBox = (CheckBox)this.target;
        // An unticked box leaves all settings unchanged.
        if (checkBox.isChecked()) {
          if (checkBox.isChecked()) {
            SettingsHelper.putBoolean("apprater_dontshowagain", true);
          } else {
            SettingsHelper.putLong("apprater_launch_count", 0L);
            long now = System.currentTimeMillis();
            SettingsHelper.putLong("apprater_date_firstlaunch", now);
          }
        }
        return;
      }
    }
  }
}
