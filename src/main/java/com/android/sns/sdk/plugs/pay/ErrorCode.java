package com.android.sns.sdk.plugs.pay;

/**
 * Payment errors raised by the SDK itself.
 */
public enum ErrorCode {
    ERROR_PAYMENT(-2001, "no product code for this payment");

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
