/*
 * Stand-in for the Mobile Ads SDK's interstitial ad (the SDK is not served): a load serves no ad
 * and reports the failure to the callback.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Fails before load returns, whatever the arguments; the SDK calls back later.
        callback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No ad to show."));
    }

    public abstract void show(Activity activity);
}
