/*
 * Stand-in for Google Sign-In (Play services; not served by Maven Central). The sign-in screen is
 * the host's: a run plays it and hands back a result carrying the extras "idToken", "email" and
 * "displayName". Only the members the SDK calls.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String idToken, String email, String displayName) {
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
