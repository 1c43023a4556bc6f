/*
 * Stand-in for Facebook Login, a sign-in service (its Maven Central package also needs androidx
 * appcompat, which only Google's repository serves). The login screen is the host's, started for
 * a result; a run plays it and hands back RESULT_OK with the extras "access_token", "user_id" and
 * "application_id", RESULT_CANCELED, or an "error" extra. Only the members the SDK calls.
 */
package com.facebook;

public class AccessToken {
    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
