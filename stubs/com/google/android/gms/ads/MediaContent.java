/*
 * Stand-in for the Mobile Ads SDK's media content (the SDK is not served).
 */
package com.google.android.gms.ads;

/**
 * Declares nothing here, while the SDK's interface gives the aspect ratio and video content.
 */
public interface MediaContent {
}
