/*
 * Stand-in for Facebook Login, a sign-in service (its Maven Central package also needs androidx
 * appcompat, which only Google's repository serves). The login screen is the host's, started for
 * a result; a run plays it and hands back RESULT_OK with the extras "access_token", "user_id" and
 * "application_id", RESULT_CANCELED, or an "error" extra. Only the members the SDK calls.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
