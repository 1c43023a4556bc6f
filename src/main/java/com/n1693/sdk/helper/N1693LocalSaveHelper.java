/*
 * Holds SDK session state in memory: app credentials, login details, URLs, payment data, tracking
 * switches, role info and the ad callback. One lazily created instance is shared, and each value
 * is a plain field whose getter and setter store and return it as given, with no checks and no
 * persistence. GoogleAdHelper.init writes the ad reward callback here, and the ad helper later
 * reads it back for null-ad and load-failure reports and reads adExt when a reward is earned.
 */
package com.n1693.sdk.helper;

import android.app.Activity;

import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.bean.RoleInfo;
import com.n1693.sdk.inf.IAdRewardCallback;
import com.n1693.sdk.inf.N1693Callback;

import org.json.JSONArray;

/**
 * Every caller of getInstance gets the same object, so a value set anywhere is visible to all
 * later readers.
 */
public class N1693LocalSaveHelper
{
    private static N1693LocalSaveHelper instance;
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static N1693LocalSaveHelper getInstance() {
        if (null == instance) {
            instance = new N1693LocalSaveHelper();
        }
        return instance;
    }

    private Activity activity;
    private String appId;
    private String appKey;
    private String token;
    private String uid;
    /**
     * The only field with an initializer, so getGoogleAdsId returns an empty string rather than
     * null before it is set; the other fields start as null or 0.
     */
    private String googleAdsId = "";
    private String kfUrl;
    private String privacyPolicyUrl;
    private String userArgeementUrl;
    private String bannerUrl;
    private String floatLogoUrl;
    private N1693Callback n1693Callback;
    private String productId;
    private String orderNo;
    private String account;
    private int loginType;
    private PayInfo payInfo;
    private int isFloatClose;
    /**
     * Tracking switches are stored as plain ints; nothing here defines or limits their values.
     */
    private int googleSwitch;
    private int facebookSwitch;
    private int afSwitch;
    private int singularSwitch;
    /**
     * payTypeJsonArray and the int payType are separate values with separate setters.
     */
    private JSONArray payTypeJsonArray;
    private int payType;
    private String createBillUrl;
    private String payCallback;
    private IAdRewardCallback iAdRewardCallback;

    private String adExt;
    private RoleInfo roleInfo;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKfUrl() {
        return kfUrl;
    }

    public void setKfUrl(String kfUrl) {
        this.kfUrl = kfUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getUserArgeementUrl() {
        return userArgeementUrl;
    }

    public void setUserArgeementUrl(String userArgeementUrl) {
        this.userArgeementUrl = userArgeementUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public N1693Callback getN1693Callback() {
        return n1693Callback;
    }

    public void setN1693Callback(N1693Callback n1693Callback) {
        this.n1693Callback = n1693Callback;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getGoogleAdsId() {
        return googleAdsId;
    }

    public void setGoogleAdsId(String googleAdsId) {
        this.googleAdsId = googleAdsId;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public String getFloatLogoUrl() {
        return floatLogoUrl;
    }

    public void setFloatLogoUrl(String floatLogoUrl) {
        this.floatLogoUrl = floatLogoUrl;
    }

    public int getIsFloatClose() {
        return isFloatClose;
    }

    public void setIsFloatClose(int isFloatClose) {
        this.isFloatClose = isFloatClose;
    }

    public int getGoogleSwitch() {
        return googleSwitch;
    }

    public void setGoogleSwitch(int googleSwitch) {
        this.googleSwitch = googleSwitch;
    }

    public int getFacebookSwitch() {
        return facebookSwitch;
    }

    public void setFacebookSwitch(int facebookSwitch) {
        this.facebookSwitch = facebookSwitch;
    }

    public int getAfSwitch() {
        return afSwitch;
    }

    public void setAfSwitch(int afSwitch) {
        this.afSwitch = afSwitch;
    }

    public int getSingularSwitch() {
        return singularSwitch;
    }

    public void setSingularSwitch(int singularSwitch) {
        this.singularSwitch = singularSwitch;
    }

    /**
     * The parameter is named payType but it fills the JSON array field and leaves the int payType
     * unchanged.
     */
    public void setPayTypeJsonArray(JSONArray payType) {
        this.payTypeJsonArray = payType;
    }

    /**
     * Returns the stored array itself, so changes made through it are seen by every later caller.
     */
    public JSONArray getPayTypeJsonArray() {
        return this.payTypeJsonArray;
    }

    public int getPayType() {
        return this.payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getCreateBillUrl() {
        return createBillUrl;
    }

    public void setCreateBillUrl(String createBillUrl) {
        this.createBillUrl = createBillUrl;
    }

    public String getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(String payCallback) {
        this.payCallback = payCallback;
    }

    public IAdRewardCallback getIAdRewardCallback() {
        return iAdRewardCallback;
    }

    /**
     * GoogleAdHelper.init sets this; it stays null until something sets it.
     */
    public void setIAdRewardCallback(IAdRewardCallback iAdRewardCallback) {
        this.iAdRewardCallback = iAdRewardCallback;
    }

    /**
     * GoogleAdHelper reads this when a reward is earned and passes it to onAdReward; null until
     * set.
     */
    public String getAdExt() {
        return adExt;
    }

    public void setAdExt(String adExt) {
        this.adExt = adExt;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
