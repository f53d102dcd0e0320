/*
 * One click listener type serves several preferences: kind chooses the action and target holds the
 * object it acts on. Target is the preferences screen for kinds 0 to 4 and a
 * SwitchPreferenceCompat for any other kind. The actions open the about screen, a text or
 * background color picker, a deferred action or an ad consent dialog, or set a switch's widget to
 * its checked state.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.media.TaskRunnable;

import app.battery.DeferredAction;
import com.drabeto.batterytools.R;
import com.drabeto.batterytools.controller.SwitchPreferenceCompat;
import com.drabeto.batterytools.views.AboutActivity;
import com.drabeto.batterytools.views.AppPreferences;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final Object target;

    public PreferenceClickListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        switch (kind) {
            // Opening the about screen is posted to the screen's handler rather than started here,
            // and returning true reports the click as handled.
            case 0:
                Intent intent = new Intent(((AppPreferences) target), AboutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("fromPref", true);
                ((AppPreferences) target).handler.post(new TaskRunnable(1, (AppPreferences) target, intent));
                return true;
            // The picker starts from the screen's current "r,g,b" text color string.
            case 1:
                new ColorPickerDialog(((AppPreferences) target), ((AppPreferences) target), ((AppPreferences) target).textColorValue).show();
                return false;
            case 2:
                new AlphaColorPickerDialog(((AppPreferences) target), ((AppPreferences) target), ((AppPreferences) target).widgetBgValue).show();
                return false;
            case 3:
                ((AppPreferences) target).handler.post(new DeferredAction((AppPreferences) target, 1));
                return false;
            case 4:
                // The consent dialog cannot be canceled by the back key; OK resets consent through
                // ResetAdsClickListener and Cancel only cancels it.
                AppPreferences preferences = ((AppPreferences) target);
                AlertDialog.Builder builder = new AlertDialog.Builder(preferences);
                builder.setMessage(preferences.getString(R.string.change_consent_choice) + "\n")
                        .setCancelable(false)
                        .setPositiveButton(preferences.getString(R.string.ok), new ResetAdsClickListener(preferences));
                builder.setNegativeButton(preferences.getString(R.string.strBtnCancel), new CancelClickListener());
                Dialog adChoicesDialog = builder.create();
                if (!preferences.isFinishing()) adChoicesDialog.show();
                return false;
            default:
                // The switch widget is set to match the preference's checked state, true or false.
                SwitchPreferenceCompat compat = (SwitchPreferenceCompat) target;
                if (compat.isChecked()) { compat.switchWidget.setChecked(true); }
                else { compat.switchWidget.setChecked(false); }
                return false;
        }
    }
}
