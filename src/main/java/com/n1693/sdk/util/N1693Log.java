/*
 * Thin wrapper over android.util.Log under one tag; String.valueOf turns a null message into
 * "null".
 */
package com.n1693.sdk.util;

import android.util.Log;

public class N1693Log {
    private static final String TAG = "N1693";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
