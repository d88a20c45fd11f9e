/*
 * Preloads ad adapters in the background and keeps the loaded ones until a caller takes them. init
 * registers the channel configs of the preload entries with ID 97 (normal) and 98 (video).
 * startPreloadTasks then sets up repeating Timer jobs that run preloadChannels, preloadSingle and
 * createPreloadTask, and each PreloadTask loads one adapter on a worker thread. Load results come
 * back through PreloadEventListener, which stores each adapter either in a one-per-key slot of
 * normalAdapterMap or videoAdapterMap, or in the high- or low-value native queue kept sorted by
 * valuable index. Callers check with hasPreloadedAd and take with pollAdapter, which empties the
 * slot or queue entry and asks for a replacement load; init must run first because the activity it
 * stores is used by the blacklist check and the reports.
 */
package com.android.sns.sdk.plugs.ad.ctrl;

import android.app.Activity;
import android.util.ArrayMap;

import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.PreLoadEntry;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.listener.ICustomPreloadEvent;
import com.android.sns.sdk.plugs.ad.listener.ICustomPreloadSpecialEvent;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.plugs.ad.proxy.ICustomBiddingProxy;
import com.android.sns.sdk.task.SDKTaskManager;
import com.android.sns.sdk.util.PackageUtil;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.SharedPreferenceUtil;
import com.android.sns.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AdPreloadManager {
    /**
     * Keyed by the channel's ap number as a string. A present key means the ap is registered for
     * preloading, and a null value means its slot is empty and may be refilled.
     */
    private final ArrayMap<String, CustomAdAdapter> normalAdapterMap = new ArrayMap<>();
    /**
     * Same slot scheme as normalAdapterMap, for the 98 placement.
     */
    private final ArrayMap<String, CustomAdAdapter> videoAdapterMap = new ArrayMap<>();
    /**
     * Native adapters judged high value, kept in ascending valuable-index order by sortCaches, so
     * the last element has the highest index.
     */
    private final LinkedList<CustomAdAdapter> highValueQueue = new LinkedList<>();
    //原生广告pool
    private final LinkedList<CustomAdAdapter> lowValueQueue = new LinkedList<>();
    /**
     * Channel configs keyed by ap string. addChannels fills this map and the video map only with
     * the fixed list of non-native aps; every other ap, from either placement, goes to
     * nativeChannels.
     */
    private final ArrayMap<String, ChannelEntry> normalChannels = new ArrayMap<>();
    private final ArrayMap<String, ChannelEntry> nativeChannels = new ArrayMap<>();
    private final ArrayMap<String, ChannelEntry> videoChannels = new ArrayMap<>();
    /**
     * Used as a stack: pushActiveAdapter adds at the front and pollActiveAdapter takes from the
     * front, so the most recently pushed adapter comes out first.
     */
    private final LinkedList<CustomAdAdapter> activeAdapters = new LinkedList<>();
    /**
     * One background thread runs every repeating preload job, so the ticks of different placements
     * never run at the same time.
     */
    private final Timer timer = new Timer();
    /**
     * Set by init; while null or disabled, startPreloadTasks schedules nothing for that placement.
     */
    private PreLoadEntry normalPreLoadEntry;
    private PreLoadEntry videoPreLoadEntry;
    /**
     * Set by init and replaced on every hasPreloadedAd call; PreloadTask does not use it and asks
     * SnsApplicationCtrl for the active activity instead.
     */
    private Activity activity;

    /**
     * Throws once the holder's instance exists, so only the holder's own construction can succeed;
     * at that moment the field is still null.
     */
    private AdPreloadManager() {
        if (InstanceHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    /**
     * The holder class initialises on first access, so the single instance is created on the first
     * call.
     */
    public static AdPreloadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Appends, then re-sorts both queues, so the adapter ends up placed by its valuable index
     * rather than at the tail; the result is always true.
     */
    public boolean addHighValueAdapter(CustomAdAdapter adapter) {
        highValueQueue.addLast(adapter);
        sortCaches();
        return true;
    }

    /**
     * Collections.sort is stable, so adapters with equal index keep their insertion order.
     * Example: indices 50, 10, 30 become 10, 30, 50, so pollFirst yields 10 and pollLast yields
     * 50.
     */
    private void sortCaches() {
        if (highValueQueue != null && highValueQueue.size() > 0) {
            Collections.sort(highValueQueue, adapterComparator);
            SDKLog.d("devtag", "" + highValueQueue.size());
        }
        if (lowValueQueue != null && lowValueQueue.size() > 0) {
            Collections.sort(lowValueQueue, adapterComparator);
            SDKLog.d("devtag", "" + lowValueQueue.size());
        }
    }

    /**
     * A null adapter is ignored.
     */
    public void pushActiveAdapter(CustomAdAdapter adapter) {
        if (adapter != null)
            activeAdapters.addFirst(adapter);
    }

    /**
     * Removes only the first element equal to the adapter; a null adapter is ignored.
     */
    public void removeActiveAdapter(CustomAdAdapter adapter) {
        if (adapter != null)
            activeAdapters.remove(adapter);
    }

    /**
     * Stores the activity before the channel check so the later reports and preference reads have
     * one even when preloading is skipped.
     */
    public void init(Activity context, ArrayList<PreLoadEntry> preLoadList) {
        SDKLog.i("", "preload init all adapter...");
        this.activity = context;
        // For these two channel IDs no channels are registered, so on a first call both entries
        // stay null and startPreloadTasks schedules nothing.
        if (PackageUtil.isTargetChannel(context, "9592")
                || PackageUtil.isTargetChannel(context, "9605")) {
            SDKLog.w("", "233和摸摸鱼 渠道无法使用预加载...");
            return;
        }
        if (preLoadList != null && preLoadList.size() > 0) {
            for (PreLoadEntry entry : preLoadList) {
                // Both ID checks run for every entry. A second entry with the same ID replaces the
                // stored entry, and its channels are merged into the existing maps.
                if (entry.getID().equalsIgnoreCase("97")) {
                    normalPreLoadEntry = entry;
                    addNormalChannels(entry);
                }
                if (entry.getID().equalsIgnoreCase("98")) {
                    videoPreLoadEntry = entry;
                    addVideoChannels(entry);
                }
            }
        }
    }

    private void addNormalChannels(PreLoadEntry entry) {
        addChannels(entry, "97");
    }

    private void addVideoChannels(PreLoadEntry entry) {
        addChannels(entry, "98");
    }

    /**
     * Any placement other than "97" uses the video maps. Re-registering an ap that already holds
     * an adapter puts null into its slot, which drops that cached adapter.
     */
    private void addChannels(PreLoadEntry preLoadEntry, String placementID) {
        ArrayMap<String, ChannelEntry> channelCacheMap;
        ArrayMap<String, CustomAdAdapter> adapterCacheMap;

        if (placementID.equalsIgnoreCase("97")) {
            channelCacheMap = normalChannels;
            adapterCacheMap = normalAdapterMap;
        } else {
            channelCacheMap = videoChannels;
            adapterCacheMap = videoAdapterMap;
        }

        if (preLoadEntry != null && preLoadEntry.getChannelList() != null && preLoadEntry.getChannelList().size() > 0) {
            for (ChannelEntry channel : preLoadEntry.getChannelList()) {
                // Both the slot and the config use this key, so the timer, preloadSingle and the
                // load callbacks must all build keys from getChannelNewAp in the same way.
                String channelKey = "" + channel.getChannelNewAp();
                SDKLog.i("", "preload " + placementID + " add channel " + channel.getChannelNewAp());

                // Splash channels are not registered at all, so they are never preloaded or
                // cached.
                if (channel.getChannelNewAp() == AdAdapterFactory.AP_SPLASH) {
                    SDKLog.i("devtag", "普通开屏无法做预加载, 会直接自动展示.");
                } else {
                    SDKLog.e("", "" + channelKey);
                    //加入普通广告cache map
                    switch (channel.getChannelNewAp()) {
                        case AdAdapterFactory.AP_BANNER:
                        case AdAdapterFactory.AP_INTERSTITIAL:
                        case AdAdapterFactory.AP_VIDEO_INTERSTITIAL:
                        case AdAdapterFactory.AP_SPLASH:
                        case AdAdapterFactory.AP_REWARD_VIDEO:
                        case AdAdapterFactory.AP_TEMPLATE_NATIVE:
                        case AdAdapterFactory.AP_BANNER_2:
                        case AdAdapterFactory.AP_INTERSTITIAL_2:
                        case AdAdapterFactory.AP_REWARD_VIDEO_2: {
                            // Example: a banner channel under "97" gives normalAdapterMap "<banner
                            // ap>" -> null and normalChannels "<banner ap>" -> channel, so the
                            // next tick finds an empty slot and starts a load.
                            adapterCacheMap.put(channel.getChannelNewAp() + "", null);
                            channelCacheMap.put(channelKey, channel);
                            break;
                        }
                        // Native aps get a config entry but no adapter slot, so preloadChannels
                        // always reaches preloadSingle for them, and there the queue limit
                        // decides.
                        default: {
                            SDKLog.i("", "原生ap放入原生channel序列.");
                            nativeChannels.put(channelKey, channel);
                            break;
                        }
                    }
                }

            }
        }
    }

    public void startPreloadTasks() {
        SDKLog.i("", "preload all...");
        if (normalPreLoadEntry != null && normalPreLoadEntry.isPreLoadEnable()) {
            // The interval is in seconds; 0 falls back to 60 for this job and 30 for the native
            // job below, and a negative value makes scheduleRepeat skip the job. The native job
            // runs only when the 97 entry is enabled, including native channels that came from a
            // 98 entry, and it uses placement "97". Calling this method again adds duplicate jobs
            // to the same Timer.
            SDKLog.e("", "预加载刷新时间.. " + normalPreLoadEntry.getRepeatInterval());

            //普通渠道轮询预加载
            scheduleRepeat(new TimerTask() {
                @Override
                public void run() {
                    SDKLog.e("devtag", "");
                    preloadChannels(normalAdapterMap, normalChannels, "97");
                }
            }, normalPreLoadEntry.getRepeatInterval() != 0 ? normalPreLoadEntry.getRepeatInterval() : 60);
            //原生渠道轮询预加载
            scheduleRepeat(new TimerTask() {
                @Override
                public void run() {
                    SDKLog.e("devtag", "刷新原生预加载...");
                    preloadChannels(normalAdapterMap, nativeChannels, "97");
                }
            }, normalPreLoadEntry.getRepeatInterval() != 0 ? normalPreLoadEntry.getRepeatInterval() : 30);
        }

        // The video job refills only the channels of the 98 entry; its interval falls back to 30
        // seconds when 0.
        if (videoPreLoadEntry != null && videoPreLoadEntry.isPreLoadEnable()) {
            scheduleRepeat(new TimerTask() {
                @Override
                public void run() {
                    SDKLog.e("devtag", "");
                    preloadChannels(videoAdapterMap, videoChannels, "98");
                }
            }, videoPreLoadEntry.getRepeatInterval() != 0 ? videoPreLoadEntry.getRepeatInterval() : 30);
        }
    }

    /**
     * Slots that already hold an adapter are skipped. A load still in progress leaves its slot
     * null, so the next tick requests it again. Keys absent from cacheMap, which covers every
     * native channel, always go to preloadSingle.
     */
    private void preloadChannels(ArrayMap<String, CustomAdAdapter> cacheMap, ArrayMap<String, ChannelEntry> preChannels, String placementID) {
        SDKLog.w("", String.format("preload all %s channel...", placementID));
        if (preChannels != null && preChannels.size() > 0) {
            for (ChannelEntry entry : preChannels.values()) {
                String channelKey = "" + entry.getChannelNewAp();

                SDKLog.w("devtag", "" + channelKey);
                if (cacheMap.containsKey(channelKey)) {
                    SDKLog.w("devtag", "" + channelKey);
                    if (cacheMap.get(channelKey) == null) {
                        preloadSingle(channelKey, placementID.equalsIgnoreCase("97"));
                    }
                } else {
                    SDKLog.w("devtag", "adapter不包含 预加载 key " + channelKey);
                    preloadSingle(channelKey, placementID.equalsIgnoreCase("97"));
                }
            }
        }
    }

    /**
     * The first run is immediate and later runs repeat with the given delay. Example: 30 gives a
     * 30000 ms period.
     */
    private void scheduleRepeat(TimerTask task, int delay) {
        if (timer != null && delay > 0) {
            SDKLog.i("", "preload all repeat...");
            timer.schedule(task, 0, delay * 1000);
        }
    }

    /**
     * Also called by pollAdapter to refill a slot or queue right after it is taken.
     */
    public void preloadSingle(String channelID, boolean isNormalAd) {
        SDKLog.w("devtag", "preload single " + channelID + " " + isNormalAd);
        //普通预加载
        if (isNormalAd) {
            //存在普通配置表中
            if (normalChannels != null && normalChannels.containsKey(channelID)) {
                // A task is created only while the key has a slot and that slot is empty, so each
                // normal ap has at most one cached adapter.
                ChannelEntry channel = normalChannels.get(channelID);

                //每个key只会有一个adapter 这里满了就不添加了
                if (normalAdapterMap.containsKey(channelID) && normalAdapterMap.get(channelID) == null) {
                    SDKLog.i("devtag", "普通类型广告map里有key" + channelID + " 且 adapter为null");
                    PreloadTask task = createPreloadTask(channel);
                    if (task != null)
                        task.submit();
                }
            } else {
                //或者是原生的
                SDKLog.i("devtag", "" + channelID);
                // Any key outside normalChannels lands here. If it is not a native ap either, the
                // lookup gives null, createPreloadTask returns null, and nothing is loaded.
                ChannelEntry channel = nativeChannels.get(channelID);
                SDKLog.i("devtag", channelID + "原生类型广告 判断是否达到上限" + lowValueQueue.size() + " 20");
                // Only lowValueQueue counts toward the limit of 20; the size of highValueQueue is
                // not checked.
                if (lowValueQueue != null && isLowValueQueueNotFull()) {
                    PreloadTask task = createPreloadTask(channel);
                    if (task != null)
                        task.submit();
                } else {
                    SDKLog.d("devtag", "原生缓存池达到上限... 暂不发起请求...");
                }
            }
            //视频预加载
        } else if (videoChannels != null && videoChannels.containsKey(channelID)) {
            // Unlike the normal branch, this does not check the slot, so a direct call submits a
            // load even when the video slot is already full; preloadChannels does check.
            ChannelEntry channel = videoChannels.get(channelID);
            SDKLog.e("devtag", "" + channelID);
            PreloadTask task = createPreloadTask(channel);
            if (task != null)
                task.submit();
        }
    }

    /**
     * Requires activity to be set by init or hasPreloadedAd.
     */
    private boolean isChannelPreloadValid(ChannelEntry channelEntry) {
        if (channelEntry != null) {
            String posID = channelEntry.getChannelPosID();
            SDKLog.i("devtag", channelEntry.getChannelNewAp() + " 预加载通道 请求 " + posID);

            // Reads a string set stored under the channel's ap number. onAdPreloadFailed appends a
            // pos ID to it on CUSTOM_ID_NOT_MATCH, so that pos ID is refused for that ap from then
            // on.
            Set<String> invalidPostList = SharedPreferenceUtil.getStringSetValue(activity.getApplicationContext(), "", "" + channelEntry.getChannelNewAp());

            if (invalidPostList != null && invalidPostList.contains(posID)) {
                SDKLog.d("devtag", "预加载通道失效...");
                return false;
            } else {
                SDKLog.d("devtag", "预加载通道正常...");
                return true;
            }

        }
        return false;
    }

    /**
     * Returns null when the channel is null, its pos ID is blacklisted, or the factory yields no
     * adapter. The listener is attached before the task exists, so every load result goes to this
     * manager.
     */
    private PreloadTask createPreloadTask(ChannelEntry defaultChannel) {
        if (defaultChannel != null && isChannelPreloadValid(defaultChannel)) {
            SDKLog.d("", "create preload task with channel posID : " + defaultChannel.getChannelPosID());
            CustomAdAdapter adapter = AdAdapterFactory.getInstance().createAdapter(activity, defaultChannel);
            if (adapter != null) {
                adapter.setCustomPreloadListener(new PreloadEventListener(adapter));
                return new PreloadTask(adapter);
            }
        }
        return null;
    }

    /**
     * Returns false for an empty key.
     */
    public boolean hasPreloadedAd(Activity activity, String posKey, boolean isNormalAd, boolean isFromSelfRender) {
        SDKLog.e("", "preload check key " + posKey + " from " + (isNormalAd ? "normal" : "video") + " use native " + isFromSelfRender);
        this.activity = activity;
        if (StringUtil.isNotEmptyString(posKey)) {
            //自渲染原生广告
            if (isFromSelfRender) {
                SDKLog.e("", "使用自渲染原生. " + posKey);
                try {
                    // A non-numeric key throws NumberFormatException, which is caught, and the
                    // method returns false.
                    switch (Integer.valueOf(posKey)) {
                        case AdAdapterFactory.AP_NATIVE_BANNER:
                        case AdAdapterFactory.AP_NATIVE_INTERSTITIAL:
                        case AdAdapterFactory.AP_NATIVE_POSTER:
                        case AdAdapterFactory.AP_NATIVE_SPLASH:
                        case AdAdapterFactory.AP_NATIVE_SPLASH_FULLSCREEN:
                            SDKLog.e("", "" + highValueQueue.size() + "" + lowValueQueue.size());
                            // Any of the five native aps answers from both queues together, not
                            // from adapters of that ap alone. Other numeric keys with
                            // isFromSelfRender reach the final false.
                            return (highValueQueue.size() > 0 || lowValueQueue.size() > 0);
                        default:
                            break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                SDKLog.e("", "" + posKey);
                // A key without a slot, such as a native ap, gives false even when the queues hold
                // adapters.
                if (isNormalAd) {
                    SDKLog.e("", "使用普通广告缓存. 是否包含: " + normalAdapterMap.containsKey(posKey));
                    if (normalAdapterMap.containsKey(posKey)) {
                        SDKLog.e("", "使用普通广告缓存. 是否包含: " + (normalAdapterMap.get(posKey) != null));
                        return normalAdapterMap.get(posKey) != null;
                    }
                } else {
                    SDKLog.e("", "使用视频广告缓存. 是否包含: " + (videoAdapterMap.get(posKey) != null));
                    if (videoAdapterMap.containsKey(posKey)) {
                        return videoAdapterMap.get(posKey) != null;
                    }
                }
            }
        } else {
            SDKLog.e("", "");
        }
        return false;
    }

    /**
     * Each time an adapter is actually handed out, a refill load for channelID starts and a custom
     * event like "true_<channelID>_<key>" is reported. When the adapter came from a queue, the
     * refill still uses channelID rather than the adapter's own ap.
     */
    public CustomAdAdapter pollAdapter(String key, String channelID, boolean isNormalAd, boolean isHighValue, boolean isNativeAd, boolean isMaxValue) {

        CustomAdAdapter adapter = pollCachedAdapter(channelID, isNormalAd, isHighValue, isNativeAd, isMaxValue);
        SDKLog.e("", "poll adapter " + key + " / " + adapter);
        SDKLog.e("", "推出预加载好的广告 " + key + " / " + adapter);
        if (adapter != null) {
            SDKLog.e("", "推出后 预加载下一个.");
            preloadSingle(channelID, isNormalAd);
            String log = isHighValue + "_" + channelID + "_" + key;
            ProgressReport.reportCustomEvent(activity.getApplicationContext(), "", log);
        }

        return adapter;
    }

    /**
     * Sources are tried in a fixed order: high-value queue, then low-value queue, then the normal
     * or video slot. A flag that is set but meets an empty queue falls through to the next source.
     */
    private CustomAdAdapter pollCachedAdapter(String channelID, boolean isNormalAd, boolean isHighValue, boolean isNativeAd, boolean isMaxValue) {
        SDKLog.e("devtag", "检查使用高价: " + isHighValue + "" + isMaxValue);
        if (isHighValue && highValueQueue != null && highValueQueue.size() > 0) {
            // isMaxValue takes the highest valuable index, otherwise the lowest. Example: queue
            // [10, 30, 50] with isMaxValue true returns the 50 adapter and leaves [10, 30].
            CustomAdAdapter adapter = isMaxValue ? highValueQueue.pollLast() : highValueQueue.pollFirst();
            SDKLog.v("devtag", "从高价缓存推出后 剩余 " + highValueQueue.size());
            return adapter;
        }

        //取出自渲染广告
        SDKLog.e("devtag", "检查使用自渲染原生: " + isNativeAd + "" + isMaxValue);
        if (isNativeAd && lowValueQueue != null && lowValueQueue.size() > 0) {
            CustomAdAdapter adapter = isMaxValue ? lowValueQueue.pollLast() : lowValueQueue.pollFirst();
            SDKLog.v("devtag", "从低价缓存推出后 剩余 " + lowValueQueue.size());
            return adapter;
        }
        //当前是否存在于普通缓存池，有则取出后释放.
        SDKLog.e("", "检查使用普通: " + isNormalAd);
        if (isNormalAd) {
            // The slot is reset to null but the key is kept, so the timer keeps refilling it. If
            // the key is absent, nothing is created and null is returned.
            if (normalAdapterMap != null && normalAdapterMap.containsKey(channelID)) {
                CustomAdAdapter adapter = normalAdapterMap.get(channelID);
                normalAdapterMap.put(channelID, null);
                return adapter;
            }
        } else if (videoAdapterMap != null && videoAdapterMap.size() > 0) {
            // This writes a null slot even when channelID had none, so the key counts as
            // registered from then on; an absent key returns null.
            CustomAdAdapter adapter = videoAdapterMap.get(channelID);
            videoAdapterMap.put(channelID, null);
            return adapter;
        }
        return null;
    }

    public boolean hasActiveAdapter() {
        return activeAdapters != null && activeAdapters.size() > 0;
    }

    /**
     * Returns null when the stack is empty.
     */
    public CustomAdAdapter pollActiveAdapter() {
        return activeAdapters.pollFirst();
    }

    /**
     * Callers pass the channel pos ID, placement ID and ap as postID, channelID and placementID,
     * in that order. Only an adapter that is an ICustomBiddingProxy adds its eCPM to the report.
     */
    private void reportAdEvent(CustomAdAdapter adapter, String eventType, String postID, String channelID, String placementID) {

        if (adapter != null && adapter instanceof ICustomBiddingProxy) {
            int ecpm = ((ICustomBiddingProxy) adapter).getECPM();
            SDKLog.v("devtag", "" + eventType + "" + ecpm);
            ProgressReport.reportAdEventWithBid(activity, postID, channelID, placementID, "0", eventType, ecpm);
        } else {
            SDKLog.v("devtag", "");
            ProgressReport.reportAdEvent(activity, postID, channelID, placementID, "0", eventType);
        }
    }

    //原生缓存池未满(上限20)
    public boolean isLowValueQueueNotFull() {
        // The limit is checked only before a request starts, so several loads in progress can push
        // the queue past 20 when they finish.
        return lowValueQueue.size() < 20;
    }

    /**
     * The switch runs on the channel's use form, but slots are keyed by its ap number. A use form
     * outside both case lists is dropped without being cached.
     */
    private void cacheAdapter(CustomAdAdapter adapter, boolean isHighValue) {
        if (adapter == null || adapter.getChannel() == null)
            return;
        //加入缓存队列
        switch (adapter.getChannel().getChannelUseForm()) {
            case AdAdapterFactory.AP_BANNER:
            case AdAdapterFactory.AP_INTERSTITIAL:
            case AdAdapterFactory.AP_VIDEO_INTERSTITIAL:
            case AdAdapterFactory.AP_SPLASH:
            case AdAdapterFactory.AP_REWARD_VIDEO:
            case AdAdapterFactory.AP_TEMPLATE_NATIVE:
            case AdAdapterFactory.AP_BANNER_2:
            case AdAdapterFactory.AP_INTERSTITIAL_2:
            case AdAdapterFactory.AP_REWARD_VIDEO_2: {
                SDKLog.e("", "非自渲染缓存 添加 " + adapter.getChannel().getChannelNewAp());

                // put both fills an existing slot and creates one for an ap that had none, and it
                // replaces any adapter already there.
                if ("97".equalsIgnoreCase(adapter.getChannel().getSNSPlacementID())) {
                    normalAdapterMap.put(adapter.getChannel().getChannelNewAp() + "", adapter);
                }
                if ("98".equalsIgnoreCase(adapter.getChannel().getSNSPlacementID())) {
                    videoAdapterMap.put(adapter.getChannel().getChannelNewAp() + "", adapter);
                }
                break;
            }

            case AdAdapterFactory.AP_NATIVE_BANNER:
            case AdAdapterFactory.AP_NATIVE_INTERSTITIAL:
            case AdAdapterFactory.AP_NATIVE_POSTER:
            case AdAdapterFactory.AP_NATIVE_SPLASH:
            case AdAdapterFactory.AP_NATIVE_SPLASH_FULLSCREEN: {
                if (isHighValue) {
                    SDKLog.i("devtag", "高价原生缓存 添加 " + adapter.getChannel().getChannelNewAp());
                    highValueQueue.addLast(adapter);
                } else {
                    SDKLog.i("devtag", "均价原生缓存 添加 " + adapter.getChannel().getChannelNewAp());
                    lowValueQueue.addLast(adapter);
                }
                // Re-sorting after every append keeps the first element the lowest index and the
                // last the highest, as pollCachedAdapter expects.
                sortCaches();
                break;
            }

        }
    }

    /**
     * Ascending by valuable index, which onAdPreloadSpecial sets from eCPM; a null element counts
     * as equal to any other.
     */
    private Comparator<CustomAdAdapter> adapterComparator = new Comparator<CustomAdAdapter>() {
        @Override
        public int compare(CustomAdAdapter o1, CustomAdAdapter o2) {
            if (o1 == null || o2 == null)
                return 0;
            else
                return Integer.compare(o1.getValuableIndex(), o2.getValuableIndex());
        }
    };

    private static class InstanceHolder {
        /**
         * Created during the JVM's initialisation of the holder class, which runs once on first
         * use.
         */
        private static volatile AdPreloadManager instance = new AdPreloadManager();

    }

    /**
     * Inner class, so callbacks reach the manager's maps, queues and activity. The constructor
     * keeps nothing; every callback receives its adapter as an argument.
     */
    private class PreloadEventListener implements ICustomPreloadEvent, ICustomPreloadSpecialEvent {
        private PreloadEventListener(CustomAdAdapter adapter) {
        }

        /**
         * The valuable index is set to the eCPM (0 for adapters that are not bidding proxies)
         * before caching, so the queues sort by eCPM. A code other than the three handled ones
         * sets only the index.
         */
        @Override
        public void onAdPreloadSpecial(CustomAdAdapter adapter, ErrorCode code, String reason, String msg) {
            if (code == null || adapter == null) {
                return;
            }
            String curPosID = adapter.getChannel().getSNSPlacementID();
            String channelPosID = adapter.getChannel().getChannelPosID();
            String channelNewAp = adapter.getChannel().getChannelNewAp() + "";

            int ecpm = 0;
            if (adapter != null && adapter instanceof ICustomBiddingProxy) {
                ecpm = ((ICustomBiddingProxy) adapter).getECPM();

            }
            adapter.setValuableIndex(ecpm);

            if (code.equals(ErrorCode.CUSTOM_HIGH_ECPM)) {
                reportAdEvent(adapter, "23", channelPosID, curPosID, channelNewAp);
                // Example: pos "p1", eCPM 120, placement "97" reports "p1_120_97".
                ProgressReport.reportCustomEvent(activity.getApplicationContext(), "PreCache", "" + channelPosID + "_" + ecpm + "_" + curPosID);
                reportPreloadEvent(adapter, reason, msg, ecpm);
                cacheAdapter(adapter, true);
            }
            //建议丢弃
            else if (code.equals(ErrorCode.CUSTOM_LOW_ECPM)) {
                ProgressReport.reportCustomEvent(activity.getApplicationContext(), "PreCache", "" + channelPosID + "_" + ecpm + "_" + curPosID);
                reportPreloadEvent(adapter, reason, msg, ecpm);
                // A low eCPM is handled as a failure with the same code, which in
                // onAdPreloadFailed schedules a retry after 5 seconds; the adapter is not cached.
                onAdPreloadFailed(adapter, code, StringUtil.formatErrorCode(code.getCode(), code.getMsg()));
            }
            //存入普通缓存池
            else if (code.equals(ErrorCode.CUSTOM_NORMAL_ECPM)) {
                reportAdEvent(adapter, "23", channelPosID, curPosID, channelNewAp);
                ProgressReport.reportCustomEvent(activity.getApplicationContext(), "PreCache", "" + channelPosID + "_" + ecpm + "_" + curPosID);
                reportPreloadEvent(adapter, reason, msg, ecpm);
                // The value false sends native use forms to lowValueQueue; non-native use forms go
                // to their slot either way.
                cacheAdapter(adapter, false);
            }

        }

        @Override
        public void onAdPreloadDone(CustomAdAdapter adapter, String reason, String msg) {
            if (adapter == null || adapter.getChannel() == null) {
                return;
            }
            String curPosID = adapter.getChannel().getSNSPlacementID();
            String channelPosID = adapter.getChannel().getChannelPosID();
            String channelNewAp = adapter.getChannel().getChannelNewAp() + "";

            SDKLog.d("", "channel preload done " + channelPosID + " / " + channelNewAp + " / " + curPosID);
            SDKLog.i("", curPosID + "" + channelPosID + " key " + channelNewAp);

            if (StringUtil.isNotEmptyString(reason)) {
                int ecpm = 0;
                if (adapter != null && adapter instanceof ICustomBiddingProxy) {
                    ecpm = ((ICustomBiddingProxy) adapter).getECPM();

                }
                reportPreloadEvent(adapter, reason, msg, ecpm);
            }
            reportAdEvent(adapter, "23", channelPosID, curPosID, channelNewAp);

            // A registered slot takes the adapter directly. Otherwise the adapter goes through
            // cacheAdapter and counts as high value only when reason appears in the global keyword
            // list.
            if (curPosID.equalsIgnoreCase("97")) {
                if (normalAdapterMap.containsKey(channelNewAp)) {
                    SDKLog.i("devtag", "" + channelNewAp + "");
                    normalAdapterMap.put(channelNewAp, adapter);
                } else {
                    SDKLog.i("devtag", "97位置 存放 原生 " + channelNewAp + " 到pool");
                    ArrayList<String> keyList = GlobalEntryHolder.getInstance().getKeywordList();
                    if (keyList != null) {
                        cacheAdapter(adapter, keyList.contains(reason));
                    } else {
                        cacheAdapter(adapter, false);
                    }
                }
            }
            // A video adapter whose ap has no slot is not stored.
            if (curPosID.equalsIgnoreCase("98")) {
                SDKLog.i("devtag", "" + channelNewAp + "");
                if (videoAdapterMap.containsKey(channelNewAp)) {
                    videoAdapterMap.put(channelNewAp, adapter);
                }
            }
        }

        @Override
        public void onAdPreloadFailed(CustomAdAdapter adapter, ErrorCode code, String msg) {

            if (adapter == null || adapter.getChannel() == null) {
                return;
            }
            String curPosID = adapter.getChannel().getSNSPlacementID();
            String channelPosID = adapter.getChannel().getChannelPosID();
            String channelNewAp = adapter.getChannel().getChannelNewAp() + "";

            SDKLog.e("", curPosID + "" + channelPosID);
            SDKLog.e("", curPosID + "" + code.getMsg() + " " + msg);

            reportAdEvent(null, "22", channelPosID, curPosID, channelNewAp);

            // The append is saved to shared preferences, so isChannelPreloadValid keeps rejecting
            // this pos ID for this ap in later runs too.
            if (code.equals(ErrorCode.CUSTOM_ID_NOT_MATCH)) {
                SDKLog.i("devtag", channelNewAp + "" + adapter.getChannel().getChannelPosID());
                //在预加载dead set中添加
                SharedPreferenceUtil.appendStringSetValue(activity.getApplicationContext(), "", channelNewAp, adapter.getChannel().getChannelPosID());
            }
            // The retry runs on the SDK task manager after 5000 ms and uses the manager's stored
            // activity.
            if (code.equals(ErrorCode.CUSTOM_LOW_ECPM)) {
                //5秒重试
                SDKTaskManager.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.retryPreload(activity);
                    }
                }, 5000);
            }

            if (StringUtil.isNotEmptyString(msg)) {
                // The regex "[|]" matches a literal pipe. The first piece, and the second when
                // there are at least two, are passed with the placement and pos IDs to
                // String.format, and the result is reported.
                String[] split = msg.split("[|]");
                if (split != null) {
                    String result = split.length > 1 ? String.format("", split[0], curPosID, channelPosID, split[1]) : String.format("", split[0], curPosID, channelPosID);
                    ProgressReport.reportCustomEvent(activity, "", result);
                }
            }
        }

        /**
         * Nothing is sent unless reason is non-empty. The text has the form
         * placement_pos_ecpm_msg, with "null" for missing channel data; example:
         * "97_p1_120_timeout". reason itself is not part of the text.
         */
        private void reportPreloadEvent(CustomAdAdapter adapter, String reason, String msg, int ecpm) {
            if (StringUtil.isNotEmptyString(reason)) {
                String channelPosID = "null";
                String channelEvent = "null";
                if (adapter != null && adapter.getChannel() != null) {
                    channelEvent = adapter.getChannel().getSNSPlacementID();
                    channelPosID = adapter.getChannel().getChannelPosID();
                }
                StringBuilder builder = new StringBuilder();
                builder.append(channelEvent).append("_").append(channelPosID).append("_").append(ecpm).append("_").append(msg);
                SDKLog.v("devtag", "" + builder.toString());
                ProgressReport.reportCustomEvent(activity.getApplicationContext(), "gameAdLog", builder.toString());
            }
        }
    }

    /**
     * One task per load request, run once on a worker thread.
     */
    private class PreloadTask implements Runnable {

        private final CustomAdAdapter adapter;

        private PreloadTask(CustomAdAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void run() {
            SDKLog.e("", "preload load customer..." + adapter.getChannel().getSNSPlacementID());
            // When no activity is active, the load is skipped and its slot stays null, so the next
            // timer tick requests it again.
            Activity activity = SnsApplicationCtrl.getInstance().getActiveActivity();
            if (activity != null) {
                adapter.loadCustomAd(activity);
            } else {
                SDKLog.e("", "active activity is null");
            }
        }

        private void submit() {
            // Hands the task to the SDK task manager's worker pool, so the timer thread and
            // callers do not wait for the load.
            SDKTaskManager.getInstance().executeWorkTask(this);
        }
    }
}
