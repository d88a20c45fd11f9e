package com.android.sns.sdk.encrypt;

/**
 * The name the payment code uses for Base64Util.
 */
public class MyBase64Utils {

    public static String decode(String text) {
        return Base64Util.decode(text);
    }
}
