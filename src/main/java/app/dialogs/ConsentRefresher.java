/*
 * Runs after the platform consent form is dismissed. When consent is OBTAINED, it reads the stored
 * IAB TCF strings from the default shared preferences and checks vendor 755 against two purpose
 * lists. If those checks fail, it resets the consent information and sets personalized_ads back to
 * 0, the value that makes a later REQUIRED form load show the in-app dialog. Ads then load. In
 * every case it ends by loading the consent form again with new AdConsentHandler callbacks.
 */
package app.dialogs;

import android.content.SharedPreferences;
import android.support.v4.media.Helper;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.battery.SettingsHelper;

import com.drabeto.batterytools.views.MainActivity;
import consent.UserMessagingPlatform;

import java.util.ArrayList;

import consent.ConsentCheckCallback;
import consent.ConsentInformation;

public final class ConsentRefresher implements ConsentCheckCallback {

    public final MainActivity activity;

    public ConsentRefresher(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onConsentFormDismissed() {
        MainActivity mainActivity = activity;
        // Ads load only once consent is obtained. Any other status is logged as "NOT OBTAINED", and the form
        // is still reloaded below.
        if (mainActivity.consentInformation.getConsentStatus() == ConsentInformation.OBTAINED) {
            Helper consentHelper = new Helper(2);
            consentHelper.storage = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
            // Each key defaults to an empty string when it is absent.
            String purposeConsents = ((SharedPreferences) consentHelper.storage).getString("IABTCF_PurposeConsents", "");
            String vendorConsents = ((SharedPreferences) consentHelper.storage).getString("IABTCF_VendorConsents", "");
            String vendorLegitimateInterests = ((SharedPreferences) consentHelper.storage).getString("IABTCF_VendorLegitimateInterests", "");
            String purposeLegitimateInterests = ((SharedPreferences) consentHelper.storage).getString("IABTCF_PurposeLegitimateInterests", "");
            // The same vendor entry, 755, is looked up in both the consent and the
            // legitimate-interest vendor strings, and the two results feed every purpose check
            // below.
            boolean isPurposeGranted = Helper.hasConsentFor(755, vendorConsents);
            boolean isPurposeGranted2 = Helper.hasConsentFor(755, vendorLegitimateInterests);
            ArrayList consents = new ArrayList();
            // Purpose 1 goes to the consent-only check.
            consents.add(1);
            ArrayList flexible = new ArrayList();
            // Purposes 2, 7, 9 and 10 go to the check that accepts either the consent string or
            // the legitimate-interest string.
            flexible.add(2);
            flexible.add(7);
            flexible.add(9);
            flexible.add(10);
            // When both checks pass, nothing more is done and the ads load below.
            if (Helper.hasConsentForAll(consents, purposeConsents, isPurposeGranted) && Helper.hasConsentOrLegitimateInterestForAll(flexible, purposeConsents, purposeLegitimateInterests, isPurposeGranted, isPurposeGranted2)) {
                // Consent for the required purposes is available
            } else {
                // The fallback reads the same preferences again and repeats the checks, this time
                // with purposes 1, 3 and 4 in the consent-only list.
                consentHelper.storage = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
                String purposeConsents2 = ((SharedPreferences) consentHelper.storage).getString("IABTCF_PurposeConsents", "");
                String vendorConsents2 = ((SharedPreferences) consentHelper.storage).getString("IABTCF_VendorConsents", "");
                String vendorLegitimateInterests2 = ((SharedPreferences) consentHelper.storage).getString("IABTCF_VendorLegitimateInterests", "");
                String purposeLegitimateInterests2 = ((SharedPreferences) consentHelper.storage).getString("IABTCF_PurposeLegitimateInterests", "");
                boolean isPurposeGranted3 = Helper.hasConsentFor(755, vendorConsents2);
                boolean isPurposeGranted4 = Helper.hasConsentFor(755, vendorLegitimateInterests2);
                ArrayList consents2 = new ArrayList();
                consents2.add(1);
                consents2.add(3);
                consents2.add(4);
                ArrayList flexible2 = new ArrayList();
                flexible2.add(2);
                flexible2.add(7);
                flexible2.add(9);
                flexible2.add(10);
                if (!Helper.hasConsentForAll(consents2, purposeConsents2, isPurposeGranted3) || !Helper.hasConsentOrLegitimateInterestForAll(flexible2, purposeConsents2, purposeLegitimateInterests2, isPurposeGranted3, isPurposeGranted4)) {
                    // Failing this check clears the platform's consent state and puts the stored
                    // choice back to 0.
                    mainActivity.consentInformation.reset();
                    SettingsHelper.putInt(0, "personalized_ads");
                }
            }
            // Ads load for any OBTAINED status, even right after the reset above.
            mainActivity.loadNativeAd();
            mainActivity.loadInterstitialAd();
        } else {
            Log.e("demo_ads", "NOT OBTAINED");
        }
        // Both branches reach this point, so a new form load follows every dismissal.
        AdConsentHandler adConsentHandler = new AdConsentHandler(mainActivity);
        AdConsentHandler adConsentHandler2 = new AdConsentHandler(mainActivity);
        // Load the consent form
        UserMessagingPlatform.loadConsentForm(mainActivity, adConsentHandler, adConsentHandler2);
    }
}
