/*
 * Stand-in for the consent SDK's consent form (the SDK is not served).
 */
package consent;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, ConsentCheckCallback onDismissed);
}
