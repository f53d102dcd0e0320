/*
 * Handles a click on a permission prompt. For which 1 it sets the stored builder's message to the
 * write-settings text and opens the write-settings screen. For which 2 it uses the do-not-disturb
 * text and opens the notification-policy screen, and any other value does nothing. The result is
 * the same whichever button was clicked.
 */
package app.battery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.media.Helper;
import android.text.Html;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final Helper                  holder;
    public final int                  which;
    public final AlertDialog.Builder  dialogBuilder;
    public final Context              context;

    public PermissionDialogListener(Helper helper, int which, AlertDialog.Builder builder, MainActivity mainActivity) {
        this.holder = helper;
        this.which = which;
        this.dialogBuilder = builder;
        this.context = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        Context context = this.context;
        AlertDialog.Builder builder = this.dialogBuilder;
        // The message is parsed as HTML. Setting it on the builder changes only dialogs the
        // builder creates afterwards.
        switch (this.which) {
            default:
                return;
            case 1: {
                builder.setMessage(Html.fromHtml(context.getString(R.string.write_settings_permission_body)));
                break;
            }
            case 2: {
                builder.setMessage(Html.fromHtml(context.getString(R.string.dont_disturb_settings_permission_body)));
                break;
            }
        }
        // Both target screens open only on API 23 and later; below that, the SettingsHelper
        // methods do nothing.
        switch (this.which) {
            default:
                return;
            case 1: {
                SettingsHelper.openWriteSettingsSettings();
                break;
            }
            case 2: {
                SettingsHelper.openDndSettings();
                break;
            }
        }
    }
}
