package com.n1693.sdk.bean;

/**
 * The SDK server's answer: err_code 0 for success, and data, the JSON text of the result.
 */
public class SimpleResponse {
    private int err_code;
    private String err_msg;
    private String data;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getData() {
        return data;
    }
}
