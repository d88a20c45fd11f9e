package com.android.sns.sdk.plugin.ctrl;

import android.app.Activity;
import android.app.Application;

import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.plugs.remote.IPluginAnalyseCtrl;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;
import com.android.sns.sdk.ref.ReflectHelper;
import com.android.sns.sdk.util.SDKLog;

/**
 * Singleton that forwards to a reflection-loaded analyse controller. While none is bound, the init
 * calls do nothing.
 */
public class AnalysePluginCtrl implements PluginBaseCtrl {
    /**
     * 分析插件控制器
     */
    private volatile IPluginAnalyseCtrl analyseCtrl;

    /**
     * The first construction happens while the holder initialises; any later one throws.
     */
    private AnalysePluginCtrl() {
        if (AnalyseInstanceHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    static AnalysePluginCtrl getInstance() {
        return AnalyseInstanceHolder.instance;
    }

    /**
     * 分析单例持有类
     */
    private static class AnalyseInstanceHolder {
        private static volatile AnalysePluginCtrl instance = new AnalysePluginCtrl();
    }

    /**
     * 用application初始化分析插件
     */
    @Override
    public void initPluginApplication(Application application) {
        if (analyseCtrl != null) {
            analyseCtrl.initPluginApplication(application);
        }

    }

    /**
     * 用activity初始化分析插件
     */
    @Override
    public void initPluginActivity(Activity activity) {
        if (analyseCtrl != null) {
            analyseCtrl.initPluginActivity(activity);
        }
    }

    /**
     * 绑定远程控制器
     */
    void bindRemoteCtrl() {
        // The lock and early return mean at most one bind. A missing or mistyped stub leaves the
        // field null, so a later call can retry.
        synchronized (this) {
            if (analyseCtrl != null) return;
            IRemoteCtrlStub ctrlStub = ReflectHelper.createInstanceByName(GlobalConstants.
                            ANALYSE_PLUGIN_REMOTE, new Class[0],
                    new Object[0]);
            if (ctrlStub != null) {
                Object obj = ctrlStub.stub();
                if (obj instanceof IPluginAnalyseCtrl) {
                    analyseCtrl = (IPluginAnalyseCtrl) obj;
                }
            } else {
                SDKLog.d("AnalysePlugsCtrl", "stub is null");
            }
            if (analyseCtrl != null) {
                SDKLog.d("AnalysePlugsCtrl", "bind remote ctrl ver : " + analyseCtrl.getPluginInfo() + " ref : " + analyseCtrl.toString());
            }
        }
    }
}
