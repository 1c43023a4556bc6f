/*
 * Builds the signed form body for every backend call and passes it to CoreHttpHelper. Each public
 * callSdk method starts from getPublicParams (device, app, time and stored app data), adds its own
 * fields, often read from N1693LocalSaveHelper, and hands the map to callSdkPostMap. That step
 * posts only two fields: params, the whole map as JSON in key order, and sign, an MD5 over the
 * same sorted key=value pairs followed by the app key, which lets the server recompute it. Replies
 * reach the caller only through the passed callback.
 */
package com.n1693.sdk.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.bean.RoleInfo;
import com.n1693.sdk.bean.SdkInfo;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.EncryptUtil;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps no state besides the singleton; each call reads argument values and whatever SdkInfo and
 * N1693LocalSaveHelper hold at that moment.
 */
public class N1693ApiManager {

    private static N1693ApiManager instance = null;

    public static N1693ApiManager getInstance() {
        if (instance == null) {
            instance = new N1693ApiManager();
        }
        return instance;
    }

    /**
     * sdk 初始化
     */
    public void callSdkInit(final N1693RequestCallback n1693RequestCallback) {
        // Init sends only the public fields.
        Map<String, Object> map = this.getPublicParams();
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().init(postMap, n1693RequestCallback);
    }

    /**
     * sdk 上报
     */
    public void callSdkBehavior(final int eventId, String eventDesc, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        // Keys such as eventID and eventDescription are what the server reads from the params JSON
        // and are also part of the signed string, so renaming one changes both.
        map.put("eventID",eventId);
        map.put("eventDescription",eventDesc);
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().behavior(postMap, n1693RequestCallback);
    }

    /**
     * sdk 登录
     */
    public void callSdkLogin(final String username, final String password, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        map.put("username",username);
        // The password travels inside the params JSON, not as its own form field, and is part of
        // the signed string.
        map.put("password",password);
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().login(postMap, n1693RequestCallback);
    }

    /**
     * facebook 登录
     */
    public void callSdkFacebookLogin(final String uid, final String token, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        // Put order does not matter: callSdkPostMap sorts keys before both serializing and
        // signing.
        map.put("token",token);
        map.put("uid",uid);
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().facebookLogin(postMap, n1693RequestCallback);
    }

    /**
     * sdk 自动登录
     */
    public void callSdkAutoLogin(final String uid, final String token, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        map.put("uid",uid);
        map.put("token",token);
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().autoLogin(postMap, n1693RequestCallback);
    }

    /**
     * 修改密码
     */
    public void callSdkChangePwd(final String username, final String oldPwd, final String newPwd, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        map.put("username",username);
        map.put("oldPassword",oldPwd);
        map.put("newPassword",newPwd);
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().changePwd(postMap, n1693RequestCallback);
    }

    /**
     * 谷歌登录
     */
    public void callSdkGoogleLogin(final String token, final String email, final String nickname, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        map.put("token",token);
        map.put("email",email);
        // Keys are case-sensitive in the JSON and in the sort used for signing, where uppercase
        // letters sort before lowercase.
        map.put("nickName",nickname);
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().googleLogin(postMap, n1693RequestCallback);
    }

    /**
     * 创建订单
     */
    public void callSdkCreateOrder(PayInfo info, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        map.put("amount",info.getAmount());
        // Replaces the empty extend set by getPublicParams with the game's extension value, since
        // a second put on the same key overwrites.
        map.put("extend",info.getExt());
        // transid carries the game's order id from PayInfo, while uid, login type and pay type are
        // read from local storage, not from PayInfo.
        map.put("transid",info.getCpOrderId());
        map.put("productId",info.getProductId());
        map.put("productName",info.getProductName());
        map.put("productDesc",info.getProductDesc());
        map.put("roleId",info.getRoleId());
        map.put("roleName",info.getRoleName());
        map.put("roleLevel",info.getRoleLevel());
        map.put("serverId",info.getServerId());
        map.put("serverName",info.getServerName());
        map.put("loginType",N1693LocalSaveHelper.getInstance().getLoginType());
        map.put("currency",info.getCurrency());
        map.put("uid",N1693LocalSaveHelper.getInstance().getUid());
        map.put("payType",N1693LocalSaveHelper.getInstance().getPayType());
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().createOrder(postMap, n1693RequestCallback);
    }

    /**
     * 上传角色信息
     */
    public void callSdkUploadRole(RoleInfo info, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        // uid and token are read from local storage at call time rather than passed in.
        map.put("uid",N1693LocalSaveHelper.getInstance().getUid());
        map.put("token",N1693LocalSaveHelper.getInstance().getToken());
        map.put("roleId",info.getRoleId());
        map.put("roleName",info.getRoleName());
        map.put("roleLevel",info.getRoleLevel());
        map.put("serverId",info.getServerId());
        map.put("serverName",info.getServerName());
        map.put("type",info.getRoleType());
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().uploadRole(postMap, n1693RequestCallback);
    }

    /**
     * 上传广告数据
     */
    public void callSdkAdAction(Activity activity,final int type, final int adPlatform, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        map.put("status",type);
        // Role and server fields come from the stored role info, not from arguments.
        map.put("roleId",N1693LocalSaveHelper.getInstance().getRoleInfo().getRoleId());
        map.put("roleName",N1693LocalSaveHelper.getInstance().getRoleInfo().getRoleName());
        map.put("serverId",N1693LocalSaveHelper.getInstance().getRoleInfo().getServerId());
        map.put("serverName",N1693LocalSaveHelper.getInstance().getRoleInfo().getServerName());
        // The activity is used only to read the google_ads_id config value sent as adId.
        map.put("adId",N1693Utils.getN1693ConfigByKey(activity,"google_ads_id"));
        // A separate time field is added beside the public timestamp; both come from
        // N1693Utils.unixTimeString and both are signed.
        map.put("time",N1693Utils.unixTimeString());
        map.put("status",type);
        map.put("adPlatform",adPlatform);
        map.put("uid",N1693LocalSaveHelper.getInstance().getUid());
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().adAction(postMap, n1693RequestCallback);
    }

    /**
     * 支付结果凭证
     */
    public void callSdkPayResult(String purchase, final N1693RequestCallback n1693RequestCallback) {
        Map<String, Object> map = this.getPublicParams();
        // Product id and order number are read from local storage at call time, not from the
        // purchase string.
        map.put("uid",N1693LocalSaveHelper.getInstance().getUid());
        map.put("token",N1693LocalSaveHelper.getInstance().getToken());
        map.put("loginType",N1693LocalSaveHelper.getInstance().getLoginType());
        map.put("gProductid",N1693LocalSaveHelper.getInstance().getProductId());
        map.put("orderid",N1693LocalSaveHelper.getInstance().getOrderNo());
        map.put("purchase",purchase);
        Map<String, Object> postMap = this.callSdkPostMap(map);
        CoreHttpHelper.getInstance().payResult(postMap, n1693RequestCallback);
    }

    /**
     * 获取sdkPublicParams
     */
    private Map<String, Object> getPublicParams() {
        // A new map per call, so each caller can add or overwrite keys without affecting other
        // requests.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceName", SdkInfo.getDeviceName());
        map.put("osName", SdkInfo.getSystemName());
        map.put("osVersion", SdkInfo.getSystemVersion());
        map.put("appVersion", SdkInfo.getAppVersionName());
        map.put("appName", SdkInfo.getAppName());
        map.put("vendor", SdkInfo.getVendor());
        map.put("packageName", SdkInfo.getPackageName());
        // The empty default keeps extend present in params and in the signed string even when a
        // caller adds nothing.
        map.put("extend", "");
        // Taken once while the map is built, so params and sign carry the same timestamp.
        map.put("timestamp", N1693Utils.unixTimeString());
        map.put("appId", N1693LocalSaveHelper.getInstance().getAppId());
        map.put("gaid", N1693LocalSaveHelper.getInstance().getGoogleAdsId());
        map.put("language", N1693Utils.getLanguage());
        // The whole public map, stored ids included, goes to the debug log on every request.
        N1693Log.d("getPublicParams = " + map.toString());
        return map;
    }

    /**
     * 获取sdkpostMap
     */
    private Map<String, Object> callSdkPostMap(Map<String, Object> map) {
        // Sorting makes the JSON key order match the order getSign uses, e.g. keys osName, appId,
        // gaid are written as appId, gaid, osName.
        TreeMap<String, Object> treeMap = new TreeMap<>(map);
        Map<String, Object> postMap = new HashMap<>();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String params = gson.toJson(treeMap);
        // getSign receives the same entries and sorts them itself, so the sign covers the fields
        // placed in params.
        String sign = getSign(map);
        // Only these two form fields are posted; every other value travels inside the params JSON.
        postMap.put("params", params);
        postMap.put("sign", sign);
        return postMap;
    }

    /**
     * 拼接 key=value&... 请求串
     */
    private StringBuffer getRequestData(Map<String, Object> allParams) {
        StringBuffer strParams = new StringBuffer();
        try {
            // getSign passes a TreeMap, so entries come out in ascending key order and the joined
            // string is reproducible.
            for (Map.Entry<String, Object> entry : allParams.entrySet()) {
                // A null value is left out of the sent params too, so it is left out of the sign.
                if (entry.getValue() == null) continue;
                // Values are rendered with toString, so an Integer 5 becomes "5".
                String value = entry.getValue().toString();
                strParams.append(entry.getKey());
                strParams.append("=");
                strParams.append(value);
                strParams.append("&");
            }
            // Each pair ends with "&", so the last character is dropped: "a=1&b=2&" becomes
            // "a=1&b=2".
            if (allParams.size() > 0) {
                strParams.deleteCharAt(strParams.length() - 1);
            }
        } catch (Exception e) {
            // An exception is only logged; whatever was built so far is returned and no error
            // reaches the caller.
            N1693Log.e(e.getMessage());
        }
        return strParams;
    }

    /**
     * 获取签名
     */
    private String getSign(Map<String, Object> map) {
        // Example: map {uid=42, appId=7} with app key K gives "appId=7&uid=42&key=K", whose MD5
        // from EncryptUtil is the sign; with uppercase first, gProductid sorts before gaid.
        Map<String, Object> treeMap = new TreeMap<>(map);
        StringBuffer data = getRequestData(treeMap);
        // The app key is appended after the sorted pairs and never goes into params, so the server
        // needs the same key and the same order to recompute the sign.
        data.append("&key=");
        data.append(N1693LocalSaveHelper.getInstance().getAppKey());
        return EncryptUtil.md5(data.toString());
    }
}
