package com.android.sns.sdk.constant;

/**
 * These names are plain strings, so renaming a class is not caught at compile time. The content
 * type must be decoded with Base64Util.decode before use.
 */
public final class GlobalConstants {

    /**
     * Class names of the remote plugins' IRemoteCtrlStub entries. The analyse plugin is not
     * shipped on this channel.
     */
    public static final String ADVERT_PLUGIN_REMOTE = "com.android.sns.sdk.remote.plugs.ad.AdvertRemoteStub";
    public static final String LOGIN_PLUGIN_REMOTE = "com.android.sns.sdk.remote.plugs.login.LoginRemoteStub";
    public static final String PAYMENT_PLUGIN_REMOTE = "com.android.sns.sdk.remote.plugs.pay.PaymentRemoteStub";
    public static final String ANALYSE_PLUGIN_REMOTE = "com.android.sns.sdk.remote.plugs.analyse.AnalyseRemoteStub";

    /**
     * The account centre, whose static login(Activity, String, String) shows the self login.
     */
    public static final String SELF_CENTER_PROXY = "com.android.sns.sdk.center.SelfCenterProxy";

    /**
     * The game's main activity.
     */
    public static final String UNITY_ACTIVITY_NAME = "com.unity3d.player.UnityPlayerActivity";

    /**
     * Content-Type of the protocol requests, in Base64.
     */
    public static final String HEADER_CONTENT_TYPE_VALUE = "YXBwbGljYXRpb24vanNvbjtjaGFyc2V0PVVURi04";
}
