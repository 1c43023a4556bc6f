/*
 * The game's launcher activity: it reads the advertising id off the main thread, sets the SDK
 * callback, runs init (and login once init succeeds) and forwards its lifecycle to the SDK. Each
 * callback the SDK makes is written on screen.
 */
package com.lornezo.gp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.n1693.sdk.N1693Sdk;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.inf.N1693Callback;
import com.n1693.sdk.util.N1693Log;

public class MainActivity extends Activity {

    /**
     * Fills the whole screen. It is assigned before the callback is handed to the SDK, so report
     * never finds it null.
     */
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvStatus = new TextView(this);
        setContentView(tvStatus);
        // Registered ahead of the SDK's onCreate and of init, which waits for the advertising id
        // lookup below.
        N1693Sdk.getInstance().setN1693Callback(n1693Callback);
        N1693Sdk.getInstance().onCreate(this);
        // The advertising id lookup blocks and must not run on the main thread, so it runs on a
        // plain thread and init waits until it ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String googleAdsId = null;
                try {
                    googleAdsId = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this).getId();
                } catch (Exception e) {
                    N1693Log.e("advertising id: " + e.getMessage());
                }
                // googleAdsId is assigned in two places, so it is not effectively final; the inner
                // Runnable can capture only this copy.
                final String adsId = googleAdsId;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The id is saved before init in the same Runnable, so init always runs
                        // after the id, when there is one, is stored.
                        if (adsId != null) {
                            N1693LocalSaveHelper.getInstance().setGoogleAdsId(adsId);
                        }
                        N1693Sdk.getInstance().init(MainActivity.this);
                    }
                });
            }
        }).start();
    }

    /**
     * Logs each line with a "game: " prefix and adds it as a new line on screen, so the screen
     * lists callbacks in the order they came.
     */
    private void report(String line) {
        N1693Log.d("game: " + line);
        tvStatus.append(line + "\n");
    }

    /**
     * As a field initializer it exists before onCreate runs, so the callback passed in onCreate is
     * never null.
     */
    private final N1693Callback n1693Callback = new N1693Callback() {
        @Override
        public void initSuccess() {
            report("initSuccess");
            // Login starts only here, so after initFailure the game shows the failure and never
            // logs in.
            N1693Sdk.getInstance().login(MainActivity.this);
        }

        @Override
        public void initFailure(int code, String message) {
            report("initFailure " + code + " " + message);
        }

        @Override
        public void loginSuccess(String uid, String token) {
            // Only the uid is shown; this activity neither shows nor keeps the token.
            report("loginSuccess " + uid);
        }

        @Override
        public void loginFailure(int code, String message) {
            report("loginFailure " + code + " " + message);
        }

        @Override
        public void logoutSuccess() {
            report("logoutSuccess");
        }

        @Override
        public void paySuccess() {
            report("paySuccess");
        }

        @Override
        public void payFailure(int code, String message) {
            report("payFailure " + code + " " + message);
        }

        @Override
        public void onNoUiExit() {
            report("onNoUiExit");
        }
    };

    /**
     * Each lifecycle override calls super first, then passes the same activity to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        N1693Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        N1693Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        N1693Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        N1693Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        N1693Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        N1693Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on as received, with its request and result codes unchanged.
        N1693Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
