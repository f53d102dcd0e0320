/*
 * Handles the yes and no buttons of the in-app consent dialog, chosen by type. Type 0 stores 1 in
 * personalized_ads and calls the activity's consent update. Any other type stores 2 and loads both
 * ad types directly. In both cases the dialog is then dismissed.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;

import app.battery.SettingsHelper;

import com.drabeto.batterytools.views.MainActivity;

public final class ConsentChoiceListener implements View.OnClickListener {
    public final int type;

    public final MainActivity activity;

    public final Dialog dialog;

    public ConsentChoiceListener(MainActivity mainActivity, Dialog dialog, int type) {
        this.type = type;
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Dialog dialog = this.dialog;
        MainActivity mainActivity = this.activity;
        switch (type) {
            case 0:
                SettingsHelper.putInt(1, "personalized_ads");
                mainActivity.requestConsentUpdate();
                dialog.dismiss();
                return;
            // Every type other than 0 takes this branch.
            default:
                SettingsHelper.putInt(2, "personalized_ads");
                mainActivity.loadNativeAd();
                mainActivity.loadInterstitialAd();
                dialog.dismiss();
                return;
        }
    }
}
