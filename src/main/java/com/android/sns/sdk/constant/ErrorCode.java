package com.android.sns.sdk.constant;

/**
 * Result of an HTTP request.
 */
public enum ErrorCode {
    HTTP_OK(200, "ok"),
    HTTP_ERROR(-1, "http status is not ok");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
