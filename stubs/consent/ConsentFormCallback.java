/*
 * Stand-in for the consent SDK's callback for when a consent form loaded (the SDK is not served).
 */
package consent;

public interface ConsentFormCallback {
    void onConsentFormLoadSuccess(ConsentForm form);
}
