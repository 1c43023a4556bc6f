/*
 * Stand-in for Google Mobile Ads (AdMob; not served by Maven Central): a plain local ad source that
 * fills every request and plays each ad at once. It reports no paid events of its own. Only the
 * members the SDK calls.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
