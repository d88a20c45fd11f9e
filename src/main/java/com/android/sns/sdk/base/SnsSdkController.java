package com.android.sns.sdk.base;

import android.content.Context;

import com.android.sns.sdk.constant.ErrorCode;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.net.HttpRequest;
import com.android.sns.sdk.net.RequestParams;
import com.android.sns.sdk.plugin.ctrl.AdvertPluginCtrl;
import com.android.sns.sdk.plugin.ctrl.LoginPlugCtrl;
import com.android.sns.sdk.plugin.ctrl.PluginRegistry;
import com.android.sns.sdk.strategy.CoverVideoStrategyHandle;
import com.android.sns.sdk.task.HttpRequestTask;
import com.android.sns.sdk.task.SDKTaskManager;
import com.android.sns.sdk.task.callback.EntryCallback;
import com.android.sns.sdk.util.SDKLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配置管理：从后台获取 SDK 配置，缓存后交给各插件
 */
public final class SnsSdkController {

    private static final String TAG = "SnsSdkController";

    private static class ControllerHolder {
        private static volatile SnsSdkController instance = new SnsSdkController();
    }

    /**
     * True while a configuration request is on its way.
     */
    private final AtomicBoolean fetching = new AtomicBoolean(false);

    private SnsSdkController() {
        if (ControllerHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    public static SnsSdkController getInstance() {
        return ControllerHolder.instance;
    }

    /**
     * Fetches the configuration unless a fetch is already running. A fetched configuration is
     * cached in GlobalEntryHolder and then handed on on the main thread; a failed fetch leaves
     * the cache as it was, so a later call tries again.
     */
    public void ensureConfig() {
        // Only one caller gets through. The others return at once, without a fetch or a callback.
        if (!fetching.compareAndSet(false, true)) {
            SDKLog.d(TAG, "config fetch already running...");
            return;
        }
        // Null if init has not run; init sets it before calling here.
        final Context context = SnsApplicationCtrl.getInstance().getApplicationContext();
        HttpRequest request = new HttpRequest(RequestParams.buildConfigUrl(context), "GET");
        HttpRequestTask task = new HttpRequestTask(request).with(new EntryCallback<SDKResponseEntry>() {
            @Override
            public void onResult(final SDKResponseEntry entry, ErrorCode code) {
                if (entry != null) {
                    SDKLog.i(TAG, "config fetched...");
                    // Cached before the plugins get it, so isSdkInitDone turns true before
                    // handOnConfig runs.
                    GlobalEntryHolder.getInstance().cacheResponse(entry);
                    // A zero-delay post moves the hand-on off the worker thread that delivers this
                    // result.
                    SDKTaskManager.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handOnConfig(context, entry);
                        }
                    }, 0);
                } else {
                    SDKLog.e(TAG, "config fetch failed " + code);
                }
                // Cleared after success too, so a later call fetches again and replaces the cache.
                fetching.set(false);
            }
        });
        SDKTaskManager.getInstance().executeWorkTask(task);
    }

    /**
     * 配置交给广告、登陆插件，启动封面视频策略，检查协议
     */
    private void handOnConfig(Context context, SDKResponseEntry entry) {
        // Advert, then login, then cover video, then protocols. Both casts assume the registry
        // holds ctrls of these types.
        AdvertPluginCtrl advertCtrl = (AdvertPluginCtrl) PluginRegistry.getPluginCtrl(PluginRegistry.advertPluginRemote);
        advertCtrl.initAdvertCtrl(entry);
        LoginPlugCtrl loginCtrl = (LoginPlugCtrl) PluginRegistry.getPluginCtrl(PluginRegistry.loginPluginRemote);
        loginCtrl.initLoginPlugin(entry);
        CoverVideoStrategyHandle.getInstance().activateStrategy();
        ProtocolManager.ensureProtocols(context);
    }
}
