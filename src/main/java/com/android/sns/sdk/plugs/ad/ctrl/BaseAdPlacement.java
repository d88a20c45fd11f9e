package com.android.sns.sdk.plugs.ad.ctrl;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.msg.MessageDelivery;
import com.android.sns.sdk.msg.MessageTranslator;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.listener.ICustomBaseEvent;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.remote.IAdAloneExposureEventListener;
import com.android.sns.sdk.plugs.remote.IAdPluginEventListener;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One placement: the ads shown for one configured AdvertEntry, whose ID is the game's message ID.
 * Its kind is the AP code of its first channel (see AdAdapterFactory). A request takes a preloaded
 * adapter of that code from AdPreloadManager if there is one, otherwise it loads the entry's
 * channels in order, moving to the next channel when one fails. Adapter events go to every
 * IAdPluginEventListener, to the pending MessageDelivery and to ProgressReport (events "ad_show",
 * "ad_click", "ad_close", "ad_reward", "ad_fail", "ad_video_complete", "ad_video_cancel", value
 * "placementID_channelPosID" plus the detail where there is one).
 */
public class BaseAdPlacement {

    private static final String TAG = "BaseAdPlacement";

    /**
     * Shortest gap between two requests when the entry's TI is 0.
     */
    private static final long MIN_REQUEST_GAP_MS = 1000;

    /**
     * showPosition of banners, of kinds shown beside the game (poster, template), and of kinds
     * shown alone over it (interstitials, videos, splashes).
     */
    public static final int POSITION_BANNER = 1;
    public static final int POSITION_OTHER = 2;
    public static final int POSITION_ALONE = 3;

    private final AdvertEntry entry;
    private final List<IAdPluginEventListener> listeners = new CopyOnWriteArrayList<>();
    private final AdapterEvents adapterEvents = new AdapterEvents();

    private CustomAdAdapter adapter;
    /**
     * Index of the adapter's channel in the entry; -1 for a preloaded adapter.
     */
    private int channelIndex;
    private Activity activity;
    /**
     * The placement's own view on the activity's content view, holding the adapter's container.
     */
    private FrameLayout layout;
    private MessageDelivery messageDelivery;

    private boolean loaded;
    private boolean showing;
    private boolean pendingShow;
    private long lastRequestTime = -1;
    private final long createTime = SystemClock.elapsedRealtime();

    public BaseAdPlacement(AdvertEntry entry) {
        this.entry = entry;
    }

    public String getAdId() {
        return entry.getID();
    }

    /**
     * AP code of the first channel, 0 without channels.
     */
    public int getApCode() {
        List<ChannelEntry> channels = entry.getChannelList();
        return channels != null && channels.size() > 0 ? channels.get(0).getChannelNewAp() : 0;
    }

    public int getShowPosition() {
        switch (getApCode()) {
            case AdAdapterFactory.AP_BANNER:
            case AdAdapterFactory.AP_BANNER_2:
            case AdAdapterFactory.AP_NATIVE_BANNER:
                return POSITION_BANNER;
            case AdAdapterFactory.AP_NATIVE_POSTER:
            case AdAdapterFactory.AP_TEMPLATE_NATIVE:
                return POSITION_OTHER;
            default:
                return POSITION_ALONE;
        }
    }

    public void addAdEventListener(IAdPluginEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdEventListener(IAdPluginEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The message whose answer ("show", "click", "close", "reward", "fail") is still owed to the
     * game. It is dropped after "close" or "fail".
     */
    public void setMessageDelivery(MessageDelivery delivery) {
        this.messageDelivery = delivery;
    }

    /**
     * Same as requestNewAd(activity, false): for callers that pace their own requests (the
     * cover-video strategy).
     */
    public boolean requestNewAd(Activity activity) {
        return requestNewAd(activity, false);
    }

    /**
     * Starts a new request, dropping the previous ad of this placement. With checkInterval, a
     * request made less than the entry's TI seconds after the previous accepted one (1 second when
     * TI is 0) is refused, so an ad still on screen is not replaced.
     *
     * @return false when refused as too soon
     */
    public boolean requestNewAd(Activity activity, boolean checkInterval) {
        long now = SystemClock.elapsedRealtime();
        if (checkInterval && lastRequestTime >= 0 && now - lastRequestTime < getRequestGap()) {
            SDKLog.w(TAG, getAdId() + " request too soon");
            return false;
        }
        lastRequestTime = now;
        this.activity = activity;
        releaseAdapter(activity);

        CustomAdAdapter preloaded = pollPreloadedAdapter(activity);
        if (preloaded != null) {
            SDKLog.i(TAG, getAdId() + " use preloaded " + preloaded.getChannel().getChannelPosID());
            channelIndex = -1;
            bindAdapter(preloaded);
            adapterEvents.onAdRequestDone();
        } else if (!requestChannel(activity, 0)) {
            String msg = StringUtil.formatErrorCode(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(), ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg());
            report("ad_fail", msg);
            notifyFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY, msg);
        }
        return true;
    }

    /**
     * Shows the ad now if it is ready, otherwise as soon as its request is done. Banner and native
     * kinds show in the placement's view on the activity's content view.
     */
    public void showAd(final Activity activity) {
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    SDKLog.w(TAG, getAdId() + " nothing to show");
                    return;
                }
                if (adapter.isReady()) {
                    showNow(activity);
                } else {
                    pendingShow = true;
                }
            }
        });
    }

    /**
     * Takes the ad off the screen, without any event.
     */
    public void closeAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.closeCustomAd(activity);
                }
                removeFromParent(layout);
                loaded = false;
                showing = false;
                pendingShow = false;
            }
        });
    }

    /**
     * Releases the adapter and takes the placement's view away.
     */
    public void recycle(final Activity activity) {
        releaseAdapter(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeFromParent(layout);
            }
        });
    }

    /**
     * Clicks the ad view that the adapter put first into its container (a poster's own view).
     */
    public void clickAd() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = adapter != null ? adapter.getContainer() : null;
                if (container != null && container.getChildCount() > 0) {
                    container.getChildAt(0).performClick();
                }
            }
        });
    }

    public void invisibleLayout() {
        if (layout != null) {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    public void visibleLayout() {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The placement's state for the game: id, state ("1" while an ad is loaded or showing, else
     * "0"), timeInterval (TI), totalClickTime (TCT) and act (seconds since the last accepted
     * request, or since the placement was built when there was none).
     */
    public String callbackJson() {
        long since = lastRequestTime >= 0 ? lastRequestTime : createTime;
        JSONObject object = new JSONObject();
        try {
            object.put("id", getAdId());
            object.put("state", (loaded || showing) ? "1" : "0");
            object.put("timeInterval", String.valueOf(entry.getTimeInterval()));
            object.put("totalClickTime", entry.getTotalClickTime());
            object.put("act", String.valueOf((SystemClock.elapsedRealtime() - since) / 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private long getRequestGap() {
        return entry.getTimeInterval() > 0 ? entry.getTimeInterval() * 1000L : MIN_REQUEST_GAP_MS;
    }

    /**
     * A preloaded adapter of the first channel's AP code: from the native pools for the
     * self-rendered kinds, else from the normal ("97") cache, then the video ("98") cache.
     */
    private CustomAdAdapter pollPreloadedAdapter(Activity activity) {
        int ap = getApCode();
        if (ap == 0) {
            return null;
        }
        String key = String.valueOf(ap);
        boolean selfRender = AdAdapterFactory.isSelfRender(ap);
        AdPreloadManager preload = AdPreloadManager.getInstance();
        if (preload.hasPreloadedAd(activity, key, true, selfRender)) {
            return preload.pollAdapter(getAdId(), key, true, selfRender, selfRender, true);
        }
        if (!selfRender && preload.hasPreloadedAd(activity, key, false, false)) {
            return preload.pollAdapter(getAdId(), key, false, false, false, true);
        }
        return null;
    }

    /**
     * Starts loading the first channel from index on that has an adapter.
     *
     * @return false when no channel from index on has one
     */
    private boolean requestChannel(Activity activity, int index) {
        List<ChannelEntry> channels = entry.getChannelList();
        for (int i = index; channels != null && i < channels.size(); i++) {
            CustomAdAdapter created = AdAdapterFactory.getInstance().createAdapter(activity, channels.get(i));
            if (created != null) {
                channelIndex = i;
                bindAdapter(created);
                created.loadCustomAd(activity);
                return true;
            }
        }
        return false;
    }

    private void bindAdapter(CustomAdAdapter newAdapter) {
        newAdapter.setCustomPreloadListener(null);
        newAdapter.setCustomEventListener(adapterEvents);
        adapter = newAdapter;
    }

    /**
     * Detaches the current adapter, then closes and destroys it on the UI thread.
     */
    private void releaseAdapter(final Activity activity) {
        final CustomAdAdapter old = adapter;
        adapter = null;
        loaded = false;
        showing = false;
        pendingShow = false;
        if (old != null) {
            old.setCustomEventListener(null);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    old.closeCustomAd(activity);
                    old.destroy(activity);
                }
            });
        }
    }

    private void showNow(Activity activity) {
        pendingShow = false;
        if (adapter.needContainer()) {
            attachLayout(activity);
        }
        adapter.showCustomAd(activity, getApCode());
    }

    /**
     * Puts the placement's view on the activity's content view (banners at the bottom, the
     * TOP_BANNER_ON placement at the top, other kinds over the whole screen) and the adapter's
     * container into it.
     */
    private void attachLayout(Activity activity) {
        boolean banner = getShowPosition() == POSITION_BANNER;
        if (layout == null || layout.getContext() != activity) {
            removeFromParent(layout);
            layout = new FrameLayout(activity);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (layout.getParent() != content) {
            removeFromParent(layout);
            int gravity = getAdId().equalsIgnoreCase(MessageTranslator.DefiniteMsg.TOP_BANNER_ON.getMessageID())
                    ? Gravity.TOP : Gravity.BOTTOM;
            content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    banner ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        }
        ViewGroup adView = adapter.getContainer();
        if (adView != null && adView.getParent() != layout) {
            removeFromParent(adView);
            layout.removeAllViews();
            layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    banner ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void removeFromParent(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    /**
     * The request has failed on every channel.
     */
    private void notifyFailed(ErrorCode code, String msg) {
        SDKLog.e(TAG, getAdId() + " request failed " + msg);
        adapter = null;
        loaded = false;
        pendingShow = false;
        deliver("fail");
        messageDelivery = null;
        for (IAdPluginEventListener l : listeners) {
            l.onLoadFailed(getAdId(), code);
        }
    }

    private void deliver(String result) {
        if (messageDelivery != null) {
            messageDelivery.deliver(result);
        }
    }

    private void report(String event, String detail) {
        String posId = adapter != null && adapter.getChannel() != null ? adapter.getChannel().getChannelPosID() : "";
        String value = getAdId() + "_" + posId + (detail != null ? "_" + detail : "");
        if (activity != null) {
            ProgressReport.reportCustomEvent(activity, event, value);
        }
    }

    /**
     * Events of the current adapter; a dropped adapter is detached first, so its events never
     * arrive here.
     */
    private class AdapterEvents implements ICustomBaseEvent {

        @Override
        public void onAdRequestDone() {
            loaded = true;
            for (IAdPluginEventListener l : listeners) {
                l.onLoaded(getAdId());
            }
            if (pendingShow && activity != null && adapter != null) {
                showNow(activity);
            }
        }

        @Override
        public void onAdRequestFailed(ErrorCode code, String msg) {
            SDKLog.e(TAG, getAdId() + " channel failed " + msg);
            CustomAdAdapter failed = adapter;
            if (failed != null) {
                report("ad_fail", msg);
                failed.setCustomEventListener(null);
                failed.destroy(activity);
            }
            adapter = null;
            loaded = false;
            if (activity == null || !requestChannel(activity, channelIndex + 1)) {
                notifyFailed(code, msg);
            }
        }

        @Override
        public void onAdShown() {
            showing = true;
            report("ad_show", null);
            deliver("show");
            int position = getShowPosition();
            if (position == POSITION_ALONE) {
                for (IAdPluginEventListener l : listeners) {
                    if (l instanceof IAdAloneExposureEventListener) {
                        ((IAdAloneExposureEventListener) l).onAlonePlacementExposure(getAdId(), BaseAdPlacement.this);
                    }
                }
            }
            for (IAdPluginEventListener l : listeners) {
                l.onExposure(getAdId(), position);
            }
            if (adapter != null) {
                adapter.onShown();
            }
        }

        @Override
        public void onAdClick() {
            report("ad_click", null);
            deliver("click");
            for (IAdPluginEventListener l : listeners) {
                l.onClicked(getAdId());
            }
        }

        @Override
        public void onAdClose() {
            loaded = false;
            showing = false;
            removeFromParent(layout);
            report("ad_close", null);
            deliver("close");
            messageDelivery = null;
            for (IAdPluginEventListener l : listeners) {
                l.onClosed(getAdId(), getShowPosition());
            }
        }

        @Override
        public void onAdReward() {
            report("ad_reward", null);
            deliver("reward");
            for (IAdPluginEventListener l : listeners) {
                l.onReward(getAdId());
            }
        }

        @Override
        public void onVideoPlayComplete() {
            report("ad_video_complete", null);
        }

        @Override
        public void onVideoPlayCancel(long progress) {
            report("ad_video_cancel", String.valueOf(progress));
        }
    }
}
