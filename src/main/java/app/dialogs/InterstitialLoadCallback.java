/*
 * Keeps the activity's interstitialAd field in step with the latest load attempt: a loaded ad is
 * stored there, and a failure is logged under "demo_ads" and clears the field.
 */
package app.dialogs;

import android.util.Log;

import com.drabeto.batterytools.views.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e("demo_ads", loadAdError.getMessage() + "\n\r" + loadAdError);
        // Clearing it makes the null checks done before show() in the other listeners skip showing
        // an ad.
        this.activity.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.interstitialAd = interstitialAd;
    }
}
