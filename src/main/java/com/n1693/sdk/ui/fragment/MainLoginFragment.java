/*
 * Shows the main login choices and, as soon as the fragment is created, tries an auto-login with
 * the uid and token saved in preferences. One shared listener routes taps by view id to the
 * Google, Facebook, img_guest_login, password-change, agreement and policy handlers, or closes the
 * activity. The guest and password-change screens replace this fragment on the back stack. Google
 * sign-in results come back through onActivityResult, which hands the id token, email and name to
 * googleVerify.
 */
package com.n1693.sdk.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.facebook.login.LoginManager;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.http.N1693ApiManager;
import com.n1693.sdk.inf.N1693RequestCallback;
import com.n1693.sdk.util.N1693Log;
import com.n1693.sdk.util.N1693Utils;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

import java.util.Arrays;

public class MainLoginFragment extends BaseFragment {

    /**
     * Looked up by resource name in onCreateView and compared by id in myOnClickListener.
     */
    private ImageView imgGoogleLogin;
    private ImageView imgQuickRegister;
    private TextView tvUserArgeement;
    private TextView tvPrivatePolicy;
    private ImageView imgFacebook;
    private ImageView imgClose;
    private TextView tvChangePwd;
    /**
     * Target of the banner background that setTag applies.
     */
    private RelativeLayout rlTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before any view exists, so the auto-login request starts before the
        // view is created.
        isAutoLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against a container.
        View view = getmActivity().getLayoutInflater().inflate(ResourceUtil.getLayoutId(getmActivity(), "n1693_main_login_layout2"), null);
        imgGoogleLogin = view.findViewById(ResourceUtil.getId(getmActivity(), "img_google_login"));
        imgQuickRegister = view.findViewById(ResourceUtil.getId(getmActivity(), "img_guest_login"));
        tvUserArgeement = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_user_agreement"));
        tvPrivatePolicy = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_private_policy"));
        imgFacebook = view.findViewById(ResourceUtil.getId(getmActivity(), "img_facebook_login"));
        imgClose = view.findViewById(ResourceUtil.getId(getmActivity(), "img_close"));
        tvChangePwd = view.findViewById(ResourceUtil.getId(getmActivity(), "tv_change_pwd"));
        rlTag = view.findViewById(ResourceUtil.getId(getmActivity(), "rl_tag"));
        // myOnClickListener is already set here, because field initializers run at construction,
        // before onCreateView.
        tvChangePwd.setOnClickListener(myOnClickListener);
        imgQuickRegister.setOnClickListener(myOnClickListener);
        imgGoogleLogin.setOnClickListener(myOnClickListener);
        tvUserArgeement.setOnClickListener(myOnClickListener);
        tvPrivatePolicy.setOnClickListener(myOnClickListener);
        imgFacebook.setOnClickListener(myOnClickListener);
        imgClose.setOnClickListener(myOnClickListener);
        setTag();
        return view;
    }

    private void setTag() {
        String bannerUrl = N1693LocalSaveHelper.getInstance().getBannerUrl();
        // A non-empty banner URL is loaded as a bitmap through Glide and set as rlTag's background
        // once ready. Otherwise the bundled n1693_img_tag drawable is applied at once.
        if (!TextUtils.isEmpty(bannerUrl)) {
            Glide.with(getmActivity()).load(bannerUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                    rlTag.setBackground(bitmapDrawable);
                }
            });
        } else {
            rlTag.setBackgroundResource(ResourceUtil.getDrawableId(getmActivity(), "n1693_img_tag"));
        }
    }

    private void isAutoLogin() {
        // These keys are written by N1693LoginActivity.setLoginInfo after a login. Both must be
        // non-empty, or nothing happens and the user picks a login method.
        String token = (String) SpfUtil.getParam(getmActivity(), "token", "");
        String uid = (String) SpfUtil.getParam(getmActivity(), "uid", "");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            doAutoLogin(token,uid);
        }
    }

    private void doAutoLogin(String token, String uid) {
        N1693ApiManager.getInstance().callSdkAutoLogin(uid, token, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                setLoginInfo(obj);
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                // Error 10010 skips the tip and keeps the token and uid. Any other code shows the
                // message and clears them in the helper and in the saved preferences. loginFailure
                // reaches the partner in both cases.
                if (errorCode != 10010) {
                    N1693Utils.showTip(getmActivity(), errMsg);
                    N1693LocalSaveHelper.getInstance().setToken("");
                    N1693LocalSaveHelper.getInstance().setUid("");
                    SpfUtil.setParam(getmActivity(), "token", "");
                    SpfUtil.setParam(getmActivity(), "uid", "");
                }
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(errorCode, errMsg);
            }
        });
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Chained id comparisons; a view that matches no branch does nothing.
            if (v.getId() == imgGoogleLogin.getId()) {
                doGoogleLogin();
            } else if (v.getId() == tvUserArgeement.getId()) {
                doUserArgeement();
            } else if (v.getId() == tvPrivatePolicy.getId()) {
                doPrivatePolicy();
            } else if (v.getId() == imgQuickRegister.getId()) {
                doQuickLogin();
            } else if (v.getId() == imgFacebook.getId()) {
                doFaceBookLogin();
            } else if (v.getId() == imgClose.getId()) {
                // Close finishes the whole host activity, not only this fragment.
                getmActivity().finish();
            } else if (v.getId() == tvChangePwd.getId()) {
                doChangePwd();
            }
        }
    };

    private void doChangePwd() {
        FrameLayout contentLayout = getContentLayout();
        // Added to the back stack, so pressing back returns to this fragment.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new ChangePasswordFragment()).addToBackStack(null).commit();
    }

    private void doQuickLogin() {
        FrameLayout contentLayout = getContentLayout();
        // The img_guest_login button opens UserLoginFragment, which is also put on the back stack.
        getmActivity().getSupportFragmentManager().beginTransaction().replace(contentLayout.getId(), new UserLoginFragment()).addToBackStack(null).commit();
    }

    private void doGoogleLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(N1693Utils.getN1693ConfigByKey(getmActivity(), "google_client_id"))
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(getmActivity(), gso);
        startActivityForResult(googleSignInClient.getSignInIntent(), 10001);
    }

    private void googleVerify(String idToken, String email, String nickName) {
        N1693ApiManager.getInstance().callSdkGoogleLogin(idToken, email, nickName, new N1693RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                setLoginInfo(obj);
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                N1693Utils.showTip(getmActivity(), errMsg);
                N1693LocalSaveHelper.getInstance().getN1693Callback().loginFailure(errorCode, errMsg);
            }
        });
    }

    private void doFaceBookLogin() {
        // Started from the activity, so the result reaches N1693LoginActivity's callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(getmActivity(), Arrays.asList("public_profile"));
    }

    private void doUserArgeement() {
        openUrl(N1693LocalSaveHelper.getInstance().getUserArgeementUrl());
    }

    private void doPrivatePolicy() {
        openUrl(N1693LocalSaveHelper.getInstance().getPrivacyPolicyUrl());
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 is read as a Google sign-in result; other codes get only the
        // superclass handling.
        if (requestCode == 10001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not succeed. The catch logs its
                // status code, and neither googleVerify nor any partner callback runs.
                GoogleSignInAccount googleSignInAccount = task.getResult(ApiException.class);
                String idToken = googleSignInAccount.getIdToken();
                String email = googleSignInAccount.getEmail();
                String nickName = googleSignInAccount.getDisplayName();
                N1693Log.d("google login id token received");
                N1693Log.d("google login email = "+email);
                N1693Log.d("google login nickName = "+nickName);
                googleVerify(idToken, email, nickName);
            } catch (ApiException e){
                N1693Log.d("google login errorcode = "+e.getStatusCode());
                e.printStackTrace();
            }
        }
    }
}
