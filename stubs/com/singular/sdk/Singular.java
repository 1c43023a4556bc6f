/*
 * Stand-in for Singular (an ad attribution service; not served by Maven Central): it logs what it
 * receives under the tag "Singular", so a run shows what the service got.
 */
package com.singular.sdk;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class Singular {
    private static final String TAG = "Singular";

    public static void onActivityResumed() {
        Log.i(TAG, "resumed");
    }

    public static void onActivityPaused() {
        Log.i(TAG, "paused");
    }

    public static void eventJSON(String name, JSONObject args) {
        Log.i(TAG, "event " + name + " " + args);
    }

    public static void revenue(String currency, double amount, Map<String, Object> attributes) {
        Log.i(TAG, "revenue " + currency + " " + amount + " " + attributes);
    }

    public static void adRevenue(SingularAdData adData) {
        Log.i(TAG, "adRevenue " + adData);
    }
}
