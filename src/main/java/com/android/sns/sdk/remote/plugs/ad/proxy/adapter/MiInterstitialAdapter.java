/*
 * Adapts a mediation-library full-screen interstitial to the CustomAdAdapter contract; no
 * container is needed. loadAd clears the ready flag, checks SDK init and the channel position ID,
 * and requests a 1080x1920 ad tied to the given activity. On a successful load, the listener
 * destroys the previously held ad, stores the new one, attaches itself for interaction events and
 * reports done. showAd acts only while a held ad is ready, and closing the ad clears that flag, so
 * each loaded ad is shown once.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomInterstitialProxy;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class MiInterstitialAdapter extends CustomAdAdapter implements ICustomInterstitialProxy {

    private final String TAG = "MiInterstitialAdapter";

    /**
     * A single listener that handles load results and show-time interaction events for every
     * loaded ad.
     */
    private final MiInterstitialListener miInterstitialListener;

    /**
     * True from a successful load until the next loadAd call or until the ad is closed; both
     * showAd and isReady depend on it.
     */
    private boolean adReady = false;

    private MMAdFullScreenInterstitial interstitial;
    /**
     * The currently held ad, replaced only by a successful load, right after the old one is
     * destroyed.
     */
    private MMFullScreenInterstitialAd mInterstitialAd;

    public MiInterstitialAdapter(Activity context, ChannelEntry channel) {
        super(context, channel);
        miInterstitialListener = new MiInterstitialListener();
    }

    @Override
    public void loadAd(Activity activity) {
        SDKLog.d(TAG, "mi load new interstitial...");

        // A previous mInterstitialAd stays in place until a new one arrives and destroys it, but
        // isReady() reports false from here on.
        adReady = false;
        // Without a finished SDK init, fails with CUSTOM_INIT_ERROR and issues no request.
        if (!MiGlobalInfo.getInstance().isAdvertInit()) {
            SDKLog.debugToast("初始化未完成.....");
            callbackRequestFailed(ErrorCode.CUSTOM_INIT_ERROR, StringUtil.formatErrorCode(ErrorCode.CUSTOM_INIT_ERROR.getCode(),
                    ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
            return;
        }

        // A null channel or empty position ID fails with SDK_CHANNEL_ID_EMPTY before any loader is
        // built.
        if(channel == null || !StringUtil.isNotEmptyString(channel.getChannelPosID())) {
            callbackRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY, StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(),
                    ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
            return;
        }

        // 创建插屏广告实例。注意：第二个参数为插屏广告位 ID
        interstitial = new MMAdFullScreenInterstitial(activity, channel.getChannelPosID());
        interstitial.onCreate();

        MMAdConfig mAdConfig = new MMAdConfig();
        // 支持 deeplink
        mAdConfig.supportDeeplink = true;

        // Both image and view are requested as 1080 wide by 1920 high.
        mAdConfig.imageHeight = 1920;
        mAdConfig.imageWidth = 1080;
        mAdConfig.viewWidth = 1080;
        mAdConfig.viewHeight = 1920;

        mAdConfig.setInsertActivity(activity);

        // 开始请求插屏广告
        interstitial.load(mAdConfig, miInterstitialListener);
    }

    @Override
    public void showAd(Activity activity, int delay) {
        // Both checks matter: the ad object outlives a close or a new loadAd, but adReady is false
        // then, so a stale ad is not shown.
        if(mInterstitialAd != null && adReady) {
            mInterstitialAd.showAd(activity);
        }
    }

    @Override
    public void closeAd(Activity activity) {
    }

    @Override
    public boolean isReady() {
        return adReady;
    }

    @Override
    public void destroy(Activity activity) {
        // Releases the held ad's resources but keeps the reference; only a following successful
        // load replaces it.
        if(mInterstitialAd != null){
            SDKLog.i("mikoto", mInterstitialAd + " 调用销毁....");
            mInterstitialAd.onDestroy();
        }
    }

    /**
     * Same formatting as the banner adapter. An empty externalErrorCode leaves only the trimmed
     * message, e.g. "timeout" plus "" gives "timeout", and a null error gives "".
     */
    private String combineErrorMessage(MMAdError error) {
        if(error != null) {
            String msg = error.errorMessage + " " + error.externalErrorCode;
            if(msg.contains("|")) {
                msg = msg.replace(" | ", " ");
            }
            return msg.trim();
        }

        return "";
    }

    @Override
    public boolean needContainer() {
        return false;
    }

    @Override
    public void onShown() {
    }

    private class MiInterstitialListener implements MMAdFullScreenInterstitial.FullScreenInterstitialAdListener , MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {

        @Override
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
            if(fullScreenInterstitialAd != null){
                // destroy runs before the new ad is assigned, so it releases the previous ad
                // rather than the one just delivered.
                adReady = true;
                destroy(mActivity);
                mInterstitialAd = fullScreenInterstitialAd;

                // Registering this listener routes the new ad's shown, click, close and render
                // events to the callbacks below.
                mInterstitialAd.setInteractionListener(miInterstitialListener);

                callbackRequestDone(null, null);
            }
            else {
                callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(ErrorCode.CUSTOM_NO_FILL.getCode(),
                        ErrorCode.CUSTOM_NO_FILL.getMsg()));
            }
        }

        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError error) {
            // Same code mapping as the banner adapter, but nothing is logged here except the
            // "40019" mismatch case.
            if(error.errorCode == -100) {
                callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
            }
            else if(error.errorCode == -300) {
                if(error.externalErrorCode.contains("40019")) {
                    SDKLog.i(TAG, "小米 广告位和请求类型不匹配");
                    callbackRequestFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
                }
                else {
                    callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
                }
            }
            else {
                callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
            }
        }

        @Override
        public void onAdShown(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
            SDKLog.w("mikoto", "mi interstitial shown...");
            callbackAdShown();
        }

        @Override
        public void onAdClicked(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
            SDKLog.w("mikoto", "mi interstitial clicked...");
            callbackAdClick();
        }

        @Override
        public void onAdClosed(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
            // A closed ad cannot be shown again.
            adReady = false;
            callbackAdClose();
        }

        @Override
        public void onAdRenderFail(MMFullScreenInterstitialAd fullScreenInterstitialAd, int code, String msg) {
            // A render failure goes through the request-failed callback as CUSTOM_RENDER_ERROR,
            // with the library's code and message.
            callbackRequestFailed(ErrorCode.CUSTOM_RENDER_ERROR, StringUtil.formatErrorCode(code, msg));
        }

        /**
         * Video completion and skip events are received but not forwarded to the base class.
         */
        @Override
        public void onAdVideoComplete(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
        }

        @Override
        public void onAdVideoSkipped(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
        }
    }
}
