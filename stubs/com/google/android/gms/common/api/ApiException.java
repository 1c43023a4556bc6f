/*
 * Stand-in for Google Sign-In (Play services; not served by Maven Central). The sign-in screen is
 * the host's: a run plays it and hands back a result carrying the extras "idToken", "email" and
 * "displayName". Only the members the SDK calls.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
