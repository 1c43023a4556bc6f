/*
 * Stand-in for Facebook App Events (an analytics service): it logs each event it receives under
 * the tag "FacebookEvents", so a run shows what the service got.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("FacebookEvents", eventName + " " + parameters);
    }
}
