/*
 * Logs each failed ad load under the "demo_ads" tag with its message and the full error, then
 * defers to the base listener.
 */
package app.dialogs;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdFailureLogger extends AdListener {
    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        Log.e("demo_ads", error.getMessage() + "\n\r" + error);
        super.onAdFailedToLoad(error);
    }
}
