package com.n1693.sdk.inf;

/**
 * The answer to one SDK server request: the response data on success, else its code and message.
 */
public interface N1693RequestCallback {

    void onSuccess(Object response);

    void onFailure(int code, String message);
}
