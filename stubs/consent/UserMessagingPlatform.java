/*
 * Stand-in for the consent SDK's entry point (the SDK is not served). Its form shows nothing: it
 * records the answer as obtained and is dismissed at once.
 */
package consent;

import android.content.Context;

public final class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(Context context, ConsentFormCallback onSuccess, ConsentStatusCallback onFailure) {
        ConsentInformation information = getConsentInformation(context);
        if (!information.isConsentFormAvailable()) {
            onFailure.onConsentFormLoadFailure(new ConsentError("No consent form is available."));
            return;
        }
        // The form ignores the activity and calls back before show returns, while the SDK's form
        // waits for the user.
        onSuccess.onConsentFormLoadSuccess((activity, onDismissed) -> {
            information.answer();
            onDismissed.onConsentFormDismissed();
        });
    }
}
