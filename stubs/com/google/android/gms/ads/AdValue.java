/*
 * Stand-in for Google Mobile Ads (AdMob; not served by Maven Central): a plain local ad source that
 * fills every request and plays each ad at once. It reports no paid events of its own. Only the
 * members the SDK calls.
 */
package com.google.android.gms.ads;

public class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
