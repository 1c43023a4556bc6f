/*
 * Stand-in for Google Sign-In (Play services; not served by Maven Central). The sign-in screen is
 * the host's: a run plays it and hands back a result carrying the extras "idToken", "email" and
 * "displayName". Only the members the SDK calls.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /**
     * The status of a sign-in that gave no account (the user backed out).
     */
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra("idToken"), data.getStringExtra("email"), data.getStringExtra("displayName")));
    }
}
