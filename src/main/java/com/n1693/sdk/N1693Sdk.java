/*
 * Gives a game one entry point for SDK setup, login, logout, payment, role reporting, ads and
 * event logging, and forwards the game's activity lifecycle calls to the floating view and
 * Singular. Most state lives in the N1693LocalSaveHelper singleton: init stores the app id, key,
 * activity and server config there, and later calls read the pay types, float flag, login type and
 * game callback back from it. Results reach the game only through the N1693Callback stored by
 * setN1693Callback, which init, logout, exit and a failed role upload call directly, so it has to
 * be set before those run. Server calls go through N1693ApiManager and answer on an
 * N1693RequestCallback.
 */
package com.n1693.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.bean.RoleInfo;
import com.n1693.sdk.helper.BillingClientHelper;
import com.n1693.sdk.helper.GameSdkHelper;
import com.n1693.sdk.helper.GoogleAdHelper;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.IActivityLifecycle;
import com.n1693.sdk.inf.IAdRewardCallback;
import com.n1693.sdk.inf.Isdk;
import com.n1693.sdk.inf.N1693Callback;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.ui.N1693LoginActivity;
import com.n1693.sdk.ui.N1693PayActivity;
import com.n1693.sdk.ui.view.FloatingView;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.SpfUtil;
import com.singular.sdk.Singular;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class N1693Sdk implements Isdk, IActivityLifecycle {

    /**
     * Set only by login, so setAdAction does nothing until login has been called at least once.
     */
    public Activity mActivity;

    private static N1693Sdk n1693Sdk;

    /**
     * Created on the first call and then reused; the init and role callbacks also log events
     * through this instance rather than through this.
     */
    public static N1693Sdk getInstance() {
        if (n1693Sdk == null) {
            n1693Sdk = new N1693Sdk();
        }
        return n1693Sdk;
    }


    /**
     * Stores app id, key and activity, then asks the server for config; the outcome reaches the
     * game only as initSuccess or initFailure.
     */
    @Override
    public void init(final Activity activity) {
        BillingClientHelper.queryPurchaseAsync(activity);
        String appId = N1693Utils.getAppId(activity);
        String appKey = N1693Utils.getAppKey(activity);
        N1693LocalSaveHelper.getInstance().setAppId(appId);
        N1693LocalSaveHelper.getInstance().setAppKey(appKey);
        N1693LocalSaveHelper.getInstance().setActivity(activity);

        N1693ApiManager.getInstance().callSdkInit(new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The response is cast to String, so a response of any other type throws here
                    // and is reported as initFailure with code -1.
                    JSONObject data = new JSONObject((String) response);
                    data.optString("ext");
                    String bannerUrl = data.optString("bannerUrl");
                    String useragreement = data.optString("userAgreement");
                    String privacyAgreement = data.optString("privacyAgreement");
                    String kefuUrl = data.optString("kfUrl");
                    String floatlogoUrl = data.optString("floatLogoUrl");
                    // optInt gives 0 when the key is absent, and 0 is the value that shows the
                    // floating view in onStart, onStop and logout.
                    int isFloatClose = data.optInt("isFloatClose");
                    String ad_switch = data.optString("ad_switch");
                    // A missing ad_switch gives an empty string, and parsing that throws a
                    // JSONException, so the switches, the URLs and initSuccess are all skipped and
                    // initFailure is reported instead.
                    JSONObject jsonObject = new JSONObject(ad_switch);

                    // Each switch defaults to 0 when its key is missing from ad_switch.
                    int googleSwitch = jsonObject.optInt("googleSwitch");
                    int facebookSwitch = jsonObject.optInt("facebookSwitch");
                    int afSwitch = jsonObject.optInt("afSwitch");
                    int singularSwitch = jsonObject.optInt("singularSwitch");

                    N1693LocalSaveHelper.getInstance().setGoogleSwitch(googleSwitch);
                    N1693LocalSaveHelper.getInstance().setFacebookSwitch(facebookSwitch);
                    N1693LocalSaveHelper.getInstance().setAfSwitch(afSwitch);
                    N1693LocalSaveHelper.getInstance().setSingularSwitch(singularSwitch);

                    N1693Log.d("bannerUrl = " + bannerUrl);
                    N1693LocalSaveHelper.getInstance().setKfUrl(kefuUrl);
                    N1693LocalSaveHelper.getInstance().setBannerUrl(bannerUrl);
                    N1693LocalSaveHelper.getInstance().setUserArgeementUrl(useragreement);
                    N1693LocalSaveHelper.getInstance().setPrivacyPolicyUrl(privacyAgreement);
                    N1693LocalSaveHelper.getInstance().setFloatLogoUrl(floatlogoUrl);
                    N1693LocalSaveHelper.getInstance().setIsFloatClose(isFloatClose);
                    // Stored only when the server sends an array; otherwise whatever the helper
                    // already holds stays, and pay later reads its length.
                    JSONArray payType = data.optJSONArray("payType");
                    if (payType != null) {
                        N1693Log.d("payType = " + payType);
                        N1693LocalSaveHelper.getInstance().setPayTypeJsonArray(payType);
                    }
                    // The "active" event is logged only if a Google ads id is already stored when
                    // the config arrives.
                    String googleAdsId = N1693LocalSaveHelper.getInstance().getGoogleAdsId();
                    if (!TextUtils.isEmpty(googleAdsId)){
                        N1693Sdk.getInstance().logEvent(activity, 0, "active", null);
                    }
                    //回调客户端初始化成功
                    N1693LocalSaveHelper.getInstance().getN1693Callback().initSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Code -1 marks a failure in parsing the response, as opposed to the server
                    // code passed on by onFailure.
                    N1693LocalSaveHelper.getInstance().getN1693Callback().initFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Server failures show the message to the user and pass the server's own code and
                // message to the game.
                N1693Utils.showTip(activity, message);
                N1693LocalSaveHelper.getInstance().getN1693Callback().initFailure(code, message);
            }
        });

    }

    @Override
    public void login(Activity mActivity) {
        // Kept so setAdAction can later call the server with this activity; the login result is
        // handled by N1693LoginActivity, not here.
        this.mActivity = mActivity;
        Intent intent = new Intent();
        intent.setClass(mActivity, N1693LoginActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void logout(Activity activity) {
        // Both the saved values and the in-memory copies of uid and token are cleared, so the next
        // session starts with none.
        SpfUtil.setParam(activity, "uid", "");
        SpfUtil.setParam(activity, "token", "");
        N1693LocalSaveHelper.getInstance().setToken("");
        N1693LocalSaveHelper.getInstance().setUid("");
        // Removed only when isFloatClose is 0, the same condition under which onStart attached it.
        if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0) {
            FloatingView.get().remove();
        }
        // Login type 3 is the only one that also signs out of the Facebook session.
        if (N1693LocalSaveHelper.getInstance().getLoginType() == 3) {
            //facebook退出
            LoginManager.getInstance().logOut();
        }
        // Logout has no failure path; logoutSuccess is always reported.
        N1693LocalSaveHelper.getInstance().getN1693Callback().logoutSuccess();
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo) {

        // Saved before branching so N1693PayActivity can read it when it opens.
        N1693LocalSaveHelper.getInstance().setPayInfo(payInfo);

        // With two or more pay types the user picks one on the pay screen; with exactly one the
        // order is created at once.
        int length = N1693LocalSaveHelper.getInstance().getPayTypeJsonArray().length();
        if (length > 1) {
            Intent intent = new Intent();
            intent.setClass(activity, N1693PayActivity.class);
            activity.startActivity(intent);
        } else {
            createOrder(activity, payInfo);
        }
    }

    /**
     * Creates the order for payInfo with the stored pay type, then starts Google billing for its
     * product. Called by pay with one pay type and by N1693PayActivity with the chosen one.
     */
    public void createOrder(final Activity activity, final PayInfo payInfo) {
        // Billing is set up before the order request, so it is ready when doGooglePay runs in the
        // response.
        BillingClientHelper.init(activity);
        N1693Log.d("payInfo = " + payInfo.toString());
        N1693ApiManager.getInstance().callSdkCreateOrder(payInfo, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject data = new JSONObject((String) response);
                    // optString gives an empty string when "id" is missing, and that empty id is
                    // still stored and passed to billing.
                    String orderId = data.optString("id");
                    N1693LocalSaveHelper.getInstance().setOrderNo(orderId);
                    N1693LocalSaveHelper.getInstance().setProductId(payInfo.getProductId());
                    // Builds the payload {"ext": ..., "orderId": ...} from the game's ext and the
                    // stored order number, and saves it as the pay callback text.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ext", payInfo.getExt());
                    jsonObject.put("orderId", N1693LocalSaveHelper.getInstance().getOrderNo());
                    N1693LocalSaveHelper.getInstance().setPayCallback(jsonObject.toString());
                    //启动google内购
                    GameSdkHelper.doGooglePay(activity, payInfo.getProductId(), orderId);


                } catch (JSONException e) {
                    // A JSON error is only printed; billing does not start and the game receives
                    // no callback on this path.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String message) {
                // An order failure only shows a tip; no N1693Callback method is called.
                N1693Utils.showTip(activity, message);
            }
        });

    }

    @Override
    public void setN1693Callback(N1693Callback n1693Callback) {
        // Stored in the shared helper, where every response path in this class reads it.
        N1693LocalSaveHelper.getInstance().setN1693Callback(n1693Callback);
    }

    @Override
    public void exit(Activity activity) {
        // No UI is shown; the game is told through onNoUiExit to handle exiting itself.
        N1693LocalSaveHelper.getInstance().getN1693Callback().onNoUiExit();
    }

    @Override
    public void uploadRoleData(final Activity activity, RoleInfo roleInfo) {
        N1693LocalSaveHelper.getInstance().setRoleInfo(roleInfo);
        // Role type 1 logs a "role" event and type 3 sends a role level event; every type,
        // including these, is still uploaded below.
        if (roleInfo.getRoleType() == 1) {
            N1693Sdk.getInstance().logEvent(activity, 0, "role", null);
        } else if (roleInfo.getRoleType() == 3) {
            GameSdkHelper.roleLevelEvent(activity, roleInfo);
        }
        N1693ApiManager.getInstance().callSdkUploadRole(roleInfo, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                N1693Log.d("upload role success!");
            }

            @Override
            public void onFailure(int code, String message) {
                N1693Utils.showTip(activity, message);
                // A failed role upload is reported to the game through loginFailure, with the
                // server's code and message.
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(code, message);
            }
        });

    }

    @Override
    public void onCreate(Activity activity) {
        N1693Log.d("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        N1693Log.d("onStart");
        // 不显示则不注册
        if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0) {
            // Paired with detach in onStop, so the view follows whichever activity is currently
            // started.
            FloatingView.get().attach(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        N1693Log.d("onResume");
        // Paired with onActivityPaused in onPause so Singular sees every resume and pause.
        Singular.onActivityResumed();
    }

    @Override
    public void onPause(Activity activity) {
        N1693Log.d("onPause");
        Singular.onActivityPaused();
    }

    @Override
    public void onStop(Activity activity) {
        N1693Log.d("onStop");
        // 不显示则不注销
        if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0) {
            FloatingView.get().detach(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        N1693Log.d("onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        N1693Log.d("onRestart");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        N1693Log.d("onActivityResult");
    }


    /**
     * The type, key and map go to GameSdkHelper unchanged; callers in this class pass type 0 and a
     * null map.
     */
    public void logEvent(Activity activity, int type, String key, Map<String, Object> map) {
        GameSdkHelper.logEvent(activity, type, key, map);
    }


    public void initAd(final Activity activity, IAdRewardCallback iAdrewardcallback) {
        // The reward callback is handed to GoogleAdHelper, which owns the ad state.
        GoogleAdHelper.getInstance().init(activity, iAdrewardcallback);
    }


    public void loadAd(Activity activity, String ext) {
        // The ext is saved in the shared helper before the ad load is started.
        N1693LocalSaveHelper.getInstance().setAdExt(ext);
        GoogleAdHelper.getInstance().loadAd(activity);
    }

    public void setAdAction(int action) {
        if (mActivity != null) {
            // Uses the activity saved by login; the outcome is only logged and never reaches the
            // game.
            N1693ApiManager.getInstance().callSdkAdAction(mActivity, action, 2, new N1693RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    N1693Log.d("adAction success!");
                }

                @Override
                public void onFailure(int code, String message) {
                    N1693Log.d("adAction fail code: " + code);
                    N1693Log.d("adAction fail msg: " + message);
                }
            });
        }

    }

    /**
     * 用户行为跟踪
     */
    public void behavior(final int type, final String eventDescription) {
        // Fire-and-forget: success and failure are only logged, tagged with the event description.
        N1693ApiManager.getInstance().callSdkBehavior(type, eventDescription, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                N1693Log.d(eventDescription + " behavior success!");
            }

            @Override
            public void onFailure(int code, String message) {
                N1693Log.d(eventDescription + " behavior failure!");
            }
        });
    }
}
