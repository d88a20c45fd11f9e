package com.android.sns.sdk.plugin.ctrl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.widget.Toast;

import com.android.sns.sdk.base.GameLifecycleSubscriber;
import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.base.SnsSdkController;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.IBaseMessageEntry;
import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.msg.ICommunicateIDMessage;
import com.android.sns.sdk.msg.IMessageReceiver;
import com.android.sns.sdk.msg.MessageDelivery;
import com.android.sns.sdk.msg.MessageDispatch;
import com.android.sns.sdk.msg.MessageTranslator;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.ctrl.BaseAdPlacement;
import com.android.sns.sdk.plugs.remote.IAdAloneExposureEventListener;
import com.android.sns.sdk.plugs.remote.IAdPluginEventListener;
import com.android.sns.sdk.plugs.remote.IPluginAdvertCtrl;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;
import com.android.sns.sdk.ref.ReflectHelper;
import com.android.sns.sdk.task.SDKTaskManager;
import com.android.sns.sdk.util.IntentUtil;
import com.android.sns.sdk.util.PackageUtil;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton created by the holder class. Every call is forwarded to a remote
 * controller that bindRemoteCtrl loads by reflection, and while none is bound each delegating
 * method does nothing.
 */
public final class AdvertPluginCtrl implements PluginBaseCtrl {
    private Context appContext;
    private String pendingClickId;


    /**
     * 广告远程管理控制器
     */
    private volatile IPluginAdvertCtrl pluginAdvertCtrl;
    /**
     * 展示监听回调
     */
    private IAdPluginEventListener adEventListener = new AdExposureListener();
    /**
     * 消息接收
     */
    private IMessageReceiver messageReceiver;
    /**
     * id和广告对象包装对应的map
     */
    private ArrayMap<String, BaseAdPlacement> placementMap = new ArrayMap<String, BaseAdPlacement>();

    /**
     * 最后一次展示的插屏广告
     */
    private BaseAdPlacement lastPlacement = null;

    /**
     * 生命周期监听
     */
    private LifecycleHandler lifecycleHandler = new LifecycleHandler();

    /**
     * Reports the click recorded by onClicked once. The event is "ad_action_in" if the game
     * activity resumes first, or "ad_action_out" if it stops first. The id is then cleared so the
     * other callback does not report it again.
     */
    private class LifecycleHandler extends GameLifecycleSubscriber{
        @Override
        protected void onActivityResumed(Activity act) {
            super.onActivityResumed(act);
            if(StringUtil.isNotEmptyString(pendingClickId)){
                ProgressReport.reportCustomEvent(appContext,"ad_action_in",pendingClickId);
                pendingClickId = null;
            }
        }
        @Override
        protected void onActivityStopped(Activity act) {
            super.onActivityStopped(act);
            if(StringUtil.isNotEmptyString(pendingClickId)){
                ProgressReport.reportCustomEvent(appContext,"ad_action_out",pendingClickId);
                pendingClickId = null;
            }
        }
    }




    /**
     * 插屏是否正在展示
     */
    private boolean interstitialShowing = false;

    /**
     * This same listener instance is attached to every placement shown through receiveMsg.
     */
    public IAdPluginEventListener getEventListener(){
        return adEventListener;
    }

    /**
     * While the holder class is initialising, instance is still null, so the first construction
     * passes. Any later construction, including one by reflection, throws.
     */
    private AdvertPluginCtrl() {
        if (AdvertInstanceHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }
        messageReceiver = new AdMessageReceiver();
    }

    static AdvertPluginCtrl getInstance() {
        return AdvertInstanceHolder.instance;
    }

    private static class AdvertInstanceHolder {
        private static volatile AdvertPluginCtrl instance = new AdvertPluginCtrl();
    }

    @Override
    public void initPluginApplication(Application application) {
        // The context is stored even when no remote controller is bound, because the lifecycle
        // reports below need it.
        appContext = application.getApplicationContext();
        // 如果远程广告控制器存在 初始化
        if (pluginAdvertCtrl != null) {
            pluginAdvertCtrl.initPluginApplication(application);
            // 注册消息监听
            MessageDispatch.getInstance().registerReceiver(messageReceiver);
        }
        // Subscribed whether or not a controller is bound, so click in/out reporting keeps working
        // without one.
        SnsApplicationCtrl.getInstance().subscribeGameLifecycle(GlobalConstants.UNITY_ACTIVITY_NAME,lifecycleHandler);
    }

    @Override
    public void initPluginActivity(Activity activity) {
        if (pluginAdvertCtrl != null) {
            pluginAdvertCtrl.initPluginActivity(activity);
        }

    }

    /**
     * 用配置初始化广告插件控制器
     */
    public void initAdvertCtrl(SDKResponseEntry response) {
        if (pluginAdvertCtrl != null) {
            pluginAdvertCtrl.initAdvertPluginCtrl(response);
        }
    }

    /**
     * 获得对应的广告对象
     */
    public <T extends BaseAdPlacement> BaseAdPlacement getPlacement(String adKey) {
        // Returns null until a remote controller is bound.
        if (pluginAdvertCtrl != null)
            return pluginAdvertCtrl.getPlacementById(adKey);
        return null;
    }

    /**
     * 绑定远程控制器
     */
    void bindRemoteCtrl() {
        // Both check and assignment happen under the lock, so concurrent callers bind at most
        // once. Once bound, later calls return early and never replace the controller.
        synchronized (this) {
            if (pluginAdvertCtrl != null) return;
            IRemoteCtrlStub ctrlStub = ReflectHelper.createInstanceByName(GlobalConstants.ADVERT_PLUGIN_REMOTE, new Class[0], new Object[0]);
            // If the stub is missing or returns another type, the field stays null and a later
            // call can try again.
            if (ctrlStub != null) {
                Object obj = ctrlStub.stub();
                if (obj instanceof IPluginAdvertCtrl) {
                    pluginAdvertCtrl = (IPluginAdvertCtrl) obj;
                }
            } else {
                SDKLog.d("AdvertPlugsCtrl", "stub is null");
            }
            if (pluginAdvertCtrl != null) {
                SDKLog.d("AdvertPlugsCtrl", "bind remote ctrl ver : " + pluginAdvertCtrl.getPluginInfo() + " ref : " + pluginAdvertCtrl.toString());
            }
        }
    }

    /**
     * 关闭banner广告
     */
    private void closeBanner(String advertId) {
        if (pluginAdvertCtrl != null)
            pluginAdvertCtrl.closeBannerView(advertId);
    }
    /**
     * 主动点击海报
     */
    private void clickPoster(String advertId) {
        SDKLog.i("AdvertPlugsCtrl", " click poster view .........." +advertId);
        if (pluginAdvertCtrl != null)
            pluginAdvertCtrl.clickPosterView(advertId);
    }

    /**
     * 关闭所有海报广告
     */
    private void closePoster(String advertId) {
        SDKLog.i("AdvertPlugsCtrl", " close all poster view ..........");
        if (pluginAdvertCtrl != null)
            pluginAdvertCtrl.closePosterView(advertId);
    }


    private class AdMessageReceiver implements IMessageReceiver {

        @Override
        public boolean canHandleMessage(ICommunicateIDMessage idMessage) {
            if (idMessage == null) {
                return false;
            }
            if (idMessage instanceof MessageTranslator.PaymentMsg) {
                return true;
            }
            if (idMessage instanceof MessageTranslator.VideoMsg) {
                return true;
            }

            if(idMessage instanceof MessageTranslator.FloatIconMsg){
                return true;
            }

            if(idMessage instanceof MessageTranslator.PosterMsg){
                return true;
            }


            // The typed messages above are accepted without any config. Every other id needs the
            // cached response.
            String msgID = idMessage.getMessageID();

            SDKResponseEntry rspEntry = GlobalEntryHolder.getInstance().getResponseCache();
            if (rspEntry != null) {
                IBaseMessageEntry baseEntry = rspEntry.getMessageEntry(msgID);
                if (baseEntry instanceof AdvertEntry) {
                    return true;
                }
                if (MessageTranslator.isDefiniteMsg(msgID)) {
                    MessageTranslator.DefiniteMsg definiteMsg = MessageTranslator.getDefiniteMsg(msgID);
                    // Only these definite ids are accepted when they are not configured as an
                    // AdvertEntry. Every other definite id is refused.
                    switch (definiteMsg) {
                        case BOTTOM_BANNER_ON:
                        case TOP_BANNER_ON:
                        case FIRST_SPLASH:
                        case SEC_SPLASH:
                        case SPLASH_IN_GAMING:
                        case INVISIBLE_BANNER_VIEW:
                        case CLOSE_NATIVE_FRAME_ADVERT:
                        case U3D_CTRL_POSTER_CLICK:
                        case U3D_CTRL_POSTER_CLOSE:
                        case GET_AND_RE:
                        case INTERSTITIAL_CANCEL_PAYMENT:
                        case INTERSTITIAL_GAME_PAUSE_105:
                        case INTERSTITIAL_GAME_PAUSE_121:
                        case INTERSTITIAL_GAME_SUMMARY:
                        case SEC_50_INTERSTITIAL:
                        case INTERSTITIAL_GIVE_UP_REBORN:
                        case INTERSTITIAL_LOADING_SCENE:
                        case INTERSTITIAL_MAIN_SCENE_107:
                        case INTERSTITIAL_MAIN_SCENE_120:
                        case INTERSTITIAL_NEXT_SCENE:
                        case INTERSTITIAL_RESERVE_01:
                        case INTERSTITIAL_RESERVE_02:
                        case INTERSTITIAL_RESERVE_03:
                        case INTERSTITIAL_SCENE_PASS:
                        case INTERSTITIAL_SCENE_PASS_FAIL:
                        case INTERSTITIAL_SELECT_SCENE:
                            return true;
                        default:
                            return false;
                    }
                }
            } else {
                // With no cached config the message is refused this time, and a config fetch is
                // triggered so later messages can pass.
                SDKLog.w("AdvertPlugsCtrl", "retry config..." + msgID);
                SnsSdkController.getInstance().ensureConfig();
            }
            return false;
        }

        @Override
        public void receiveMsg(MessageDelivery msgDelivery) {
            if (msgDelivery == null || msgDelivery.getMessage() == null) {
                return;
            }
            ICommunicateIDMessage idMessage = msgDelivery.getMessage();
            String msgID = idMessage.getMessageID();
            // Messages this receiver refuses have their delivery disbanded at the end, so no
            // callback is left pending.
            if(canHandleMessage(msgDelivery.getMessage())){
                if (MessageTranslator.isDefiniteMsg(msgID)) {
                    MessageTranslator.DefiniteMsg dfMsg = MessageTranslator.getDefiniteMsg(msgID);
                    switch (dfMsg) {
                        // Replies through "ThreadGetState" on a worker task. It sends the
                        // placement's own JSON if one exists, otherwise a fixed default state for
                        // that id. There is no reply at all when the id is empty or no controller
                        // is bound.
                        case GET_AND_RE:
                            Bundle gdb = msgDelivery.getMessage().getBundleExtra();
                            if(gdb != null){
                                String postId = gdb.getString("GameMSG1");
                                SDKLog.i("snsdev","查询 id状态 "+postId);
                                if(StringUtil.isNotEmptyString(postId)){
                                    if(pluginAdvertCtrl != null){
                                        final BaseAdPlacement placement = pluginAdvertCtrl.getPlacementById(postId);
                                        if(placement != null){
                                            SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MessageDispatch.getInstance().sendMessageToUnity("ThreadGetState",placement.callbackJson());
                                                }
                                            });

                                        }else{
                                            //没有对应的广告对象 返回默认状态
                                            final JSONObject object = new JSONObject();
                                            // A failed put is only printed, and whatever was
                                            // already added is still sent.
                                            try {
                                                object.put("id",postId);
                                                object.put("state","0");
                                                object.put("timeInterval","30");
                                                object.put("totalClickTime",0);
                                                object.put("act","60");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MessageDispatch.getInstance().sendMessageToUnity("ThreadGetState",object.toString());
                                                }
                                            });

                                        }
                                    }
                                }
                            }
                            return;
                        case INVISIBLE_BANNER_VIEW:
                            // On this channel the close request is dropped entirely.
                            if(PackageUtil.isHuaweiChannel()){
                                SDKLog.i("snsdev","华为渠道不处理关闭banner...");
                                return;
                            }
                            Bundle bd = msgDelivery.getMessage().getBundleExtra();
                            if(bd != null && StringUtil.isNotEmptyString(bd.getString("GameMSG1"))){
                                String adId = msgDelivery.getMessage().getBundleExtra().getString("GameMSG1");
                                closeBanner(adId);
                            }else{
                                closeBanner("");
                            }

                            return;
                        case CLOSE_NATIVE_FRAME_ADVERT:
                            Bundle b = msgDelivery.getMessage().getBundleExtra();
                            if(b != null && StringUtil.isNotEmptyString(b.getString("GameMSG1"))){
                                String adId = msgDelivery.getMessage().getBundleExtra().getString("GameMSG1");
                                closePoster(adId);
                            }else{
                                closePoster("");
                            }

                            return;
                        case U3D_CTRL_POSTER_CLICK:
                            Bundle bundle = msgDelivery.getMessage().getBundleExtra();
                            SDKLog.i("snsdev","u3d click ad...");
                            if(bundle != null && StringUtil.isNotEmptyString(bundle.getString("GameMSG1"))){
                                String adId = msgDelivery.getMessage().getBundleExtra().getString("GameMSG1");
                                clickPoster(adId);
                            }
                            return;
                        case U3D_CTRL_POSTER_CLOSE:
                            Bundle close = msgDelivery.getMessage().getBundleExtra();
                            if(close != null && StringUtil.isNotEmptyString(close.getString("GameMSG1"))){
                                String adId = msgDelivery.getMessage().getBundleExtra().getString("GameMSG1");
                                closePoster(adId);
                            }
                            return;
                        // Splash ids open the proxy activity with the message id and never reach
                        // the placement path below.
                        case FIRST_SPLASH:
                        case SPLASH_IN_GAMING:
                        case SEC_SPLASH:
                            IntentUtil.startProxyActivity(SnsApplicationCtrl.getInstance()
                                            .getGameActivity(),
                                    "game",
                                    dfMsg.getMessageID(),
                                    null);
                            return;
                        // All other accepted ids fall through and are shown as placements keyed by
                        // the message id.
                        default:
                            break;
                    }
                }
                BaseAdPlacement placement =
                        getPlacement(msgID);
                if (placement != null) {
                    // Only top and bottom banners are recorded, keyed by message id, so onExposure
                    // and onClosed can hide and restore them.
                    if (msgID.equalsIgnoreCase(MessageTranslator.DefiniteMsg.TOP_BANNER_ON.getMessageID()) ||
                            msgID.equalsIgnoreCase(MessageTranslator.DefiniteMsg.BOTTOM_BANNER_ON.getMessageID())) {
                        //记录顶部和底部banner的广告对象
                        placementMap.put(msgID, placement);
                    }
                    //添加监听
                    placement.addAdEventListener(adEventListener);
                    //提供消息 方便显示时候回调
                    placement.setMessageDelivery(msgDelivery);
                    //发起请求并显示广告
                    if (placement.requestNewAd(SnsApplicationCtrl.getInstance().getGameActivity(), true )) {
                        placement.showAd(SnsApplicationCtrl.getInstance().getGameActivity());
                    } else {
                        SDKLog.e("snsdev","请求过于频繁 不调用展示...避免之前的展示被覆盖...");
                    }
                }
            }else{
                //不能处理的广告配置 清除广告回调
                msgDelivery.disband();
            }
        }

        @Override
        public String callbackResult(ICommunicateIDMessage idMessage) {
            // Returns the entry's callback info only for a configured AdvertEntry. Every other
            // case returns "".
            if (!canHandleMessage(idMessage)) return "";
            String msgID = idMessage.getMessageID();
            SDKResponseEntry rspEntry = GlobalEntryHolder.getInstance().getResponseCache();
            if (rspEntry != null) {
                IBaseMessageEntry baseEntry = rspEntry.getMessageEntry(msgID);
                if (baseEntry instanceof AdvertEntry) {
                    String callback = baseEntry.callbackInfo();
                    SDKLog.i("AdvertPlugsCtrl",idMessage.getMessageID()+"advert callback message " + callback);
                    return callback;
                } else {
                    // Only video messages get the toast; other message types fail silently.
                    showNoVideoToast(idMessage);
                }
            }else{
                showNoVideoToast(idMessage);
            }
            return "";
        }

        /**
         * Posted to the UI thread because a toast must be shown there. It is skipped when there is
         * no game activity or it is finishing.
         */
        private void showNoVideoToast(final ICommunicateIDMessage idMessage){
            if (idMessage instanceof MessageTranslator.VideoMsg){
                final Activity activity = SnsApplicationCtrl.getInstance().getGameActivity();
                if(activity == null || activity.isFinishing()) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"没有可播放的视频.", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }

        @Override
        public String[] callbackArrayResult(ICommunicateIDMessage idMessage) {
            return null;
        }
    }

    /**
     * 广告曝光事件监听
     */
    private class AdExposureListener implements IAdAloneExposureEventListener {
        /**
         * If the previous placement is still flagged as showing, it is closed and then recycled
         * before being replaced. lastPlacement is always set to the newer one, even when nothing
         * was showing.
         */
        @Override
        public void onAlonePlacementExposure(String newerAdId, BaseAdPlacement newerAdPlacement) {
            if (lastPlacement != null && interstitialShowing) {
                SDKLog.e("alone", String.format("%s展示中的插屏被%s替代", lastPlacement.getAdId(), newerAdId));
                ProgressReport.reportCustomEventNewPoint(appContext, String.format("%s展示中的插屏被%s替代", lastPlacement.getAdId(), newerAdId));
                //需要关闭上一个插屏
                lastPlacement.closeAd(SnsApplicationCtrl.getInstance().getGameActivity());
                //需要回收
                lastPlacement.recycle(SnsApplicationCtrl.getInstance().getGameActivity());
            }
            lastPlacement = newerAdPlacement;
        }

        @Override
        public void onLoaded(String adId) {
            SDKLog.e("snsdev", "plugs ctrl 回调成功...");
        }

        @Override
        public void onLoadFailed(String adId, ErrorCode errorCode) {
            SDKLog.e("snsdev", "plugs ctrl 回调失败...");
        }

        @Override
        public void onExposure(String adid, int showPosition) {
            SDKLog.e("snsdev", "plugs ctrl 回调展示...");
            SDKLog.w("snsdev", "advert ctrl has ad exposure " + adid + " / " + showPosition);
            // POSITION_ALONE marks interstitialShowing and hides every recorded top and bottom
            // banner.
            if(showPosition == BaseAdPlacement.POSITION_ALONE){
                interstitialShowing = true;
                if (placementMap.values() != null && placementMap.values().size()>0){
                    for (BaseAdPlacement b: placementMap.values()){
                        if(b != null)
                        b.invisibleLayout();
                    }
                }
            }
            // A POSITION_BANNER exposure while the flag is set is hidden again. The map is looked up
            // by the ad id passed in here.
            if(showPosition == BaseAdPlacement.POSITION_BANNER && interstitialShowing){
                if(placementMap != null && placementMap.get(adid) != null){
                    placementMap.get(adid).invisibleLayout();
                }
            }
        }

        @Override
        public void onClosed(String adid, int showPosition) {
            SDKLog.w("AdvertPlugsCtrl", "advert ctrl has ad close " + adid + " / " + showPosition);
            // Closing at POSITION_ALONE clears the flag and makes every recorded banner visible
            // again.
            if(showPosition == BaseAdPlacement.POSITION_ALONE){
                SDKLog.e("alone","插屏关闭..."+adid);
                interstitialShowing = false;
                if (placementMap.values() != null && placementMap.values().size()>0){
                    for (BaseAdPlacement b: placementMap.values()){
                        if(b != null)
                            b.visibleLayout();
                    }
                }
            }
        }

        /**
         * Only the latest click is kept. A click not yet reported by a resume or stop is
         * overwritten.
         */
        @Override
        public void onClicked(String adid) {
            //记录被点击的广告id
            pendingClickId = adid;
        }

        @Override
        public void onReward(String adid) {

        }
    }

}
