/*
 * Stand-in for the consent SDK's consent information (the SDK is not served). It keeps the status
 * in a private preferences file: no consent is required unless a test calls requireConsent(); a
 * form is available while consent is required, and showing it records the answer as obtained.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class ConsentInformation {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    private final SharedPreferences store;

    ConsentInformation(Context context) {
        store = context.getApplicationContext().getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Gives NOT_REQUIRED when nothing is stored, while the SDK gives UNKNOWN before its first
     * update.
     */
    public int getConsentStatus() {
        return store.getInt("status", NOT_REQUIRED);
    }

    public boolean isConsentFormAvailable() {
        return getConsentStatus() == REQUIRED;
    }

    /**
     * Succeeds at once and leaves the status unchanged, while the SDK asks a server first.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentInfoCallback onSuccess, ConsentUpdateCallback onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public void reset() {
        store.edit().putInt("status", UNKNOWN).commit();
    }

    /** Only for tests: the user must answer, and a form is available. */
    public void requireConsent() {
        store.edit().putInt("status", REQUIRED).commit();
    }

    void answer() {
        store.edit().putInt("status", OBTAINED).commit();
    }
}
