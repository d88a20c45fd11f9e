/*
 * Starts the mediation SDK through MiMoNewSdk.init and records the outcome in MiGlobalInfo, which
 * both ad adapters check before every load. The work is skipped for third-login builds and once a
 * previous init has succeeded. Otherwise the app ID and a debug switch are read from a properties
 * file. The async listener sets the init flag and reports a progress event labelled as a first or
 * second initialisation.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.proxy.ICustomInitialProxy;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.Constants;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.util.PackageUtil;
import com.android.sns.sdk.util.PropertiesUtils;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MiInitProxy implements ICustomInitialProxy {
    private final String TAG = "MiInitProxy";

    /**
     * Whether the latest Activity-based call came from the Unity main activity; a non-Activity
     * context leaves the previous value, which the init callbacks read when they fire.
     */
    private boolean isDoubleCheck = false;

    @Override
    public void initCustomApplication(Application application) {
        SDKLog.w(TAG, "init mi ad application...");
    }

    @Override
    public void initCustomSDK(Context context) {
        // A useThirdLogin value of 1 skips SDK init entirely, so the flag stays false and the
        // adapters fail loads with CUSTOM_INIT_ERROR.
        if(GlobalEntryHolder.getInstance().useThirdLogin() == 1) {
            SDKLog.i(TAG, "直投包时, 小米不进行初始化...");
            return;
        }

        if (MiGlobalInfo.getInstance().isAdvertInit()) {
            return;
        }

        // Unity 主 Activity 发起的初始化视为二次初始化
        if(context != null && context instanceof Activity) {
            isDoubleCheck = context.getClass().getName().equalsIgnoreCase(GlobalConstants.UNITY_ACTIVITY_NAME);
        }

        SDKLog.w(TAG, "init mi ad sdk... " + (isDoubleCheck?"double check": "first"));
        // A missing file or empty app ID ends the method without init or any callback, leaving the
        // flag false.
        PropertiesUtils miProperties = PropertiesUtils.getPropertiesOrCreate(Constants.FILE_NAME);
        if(miProperties != null) {
            String appID = miProperties.getProperty(Constants.APP_ID);
            //是否开启log
            boolean needDebug = "true".equalsIgnoreCase(miProperties.getProperty(Constants.DEBUG));

            if(StringUtil.isNotEmptyString(appID)) {
                SDKLog.i(TAG, " mi ad init by " + appID);
                SDKLog.i(TAG, "mi ad init by " + context.getPackageName());
                // The one needDebug value drives both setDebug and setStaging, so turning on debug
                // also turns on staging.
                MiMoNewSdk.init(context, appID, PackageUtil.getAppName(context), new MIMOAdSdkConfig.Builder().setDebug(needDebug).setStaging(needDebug).build(), new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        SDKLog.i(TAG, "mi ad init done...");
                        MiGlobalInfo.getInstance().setAdvertInit(true);
                        ProgressReport.reportCustomEventNewPoint(context, isDoubleCheck ? "二次初始化成功" : "初始化成功");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        SDKLog.i(TAG, "mi ad init failed ..." + errorCode);
                        // Failure clears the flag, so the next initCustomSDK call attempts init
                        // again.
                        MiGlobalInfo.getInstance().setAdvertInit(false);
                        ProgressReport.reportCustomEventNewPoint(context, isDoubleCheck ? "二次初始化失败" + errorCode : "初始化失败" + errorCode);
                    }
                });
            }
        }
    }

    @Override
    public void exitCustomSDK(Context context) {
    }
}
