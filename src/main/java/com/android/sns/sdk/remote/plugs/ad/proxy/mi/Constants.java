/*
 * String keys for the mi settings: file name, app id, debug flag and exit-dialog switch.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.mi;

public final class Constants {

    public static final String FILE_NAME = "mi";

    public static final String APP_ID = "id";
    public static final String DEBUG = "debug";

    // 是否支持关闭弹框
    public static final String SUPPORT_EXIT_DIALOG = "exit";

}
