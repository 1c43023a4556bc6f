/*
 * Hosts the SDK login screens in one fragment container and handles Facebook sign-in. onCreate
 * picks the first fragment from the "startType" extra and registers a Facebook callback, whose
 * results reach it through onActivityResult. A Facebook success is passed to callSdkFacebookLogin.
 * On a server reply, setLoginInfo parses it, stores uid and token, logs analytics events, tells
 * the partner callback and swaps in the success fragment. The uid and token saved to preferences
 * are what MainLoginFragment later reads for auto-login.
 */
package com.n1693.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.ui.fragment.AccountCenterFragment;
import com.n1693.sdk.ui.fragment.LoginSuccessFragment;
import com.n1693.sdk.ui.fragment.MainLoginFragment;
import com.n1693.sdk.ui.view.FloatingView;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class N1693LoginActivity extends FragmentActivity {

    /**
     * Found by its "content" tag rather than by id; its id is then the container for every
     * replace() in this activity.
     */
    private FrameLayout contentLayout;
    /**
     * Created in initFaceBook and fed activity results in onActivityResult; it is null until
     * initFaceBook runs, hence the null check there.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View layoutView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "n1693_layout"), null);
        contentLayout = layoutView.findViewWithTag("content");
        setContentView(layoutView);
        // Stored as an int flag. While it is 0 (never set), the open_login_ui event is logged and
        // the flag is set to 1, so the event fires only on the first opening for that preference
        // store.
        int openLogin = (int) SpfUtil.getParam(this, "open_login", 0);
        N1693Log.d("openLogin = "+openLogin);
        if (openLogin == 0) {
            N1693Sdk.getInstance().logEvent(this, 0, "open_login_ui", null);
            SpfUtil.setParam(this, "open_login", 1);
        }
        // 0, also the default when the extra is absent, shows the main login; 11 shows the account
        // center; any other value leaves the container empty.
        // A recreated activity keeps the fragment that was restored with it.
        int startType = getIntent().getIntExtra("startType", 0);
        if (savedInstanceState == null) {
            if (startType == 0) {
                doMainLogin();
            } else if (startType == 11) {
                doAccountCenter();
            }
        }
        // Registered whatever the start fragment is, so a Facebook login result always has a
        // handler.
        initFaceBook();
    }

    private void doMainLogin() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MainLoginFragment mainLoginFragment = new MainLoginFragment();
        fragmentTransaction.replace(contentLayout.getId(), mainLoginFragment);
        fragmentTransaction.commit();
    }

    private void doAccountCenter() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AccountCenterFragment accountCenterFragment = new AccountCenterFragment();
        fragmentTransaction.replace(contentLayout.getId(), accountCenterFragment);
        fragmentTransaction.commit();
    }

    private void initFaceBook() {
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The access token's token and user id are sent to callSdkFacebookLogin; the reply
                // object goes to setLoginInfo on success.
                String token = loginResult.getAccessToken().getToken();
                String userId = loginResult.getAccessToken().getUserId();
                loginResult.getAccessToken().getApplicationId();
                N1693Log.d("facebook login token received");
                N1693ApiManager.getInstance().callSdkFacebookLogin(userId, token, new N1693RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        setLoginInfo(obj);
                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        // On server failure the tip shows the server message, and the partner gets
                        // loginFailure with the same code and message.
                        N1693Utils.showTip(N1693LoginActivity.this,errMsg);
                        N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(errorCode,errMsg);
                    }
                });
            }

            @Override
            public void onCancel() {
                N1693Log.d("facebook onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                // Facebook-side errors only show a tip and write a log; loginFailure is not called
                // on this path.
                N1693Utils.showTip(N1693LoginActivity.this, exception.getMessage());
                N1693Log.d("facebook login msg = "+exception.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Expects the reply as a JSON string. A non-String object or unparsable text throws, and the
     * catch prints it, skips every later step and reports loginFailure to the partner.
     */
    public void setLoginInfo(Object json) {
        try {
            JSONObject jb = new JSONObject((String) json);
            String uid = jb.optString("uid");
            String token = jb.optString("token");
            String userName = jb.optString("userName");
            N1693LocalSaveHelper.getInstance().setAccount(userName);
            int loginType = jb.optInt("loginType");
            N1693LocalSaveHelper.getInstance().setLoginType(loginType);
            // optInt gives 0 for a missing key, so an absent secondDayLogin or isReg fires no
            // event.
            int secondDayLogin = jb.optInt("secondDayLogin");
            int isReg = jb.optInt("isReg");
            if (secondDayLogin == 1) {
                N1693Sdk.getInstance().logEvent(this, 0, "day2_retention", null);
            }
            if (isReg == 1) {
                Map<String, Object> params = new HashMap<>();
                // For example, loginType 3 sends login_type "facebook"; any value other than 1, 2
                // or 3 sends an empty string.
                String regType = "";
                if (loginType == 1) {
                    regType = "user";
                } else if (loginType == 2) {
                    regType = "google";
                } else if (loginType == 3) {
                    regType = "facebook";
                }
                params.put("login_type", regType);
                N1693Sdk.getInstance().logEvent(this, 0, "complete_registration", params);
            }
            // uid and token are set in the helper before the partner callback runs, so that
            // callback sees the new values; the "uid" and "token" preferences are the ones
            // MainLoginFragment reads to auto-login.
            N1693LocalSaveHelper.getInstance().setUid(uid);
            N1693LocalSaveHelper.getInstance().setToken(token);
            SpfUtil.setParam(this, "uid", uid);
            SpfUtil.setParam(this, "token", token);
            //登陆回调给合作方
            N1693LocalSaveHelper.getInstance().getN1693Callback().loginSuccess(uid, token);
            loginSuccess();
            // The floating view is added only when getIsFloatClose returns 0.
            if (N1693LocalSaveHelper.getInstance().getIsFloatClose() == 0) {
                FloatingView.get().add();
            }
        } catch (Exception e) {
            e.printStackTrace();
            N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(-1, e.getMessage());
        }
    }

    /**
     * Replaces the current fragment without adding to the back stack, unlike the transitions
     * MainLoginFragment makes.
     */
    private void loginSuccess() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        LoginSuccessFragment loginSuccessFragment = new LoginSuccessFragment();
        fragmentTransaction.replace(contentLayout.getId(), loginSuccessFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
