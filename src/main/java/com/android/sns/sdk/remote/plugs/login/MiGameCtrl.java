package com.android.sns.sdk.remote.plugs.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.plugs.remote.IGamePluginEventListener;
import com.android.sns.sdk.plugs.remote.ILoginResultListener;
import com.android.sns.sdk.plugs.remote.IPluginGameCtrl;
import com.android.sns.sdk.remote.plugs.login.proxy.mi.Constants;
import com.android.sns.sdk.util.PropertiesUtils;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListener;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;

/**
 * 小米登陆插件: login, exit and the game-center pages over the Xiaomi game center, set up by the
 * "mi" settings (Constants: app id, exit page, debug).
 */
public final class MiGameCtrl implements IPluginGameCtrl {

    private static final String TAG = "MiGameCtrl";
    private static final String PLUGIN_INFO = "mi login plugin 1.0";

    /**
     * Set by the host. initDone and channelExit are dropped while it is null.
     */
    private IGamePluginEventListener gameEventListener;
    /**
     * Set once the game center init has been asked for, so the application and the activity
     * hooks start it only once.
     */
    private boolean initStarted = false;

    /**
     * The holder makes the instance when getInstance is first called.
     */
    private static class GameCtrlHolder {
        private static volatile MiGameCtrl instance = new MiGameCtrl();
    }

    private MiGameCtrl() {
        // Blocks a second instance, such as one made through reflection. The first construction
        // passes because the holder's field is still null while it initialises.
        if (GameCtrlHolder.instance != null)
            throw new RuntimeException("class not allow new instance");
    }

    public static MiGameCtrl getInstance() {
        return GameCtrlHolder.instance;
    }

    /**
     * Both hooks may run. initStarted lets only the first one that finds an app id start the init.
     */
    @Override
    public void initPluginApplication(Application application) {
        initGameCenter(application);
    }

    @Override
    public void initPluginActivity(Activity activity) {
        // The game center gets the application context, not the activity.
        initGameCenter(activity.getApplicationContext());
    }

    /**
     * Inits the game center with the "id" and "debug" settings. A missing id skips init, so no
     * initDone is reported. When init finishes the listener hears initDone, blocking the game
     * when the game center did not start.
     */
    private synchronized void initGameCenter(Context context) {
        if (initStarted)
            return;

        // The settings are read on every attempt. A missing file or id leaves initStarted false,
        // so a later hook tries again.
        PropertiesUtils miProperties = PropertiesUtils.getPropertiesOrCreate(Constants.FILE_NAME);
        if (miProperties == null)
            return;
        String appID = miProperties.getProperty(Constants.APP_ID);
        // Debug is on only for the text "true", in any case.
        boolean needDebug = "true".equalsIgnoreCase(miProperties.getProperty(Constants.DEBUG));
        if (!StringUtil.isNotEmptyString(appID)) {
            SDKLog.e(TAG, "mi app id is empty, game center not init...");
            return;
        }

        // Set before the init call, so every later hook returns early even while init is still
        // running.
        initStarted = true;
        SDKLog.i(TAG, "mi game center init by " + appID);
        MiCommplatform.init(context, appID, needDebug, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(int code) {
                SDKLog.i(TAG, "mi game center init done " + code);
                // The listener is read when init finishes, so one set after init started is still
                // told. If none is set, initDone is dropped.
                if (gameEventListener != null)
                    gameEventListener.initDone(code != 0);
            }
        });
    }

    @Override
    public void showMoreRecommend(Activity activity) {
        MiCommplatform.getInstance().openMoreGames(activity);
    }

    @Override
    public void toGameCenter(Activity activity) {
        MiCommplatform.getInstance().openGameCenter(activity);
    }

    @Override
    public void toChannelAppStore(Activity activity) {
        MiCommplatform.getInstance().openAppStore(activity);
    }

    @Override
    public void channelLogin(Activity activity, final ILoginResultListener listener) {
        SDKLog.i(TAG, "小米登陆...");
        // The result comes back on this listener, not through onActivityResult.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, String uid) {
                SDKLog.i(TAG, "小米登陆结果 " + code);
                // The listener may be null. The result is then only logged.
                if (listener != null)
                    listener.onLoginResult(code, uid);
            }
        });
    }

    /**
     * The Xiaomi login answers through its own listener, so there is no activity result to hand
     * on.
     */
    @Override
    public void channelLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SDKLog.d(TAG, "login activity result " + requestCode + " " + resultCode);
    }

    @Override
    public void initLoginPluginCtrl(ConfigEntry config) {
        SDKLog.d(TAG, "init login plugin with config...");
    }

    /**
     * With the "exit" setting "true" the game center's exit page is shown, and leaving there
     * reports channelExit; otherwise false, so the SDK shows its own exit dialog.
     */
    @Override
    public boolean channelExit(Activity activity) {
        PropertiesUtils miProperties = PropertiesUtils.getPropertiesOrCreate(Constants.FILE_NAME);
        // A missing file or setting counts as having no channel exit.
        if (miProperties == null || !"true".equalsIgnoreCase(miProperties.getProperty(Constants.SUPPORT_EXIT_DIALOG)))
            return false;

        MiCommplatform.getInstance().miAppExit(activity, new OnExitListener() {
            @Override
            public void onExit(int code) {
                SDKLog.i(TAG, "小米退出 " + code);
                // Only the EXIT code reports channelExit. Any other code reports nothing.
                if (code == OnExitListener.EXIT && gameEventListener != null)
                    gameEventListener.channelExit();
            }
        });
        // Returns true as soon as the exit page is asked for, before the user answers.
        return true;
    }

    @Override
    public void channelComment(Activity activity) {
        MiCommplatform.getInstance().openComment(activity);
    }

    @Override
    public void setGamePluginEventListener(IGamePluginEventListener listener) {
        this.gameEventListener = listener;
    }

    @Override
    public String getPluginInfo() {
        return PLUGIN_INFO;
    }
}
