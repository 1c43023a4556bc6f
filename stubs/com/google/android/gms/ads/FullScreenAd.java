/*
 * Stand-in for Google Mobile Ads (AdMob; not served by Maven Central): a plain local ad source that
 * fills every request and plays each ad at once. It reports no paid events of its own. Only the
 * members the SDK calls.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * What the stand-in's rewarded, interstitial and rewarded interstitial ads share: a load that
 * fills on the main looper, and a show that is seen, counted, rewarded where asked and closed.
 * Each ad shows once; a second show fails.
 */
public abstract class FullScreenAd {
    private final String adUnitId;
    /**
     * The callback the ad was loaded for; a failed load reaches the code through it.
     */
    private final AdLoadCallback<?> loadCallback;
    private OnPaidEventListener onPaidEventListener;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;
    private boolean closedEarly;

    protected FullScreenAd(String adUnitId, AdLoadCallback<?> loadCallback) {
        this.adUnitId = adUnitId;
        this.loadCallback = loadCallback;
    }

    protected static <T extends FullScreenAd> void deliver(final AdLoadCallback<T> callback, final T ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /**
     * The viewer of this ad closes it before the reward is earned.
     */
    public void closeEarly() {
        closedEarly = true;
    }

    protected void present(final OnUserEarnedRewardListener rewardListener) {
        Log.d("AdMob", "show " + adUnitId);
        final FullScreenContentCallback callback = fullScreenContentCallback;
        final boolean shownBefore = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shownBefore) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (rewardListener != null && !closedEarly) {
                    rewardListener.onUserEarnedReward(new RewardItem() {});
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
