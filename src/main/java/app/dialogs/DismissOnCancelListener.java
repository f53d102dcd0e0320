/*
 * Cancel listener that dismisses the dialog being canceled, removing it from the screen.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
