/*
 * Stand-in for the consent SDK's callback for when consent information was updated (the SDK is not served).
 */
package consent;

public interface ConsentInfoCallback {
    void onConsentInfoUpdateSuccess();
}
