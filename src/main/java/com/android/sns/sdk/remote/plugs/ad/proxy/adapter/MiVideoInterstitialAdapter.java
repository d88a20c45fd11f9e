/*
 * Wraps a full-screen video interstitial from the mediation SDK behind the host's CustomAdAdapter
 * contract. loadAd checks the shared MiGlobalInfo init flag and the position ID, builds a fixed
 * portrait MMAdConfig and starts MMAdFullScreenInterstitial.load. The inner listener receives the
 * load result, and once it is attached to the loaded ad it also receives that ad's show, click and
 * close events. The adReady flag and the current mInterstitialAd make up the shared state, and
 * showAd acts only when both are set. Every successful load destroys the ad held before and then
 * replaces it.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomVideoInterstitialProxy;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/**
 * 小米全屏视频插屏
 **/
public class MiVideoInterstitialAdapter extends CustomAdAdapter implements ICustomVideoInterstitialProxy {

    private final String TAG = "MiInterstitialAdapter";

    /**
     * A new loader is stored here on every load that passes the checks, and it is used only to
     * start that request.
     */
    private MMAdFullScreenInterstitial fullScreenInterstitial;
    /**
     * Holds the ad from the latest successful load. destroy calls its onDestroy but keeps the
     * reference, so showAd relies on adReady to avoid showing it.
     */
    private MMFullScreenInterstitialAd mInterstitialAd;
    /**
     * Acts as both the load listener and the interaction listener, so this one instance handles
     * every SDK callback for the adapter.
     */
    private final MiInterstitialListener miInterstitialListener;

    /**
     * Set to true by a non-null load result. It is cleared by the next load that passes the init
     * check, and on close.
     */
    private boolean adReady = false;


    public MiVideoInterstitialAdapter(Activity activity, ChannelEntry channelEntry) {

        super(activity, channelEntry);

        miInterstitialListener = new MiInterstitialListener();
    }

    @Override
    public void loadAd(Activity activity) {
        SDKLog.d(TAG, "mi load new interstitial...");
        if (!MiGlobalInfo.getInstance().isAdvertInit()) {
            SDKLog.debugToast("初始化未完成.....");
            callbackRequestFailed(ErrorCode.CUSTOM_INIT_ERROR, StringUtil.formatErrorCode(ErrorCode.CUSTOM_INIT_ERROR.getCode(), ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
            return;
        }
        // Cleared before the new request so isReady returns false while it is pending. The
        // previous mInterstitialAd stays referenced until a new one replaces and destroys it.
        adReady = false;
        if (channel != null && StringUtil.isNotEmptyString(channel.getChannelPosID())) {
            // Each request gets its own loader, and the loader from an earlier load is dropped
            // from this field.
            fullScreenInterstitial = new MMAdFullScreenInterstitial(activity, channel.getChannelPosID());
            fullScreenInterstitial.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            // Portrait 1080 by 1920 is requested whatever the screen orientation, unlike the
            // splash adapter, which swaps the sizes in landscape.
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewHeight = 1920;
            adConfig.viewWidth = 1080;
            // The SDK receives the activity given to loadAd, while showAd may later pass a
            // different one.
            adConfig.setInsertActivity(activity);
            fullScreenInterstitial.load(adConfig, miInterstitialListener);
        } else {
            callbackRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY, StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(), ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
        }
    }

    @Override
    public boolean isReady() {

        // The host should check this before showAd, because showAd does nothing and reports
        // nothing while this is false.
        return adReady;
    }

    @Override
    public void destroy(Activity activity) {

        // Ignores the activity argument. It is also called from the load callback just before a
        // new ad replaces the held one.
        if (mInterstitialAd != null) {
            mInterstitialAd.onDestroy();
        }
    }

    @Override
    public void closeAd(Activity activity) {

    }

    @Override
    public boolean needContainer() {
        // False because showAd hands only the activity to the SDK, and no host container is used.
        return false;
    }

    @Override
    public void onShown() {

    }

    @Override
    public void showAd(Activity activity, int position) {
        // Both checks are needed. After a close, mInterstitialAd is still set but adReady is
        // false, so the closed ad is not shown again.
        if (mInterstitialAd != null && adReady) {
            mInterstitialAd.showAd(activity);
        }
    }

    //聚合错误信息
    private String combineErrorMessage(MMAdError error) {
        // Formats the same way as the splash adapter's helper: " | " becomes a space, the result
        // is trimmed, and a null error gives an empty string.
        if (error != null) {
            String message = error.errorMessage + " " + error.externalErrorCode;
            if (message.contains("|")) {
                message = message.replace(" | ", " ");
            }
            return message.trim();
        }
        return "";
    }

    private class MiInterstitialListener
            implements MMAdFullScreenInterstitial.FullScreenInterstitialAdListener,
            MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {

        /**
         * Uses the same mapping as the splash listener: -100 becomes CUSTOM_NO_FILL, -300 is split
         * by the external code, and any other value becomes CUSTOM_INTERNAL_ERROR. adReady stays
         * false, since loadAd cleared it.
         */
        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError error) {
            //加载广告失败回调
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
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            // The order matters. destroy acts on mInterstitialAd, so it must run before the field
            // is reassigned, or the new ad would be destroyed instead of the old one. The listener
            // is attached before the host hears the request is done, and a null ad is reported as
            // CUSTOM_NO_FILL.
            if (mmFullScreenInterstitialAd != null) {
                adReady = true;
                destroy(mActivity);
                mInterstitialAd = mmFullScreenInterstitialAd;
                mInterstitialAd.setInteractionListener(miInterstitialListener);
                callbackRequestDone(null, null);
            } else {
                callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL,
                        StringUtil.formatErrorCode(ErrorCode.CUSTOM_NO_FILL.getCode(), ErrorCode.CUSTOM_NO_FILL.getMsg()));
            }
        }

        @Override
        public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

            callbackAdShown();
        }

        @Override
        public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
            // A closed ad cannot be shown again.
            adReady = false;
            callbackAdClose();
        }

        @Override
        public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
            callbackAdClick();
        }

        @Override
        public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
            // A render failure goes to the request-failed callback as CUSTOM_RENDER_ERROR with the
            // SDK's own code and message, and adReady is left unchanged.
            callbackRequestFailed(ErrorCode.CUSTOM_RENDER_ERROR, StringUtil.formatErrorCode(code, msg));
        }

        /**
         * Video completion and skip are not forwarded, so only onAdClosed ends the ad for the
         * host.
         */
        @Override
        public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

        }

        @Override
        public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

        }
    }
}
