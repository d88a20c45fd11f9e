/*
 * Defines string constants: a file name plus keys for an app id, exit-dialog support and debug
 * mode.
 */
package com.android.sns.sdk.remote.plugs.login.proxy.mi;

public final class Constants {
    public static final String FILE_NAME = "mi";
    public static final String APP_ID = "id"; // 小米的id
    public static final String SUPPORT_EXIT_DIALOG = "exit"; // 是否支持退出弹窗
    public static final String DEBUG = "debug"; // 调试模式
}
