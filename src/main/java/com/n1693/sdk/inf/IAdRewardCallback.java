/*
 * Declares the callbacks a host receives for ad setup, closes by ad kind, errors, rewards and
 * per-type load results.
 */
package com.n1693.sdk.inf;

public interface IAdRewardCallback {

    void initAdSuccess();

    void initAdFail(int errorCode , String errMsg);

    void onRewardAdClose();

    void onInterRewardAdClose();

    void onInterAdClose();

    void onNativeAdClose();

    void onAdError(int errorCode , String errMsg);

    void onAdReward(String tags);

    void loadFail(int adType);

    void loadSuccess(int adType);


}
