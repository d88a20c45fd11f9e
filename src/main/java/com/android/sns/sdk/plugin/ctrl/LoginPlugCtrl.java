/*
 * Wraps a login/channel plugin that is created by reflection, and forwards lifecycle, login,
 * game-center, store, comment and exit requests to it through a single instance. loadRemoteCtrl
 * must run first, as PluginRegistry does, so that gameCtrl is set. Until then every forwarding
 * method silently does nothing, and initPluginApplication registers no message receiver.
 * LoginMsgReceiver turns dispatched definite messages into these calls. sceneId, recorded from
 * RETURN_FORM_* messages, decides whether an exit request shows the exit ad and dialog. The
 * plugin's init-done event is held in initDonePending and blockGame until a LoginStateListener is
 * set.
 */
package com.android.sns.sdk.plugin.ctrl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.sns.sdk.activity.UserLoginActivity;
import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.msg.ICommunicateIDMessage;
import com.android.sns.sdk.msg.IMessageReceiver;
import com.android.sns.sdk.msg.MessageDelivery;
import com.android.sns.sdk.msg.MessageDispatch;
import com.android.sns.sdk.msg.MessageTranslator;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.ctrl.AdvertCtrl;
import com.android.sns.sdk.plugs.ad.ctrl.BaseAdPlacement;
import com.android.sns.sdk.plugs.remote.IAdPluginEventListener;
import com.android.sns.sdk.plugs.remote.IGamePluginEventListener;
import com.android.sns.sdk.plugs.remote.ILoginResultListener;
import com.android.sns.sdk.plugs.remote.IPluginGameCtrl;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;
import com.android.sns.sdk.ref.ReflectHelper;
import com.android.sns.sdk.task.SDKTaskManager;
import com.android.sns.sdk.ui.dialog.DialogClickListener;
import com.android.sns.sdk.ui.dialog.SnsDialog;
import com.android.sns.sdk.util.IntentUtil;
import com.android.sns.sdk.util.PackageUtil;
import com.android.sns.sdk.util.PropertiesUtils;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;

public final class LoginPlugCtrl implements PluginBaseCtrl, PluginLoginCallback {

    /**
     * Volatile because loadRemoteCtrl writes it inside a synchronized block while the other
     * methods read it without locking. It stays null if the stub cannot be created or is not an
     * IPluginGameCtrl.
     */
    private volatile IPluginGameCtrl gameCtrl;

    private IMessageReceiver msgReceiver;
    /**
     * Receives the plugin's init-done result; it may be set after initDone has already fired,
     * which initDonePending covers.
     */
    private PluginLoginCallback.LoginStateListener loginStateListener;

    private Application application;
    /**
     * Holds the message ID of the last RETURN_FORM_* message. onExitGame returns early while it
     * equals RETURN_FORM_NORMAL_SCENE's, ignoring case.
     */
    private String sceneId = MessageTranslator.DefiniteMsg.RETURN_FORM_FIRST_SCENE.getMessageID();
    /**
     * Exit interstitial placement, looked up again on each onExitGame. It is kept in a field so
     * channelExit and LoginAdListener can detach adEventListener from it.
     */
    private BaseAdPlacement adPlacement;
    private IAdPluginEventListener adEventListener = new LoginAdListener();
    //用于页面没有设置state listener的回调
    private boolean initDonePending = false;
    /**
     * Last value the plugin reported through initDone, replayed by setLoginStateListener when the
     * listener arrives late.
     */
    private boolean blockGame = false;


    /**
     * Runs once from LoginHolder's static initializer, where LoginHolder.instance still reads
     * null. Any later call throws.
     */
    private LoginPlugCtrl() {
        if (LoginHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }

        this.msgReceiver = new LoginMsgReceiver();
    }

    /**
     * Holder-class idiom: the first call loads LoginHolder, which creates the instance.
     */
    static LoginPlugCtrl getInstance() {
        return LoginHolder.instance;
    }

    /**
     * When initDone fired before any listener was set, replays it at once with the stored
     * blockGame. initDonePending is not cleared here, so each later listener also gets the replay.
     */
    @Override
    public void setLoginStateListener(LoginStateListener loginStateListener) {
        this.loginStateListener = loginStateListener;
        if (initDonePending)
            notifyInitDone(blockGame);
    }

    /**
     * The receiver is registered with MessageDispatch only when the plugin is loaded, so without a
     * prior loadRemoteCtrl no messages reach this controller. The application is stored either way
     * for the CHANNEL_LOGIN handler.
     */
    @Override
    public void initPluginApplication(Application application) {
        this.application = application;
        if (gameCtrl != null) {
            gameCtrl.initPluginApplication(application);
            MessageDispatch.getInstance().registerReceiver(msgReceiver);
        }
    }

    @Override
    public void initPluginActivity(Activity activity) {
        if (gameCtrl != null) {
            gameCtrl.initPluginActivity(activity);
        }
    }

    /**
     * Like toGameCenter and toChannelAppStore, this returns early until GlobalEntryHolder reports
     * SDK init done, then forwards to the plugin if it is loaded.
     */
    public void showMoreRecommend(Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone())
            return;
        if (gameCtrl != null) {
            gameCtrl.showMoreRecommend(activity);
        }
    }

    public void toGameCenter(Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone())
            return;
        if (gameCtrl != null) {
            gameCtrl.toGameCenter(activity);
        }
    }

    void toChannelAppStore(Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone())
            return;
        if (gameCtrl != null)
            gameCtrl.toChannelAppStore(activity);
    }

    /**
     * 执行渠道登陆
     *
     * @param activity         游戏activity
     * @param loginResultLis 登陆结果监听
     */
    public void login(Activity activity, final ILoginResultListener loginResultLis) {
        // loginResultLis may be null; the CHANNEL_LOGIN handler passes null.
        if (gameCtrl != null) {
            gameCtrl.channelLogin(activity, loginResultLis);
        }
    }

    public void loginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (gameCtrl != null) {
            gameCtrl.channelLoginActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 初始化登陆插件
     *
     * @param response 响应实体
     */
    public void initLoginPlugin(SDKResponseEntry response) {
        // Passes only the global config part of the response, so response must be non-null
        // whenever the plugin is loaded.
        if (gameCtrl != null) {
            gameCtrl.initLoginPluginCtrl(response.getGlobalConfig());
        }
    }

    /**
     * Needs SDK init done. Example: after a RETURN_FORM_NORMAL_SCENE message, EXIT_GAME does
     * nothing; after RETURN_FORM_FIRST_SCENE, it attaches adEventListener to the exit
     * interstitial, requests an ad and shows it on the game activity rather than the passed one.
     * The exit dialog follows whether or not the placement exists.
     */
    public void onExitGame(final Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone())
            return;
        SDKLog.e("LoginPlugsCtrl", "scene id is " + sceneId);
        if (sceneId != null && sceneId.equalsIgnoreCase(MessageTranslator.DefiniteMsg.RETURN_FORM_NORMAL_SCENE.getMessageID()))
            return;
        adPlacement = AdvertCtrl.getInstance().getPlacementById(MessageTranslator.DefiniteMsg.INTERSTITIAL_EXIT_GAME.getMessageID());
        if (adPlacement != null) {
            adPlacement.addAdEventListener(adEventListener);
            adPlacement.requestNewAd(activity, true);
            adPlacement.showAd(SnsApplicationCtrl.getInstance().getGameActivity());
        }

        showExitDialog(activity);
    }

    /**
     * Runs on the UI thread and gives the plugin the first chance through channelExit. Only when
     * that returns false does the SDK's simple exit dialog appear, and its positive button exits
     * the app. Nothing happens while gameCtrl is null.
     */
    private void showExitDialog(final Activity activity) {
        if (gameCtrl != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!gameCtrl.channelExit(activity)) {
                        SnsDialog.createExitSimpleDialog(activity, new DialogClickListener() {

                            @Override
                            public void onPositive() {
                                super.onPositive();
                                exitApp();
                            }
                        });
                    }
                }
            });
        }
    }

    private void showComment(final Activity activity) {
        if (gameCtrl != null) {
            gameCtrl.channelComment(activity);
        }
    }

    /**
     * 动态加载登陆插件
     */
    void loadRemoteCtrl() {
        // Locking on this means concurrent callers create at most one stub. The early return lets
        // repeated PluginRegistry lookups reuse the loaded plugin.
        synchronized (this) {
            if (null != gameCtrl) {
                return;
            }

            // Builds the class named by LOGIN_PLUGIN_REMOTE with its no-argument constructor. A
            // null result leaves gameCtrl unset and is only logged.
            IRemoteCtrlStub loadRemoteCtrlStub = ReflectHelper.createInstanceByName(GlobalConstants.LOGIN_PLUGIN_REMOTE,
                    new Class[0], new Object[0]);
            if (null != loadRemoteCtrlStub) {
                Object loadStub = loadRemoteCtrlStub.stub();
                // Any other object type from stub() leaves gameCtrl null, and the controller stays
                // inert.
                if (loadStub instanceof IPluginGameCtrl) {
                    gameCtrl = (IPluginGameCtrl) loadStub;

                    // initDone stores blockGame, then either notifies the current listener or
                    // marks the event pending so that setLoginStateListener replays it.
                    gameCtrl.setGamePluginEventListener(new IGamePluginEventListener() {
                        @Override
                        public void initDone(boolean blockGame) {
                            SDKLog.i("LoginPlugsCtrl", "channel init done and need block game... " + blockGame);
                            LoginPlugCtrl.this.blockGame = blockGame;
                            if (loginStateListener != null)
                                loginStateListener.onInitDone(blockGame);
                            else {
                                initDonePending = true;
                            }
                        }

                        // Detaches the exit-ad listener before exiting so the placement holds no
                        // callback into this controller.
                        @Override
                        public void channelExit() {
                            if (adPlacement != null)
                                adPlacement.removeAdEventListener(adEventListener);

                            exitApp();
                        }
                    });
                }
            } else {
                SDKLog.d("LoginPlugsCtrl", "stub is null");
            }

            if (gameCtrl != null) {
                SDKLog.d("LoginPlugsCtrl", "bind remote ctrl ver : " + gameCtrl.getPluginInfo() + " ref : " + gameCtrl.toString());
            }
        }
    }

    private void notifyInitDone(boolean blockGame) {
        if (loginStateListener != null)
            loginStateListener.onInitDone(blockGame);
    }

    private void exitApp() {
        SnsApplicationCtrl.getInstance().exitApp();
    }

    /**
     * 特殊渠道使用自有登陆
     */
    private void showSelfLogin() {
        // Acts only when useThirdLogin() is 1. It reads the texts of the files "proto" and
        // "privacy" under filesDir/proto, falling back to fixed error texts when a file is
        // missing. It then passes both texts with the game activity to the static login method of
        // SELF_CENTER_PROXY by reflection. Any exception is printed and swallowed, so a failure
        // just skips this login.
        if (GlobalEntryHolder.getInstance().useThirdLogin() == 1) {
            SDKLog.v("sdkdebug", "--------使用自有登陆--------");
            try {
                File userProto = new File(SnsApplicationCtrl.getInstance().getApplicationContext().getFilesDir() + "/proto", "proto");
                File userPrivacy = new File(SnsApplicationCtrl.getInstance().getApplicationContext().getFilesDir() + "/proto", "privacy");

                String proto = userProto.exists() ? StreamUtil.inputStreamToString(new FileInputStream(userProto)) : "获取用户协议失败，请退出后重试";
                String privacy = userPrivacy.exists() ? StreamUtil.inputStreamToString(new FileInputStream(userPrivacy)) : "获取隐私政策失败，请退出后重试";
                ReflectHelper.Static.invokeMethod(GlobalConstants.SELF_CENTER_PROXY, "login", new Class[]{Activity.class, String.class, String.class},
                        SnsApplicationCtrl.getInstance().getGameActivity(), proto, privacy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes dispatched definite messages to the outer controller. It accepts nine message IDs;
     * any other ID, or a non-definite one, is rejected.
     */
    private class LoginMsgReceiver implements IMessageReceiver {

        @Override
        public boolean canHandleMessage(ICommunicateIDMessage message) {
            if (message == null)
                return false;

            String msgId = message.getMessageID();
            // isDefiniteMsg is checked before getDefiniteMsg so the switch only sees a known enum
            // value.
            if (MessageTranslator.isDefiniteMsg(msgId)) {
                MessageTranslator.DefiniteMsg msg = MessageTranslator.getDefiniteMsg(msgId);
                switch (msg) {
                    case MORE_RECOMMEND_GAME:
                    case CHANNEL_LOGIN:
                    case APP_RECOMMEND_BTN_ID:
                    case NOT_GAME_CENTER_START:
                    case LINK_STORE_COMMENT:
                    case RETURN_FORM_FIRST_SCENE:
                    case RETURN_FORM_NORMAL_SCENE:
                    case TOAST_FULL_STAR_COMMENT:
                    case EXIT_GAME:

                        return true;
                }
            }

            return false;
        }

        @Override
        public void receiveMsg(MessageDelivery message) {
            if (message == null || message.getMessage() == null)
                return;

            // Rejected messages are disbanded instead of handled.
            if (canHandleMessage(message.getMessage())) {
                String msgId = message.getMessage().getMessageID();

                MessageTranslator.DefiniteMsg msg = MessageTranslator.getDefiniteMsg(msgId);
                switch (msg) {
                    case MORE_RECOMMEND_GAME:
                        SDKLog.i("sdkdebug", "展示更多精彩...");
                        showMoreRecommend(SnsApplicationCtrl.getInstance().getGameActivity());
                        break;
                    // Channels reported by is233Channel or isMMYChannel skip login. Packs 9606 and
                    // 9489 also get self login, and 9606 and 9600 call the plugin's login with a
                    // null listener. Every other channel opens UserLoginActivity after
                    // getChannelLoginDelay seconds: for example, 3 gives 3000 ms, and a missing
                    // cached response or config gives 0.
                    case CHANNEL_LOGIN:
                        ProgressReport.reportCustomEventNewPoint(application, "游戏发送500");
                        if (PackageUtil.is233Channel() || PackageUtil.isMMYChannel()) {
                            SDKLog.i("LoginPlugsCtrl", "233 摸摸鱼渠道不需要登录...");
                        } else {
                            boolean is9606Pack = PackageUtil.isTargetChannel(application, "9606");
                            boolean is9489Pack = PackageUtil.isTargetChannel(application, "9489");
                            boolean is9600Pack = PackageUtil.isTargetChannel(application, "9600");
                            if (is9606Pack || is9489Pack)
                                showSelfLogin();

                            if (is9606Pack || is9600Pack) {
                                login(SnsApplicationCtrl.getInstance().getGameActivity(), null);
                            } else {
                                long delay = 0;
                                if (GlobalEntryHolder.getInstance().getResponseCache() != null &&
                                        GlobalEntryHolder.getInstance().getResponseCache().getGlobalConfig() != null) {
                                    delay = GlobalEntryHolder.getInstance().getResponseCache().getGlobalConfig().getChannelLoginDelay() * 1000;
                                }
                                Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        IntentUtil.startActivity(SnsApplicationCtrl.getInstance().getGameActivity(), UserLoginActivity.class);
                                    }
                                };
                                SDKTaskManager.getInstance().postDelayed(task, delay);
                            }
                        }
                        break;
                    case NOT_GAME_CENTER_START:
                        toGameCenter(SnsApplicationCtrl.getInstance().getGameActivity());
                        break;
                    case LINK_STORE_COMMENT:
                        toChannelAppStore(SnsApplicationCtrl.getInstance().getGameActivity());
                        break;
                    // Records the latest scene message; onExitGame compares it with the
                    // normal-scene ID.
                    case RETURN_FORM_FIRST_SCENE:
                    case RETURN_FORM_NORMAL_SCENE:
                        sceneId = msg.getMessageID();
                        SDKLog.v("LoginPlugsCtrl", "set scene id " + sceneId);
                        break;
                    case TOAST_FULL_STAR_COMMENT:
                        showComment(SnsApplicationCtrl.getInstance().getGameActivity());
                        break;
                    case EXIT_GAME:
                        onExitGame(SnsApplicationCtrl.getInstance().getGameActivity());
                        break;
                }
            } else {
                message.disband();
            }
        }

        @Override
        public String[] callbackArrayResult(ICommunicateIDMessage message) {
            return null;
        }

        /**
         * For pack 9606 with MORE_RECOMMEND_GAME, the answer is "0,0,0" when config property "sg"
         * is "true" or useThirdLogin() is 1, and "1,0,0" otherwise. VISIBLE_GAME_AGE_GRADE_ICON
         * always gets "1,0,0", and all other messages get an empty string.
         */
        @Override
        public String callbackResult(ICommunicateIDMessage message) {
            if (PackageUtil.isTargetChannel(SnsApplicationCtrl.getInstance().getApplicationContext(), "9606")
                    && message != null && message.getMessageID().equalsIgnoreCase(MessageTranslator.DefiniteMsg.MORE_RECOMMEND_GAME.getMessageID())) {
                PropertiesUtils property = PropertiesUtils.getConfigProperty();
                if (property != null && "true".equals(property.getProperty("sg"))) {
                    return "0,0,0";
                } else if (GlobalEntryHolder.getInstance().useThirdLogin() == 1) {
                    return "0,0,0";
                } else {
                    return "1,0,0";
                }
            } else if (message != null && message.getMessageID().equalsIgnoreCase(MessageTranslator.DefiniteMsg.VISIBLE_GAME_AGE_GRADE_ICON.getMessageID())) {
                return "1,0,0";
            } else {
                return "";
            }
        }

    }

    /**
     * Attached on each onExitGame. It removes itself from the current adPlacement when the ad
     * fails to load or is closed.
     */
    private class LoginAdListener implements IAdPluginEventListener {

        @Override
        public void onLoaded(String adType) {
            SDKLog.e("LoginPlugsCtrl", "login ctrl exit ad loaded...");
        }

        @Override
        public void onLoadFailed(String adType, ErrorCode error) {
            SDKLog.e("LoginPlugsCtrl", "login ctrl exit ad load failed..." + error);
            adPlacement.removeAdEventListener(this);
        }

        @Override
        public void onExposure(String adType, int status) {

        }

        @Override
        public void onClicked(String adType) {

        }

        @Override
        public void onClosed(String adType, int status) {
            SDKLog.e("LoginPlugsCtrl", "login ctrl exit ad load close...");
            adPlacement.removeAdEventListener(this);
        }

        @Override
        public void onReward(String adType) {

        }
    }

    /**
     * The JVM's class-initialization lock guarantees the instance is built once, on first access
     * from getInstance.
     */
    private static class LoginHolder {
        private volatile static LoginPlugCtrl instance = new LoginPlugCtrl();
    }
}
