/*
 * Stand-in for Google Mobile Ads (AdMob; not served by Maven Central): a plain local ad source that
 * fills every request and plays each ad at once. It reports no paid events of its own. Only the
 * members the SDK calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d("AdMob", "banner " + adUnitId + " " + adSize.getWidth() + "dp");
        post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    /**
     * Releases the banner; a load still pending reports nothing.
     */
    public void destroy() {
        Log.d("AdMob", "banner destroyed " + adUnitId);
        destroyed = true;
    }
}
