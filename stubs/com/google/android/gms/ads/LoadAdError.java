/*
 * Stand-in for the Mobile Ads SDK's load error (the SDK is not served).
 */
package com.google.android.gms.ads;

public final class LoadAdError {
    /** The stand-in serves no ads, so every load ends with this code. */
    public static final int NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Prints only the code and message; the SDK's error also holds a domain.
     */
    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
