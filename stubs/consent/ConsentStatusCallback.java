/*
 * Stand-in for the consent SDK's callback for when no consent form loaded (the SDK is not served).
 */
package consent;

public interface ConsentStatusCallback {
    void onConsentFormLoadFailure(ConsentError error);
}
