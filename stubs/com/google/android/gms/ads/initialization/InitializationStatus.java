/*
 * Stand-in for the Mobile Ads SDK's initialisation status (the SDK is not served).
 */
package com.google.android.gms.ads.initialization;

/**
 * An empty class here, while the SDK's is an interface that maps adapters to their status.
 */
public final class InitializationStatus {
}
