/*
 * Stand-in for Facebook Login, a sign-in service (its Maven Central package also needs androidx
 * appcompat, which only Google's repository serves). The login screen is the host's, started for
 * a result; a run plays it and hands back RESULT_OK with the extras "access_token", "user_id" and
 * "application_id", RESULT_CANCELED, or an "error" extra. Only the members the SDK calls.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xface;

    private static LoginManager instance;
    /**
     * The token of the current login; logOut drops it.
     */
    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else {
                    currentAccessToken = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("application_id"), data.getStringExtra("user_id"));
                    callback.onSuccess(new LoginResult(currentAccessToken));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        Log.d("Facebook", "logOut " + (currentAccessToken == null ? null : currentAccessToken.getUserId()));
        currentAccessToken = null;
    }
}
