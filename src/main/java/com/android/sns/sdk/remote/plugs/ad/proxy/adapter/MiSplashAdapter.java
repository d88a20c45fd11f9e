/*
 * Adapts a splash ad from the mediation SDK to the host's CustomAdAdapter contract. loadAd checks
 * the shared MiGlobalInfo init flag and the position ID, inflates a container layout, and hands
 * that container to MMAdSplash together with sizes that depend on orientation. SDK callbacks
 * arrive in the inner listener and are forwarded to the base-class callbacks, with SDK errors
 * mapped to host ErrorCode values. showAd attaches the same container that loadAd created, so
 * loadAd must run first. Success is reported only when the ad is shown, so request-done and shown
 * fire together.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomSplashProxy;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.util.ResIdentify;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.ScreenUtil;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * 小米 开屏广告
 **/
public class MiSplashAdapter extends CustomAdAdapter implements ICustomSplashProxy {

    /**
     * The layout is looked up by this name at runtime through ResIdentify, so a layout with this
     * name must exist in the app's resources, and its root must be a FrameLayout because loadAd
     * casts it.
     */
    private static final String MI_SPLASH_LAYOUT = "normal_splash";

    private final String TAG = "MiSplashAdapter";

    /**
     * Recreated on every loadAd that passes the init check. The SDK renders into it, and showAd
     * places it on screen. It is null until the first such load.
     */
    private FrameLayout splashContainer;

    /**
     * One listener instance is reused for every load, so callbacks from overlapping loads all
     * report through the same adapter callbacks.
     */
    private final MiSplashListener miSplashListener;

    public MiSplashAdapter(Activity activity, ChannelEntry entry) {
        super(activity, entry);
        miSplashListener = new MiSplashListener();
    }

    @Override
    public boolean isReady() {
        // Always true, even before any load, because this adapter keeps no loaded state. Readiness
        // reaches the host through the request-done callback in onAdShow instead.
        return true;
    }

    @Override
    public void closeAd(Activity activity) {

    }

    @Override
    public boolean needContainer() {
        // True because showAd puts the ad on screen as a FrameLayout container added to the
        // activity's content view.
        return true;
    }

    @Override
    public void loadAd(Activity activity) {
        // Returns before touching the SDK when the shared init flag is unset. The failure callback
        // reports CUSTOM_INIT_ERROR, and splashContainer keeps its previous value.
        if (!MiGlobalInfo.getInstance().isAdvertInit()) {
            SDKLog.debugToast("初始化未完成.....");
            callbackRequestFailed(ErrorCode.CUSTOM_INIT_ERROR, StringUtil.formatErrorCode(ErrorCode.CUSTOM_INIT_ERROR.getCode(), ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
            return;
        }
        SDKLog.e(TAG, "mi load splash " + activity);

        // Inflated with a null parent, so the container stays detached until showAd adds it to the
        // content view.
        splashContainer = (FrameLayout) LayoutInflater.from(activity).inflate(ResIdentify.getLayoutIdentify(activity.getApplicationContext(), MI_SPLASH_LAYOUT), null);
        // A null channel or an empty position ID skips the request and reports
        // SDK_CHANNEL_ID_EMPTY, even though the container has already been inflated.
        if (channel != null && StringUtil.isNotEmptyString(channel.getChannelPosID())) {
            MMAdSplash splash = new MMAdSplash(activity, channel.getChannelPosID());
            splash.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            // Sizes follow the current orientation. Portrait asks for 1080 wide by 1920 high, and
            // landscape swaps these to 1920 by 1080, for both the image and the view.
            if (ScreenUtil.isPortrait(activity)) {
                adConfig.imageHeight = 1920;
                adConfig.imageWidth = 1080;
                adConfig.viewHeight = 1920;
                adConfig.viewWidth = 1080;
            } else {
                adConfig.imageHeight = 1080;
                adConfig.imageWidth = 1920;
                adConfig.viewHeight = 1080;
                adConfig.viewWidth = 1920;
            }
            adConfig.splashAdTimeOut = 1000;
            adConfig.setSplashActivity(activity);
            // The SDK renders into the same container that showAd later places on screen. If
            // splashContainer were replaced between load and show, the displayed view would not
            // hold the ad.
            adConfig.setSplashContainer(splashContainer);
            adConfig.sloganColor = Color.WHITE;
            splash.load(adConfig, miSplashListener);
        } else {
            callbackRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY, StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(), ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
        }
    }

    @Override
    public void onShown() {

    }

    @Override
    public void showAd(Activity activity, int position) {
        // The container is detached before addView because ViewGroup.addView throws
        // IllegalStateException for a child that already has a parent, for example on a second
        // showAd call.
        if (splashContainer != null) {
            removeFromParent(splashContainer);
        }
        SDKLog.i("mikoto", "展示的activity是 " + activity);
        ((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(splashContainer);
    }

    //聚合错误信息
    private String combineErrorMessage(MMAdError error) {
        // Joins the message and the external code with a space, replaces each " | " with a single
        // space, and trims. For example, "load fail" and "123 | abc" give "load fail 123 abc". A
        // bare "|" without spaces is left as is, and a null field appears as the text null.
        if (error != null) {
            String message = error.errorMessage + " " + error.externalErrorCode;
            if (message.contains("|")) {
                message = message.replace(" | ", " ");
            }
            return message.trim();
        }
        return "";
    }


    @Override
    public void destroy(Activity activity) {

    }

    /**
     * 小米 开屏广告实现
     */
    private class MiSplashListener implements MMAdSplash.SplashAdInteractionListener {

        @Override
        public void onError(MMAdError error) {
            SDKLog.d("mikoto", "mi splash failed...");
            // Maps the SDK code to a host ErrorCode: -100 becomes CUSTOM_NO_FILL, -300 is split
            // further by the external code, and any other value becomes CUSTOM_INTERNAL_ERROR. The
            // formatted message carries the raw SDK code, not the host code.
            if (error.errorCode == -100) {
                //广告填充失败
                callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
            } else if (error.errorCode == -300) {
                if (error.externalErrorCode.contains("40019")) {
                    SDKLog.i(TAG, "小米 广告位和请求类型不匹配");
                    //40019 小米 广告位和请求类型不匹配
                    callbackRequestFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
                } else {
                    callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
                }
            } else {
                callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
            }
        }

        @Override
        public void onAdShow() {
            SDKLog.d("mikoto", "splash loaded...");
            // No separate loaded callback is handled, so showing the ad first reports the request
            // as done and then reports it as shown, in that order.
            callbackRequestDone(null, null);
            callbackAdShown();
        }

        @Override
        public void onAdClicked() {
            SDKLog.d("mikoto", " 小米开屏被点击...");
            callbackAdClick();
        }

        @Override
        public void onAdDismissed() {
            callbackAdClose();
        }

        /**
         * Skip and dismissal both end in callbackAdClose, so the host cannot tell them apart.
         */
        @Override
        public void onAdSkip() {
            callbackAdClose();
        }

    }
}
