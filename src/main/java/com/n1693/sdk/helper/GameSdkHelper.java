/*
 * Connects game-facing calls to payment, analytics and login. logEvent sends one event to
 * Firebase, Facebook, AppsFlyer and Singular, each gated by a switch read from
 * N1693LocalSaveHelper where 0 means on, and renames a few shared events to each network's own
 * names. The login methods call N1693ApiManager and route every success through setLoginInfo.
 * setLoginInfo stores uid and token both in N1693LocalSaveHelper and through SpfUtil, logs
 * retention and registration events, then notifies the game's callback. noUiAutoLogin chooses
 * between auto-login with a stored token and login with a newly generated account, and doGooglePay
 * hands purchases to BillingClientHelper.
 */
package com.n1693.sdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.bean.N1693Event;
import com.n1693.sdk.bean.RoleInfo;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.ui.view.FloatingView;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.SpfUtil;
import com.singular.sdk.Events;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkHelper {

    public static void doGooglePay(Activity activity, String productId, String orderId) {

        BillingClientHelper.querySkuDetailsAsync(activity, productId, orderId);
    }

    /**
     * The four networks are tried in a fixed order, and each switch is checked on its own, so an
     * event can reach any subset of them. The generic paths accept a null valueMap. The purchase
     * branches, however, read value and transaction_id directly, and the ad_impression branch
     * reads a Double value and a currency string.
     */
    public static void logEvent(Activity activity, int type, String event, Map<String, Object> valueMap) {
        //google SDK 数据上报选择开关
        if (N1693LocalSaveHelper.getInstance().getGoogleSwitch() == 0) {
            // When the Google switch is 0, every event except ad_impression goes to Firebase under
            // its own name.
            if (!event.equals(N1693Event.ad_impression)) {
                firebaseLogEvent(activity, event, valueMap);
            }
        }
        //Facebook SDK 数据上报选择开关
        if (N1693LocalSaveHelper.getInstance().getFacebookSwitch() == 0) {
            // Example: complete_registration goes to Facebook as fb_mobile_complete_registration,
            // to AppsFlyer as af_complete_registration and to Singular as its registration event.
            // Names without a mapping pass through unchanged.
            if (event.equals("complete_registration")) {
                facebookLogEvent(activity, "fb_mobile_complete_registration", valueMap);
            } else if (event.equals("mobile_tutorial_completion")) {
                facebookLogEvent(activity, "fb_mobile_tutorial_completion", valueMap);
            } else {
                facebookLogEvent(activity, event, valueMap);
            }
        }
        //appsflyer SDK 数据上报选择开关
        if (N1693LocalSaveHelper.getInstance().getAfSwitch() == 0) {
            if (event.equals("complete_registration")) {
                appsflyerLogEvent(activity, "af_complete_registration", valueMap);
            } else if (event.equals("mobile_tutorial_completion")) {
                appsflyerLogEvent(activity, "af_tutorial_completion", valueMap);
            } else if (event.equals("purchase")) {
                // A new map gives AppsFlyer its own keys: value becomes af_revenue and
                // transaction_id becomes af_content_id. The currency is fixed to USD whatever the
                // map's currency entry holds.
                Map<String, Object> afValueMap = new HashMap<>();
                afValueMap.put("af_currency", "USD");
                afValueMap.put("af_revenue", valueMap.get("value"));
                afValueMap.put("af_content_id", valueMap.get("transaction_id"));
                appsflyerLogEvent(activity, "af_purchase", afValueMap);
            } else {
                // appsflyerLogEvent adds action_time into this same map, so the caller's map, and
                // the Singular step below, see that extra entry.
                appsflyerLogEvent(activity, event, valueMap);
            }
        }
        //Singular SDK 数据上报选择开关
        if (N1693LocalSaveHelper.getInstance().getSingularSwitch() == 0) {
            if (event.equals("complete_registration")) {
                singularLogEvent(activity, Events.sngCompleteRegistration.toString(), valueMap);
            } else if (event.equals("mobile_tutorial_completion")) {
                singularLogEvent(activity, Events.sngTutorialComplete.toString(), valueMap);
            } else if (event.equals("purchase")) {
                String orderId = (String) valueMap.get("transaction_id");
                N1693Log.d("singular orderId = " + orderId);
                Map<String, Object> singularValueMap = new HashMap<>();
                singularValueMap.put("orderId", orderId);
                singularValueMap.put("action_time", System.currentTimeMillis());
                // Purchases go to Singular as USD revenue rather than as a named event. The
                // (double) cast throws ClassCastException unless value is a Double.
                Singular.revenue("USD", (double) valueMap.get("value"), singularValueMap);
            } else if (event.equals("ad_impression")) {
                double amount = (double) valueMap.get("value");
                String currencyCode = (String) valueMap.get("currency");
                // Ad revenue is reported only for a positive amount with a non-empty currency, and
                // the ad network name is fixed to AdMob.
                if (amount > 0 && !currencyCode.isEmpty()) {
                    SingularAdData adData = new SingularAdData("AdMob", currencyCode, amount);
                    Singular.adRevenue(adData);
                    N1693Log.d("Ad Revenue repored yo Singular :" + valueMap);
                } else {
                    return;
                }
            } else {
                singularLogEvent(activity, event, valueMap);
            }
        }

    }

    /**
     * Copies the map into a Bundle, keeping only Integer, String, Long and Double values; other
     * types such as Boolean or Float are left out. A map entry named action_time, like the one in
     * BillingClientHelper's purchase map, replaces the timestamp put first.
     */
    private static void firebaseLogEvent(Activity activity, String event, Map<String, Object> valueMap) {
        Bundle bundle = new Bundle();
        bundle.putLong("action_time", System.currentTimeMillis());
        if (valueMap != null) {
            for (Map.Entry<String, Object> entity : valueMap.entrySet()) {
                if (entity.getValue() instanceof Integer) {
                    bundle.putInt(entity.getKey(), (int) entity.getValue());
                } else if (entity.getValue() instanceof String) {
                    bundle.putString(entity.getKey(), String.valueOf(entity.getValue()));
                } else if (entity.getValue() instanceof Long) {
                    bundle.putLong(entity.getKey(), (Long) entity.getValue());
                } else if (entity.getValue() instanceof Double) {
                    bundle.putDouble(entity.getKey(), (Double) entity.getValue());
                }
            }
        }
        FirebaseAnalytics.getInstance(activity).logEvent(event, bundle);
        N1693Log.d("firebaseLogEvent eventName = " + event);
    }

    /**
     * The timestamp is written into the caller's map in place and replaces any action_time it
     * already held.
     */
    private static void appsflyerLogEvent(Activity activity, String eventName, Map<String, Object> eventValues) {
        if(eventValues!=null){
            eventValues.put("action_time", System.currentTimeMillis());
        }
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValues);
        N1693Log.d("af logevent eventName = " + eventName);
    }

    /**
     * Uses the same Bundle conversion as firebaseLogEvent, so the same value types are dropped.
     */
    private static void facebookLogEvent(Activity activity, String event, Map<String, Object> valueMap) {

        Bundle bundle = new Bundle();
        bundle.putLong("action_time", System.currentTimeMillis());
        if (valueMap != null) {
            for (Map.Entry<String, Object> entity : valueMap.entrySet()) {
                if (entity.getValue() instanceof Integer) {
                    bundle.putInt(entity.getKey(), (int) entity.getValue());
                } else if (entity.getValue() instanceof String) {
                    bundle.putString(entity.getKey(), String.valueOf(entity.getValue()));
                } else if (entity.getValue() instanceof Long) {
                    bundle.putLong(entity.getKey(), (Long) entity.getValue());
                } else if (entity.getValue() instanceof Double) {
                    bundle.putDouble(entity.getKey(), (Double) entity.getValue());
                }
            }
        }
        AppEventsLogger.newLogger(activity).logEvent(event, bundle);
        N1693Log.d("fb logevent eventName = " + event);
    }

    /**
     * Unlike the Bundle conversions, this copies every value type into the JSON object. A
     * JSONException from put is rethrown unchecked, so it propagates to whoever called logEvent.
     */
    private static void singularLogEvent(Activity activity, String event, Map<String, Object> params) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("action_time", System.currentTimeMillis());
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    obj.put(entry.getKey(), entry.getValue());
                }
            }
            Singular.eventJSON(event, obj);
            N1693Log.d("singular logevent eventName = " + event);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches the level string exactly against a fixed list: "20" logs level_achieved_20, while
     * "15" or "020" log nothing.
     */
    public static void roleLevelEvent(Activity activity, RoleInfo roleInfo) {
        if (roleInfo.getRoleLevel().equals("2")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_2, null);
        } else if (roleInfo.getRoleLevel().equals("6")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_6, null);
        } else if (roleInfo.getRoleLevel().equals("8")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_8, null);
        } else if (roleInfo.getRoleLevel().equals("10")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_10, null);
        } else if (roleInfo.getRoleLevel().equals("20")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_20, null);
        } else if (roleInfo.getRoleLevel().equals("30")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_30, null);
        } else if (roleInfo.getRoleLevel().equals("40")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_40, null);
        } else if (roleInfo.getRoleLevel().equals("50")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_50, null);
        } else if (roleInfo.getRoleLevel().equals("60")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_60, null);
        } else if (roleInfo.getRoleLevel().equals("70")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_70, null);
        } else if (roleInfo.getRoleLevel().equals("80")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_80, null);
        } else if (roleInfo.getRoleLevel().equals("90")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_90, null);
        } else if (roleInfo.getRoleLevel().equals("100")) {
            N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.level_achieved_100, null);
        }
    }

    /**
     * Reads the stored uid and token through SpfUtil, with empty defaults. If either is empty, a
     * username and a password are each built from N1693Utils.getRandom(8) and sent through
     * doLogin; otherwise the stored pair is used for auto-login.
     */
    public static void noUiAutoLogin(Activity activity) {
        String token = (String) SpfUtil.getParam(activity, "token", "");
        String uid = (String) SpfUtil.getParam(activity, "uid", "");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            String username = N1693Utils.getRandom(8).toString();
            String password = N1693Utils.getRandom(8).toString();
            doLogin(activity, username, password);
        } else {
            doAutoLogin(activity, token, uid);
        }

    }

    public static void doAutoLogin(Activity activity, String token, String uid) {
        N1693ApiManager.getInstance().callSdkAutoLogin(uid, token, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                setLoginInfo(activity, response);
            }

            @Override
            public void onFailure(int code, String msg) {
                // For code 10010 the tip is skipped and the stored uid and token are kept. Any
                // other failure clears the N1693LocalSaveHelper copies, while the entries saved
                // through SpfUtil are left as they are here.
                if (code != 10010) {
                    N1693Utils.showTip(activity, msg);
                    N1693LocalSaveHelper.getInstance().setToken("");
                    N1693LocalSaveHelper.getInstance().setUid("");
                }
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(code, msg);
            }
        });
    }

    public static void doLogin(Activity activity, String username, String password) {
        N1693ApiManager.getInstance().callSdkLogin(username, password, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // The credentials are saved only after the server accepts them, and before the
                // shared login handling runs.
                SpfUtil.setParam(activity, "account", username);
                SpfUtil.setParam(activity, "pwd", password);
                setLoginInfo(activity, response);
            }

            @Override
            public void onFailure(int code, String msg) {
                N1693Utils.showTip(activity, msg);
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(code, msg);
            }
        });
    }

    /**
     * Expects the response to be a JSON string. optString and optInt give empty text or 0 for
     * missing keys, so a reply without isReg logs no registration. Events are logged before uid
     * and token are stored, and the floating view is added only after the game's loginSuccess
     * returns. Any exception, including one thrown by the game's callback or a cast of a
     * non-String response, is caught and printed, which skips the remaining steps.
     */
    public static void setLoginInfo(Activity activity, Object response) {

        try {
            JSONObject jo = new JSONObject((String) response);
            String uid = jo.optString("uid");
            String token = jo.optString("token");
            String userName = jo.optString("userName");
            N1693LocalSaveHelper.getInstance().setAccount(userName);

            int loginType = jo.optInt("loginType");
            N1693LocalSaveHelper.getInstance().setLoginType(loginType);
            int secondDayLogin = jo.optInt("secondDayLogin");
            int isReg = jo.optInt("isReg");
            if (secondDayLogin == 1) {
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.day2_retention, null);
            }
            if (isReg == 1) {
                Map<String, Object> map = new HashMap<>();
                String login_type = "";
                // Example: loginType 2 logs complete_registration with login_type google. A type
                // outside 1 to 3 sends an empty login_type.
                if (loginType == 1) {
                    login_type = "user";
                } else if (loginType == 2) {
                    login_type = "google";
                } else if (loginType == 3) {
                    login_type = "facebook";
                }
                map.put("login_type", login_type);
                N1693Sdk.getInstance().logEvent(activity, 0, N1693Event.complete_registartion, map);
            }
            N1693LocalSaveHelper.getInstance().setUid(uid);
            N1693LocalSaveHelper.getInstance().setToken(token);
            SpfUtil.setParam(activity, "uid", uid);
            SpfUtil.setParam(activity, "token", token);
            N1693LocalSaveHelper.getInstance().getN1693Callback().loginSuccess(uid, token);
            if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0) {
                FloatingView.get().add();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
