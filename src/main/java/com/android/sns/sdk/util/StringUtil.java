package com.android.sns.sdk.util;

import android.content.Context;
import android.net.Uri;

public class StringUtil {

    public static boolean isNotEmptyString(String str) {
        // A string of only whitespace counts as not empty.
        return str != null && str.length() > 0;
    }

    /**
     * Joins the code and the message with "|", e.g. "-100|no fill".
     */
    public static String formatErrorCode(int code, String msg) {
        return code + "|" + msg;
    }

    /**
     * The age-rating address: the setting "server" + "/age?pkg=" + the URL-encoded package name.
     */
    public static String buildAgeUrl(Context context) {
        PropertiesUtils config = PropertiesUtils.getConfigProperty(context);
        String server = config != null ? config.getProperty("server") : null;
        // Uri.encode escapes the package name for use as a query value. server is joined as it is
        // read, so a trailing slash in it gives "//age".
        return server + "/age?pkg=" + Uri.encode(context.getPackageName());
    }
}
