/*
 * Exercises the SDK's ad flows end to end: rewarded, interstitial, rewarded interstitial and
 * banner ads, and revenue logging from paid events. Each callback the SDK makes becomes a string
 * such as "loadSuccess 1" in one shared list. Tests assert how often each string appears, polling
 * with waitFor until asynchronous loads and closes have been reported. Private state of the
 * GoogleAdHelper singleton, and of the ad objects it holds, is read by reflection so that tests
 * can close an ad early, replay a load failure or fire a paid event directly.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.n1693.sdk.helper.GoogleAdHelper;
import com.n1693.sdk.inf.IAdRewardCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class AdsTest extends SdkTestBase {

    /**
     * The game's ad callback, recording each call.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Whether the game shows the rewarded ad as soon as one has loaded.
     */
    private boolean showOnLoad;
    /**
     * Each method only records its call, except loadSuccess: while showOnLoad is set, it also asks
     * the SDK to show the rewarded ad from inside the callback.
     */
    private final IAdRewardCallback callback = new IAdRewardCallback() {
        public void initAdSuccess() { calls.add("initAdSuccess"); }
        public void initAdFail(int errorCode, String errMsg) { calls.add("initAdFail " + errorCode); }
        public void onRewardAdClose() { calls.add("onRewardAdClose"); }
        public void onInterRewardAdClose() { calls.add("onInterRewardAdClose"); }
        public void onInterAdClose() { calls.add("onInterAdClose"); }
        public void onNativeAdClose() { calls.add("onNativeAdClose"); }
        public void onAdError(int errorCode, String errMsg) { calls.add("onAdError " + errorCode); }
        public void onAdReward(String tags) { calls.add("onAdReward " + tags); }
        public void loadFail(int adType) { calls.add("loadFail " + adType); }
        public void loadSuccess(int adType) {
            calls.add("loadSuccess " + adType);
            if (showOnLoad) {
                // Cleared before showing, because the reload after the ad closes reports
                // loadSuccess again and would otherwise show a second ad.
                showOnLoad = false;
                N1693Sdk.getInstance().loadAd(main, "on-load");
            }
        }
    };

    private long count(String call) {
        // Streaming a synchronized list is not synchronized by itself, so the list's lock is held
        // while counting, since callbacks may append at the same time.
        synchronized (calls) {
            return calls.stream().filter(call::equals).count();
        }
    }

    /**
     * Waits until exactly one init success and one rewarded load have been reported, which gives
     * the tests below a common starting state.
     */
    private void initAds() {
        startGame();
        N1693Sdk.getInstance().initAd(main, callback);
        waitFor(() -> count("initAdSuccess") == 1 && count("loadSuccess 1") == 1);
    }

    private static Object helperField(String name) throws Exception {
        // Reads a private field of the GoogleAdHelper singleton; the field must be declared on
        // that class itself.
        return get(GoogleAdHelper.getInstance(), GoogleAdHelper.class, name);
    }

    private static Object adField(Object ad, String name) throws Exception {
        // Reads a field declared on FullScreenAd from the given ad object, such as its load
        // callback or paid-event listener.
        return get(ad, FullScreenAd.class, name);
    }

    @Test
    public void rewardedAdShowsRewardsAndReloads() {
        startGame();
        N1693Sdk.getInstance().initAd(main, callback);
        // The ad has not loaded yet, so this request is refused at once with error -1 rather than
        // queued; the count is checked without waiting.
        N1693Sdk.getInstance().loadAd(main, "too-early");
        assertEquals(1, count("onAdError -1"));
        waitFor(() -> count("loadSuccess 1") == 1);
        // Once loaded, loadAd shows the rewarded ad with this tag, and the reward carries the tag
        // back. Closing the ad starts a fresh load, hence the second loadSuccess.
        N1693Sdk.getInstance().loadAd(main, "chest-7");
        waitFor(() -> count("onRewardAdClose") == 1);
        assertEquals(1, count("onAdReward chest-7"));
        waitFor(() -> count("loadSuccess 1") == 2);
    }

    @Test
    public void rewardedAdShowsFromLoadSuccess() {
        showOnLoad = true;
        startGame();
        N1693Sdk.getInstance().initAd(main, callback);
        // The ad must already be ready when loadSuccess is reported, because the show request is
        // made from inside that callback and no -1 error may appear.
        waitFor(() -> count("onAdReward on-load") == 1);
        assertEquals(0, count("onAdError -1"));
    }

    @Test
    public void rewardedAdClosedBeforeRewardIsReplaced() throws Exception {
        initAds();
        ((FullScreenAd) helperField("mRewardedAd")).closeEarly();
        // The ad was closed before its reward, so this request must report a close but no reward.
        // A replacement must then load so that the next request still pays out.
        N1693Sdk.getInstance().loadAd(main, "skipped");
        waitFor(() -> count("onRewardAdClose") == 1);
        waitFor(() -> count("loadSuccess 1") == 2);
        N1693Sdk.getInstance().loadAd(main, "again");
        waitFor(() -> count("onAdReward again") == 1);
        assertEquals(0, count("onAdReward skipped"));
    }

    @Test
    public void secondFailedRewardedLoadReportsLoadFail() throws Exception {
        initAds();
        // The same callback object is fed several failures in turn, to follow the retry rule.
        AdLoadCallback<?> load = (AdLoadCallback<?>) adField(helperField("mRewardedAd"), "loadCallback");
        // The first failure is absorbed: a retry loads successfully, shown by the second
        // loadSuccess, and no loadFail is reported.
        load.onAdFailedToLoad(new LoadAdError(3, "no fill"));
        waitFor(() -> count("loadSuccess 1") == 2);
        assertEquals(0, count("loadFail 1"));
        // Later failures on this callback are reported as loadFail at once. After the looper
        // drains, no further load has succeeded, so no retry is made for them.
        load.onAdFailedToLoad(new LoadAdError(3, "no fill"));
        assertEquals(1, count("loadFail 1"));
        load.onAdFailedToLoad(new LoadAdError(3, "no fill"));
        assertEquals(2, count("loadFail 1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count("loadSuccess 1"));
    }

    @Test
    public void interstitialAndRewardedInterstitialShowAndClose() throws Exception {
        startGame();
        N1693Sdk.getInstance().initAd(main, callback);
        GoogleAdHelper.getInstance().loadInterAd(main);
        GoogleAdHelper.getInstance().showInterRewardAd(main);
        // Both requests arrive before their ads have loaded, and each gives an immediate -1 error.
        assertEquals(2, count("onAdError -1"));
        // helperField throws a checked exception, which a BooleanSupplier cannot, so it is
        // rethrown unchecked.
        waitFor(() -> {
            try {
                return helperField("interstitialAd") != null && helperField("rewardedInterstitialAd") != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Object shown = helperField("interstitialAd");
        // With the interstitial loaded, this call shows it. After it closes, the helper must hold
        // a new instance, compared by identity with the one shown.
        GoogleAdHelper.getInstance().loadInterAd(main);
        waitFor(() -> count("onInterAdClose") == 1);
        waitFor(() -> {
            try {
                return helperField("interstitialAd") != shown;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        N1693Sdk.getInstance().loadAd(main, "gift");
        GoogleAdHelper.getInstance().showInterRewardAd(main);
        waitFor(() -> count("onInterRewardAdClose") == 1);
        // Two rewards tagged gift are expected: one from the rewarded ad shown by loadAd and one
        // from the rewarded interstitial, which must report the same tag.
        assertEquals(2, count("onAdReward gift"));
    }

    /**
     * Collects direct children of the content view that are RelativeLayouts whose first child is
     * an AdView, which is how a placed banner appears.
     */
    private List<RelativeLayout> banners() {
        ViewGroup content = main.findViewById(android.R.id.content);
        List<RelativeLayout> banners = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof RelativeLayout && ((RelativeLayout) child).getChildAt(0) instanceof AdView) {
                banners.add((RelativeLayout) child);
            }
        }
        return banners;
    }

    @Test
    public void bannerSitsTopOrBottomOnceAndCloses() {
        startGame();
        GoogleAdHelper.getInstance().loadBannerAd(main, 1);
        assertEquals(1, banners().size());
        assertEquals(Gravity.TOP, banners().get(0).getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        // Loading again with another position moves the banner rather than adding one: there is
        // still one container, now bottom-aligned, where position 1 gave top.
        GoogleAdHelper.getInstance().loadBannerAd(main, 2);
        assertEquals(1, banners().size());
        assertEquals(Gravity.BOTTOM, banners().get(0).getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        GoogleAdHelper.getInstance().closeBannerAd(main);
        assertTrue(banners().isEmpty());
        // The expected width is the screen width in dp, truncated; for example, 1080 px at density
        // 2.625 gives 411.
        int widthDp = (int) (main.getResources().getDisplayMetrics().widthPixels / main.getResources().getDisplayMetrics().density);
        assertEquals(widthDp, GoogleAdHelper.getInstance().getAdSize(main).getWidth());
    }

    @Test
    public void paidEventLogsRevenueInCurrencyUnits() throws Exception {
        initAds();
        OnPaidEventListener paid = (OnPaidEventListener) adField(helperField("mRewardedAd"), "onPaidEventListener");
        // An event worth zero must log no impression.
        paid.onPaidEvent(new AdValue("USD", 0));
        assertFalse(logged("FacebookEvents", "ad_impression"));
        // AdValue carries micros, so 2,500,000 must be logged as 2.5 currency units under the
        // Facebook and Singular tags, and nothing under the Firebase tag.
        paid.onPaidEvent(new AdValue("USD", 2_500_000));
        assertTrue(logs("FacebookEvents").stream().anyMatch(msg -> msg.startsWith("ad_impression ") && msg.contains("value=2.5")));
        assertTrue(logged("Singular", "adRevenue AdMob USD 2.5"));
        assertFalse(logged("Firebase", "ad_impression"));
    }
}
