/*
 * Static getters that read device facts from android.os.Build and app facts from BuildConfig on
 * each call, with nothing cached.
 */
package com.n1693.sdk.bean;

import android.app.Activity;
import android.os.Build;

import com.lornezo.gp.BuildConfig;
import com.n1693.sdk.helper.N1693LocalSaveHelper;

/**
 * Device, OS and app facts sent with every SDK request.
 */
public class SdkInfo {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * A fixed value, not read from the device.
     */
    public static String getSystemName() {
        return "Android";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getPackageName() {
        return BuildConfig.APPLICATION_ID;
    }

    /**
     * Needs N1693LocalSaveHelper to hold an activity. The label is loaded from that activity's
     * application info on every call.
     */
    public static String getAppName() {
        Activity activity = N1693LocalSaveHelper.getInstance().getActivity();
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }
}
