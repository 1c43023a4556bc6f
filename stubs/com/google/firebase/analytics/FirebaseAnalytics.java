/*
 * Stand-in for Firebase Analytics (an analytics service; not served by Maven Central): it logs each
 * event it receives under the tag "Firebase", so a run shows what the service got.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("Firebase", name + " " + params);
    }
}
