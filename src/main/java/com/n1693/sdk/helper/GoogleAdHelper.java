/*
 * Wraps the Google Mobile Ads SDK to load, show and report rewarded, interstitial, rewarded
 * interstitial and banner ads to one shared callback. init stores the activity and callback,
 * starts SDK initialization and requests one ad of each full-screen format. Each load callback
 * keeps its ad in a field, and the matching show method attaches a full-screen callback, shows the
 * ad and clears the field once it is on screen. New ads are requested on dismissal, or through
 * init after a reward, depending on the shared rewarded flag. Paid events from all four formats
 * become an "ad_impression" event with value and currency, and each banner load replaces any
 * banner already in the activity's content view.
 */
package com.n1693.sdk.helper;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.inf.IAdRewardCallback;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnUserEarnedRewardListener itself, so both rewarded formats pass this to show and
 * share one reward handler.
 */
public class GoogleAdHelper implements OnUserEarnedRewardListener
{
    private int adPlatform = 2;
    private static GoogleAdHelper instance;
    /**
     * Returns one shared instance, created on the first call; all the ad state below lives on it.
     */
    public static GoogleAdHelper getInstance() {
        if (null == instance) {
            instance = new GoogleAdHelper();
        }
        return instance;
    }

    /**
     * Callback given to init; the same object is also stored in N1693LocalSaveHelper, and the
     * null-ad paths and the two interstitial-format load failures read it from there instead.
     */
    private IAdRewardCallback mIAdRewardCallback;
    /**
     * Activity from the last init call, reused when a rewarded load failure or a reward re-runs
     * init.
     */
    private Activity mActivity;
    private int num;
    /**
     * Loaded rewarded ad, null until the first load succeeds and again from the moment it appears
     * on screen until the next load lands.
     */
    private RewardedAd mRewardedAd;
    /**
     * Whether the ad on screen has given its reward. A reward reloads through init, so dismissal
     * reloads only when this is false.
     */
    private boolean rewarded;
    /**
     * This runs again after a reward and after the first failed rewarded load. Each run repeats
     * MobileAds.initialize, so initAdSuccess can fire more than once, and each run starts fresh
     * loads of all three full-screen formats.
     */
    public void init(Activity activity, IAdRewardCallback adRewardCallback)
    {
        this.mActivity = activity;
        this.mIAdRewardCallback = adRewardCallback;
        N1693LocalSaveHelper.getInstance().setIAdRewardCallback(adRewardCallback);
        // The loads below are started straight away, without waiting for this listener to report
        // initAdSuccess.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
                mIAdRewardCallback.initAdSuccess();
            }
        });
        N1693Log.d("adMob init");

        // The request is built once and kept, so every later reload of the three full-screen
        // formats reuses the same AdRequest.
        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }
        // Each loader returns quietly when its ad unit key is missing from config, so a format
        // without an id never loads and sends no callback.
        initRewardAd(activity,adRequest);
        initInterAd(activity,adRequest);
        initInterRewardAd(activity,adRequest);
    }

    /**
     * Null until init runs; the interstitial dismissal checks it before reloading because
     * initInterAd is public and can be called with a request of its own.
     */
    private AdRequest adRequest;
    private void initRewardAd(Activity activity,AdRequest adRequest)
    {
        String adId = N1693Utils.getN1693ConfigByKey(activity,"google_ads_id");
        // A missing or empty google_ads_id ends here with neither loadSuccess nor loadFail, so a
        // caller waiting for one of them hears nothing.
        if (TextUtils.isEmpty(adId)) return;
        RewardedAd.load(activity, adId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                N1693Log.d("googleAd fail = "+loadAdError.toString());
                // num counts rewarded load failures for the life of the instance and is never
                // reset. The first failure re-runs init, which also reloads the other two formats.
                // The second and every later failure report loadFail(1).
                num++;
                if (num >= 2) {
                    mIAdRewardCallback.loadFail(1);
                }
                else {
                    if (mActivity != null) {
                        init(mActivity,mIAdRewardCallback);
                    }
                }
            }
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd)
            {
                N1693Log.d("google onAdLoaded!");
                // loadSuccess fires once the new ad and its paid listener are in place, so a
                // loadAd call made inside it shows this ad.
                mRewardedAd = rewardedAd;
                mRewardedAd.setOnPaidEventListener(new OnPaidEventListener()
                {
                    @Override
                    public void onPaidEvent(AdValue adValue)
                    {
                        // Paid values arrive in micros, millionths of the currency unit: 25000
                        // micros gives 0.025.
                        double revenue = adValue.getValueMicros() / 1_000_000.0;
                        String currencyCode = adValue.getCurrencyCode();
                        N1693Log.d("onPaidEvent revenue="+revenue+", currency="+currencyCode);

                        // Zero or negative revenue and a blank currency are logged above but not
                        // reported.
                        if (revenue <= 0 || currencyCode.isEmpty()) return;
                        Map<String, Object> payMap = new HashMap<>();
                        payMap.put("platform","admob");
                        payMap.put("format","RewardAd");
                        payMap.put("value",revenue);
                        payMap.put("currency",currencyCode);
                        // The event carries platform, format, value and currency; the other
                        // formats send the same map with only format changed.
                        N1693Sdk.getInstance().logEvent(activity,0,"ad_impression",payMap);
                    }
                });
                mIAdRewardCallback.loadSuccess(1);
            }
        });
    }

    /**
     * Shows the loaded rewarded ad, or reports onAdError(-1, ...) when none is held, for example
     * right after a show and before the reload finishes.
     */
    public void loadAd(Activity activity)
    {
        N1693Log.d("loadAd!!!");
        if (mRewardedAd == null) {
            N1693LocalSaveHelper.getInstance().getIAdRewardCallback().onAdError(-1,"RewardedAd is Null!");
            return;
        }
        // The content callback is set on each show and captures this call's activity, which the
        // dismissal reload and the error tip then use.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {}
            @Override
            public void onAdDismissedFullScreenContent() {
                // A shown ad can't be shown again. After a reward, onUserEarnedReward has already
                // requested the next one; otherwise it is requested here.
                if (!rewarded) {
                    initRewardAd(activity,adRequest);
                }
                if (mIAdRewardCallback != null) {
                    mIAdRewardCallback.onRewardAdClose();
                }
            }
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
            {
                N1693Log.d("onAdFailedToShowFullScreenContent code = "+adError.getCode());
                N1693Log.d("onAdFailedToShowFullScreenContent msg = "+adError.getMessage());
                // The ad field is not cleared when showing fails, so a later loadAd tries the same
                // ad again.
                N1693Utils.showTip(activity,adError.getMessage());
                if (mIAdRewardCallback != null) {
                    mIAdRewardCallback.onAdError(adError.getCode(),adError.getMessage());
                }
            }
            @Override
            public void onAdImpression() {}
            @Override
            public void onAdShowedFullScreenContent() {
                // Clearing here makes a second loadAd before the reload lands report -1 instead of
                // showing an ad that was already used.
                mRewardedAd = null;
            }
        });
        // Reset before each show so the dismissal check sees only a reward earned during this
        // showing.
        rewarded = false;
        // Passing this routes the reward to onUserEarnedReward.
        mRewardedAd.show(activity,this);
    }

    /**
     * Loaded interstitial, null before the first load and from when it appears until the reload
     * after dismissal finishes.
     */
    private InterstitialAd interstitialAd;
    public void initInterAd(Activity activity, AdRequest adRequest)
    {
        String adId = N1693Utils.getN1693ConfigByKey(activity, "google_inter_ad_id");
        if (TextUtils.isEmpty(adId)) return;
        InterstitialAd.load(activity, adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                N1693Log.d("inter fail = " + loadAdError.getMessage());
                // Interstitial load failures report initAdFail and are not retried; the next
                // attempt comes only from a dismissal or another init.
                N1693LocalSaveHelper.getInstance().getIAdRewardCallback().initAdFail(loadAdError.getCode(), loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad)
            {
                interstitialAd = ad;
                N1693Log.d("initInterAd onAdLoaded");
                interstitialAd.setOnPaidEventListener(new OnPaidEventListener()
                {
                    @Override
                    public void onPaidEvent(AdValue adValue)
                    {
                        double revenue = adValue.getValueMicros() / 1_000_000.0;
                        String currencyCode = adValue.getCurrencyCode();
                        N1693Log.d("onPaidEvent revenue=" + revenue + ", currency=" + currencyCode);

                        if (revenue <= 0 || currencyCode.isEmpty()) return;
                        Map<String, Object> payMap = new HashMap<>();
                        payMap.put("platform","admob");
                        payMap.put("format","InterAd");
                        payMap.put("value",revenue);
                        payMap.put("currency",currencyCode);
                        N1693Sdk.getInstance().logEvent(activity,0,"ad_impression",payMap);
                    }
                });
            }
        });
    }

    public void loadInterAd(Activity activity)
    {
        // Same null guard as loadAd, reporting -1 with its own message.
        if (interstitialAd == null) {
            N1693LocalSaveHelper.getInstance().getIAdRewardCallback().onAdError(-1,"InterstitialAd is Null!");
            return;
        }

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                N1693Log.d("onAdClicked");
            }
            @Override
            public void onAdDismissedFullScreenContent()
            {
                // Close is reported before the reload is requested; an interstitial gives no
                // reward, so unlike the rewarded formats it always reloads here.
                if (mIAdRewardCallback != null) {
                    mIAdRewardCallback.onInterAdClose();
                }
                if (adRequest != null) {
                    initInterAd(activity,adRequest);
                }
                N1693Log.d("onAdDismissedFullScreenContent");
            }
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
            {
                N1693Log.d("onAdFailedToShowFullScreenContent code = "+adError.getCode());
                N1693Log.d("onAdFailedToShowFullScreenContent msg = "+adError.getMessage());
                N1693Utils.showTip(activity,adError.getMessage());
                if (mIAdRewardCallback != null) {
                    mIAdRewardCallback.onAdError(adError.getCode(),adError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                N1693Log.d("onAdImpression");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // A shown ad can't be shown again; the reload started on dismissal replaces it.
                interstitialAd = null;
                N1693Log.d("onAdShowedFullScreenContent");
            }
        });
        // Unlike the rewarded formats, show takes no reward listener and leaves the rewarded flag
        // untouched.
        interstitialAd.show(activity);
    }

    /**
     * Loaded rewarded interstitial; cleared when shown and refilled by the dismissal reload or by
     * init after a reward.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;
    private void initInterRewardAd(Activity activity, AdRequest adRequest) {
        String adId = N1693Utils.getN1693ConfigByKey(activity, "google_inter_reward_ad_id");
        if (TextUtils.isEmpty(adId)) return;
        RewardedInterstitialAd.load(activity, adId, adRequest, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                N1693Log.d("inter reward fail = " + loadAdError.getMessage());
                // As with the interstitial, a failure goes to initAdFail with no retry.
                N1693LocalSaveHelper.getInstance().getIAdRewardCallback().initAdFail(loadAdError.getCode(), loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad)
            {
                rewardedInterstitialAd = ad;
                N1693Log.d("rewardedInterstitialAd onAdLoaded!");
                rewardedInterstitialAd.setOnPaidEventListener(new OnPaidEventListener()
                {
                    @Override
                    public void onPaidEvent(AdValue adValue)
                    {
                        double revenue = adValue.getValueMicros() / 1_000_000.0;
                        String currencyCode = adValue.getCurrencyCode();
                        N1693Log.d("onPaidEvent revenue=" + revenue + ", currency=" + currencyCode);

                        if (revenue <= 0 || currencyCode.isEmpty()) return;
                        Map<String, Object> payMap = new HashMap<>();
                        payMap.put("platform","admob");
                        payMap.put("format","InterRewardAd");
                        payMap.put("value",revenue);
                        payMap.put("currency",currencyCode);
                        N1693Sdk.getInstance().logEvent(activity,0,"ad_impression",payMap);
                    }
                });
            }
        });
    }

    public void showInterRewardAd(Activity activity)
    {
        // Guard matching loadAd, reporting -1 when no rewarded interstitial is held.
        if (rewardedInterstitialAd == null) {
            N1693LocalSaveHelper.getInstance().getIAdRewardCallback().onAdError(-1,"RewardedInterstitialAd is Null!");
            return;
        }

        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {}
            @Override
            public void onAdDismissedFullScreenContent() {
                // Shares the rewarded flag with the rewarded ad: after a reward, init has already
                // requested a fresh one, so it is reloaded here only when no reward was earned.
                if (!rewarded) {
                    initInterRewardAd(activity,adRequest);
                }
                if (mIAdRewardCallback != null) {
                    mIAdRewardCallback.onInterRewardAdClose();
                }
            }
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
            {
                N1693Log.d("onAdFailedToShowFullScreenContent code = "+adError.getCode());
                N1693Log.d("onAdFailedToShowFullScreenContent msg = "+adError.getMessage());
                N1693Utils.showTip(activity,adError.getMessage());
                if (mIAdRewardCallback != null) {
                    mIAdRewardCallback.onAdError(adError.getCode(),adError.getMessage());
                }
            }
            @Override
            public void onAdImpression() { }
            @Override
            public void onAdShowedFullScreenContent() {
                rewardedInterstitialAd = null;
            }
        });
        // Reset before show, as in loadAd; both rewarded formats write the same flag.
        rewarded = false;
        rewardedInterstitialAd.show(activity, this);
    }

    /**
     * Called by the SDK for either rewarded format, because both pass this to show.
     */
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem)
    {
        N1693Log.d("The user earned reward.");
        rewarded = true;
        if (mIAdRewardCallback != null) {
            // The reward carries the adExt string from N1693LocalSaveHelper, read at the moment
            // the reward arrives.
            mIAdRewardCallback.onAdReward(N1693LocalSaveHelper.getInstance().getAdExt());
        }
        if (mActivity != null) {
            // Re-running init reloads all three full-screen formats; an interstitial still held is
            // replaced when the new one loads.
            init(mActivity,mIAdRewardCallback);
        }
    }

    /**
     * Current banner and its container; loadBannerAd and closeBannerAd tear them down and null
     * them together.
     */
    private AdView adView;
    private RelativeLayout bannerRlLayout;
    /**
     * Places a standard banner in a new container over the activity's content, with gravity
     * choosing top or bottom.
     */
    public void loadBannerAd(Activity activity,int gravity)
    {
        String adId = N1693Utils.getN1693ConfigByKey(activity,"google_banner_ad_id");
        // This check comes before the teardown, so with no banner id an existing banner stays in
        // place.
        if (TextUtils.isEmpty(adId)) return;
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // At most one banner exists: a previous container is removed and its AdView destroyed
        // before a new one is built.
        if (bannerRlLayout != null) {
            contentView.removeView(bannerRlLayout);
            if (adView != null) {
                bannerRlLayout.removeView(adView);
                adView.destroy();
                bannerRlLayout = null;
                adView = null;
            }
        }

        adView = new AdView(activity);
        adView.setAdUnitId(adId);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdClicked() { }

            @Override
            public void onAdClosed() { }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (mIAdRewardCallback != null) {
                    mIAdRewardCallback.onAdError(loadAdError.getCode(),loadAdError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLoaded() { }

            @Override
            public void onAdOpened() { }
        });
        // A fixed standard banner size is used here, not the adaptive size that getAdSize
        // computes.
        adView.setAdSize(AdSize.BANNER);

        bannerRlLayout = new RelativeLayout(activity);
        // 1 = top, 2 = bottom, anything else falls back to bottom
        if (gravity == 1) {
            bannerRlLayout.setGravity(Gravity.TOP);
        }
        else if (gravity == 2) {
            bannerRlLayout.setGravity(Gravity.BOTTOM);
        }
        else {
            bannerRlLayout.setGravity(Gravity.BOTTOM);
        }
        // Horizontal centering combines with the vertical gravity above, so gravity 1 gives a
        // banner centred at the top.
        bannerRlLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        bannerRlLayout.addView(adView);
        // The container is attached before the load, so the banner shows in place as soon as it
        // fills.
        contentView.addView(bannerRlLayout);
        // The banner builds its own request instead of using the shared adRequest, so it does not
        // depend on init having run.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setOnPaidEventListener(new OnPaidEventListener()
        {
            @Override
            public void onPaidEvent(AdValue adValue)
            {
                double revenue = adValue.getValueMicros() / 1_000_000.0;
                String currencyCode = adValue.getCurrencyCode();
                N1693Log.d("onPaidEvent revenue=" + revenue + ", currency=" + currencyCode);

                if (revenue <= 0 || currencyCode.isEmpty()) return;
                Map<String, Object> payMap = new HashMap<>();
                payMap.put("platform","admob");
                payMap.put("format","BannerAd");
                payMap.put("value",revenue);
                payMap.put("currency",currencyCode);
                N1693Sdk.getInstance().logEvent(activity,0,"ad_impression",payMap);
            }
        });
    }

    /**
     * Removes and destroys the current banner; does nothing when none is shown.
     */
    public void closeBannerAd(Activity activity)
    {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        if (bannerRlLayout != null) {
            contentView.removeView(bannerRlLayout);
            if (adView != null) {
                bannerRlLayout.removeView(adView);
                adView.destroy();
                bannerRlLayout = null;
                adView = null;
            }
        }
    }



    /** 动态尺寸 */
    public AdSize getAdSize(Activity activity)
    {
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();

        // Width starts as the display's full pixel width, which stays in use below API 30.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the current window's bounds are used, so split-screen and
            // freeform windows get their own width.
            widthPixels = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        // Converts pixels to dp: 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // The SDK picks an adaptive banner height for that dp width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

}
