/*
 * Eight methods mirroring Activity's lifecycle, each taking the activity itself. MainActivity
 * calls the matching one right after each super call.
 */
package com.n1693.sdk.inf;

import android.app.Activity;
import android.content.Intent;

/**
 * The game activity's lifecycle calls, forwarded to the SDK.
 */
public interface IActivityLifecycle {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Carries the request code, result code and data unchanged.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);
}
