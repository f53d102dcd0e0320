/*
 * Stand-in for the consent SDK's callback for when the consent form was closed (the SDK is not served).
 */
package consent;

public interface ConsentCheckCallback {
    /**
     * Takes no error here, while the SDK's dismissal listener receives one, which is null on
     * success.
     */
    void onConsentFormDismissed();
}
