/*
 * Stand-in for the consent SDK's callback for when the consent information update failed (the SDK is not served).
 */
package consent;

public interface ConsentUpdateCallback {
    void onConsentInfoUpdateFailure(ConsentError error);
}
