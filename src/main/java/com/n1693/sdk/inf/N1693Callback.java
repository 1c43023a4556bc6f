package com.n1693.sdk.inf;

/**
 * Implemented by the game: the SDK reports init, login, logout, pay and exit through it.
 */
public interface N1693Callback {

    void initSuccess();

    void initFailure(int code, String message);

    void loginSuccess(String uid, String token);

    void loginFailure(int code, String message);

    void logoutSuccess();

    void paySuccess();

    void payFailure(int code, String message);

    void onNoUiExit();
}
