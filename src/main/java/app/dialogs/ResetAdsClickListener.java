/*
 * OK handler of the ad consent dialog: it clears the stored consent information, records 0 under
 * "personalized_ads", sets the lang_changed flag and closes the preferences screen.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.drabeto.batterytools.views.AppPreferences;
import consent.UserMessagingPlatform;

public final class ResetAdsClickListener implements DialogInterface.OnClickListener {
    public final AppPreferences preferences;

    public ResetAdsClickListener(AppPreferences preferences)
    {
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        AppPreferences preferences = this.preferences;
        UserMessagingPlatform.getConsentInformation(preferences).reset();
        preferences.appSettings.putInt(0, "personalized_ads");
        preferences.appSettings.putBoolean("lang_changed", true);
        preferences.finish();
    }
}
