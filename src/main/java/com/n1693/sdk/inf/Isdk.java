/*
 * The calls a game makes on the SDK. Every method returns void, so results come back through the
 * N1693Callback given to setN1693Callback.
 */
package com.n1693.sdk.inf;

import android.app.Activity;

import com.n1693.sdk.bean.PayInfo;
import com.n1693.sdk.bean.RoleInfo;

/**
 * The calls a game makes on the SDK.
 */
public interface Isdk {

    void init(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, PayInfo payInfo);

    void setN1693Callback(N1693Callback n1693Callback);

    void exit(Activity activity);

    void uploadRoleData(Activity activity, RoleInfo roleInfo);
}
