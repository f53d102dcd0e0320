/*
 * Stand-in for the Mobile Ads SDK's initialisation callback (the SDK is not served).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
