package com.android.sns.sdk.util;

import android.content.Context;

import com.android.sns.sdk.base.SnsApplicationCtrl;

/**
 * Channel and package facts. The channel is the setting "channel".
 */
public class PackageUtil {

    /**
     * Null or unreadable settings give false. channelId must not be null, since equals is called
     * on it.
     */
    public static boolean isTargetChannel(Context context, String channelId) {
        PropertiesUtils config = PropertiesUtils.getConfigProperty(context);
        return config != null && channelId.equals(config.getProperty("channel"));
    }

    /**
     * 233 渠道
     */
    public static boolean is233Channel() {
        return isTargetChannel(SnsApplicationCtrl.getInstance().getApplicationContext(), "9592");
    }

    /**
     * 摸摸鱼 渠道
     */
    public static boolean isMMYChannel() {
        return isTargetChannel(SnsApplicationCtrl.getInstance().getApplicationContext(), "9605");
    }

    /**
     * A Huawei package has a package name ending in ".huawei".
     */
    public static boolean isHuaweiChannel() {
        // Goes by the package name only, not by the settings file.
        return SnsApplicationCtrl.getInstance().getApplicationContext().getPackageName().endsWith(".huawei");
    }

    /**
     * The application's label.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
