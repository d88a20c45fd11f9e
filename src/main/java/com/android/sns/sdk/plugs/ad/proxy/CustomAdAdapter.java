package com.android.sns.sdk.plugs.ad.proxy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.listener.ICustomBaseEvent;
import com.android.sns.sdk.plugs.ad.listener.ICustomPreloadEvent;
import com.android.sns.sdk.util.SDKLog;

/**
 * Base of a channel ad adapter: one channel position, loaded and shown through the channel SDK.
 * The adapter reports through the callbackXxx helpers to its event listener (the placement) and,
 * for request results, to its preload listener while it is being preloaded.
 */
public abstract class CustomAdAdapter {

    private static final String TAG = "CustomAdAdapter";

    protected ChannelEntry channel;
    /**
     * Where the ad is shown when needContainer() is true; null otherwise.
     */
    protected ViewGroup container;
    protected Activity mActivity;

    private ICustomBaseEvent eventListener;
    private ICustomPreloadEvent preloadListener;
    private int valuableIndex;

    public CustomAdAdapter(Activity activity, ChannelEntry channel) {
        this.mActivity = activity;
        this.channel = channel;
    }

    protected abstract void loadAd(Activity activity);

    /**
     * @param position the AP code of the placement showing the ad; adapters that show one kind of
     *                 ad ignore it
     */
    protected abstract void showAd(Activity activity, int position);

    protected abstract void closeAd(Activity activity);

    public abstract boolean isReady();

    public abstract void destroy(Activity activity);

    public abstract boolean needContainer();

    public abstract void onShown();

    /**
     * Loads on the activity's UI thread, since the channel SDKs build views while loading.
     */
    public void loadCustomAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(activity);
            }
        });
    }

    /**
     * Loads again, after a preload whose ad was dropped.
     */
    public void retryPreload(Activity activity) {
        loadCustomAd(activity);
    }

    public void showCustomAd(Activity activity, int position) {
        showAd(activity, position);
    }

    public void closeCustomAd(Activity activity) {
        closeAd(activity);
    }

    public void setCustomEventListener(ICustomBaseEvent event) {
        this.eventListener = event;
    }

    /**
     * Null when the adapter is no longer a preload (a placement took it).
     */
    public void setCustomPreloadListener(ICustomPreloadEvent listener) {
        this.preloadListener = listener;
    }

    public ChannelEntry getChannel() {
        return channel;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * The ad's price (eCPM) for ordering the preload caches.
     */
    public void setValuableIndex(int ecpm) {
        this.valuableIndex = ecpm;
    }

    public int getValuableIndex() {
        return valuableIndex;
    }

    protected void callbackRequestDone(String reason, String msg) {
        SDKLog.d(TAG, "request done " + channel.getChannelPosID());
        if (preloadListener != null) {
            preloadListener.onAdPreloadDone(this, reason, msg);
        }
        if (eventListener != null) {
            eventListener.onAdRequestDone();
        }
    }

    protected void callbackRequestFailed(ErrorCode code, String msg) {
        SDKLog.e(TAG, "request failed " + (channel != null ? channel.getChannelPosID() : "") + " " + msg);
        if (preloadListener != null) {
            preloadListener.onAdPreloadFailed(this, code, msg);
        }
        if (eventListener != null) {
            eventListener.onAdRequestFailed(code, msg);
        }
    }

    protected void callbackAdShown() {
        if (eventListener != null) {
            eventListener.onAdShown();
        }
    }

    protected void callbackAdClick() {
        if (eventListener != null) {
            eventListener.onAdClick();
        }
    }

    protected void callbackAdClose() {
        if (eventListener != null) {
            eventListener.onAdClose();
        }
    }

    protected void callbackReward() {
        if (eventListener != null) {
            eventListener.onAdReward();
        }
    }

    protected void callbackVideoPlayComplete() {
        if (eventListener != null) {
            eventListener.onVideoPlayComplete();
        }
    }

    protected void callbackVideoPlayCancel(long progress) {
        if (eventListener != null) {
            eventListener.onVideoPlayCancel(progress);
        }
    }

    protected void removeFromParent(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
