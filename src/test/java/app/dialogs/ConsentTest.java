/*
 * Checks the consent dialog on the main screen and the IAB purpose helpers. setUp makes consent
 * required, so opening MainActivity shows the dialog. A test may first store the answers a consent
 * form would leave in the default preferences. It then clicks Yes or No and checks the stored
 * personalized_ads choice, the consent status and how many ad load failures were logged.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.media.Helper;

import androidx.preference.PreferenceManager;

import com.drabeto.batterytools.R;
import com.drabeto.batterytools.views.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import app.battery.SettingsHelper;
import consent.ConsentInformation;
import consent.UserMessagingPlatform;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    public Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        UserMessagingPlatform.getConsentInformation(application).requireConsent();
    }

    /** IAB consent strings as a consent form stores them; vendor 755 is the ad provider. */
    public void storeIabAnswers(String purposes) {
        // A string of 755 '1' characters puts a granted answer at position 755, the last one.
        char[] vendors = new char[755];
        Arrays.fill(vendors, '1');
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString("IABTCF_PurposeConsents", purposes).putString("IABTCF_PurposeLegitimateInterests", purposes)
                .putString("IABTCF_VendorConsents", new String(vendors)).putString("IABTCF_VendorLegitimateInterests", new String(vendors))
                .commit();
    }

    /**
     * The dialog is posted on the main looper after the activity starts, so the looper is idled
     * before the latest dialog is taken.
     */
    public Dialog openConsentDialog() {
        Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    public int adFailuresLogged() {
        // Counts the log lines under the demo_ads tag, one per failed ad load.
        return ShadowLog.getLogsForTag("demo_ads").size();
    }

    @Test
    public void yesRequestsTheFormAndKeepsAGrantedAnswer() {
        storeIabAnswers("1111111111");
        Dialog dialog = openConsentDialog();
        dialog.findViewById(R.id.btn_eu_consent_yes).performClick();

        assertFalse(dialog.isShowing());
        // A fully granted answer stores 1; in the tests below, No stores 2 and a denied answer
        // stores 0.
        assertEquals(1, SettingsHelper.getInt(0, "personalized_ads"));
        assertEquals(ConsentInformation.OBTAINED, UserMessagingPlatform.getConsentInformation(application).getConsentStatus());
        assertTrue(adFailuresLogged() >= 2);
    }

    @Test
    public void noLoadsAdsWithoutTheForm() {
        Dialog dialog = openConsentDialog();
        dialog.findViewById(R.id.btn_eu_consent_no).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(2, SettingsHelper.getInt(0, "personalized_ads"));
        assertEquals(ConsentInformation.REQUIRED, UserMessagingPlatform.getConsentInformation(application).getConsentStatus());
        // Both loads failed through the stand-ins, so no interstitial is kept.
        assertEquals(2, adFailuresLogged());
    }

    @Test
    public void iabPurposeRules() {
        // Purpose n is the n-th character, counted from 1. In "1011" purpose 4 is '1' and purpose
        // 2 is '0'; purpose 5 lies past the end and counts as no consent.
        assertTrue(Helper.hasConsentFor(4, "1011"));
        assertFalse(Helper.hasConsentFor(2, "1011"));
        assertFalse(Helper.hasConsentFor(5, "1011"));
        ArrayList<Integer> required = new ArrayList<>(Arrays.asList(1, 3, 4));
        // Purposes 1, 3 and 4 are all '1' in "1011", but in "1001" purpose 3 is '0'. With the last
        // argument false the result is false even when every purpose is granted.
        assertTrue(Helper.hasConsentForAll(required, "1011", true));
        assertFalse(Helper.hasConsentForAll(required, "1001", true));
        assertFalse(Helper.hasConsentForAll(required, "1011", false));
        ArrayList<Integer> flexible = new ArrayList<>(Arrays.asList(2, 7));
        // Purposes 2 and 7 have no consent but are '1' in the second string, and with the last
        // flag true that is enough. With both flags false, the same purposes fail even though they
        // are granted in both strings.
        assertTrue(Helper.hasConsentOrLegitimateInterestForAll(flexible, "0000000", "0100001", false, true));
        assertFalse(Helper.hasConsentOrLegitimateInterestForAll(flexible, "0100001", "0100001", false, false));

        // A denied answer to the form resets the consent and the stored choice.
        storeIabAnswers("1000000000");
        openConsentDialog().findViewById(R.id.btn_eu_consent_yes).performClick();
        assertEquals(0, SettingsHelper.getInt(0, "personalized_ads"));
        assertEquals(ConsentInformation.UNKNOWN, UserMessagingPlatform.getConsentInformation(application).getConsentStatus());
    }
}
