/*
 * Adapts a mediation-library banner to the SDK's CustomAdAdapter contract. loadAd first clears any
 * earlier banner. It then checks that SDK init has finished and that the channel has a position
 * ID, and requests one banner that renders into the shared container. A single MiBannerListener
 * receives the results: it stores the first returned ad, sets the ready flag, and relays load,
 * show, click, dismiss and render outcomes to the base-class callbacks. showAd acts only while an
 * ad is held, and destroy clears the container and releases that ad on the UI thread.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomBannerProxy;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class MiBannerAdapter extends CustomAdAdapter implements ICustomBannerProxy {

    private final String TAG = "MiBannerAdapter";

    /**
     * Loader object, built anew by each loadAd call that passes both checks.
     */
    private MMAdBanner banner;
    /**
     * The ad from the last non-empty load result; showAd uses it, and destroy releases it and sets
     * it to null.
     */
    private MMBannerAd bannerAd;
    /**
     * Set only by a non-empty load result and cleared at the start of each loadAd; isReady returns
     * it unchanged.
     */
    private boolean adReady;

    /**
     * One instance serves both as the load listener and as the show/interaction listener, so every
     * event reaches the same base-class callbacks.
     */
    private final MiBannerListener miBannerListener;

    public MiBannerAdapter(Activity context, ChannelEntry channel) {
        super(context, channel);
        miBannerListener = new MiBannerListener();
    }

    @Override
    public void loadAd(Activity activity) {
        // Clears the container and releases the earlier ad before the new request; runOnUiThread
        // posts the work when called off the UI thread, so it can run after the rest of this
        // method.
        destroy(activity);

        SDKLog.d(TAG, "oppo load new banner...");

        // Cleared before the checks, so a failed or still-pending request never leaves isReady
        // reporting true.
        adReady = false;
        // Until MiGlobalInfo records a finished init, no request is made and the caller gets
        // CUSTOM_INIT_ERROR.
        if (!MiGlobalInfo.getInstance().isAdvertInit()) {
            SDKLog.debugToast("初始化未完成.....");
            callbackRequestFailed(ErrorCode.CUSTOM_INIT_ERROR, StringUtil.formatErrorCode(ErrorCode.CUSTOM_INIT_ERROR.getCode(),
                    ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
            return;
        }

        // A null channel or empty position ID fails fast with SDK_CHANNEL_ID_EMPTY, because
        // MMAdBanner is built from that ID.
        if(channel == null || !StringUtil.isNotEmptyString(channel.getChannelPosID())) {
            callbackRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY, StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(),
                    ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
            return;
        }

        banner = new MMAdBanner(activity, channel.getChannelPosID());
        banner.onCreate();

        MMAdConfig mmAdConfig = new MMAdConfig();
        // 支持 deeplink
        mmAdConfig.supportDeeplink = true;
        // Fixed sizes go with every banner request: image 640x320 and view 360x54, with nothing
        // here scaling them to the device.
        mmAdConfig.imageWidth = 640;
        mmAdConfig.imageHeight = 320;

        mmAdConfig.viewWidth = 360;
        mmAdConfig.viewHeight = 54;

        // The banner renders into the base-class container, which is why needContainer returns
        // true.
        mmAdConfig.setBannerContainer(container);

        // Uses the adapter's stored mActivity, not the activity argument passed to loadAd.
        mmAdConfig.setBannerActivity(mActivity);

        // 开始请求 Banner 广告
        banner.load(mmAdConfig, miBannerListener);
    }

    @Override
    public void showAd(Activity activity, int delay) {
        // Before a successful load, or after destroy has nulled the ad, nothing happens and no
        // failure callback is raised.
        if(bannerAd != null) {
            bannerAd.show(miBannerListener);
        }
    }

    @Override
    public void closeAd(Activity activity) {
        // Only detaches the views; bannerAd is kept, so a later showAd still has an ad to show.
        container.removeAllViews();
    }

    @Override
    public boolean isReady() {
        return adReady;
    }

    @Override
    public void destroy(Activity activity) {
        // The container's views are touched here, so the work runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.removeAllViews();
                if(bannerAd != null) {
                    bannerAd.destroy();
                    // A destroyed banner is not shown again; showAd waits for a new load.
                    bannerAd = null;
                }
            }
        });
    }

    /**
     * Joins errorMessage and externalErrorCode with a space, turns " | " into single spaces and
     * trims the ends; e.g. "fail" plus "a | b" gives "fail a b". A null error yields an empty
     * string.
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
        return true;
    }

    @Override
    public void onShown() {
    }

    /**
     * Passed both to MMAdBanner.load and to MMBannerAd.show; it writes the outer adapter's fields
     * directly.
     */
    private class MiBannerListener implements MMAdBanner.BannerAdListener, MMBannerAd.AdBannerActionListener {

        /**
         * 请求广告成功。
         *
         * @param adList 广告的列表。
         */
        @Override
        public void onBannerAdLoaded(List<MMBannerAd> adList) {
            // A null or empty list counts as no fill; when several ads arrive, only the first is
            // kept.
            if(adList != null && adList.size() > 0) {
                bannerAd = adList.get(0);
                adReady = true;

                callbackRequestDone(null, null);
            }
            else {
                callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(ErrorCode.CUSTOM_NO_FILL.getCode(),
                        ErrorCode.CUSTOM_NO_FILL.getMsg()));
            }
        }

        /**
         * 请求广告失败，返回广告请求错误信息。
         *
         * @param error 广告失败错误码。
         */
        @Override
        public void onBannerAdLoadError(MMAdError error) {
            SDKLog.e(TAG, "mi banner request error " + combineErrorMessage(error));

            // Maps library codes: -100 becomes CUSTOM_NO_FILL, and -300 with "40019" in
            // externalErrorCode becomes CUSTOM_ID_NOT_MATCH. Every other code becomes
            // CUSTOM_INTERNAL_ERROR, and each case keeps the library code and the combined message
            // in the formatted text.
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

        /**
         * 广告展示回调。
         */
        @Override
        public void onAdShow() {
            callbackAdShown();
        }

        /**
         * 广告点击事件监听回调。
         */
        @Override
        public void onAdClicked() {
            callbackAdClick();
        }

        /**
         * 广告被移除的回调。
         */
        @Override
        public void onAdDismissed() {
            // Dismissal reports a close but leaves adReady and bannerAd unchanged.
            callbackAdClose();
        }

        /**
         * 广告渲染失败回调。
         */
        @Override
        public void onAdRenderFail(int code, String msg) {
            // A render failure after load goes through the request-failed path as
            // CUSTOM_RENDER_ERROR, carrying the library's code and message.
            callbackRequestFailed(ErrorCode.CUSTOM_RENDER_ERROR, StringUtil.formatErrorCode(code, msg));
        }
    }
}
