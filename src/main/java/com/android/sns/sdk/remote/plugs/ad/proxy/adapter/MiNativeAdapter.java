package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.view.SnsCloseView;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.BaseNativeAdLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.BaseNativeBannerLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.DefaultBannerLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout0;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout3;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout6;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout7;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfInterstitialLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfPosterLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfSplashFullscreenLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfSplashLayout;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.List;

/**
 * Self-rendered native adapter: loads one Xiaomi feed ad and renders it into the container with
 * the layout of the placement's AP code (the show position):
 * <pre>
 * 106  banner: the styles take turns, DefaultBannerLayout, SelfBannerLayout0, 3, 6, 7
 * 107  SelfInterstitialLayout
 * 108  SelfPosterLayout
 * 109  SelfSplashLayout (5 s countdown)
 * 111  SelfSplashFullscreenLayout (5 s countdown)
 * </pre>
 * Any other position uses the adapter's own channel code the same way. The whole inflated layout
 * goes into the container; its root is the view registered for clicks.
 */
public class MiNativeAdapter extends CustomAdAdapter {

    private static final String TAG = "MiNativeAdapter";

    /**
     * Countdown length for layouts that have one: 5000 ms, which is 5 seconds.
     */
    private static final int SPLASH_COUNT_DOWN_MS = 5000;

    /**
     * Banner style to use next, shared by all instances.
     */
    private static int nextBannerStyle = 0;

    /**
     * One listener serves the load, the shown ad's events and the layout's media events. Its
     * callbacks set feedAd and adReady.
     */
    private final MiNativeListener nativeListener = new MiNativeListener();
    private MMAdFeed feed;
    private MMFeedAd feedAd;
    private BaseNativeAdLayout nativeLayout;
    /**
     * True only from a successful load until the next load or destroy.
     */
    private boolean adReady = false;

    public MiNativeAdapter(Activity activity, ChannelEntry channel) {
        super(activity, channel);
    }

    @Override
    protected void loadAd(Activity activity) {
        // Cleared first, so isReady is false while loading and after any failed load.
        adReady = false;
        // The mediation SDK must be initialised before a feed can be made. Until then every
        // request fails with the init error.
        if (!MiGlobalInfo.getInstance().isAdvertInit()) {
            SDKLog.debugToast("初始化未完成.....");
            callbackRequestFailed(ErrorCode.CUSTOM_INIT_ERROR, StringUtil.formatErrorCode(ErrorCode.CUSTOM_INIT_ERROR.getCode(),
                    ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
            return;
        }
        // Without a position id there is nothing to request.
        if (channel == null || !StringUtil.isNotEmptyString(channel.getChannelPosID())) {
            callbackRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY, StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(),
                    ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
            return;
        }
        // Drops the previous ad, so a show during this load finds nothing instead of the old ad.
        feedAd = null;
        // A new feed is made for each load, and onCreate is called on it before load.
        feed = new MMAdFeed(activity, channel.getChannelPosID());
        feed.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Image size asked for: 1080 by 1920 pixels, portrait.
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        feed.load(adConfig, nativeListener);
    }

    @Override
    protected void showAd(final Activity activity, int position) {
        // With nothing loaded, the show is skipped and nothing is reported.
        if (feedAd == null) {
            return;
        }
        // Stops the old layout's countdown so that it cannot close the ad being shown now.
        if (nativeLayout != null) {
            nativeLayout.stopCountDownIfNeed();
        }
        // A self-rendered show position picks the layout. Otherwise the channel's AP code is used,
        // and any code that createLayout does not know gives a banner. For example, position 3
        // with AP 108 gives a poster.
        int form = formOf(position) != 0 ? position : channel.getChannelNewAp();
        nativeLayout = createLayout(activity, form);
        nativeLayout.setMediaListener(nativeListener);
        // Both the layout's own close and an empty image end the show. The empty image also
        // reports a failed request, with no close callback.
        nativeLayout.setLayoutCloseListener(new BaseNativeAdLayout.LayoutEventListener() {
            @Override
            public void onViewCtrlClose() {
                closeByUser(activity);
            }

            @Override
            public void onViewRenderEmptyImage() {
                closeAd(activity);
                callbackRequestFailed(ErrorCode.CUSTOM_RENDER_ERROR, StringUtil.formatErrorCode(ErrorCode.CUSTOM_RENDER_ERROR.getCode(),
                        "no image"));
            }
        });
        // One new close view per show. It is handed to the layout, and banners also place it over
        // the banner.
        SnsCloseView closeView = new SnsCloseView(activity);
        closeView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeByUser(activity);
            }
        });
        nativeLayout.setCloseBtnLayout(closeView);

        // Splashes fill the container; the other forms keep their own height, centred.
        boolean splash = nativeLayout instanceof SelfSplashLayout || nativeLayout instanceof SelfSplashFullscreenLayout;
        View nativeView = nativeLayout.createNativeView();
        // Clears the previous ad's views. The native view is also detached from any old parent,
        // because addView throws when a view already has one.
        container.removeAllViews();
        removeFromParent(nativeView);
        container.addView(nativeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                splash ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        nativeLayout.bindViewAction(activity);

        // Each form finishes its own close control. The banner branch needs the layout's root view
        // to be a ViewGroup.
        if (nativeLayout instanceof BaseNativeBannerLayout) {
            // A banner layout does not place the close view itself: it goes over the banner's
            // top right corner.
            ((ViewGroup) nativeView).addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            ((BaseNativeBannerLayout) nativeLayout).addCloseBtnFrame();
        } else if (nativeLayout instanceof SelfInterstitialLayout) {
            ((SelfInterstitialLayout) nativeLayout).addCloseBtnFrame();
        } else if (nativeLayout instanceof SelfPosterLayout) {
            // Poster location is given in dp, pixels divided by density. For example, 1080 by 2340
            // px at density 3.0 gives 360 by 780.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            nativeLayout.setViewLocParams((int) (dm.widthPixels / dm.density), (int) (dm.heightPixels / dm.density));
            nativeLayout.setViewExtraExposureParams(true, 1.0f);
        } else {
            // Starts the 5000 ms countdown for layouts that have one.
            nativeLayout.startCountDownIfNeed(SPLASH_COUNT_DOWN_MS);
        }
    }

    /**
     * The layout form a code stands for, 0 for a code that is not a self-rendered kind.
     */
    private static int formOf(int code) {
        // Only these codes are self-rendered forms. Any other code maps to 0, so the channel's AP
        // code is tried instead.
        switch (code) {
            case 106:
            case 107:
            case 108:
            case 109:
            case 111:
                return code;
            default:
                return 0;
        }
    }

    /**
     * Any form other than 107, 108, 109 or 111, including 106, gives a banner.
     */
    private BaseNativeAdLayout createLayout(Activity activity, int form) {
        switch (form) {
            case 107:
                return new SelfInterstitialLayout(activity, feedAd);
            case 108:
                return new SelfPosterLayout(activity, feedAd);
            case 109:
                return new SelfSplashLayout(activity, feedAd);
            case 111:
                return new SelfSplashFullscreenLayout(activity, feedAd);
            default:
                return createBannerLayout(activity);
        }
    }

    private BaseNativeAdLayout createBannerLayout(Activity activity) {
        int style;
        // Locked on the class because the counter is shared by every adapter.
        synchronized (MiNativeAdapter.class) {
            style = nextBannerStyle;
            // Cycles from 0 to 4. The first banner is the default style, then styles 0, 3, 6 and
            // 7, then the default again.
            nextBannerStyle = (nextBannerStyle + 1) % 5;
        }
        switch (style) {
            case 1:
                return new SelfBannerLayout0(activity, feedAd);
            case 2:
                return new SelfBannerLayout3(activity, feedAd);
            case 3:
                return new SelfBannerLayout6(activity, feedAd);
            case 4:
                return new SelfBannerLayout7(activity, feedAd);
            default:
                return new DefaultBannerLayout(activity, feedAd);
        }
    }

    /**
     * A close asked for on the ad's own views (close button, skip, countdown end).
     */
    private void closeByUser(final Activity activity) {
        // Runs on the UI thread, because the views are removed there. The views go before the
        // close is reported.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeAd(activity);
                callbackAdClose();
            }
        });
    }

    @Override
    protected void closeAd(Activity activity) {
        // Stops the countdown first so that it cannot fire on an ad already removed.
        if (nativeLayout != null) {
            nativeLayout.stopCountDownIfNeed();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public boolean isReady() {
        // Stays true after a show. Only destroy or a new load clears it.
        return adReady;
    }

    /**
     * The feed ad is used up: a new load is needed before the next show.
     */
    @Override
    public void destroy(Activity activity) {
        closeAd(activity);
        feedAd = null;
        nativeLayout = null;
        adReady = false;
    }

    /**
     * The ad is drawn into the container the base class provides.
     */
    @Override
    public boolean needContainer() {
        return true;
    }

    /**
     * Shown events are reported from the listener's onAdShown instead.
     */
    @Override
    public void onShown() {
    }

    /**
     * Joins the message and the external code with a space, and turns " | " into a single space. A
     * null error gives empty text. For example, message "timeout" with external code "a | b" gives
     * "timeout a b".
     */
    private String combineErrorMessage(MMAdError error) {
        if (error != null) {
            String msg = error.errorMessage + " " + error.externalErrorCode;
            if (msg.contains("|")) {
                msg = msg.replace(" | ", " ");
            }
            return msg.trim();
        }
        return "";
    }

    /**
     * Hears the feed load, and the shown ad's interaction and video events (it is passed to
     * MMFeedAd.registerView for both).
     */
    public class MiNativeListener implements MMAdFeed.FeedAdListener, MMFeedAd.FeedAdInteractionListener,
            MMFeedAd.FeedAdVideoListener {

        @Override
        public void onFeedAdLoaded(List<MMFeedAd> ads) {
            // Only the first ad is kept; an empty result is no fill.
            if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                feedAd = ads.get(0);
                adReady = true;
                callbackRequestDone(null, null);
            } else {
                callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(ErrorCode.CUSTOM_NO_FILL.getCode(),
                        ErrorCode.CUSTOM_NO_FILL.getMsg()));
            }
        }

        /**
         * -100 is no fill, -300 with 40019 in the external code is an id mismatch, anything else
         * an internal error.
         */
        @Override
        public void onFeedAdLoadError(MMAdError error) {
            // The same combined text is logged here and passed on with the failure below.
            SDKLog.e(TAG, "mi native request error " + combineErrorMessage(error));
            if (error.errorCode == -100) {
                callbackRequestFailed(ErrorCode.CUSTOM_NO_FILL, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
            } else if (error.errorCode == -300 && error.externalErrorCode.contains("40019")) {
                callbackRequestFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
            } else {
                callbackRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, StringUtil.formatErrorCode(error.errorCode, combineErrorMessage(error)));
            }
        }

        @Override
        public void onAdShown(MMFeedAd ad) {
            callbackAdShown();
        }

        @Override
        public void onAdClicked(MMFeedAd ad) {
            callbackAdClick();
        }

        @Override
        public void onVideoCompleted(MMFeedAd ad) {
            callbackVideoPlayComplete();
        }
    }
}
