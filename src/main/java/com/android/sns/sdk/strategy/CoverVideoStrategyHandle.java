/*
 * Runs a frequency-limited cover video ad while one of two known ad video activities is on screen.
 * activateStrategy loads settings from the global config into a CoverVideoStrategy and subscribes
 * to game activity lifecycle events. The first matching activity created is remembered; its resume
 * starts the strategy's repeating loop, its pause cancels it, and its destroy unsubscribes and
 * forgets it. Each loop tick goes through FrequencyStrategy.tryShow into
 * CoverVideoCallback.execute, which keeps the result callback and requests and shows the cover
 * video placement. Only the ad's exposure event records a trigger, under the "tcrva" name, so load
 * failures do not count against the daily limit.
 */
package com.android.sns.sdk.strategy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.sns.sdk.base.GameLifecycleSubscriber;
import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.entry.StrategyEntry;
import com.android.sns.sdk.msg.MessageTranslator;
import com.android.sns.sdk.plugin.ctrl.AdvertPluginCtrl;
import com.android.sns.sdk.plugin.ctrl.PluginRegistry;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.ctrl.BaseAdPlacement;
import com.android.sns.sdk.plugs.remote.IAdPluginEventListener;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.SharedPreferenceUtil;
import com.android.sns.sdk.util.TimerUtil;

public class CoverVideoStrategyHandle {

    private static final String TAG = "CoverVideoStrategyHandle";

    private static class HandleHolder {
        private static volatile CoverVideoStrategyHandle instance = new CoverVideoStrategyHandle();
    }

    private CoverVideoStrategyHandle() {
        if (HandleHolder.instance != null)
            throw new RuntimeException("class not allow new instance");
    }

    public static CoverVideoStrategyHandle getInstance() {
        return HandleHolder.instance;
    }

    private static final String SP_FILE_NAME_TACTIC_COVER_VIDEO = "tcrva";
    /**
     * createCallback returns coverVideoFunc only when initialize runs from activateStrategy, after
     * every field here is set, so declaring coverVideoFunc below is harmless.
     */
    private FrequencyStrategy coverVideo = new CoverVideoStrategy();
    /**
     * Set by each execute call and read when the ad reports an exposure.
     */
    private StrategyTask.ResultCallback resultCallback;
    private StrategyTask coverVideoFunc = new CoverVideoCallback();
    private String TARGET_VIDEO_ACTIVITY = "com.opos.mobad.activity.VideoActivity";  //oppo
    private String TARGET_VIDEO_ACTIVITY_GDT = "com.qq.e.ads.LandscapeADActivity";  //广点通
    /**
     * Only one matching activity is tracked at a time; the lifecycle callbacks compare against it
     * by identity.
     */
    private Activity videoActivity;
    /**
     * In seconds, copied from the config; 0 makes onActivityResumed fall back to a 12 second
     * delay.
     */
    private int interval;

    /**
     * Does nothing when no response or global config has been cached yet.
     */
    public void activateStrategy() {
        SDKResponseEntry responseEntry = GlobalEntryHolder.getInstance().getResponseCache();
        if (responseEntry != null) {
            ConfigEntry config = responseEntry.getGlobalConfig();
            if (config != null) {
                activateStrategy(config);
            }
        }
    }

    public void activateStrategy(ConfigEntry config) {
        if (config != null) {

            interval = config.getVideoCoverInterval();
            SDKLog.i(TAG, "activate video cover...");
            // The advert and strategy entries are null because every override in
            // CoverVideoStrategy reads only the config. The same name is used as the preference
            // file key and, through onExposure and tryShowDefault, as the count entry.
            coverVideo.initialize(config, null, null, SP_FILE_NAME_TACTIC_COVER_VIDEO);
            SnsApplicationCtrl.getInstance().subscribeGameLifecycle(videoLifecycleSubscriber);
        }
    }

    private void stopStrategy() {
        SDKLog.i(TAG, "stop video cover...");
        // Only unsubscribes; the loop itself is cancelled by the pause callback that precedes
        // destroy.
        SnsApplicationCtrl.getInstance().unsubscribeGameLifecycle(videoLifecycleSubscriber);
    }

    private void showToast(String msg) {
        Toast.makeText(SnsApplicationCtrl.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing if the advert plugin controller or the cover video placement is missing, and
     * then no exposure arrives, so no trigger is recorded.
     */
    private void requestCoverVideoAd() {
        SDKLog.e(TAG, "request Cover Video Ad... ");
        AdvertPluginCtrl adCtrl = (AdvertPluginCtrl) PluginRegistry
                .getPluginCtrl(PluginRegistry.advertPluginRemote);
        if (adCtrl != null) {
            BaseAdPlacement placement = adCtrl
                    .getPlacement(MessageTranslator.DefiniteMsg.COVER_VIDEO_INTERSTITIAL.getMessageID());
            if (placement != null) {
                // The listener is added on every request, and an ad is requested and shown
                // immediately on the game activity.
                placement.addAdEventListener(cvListener);
                placement.requestNewAd(SnsApplicationCtrl.getInstance().getGameActivity());
                placement.showAd(SnsApplicationCtrl.getInstance().getGameActivity());
            }
        }
    }

    /**
     * All settings come from the global config; getChance is not overridden, so the base default
     * of 100 applies.
     */
    private class CoverVideoStrategy extends FrequencyStrategy {

        @Override
        protected void onInitialized() {
            // The exposure counts are kept through the day and start again on a new day.
            if (TimerUtil.isNewDay) {
                SharedPreferenceUtil.clear(SnsApplicationCtrl.getInstance().getApplicationContext(), SP_FILE_NAME_TACTIC_COVER_VIDEO);
            }
        }

        /**
         * Disabled here makes tryShow call the empty cancel instead of showing.
         */
        @Override
        protected boolean isEnabled(ConfigEntry config, AdvertEntry adEntry, StrategyEntry strategy) {
            return config.isVideoCoverEnable();
        }

        @Override
        protected int getInterval(ConfigEntry config, AdvertEntry adEntry, StrategyEntry strategy) {
            return config.getVideoCoverInterval();
        }

        @Override
        protected int getLimit(ConfigEntry config, AdvertEntry adEntry, StrategyEntry strategy) {
            return config.getVideoCoverLimit();
        }

        @Override
        protected StrategyTask createCallback() {
            return coverVideoFunc;
        }
    }

    private class CoverVideoCallback implements StrategyTask {

        @Override
        public void execute(ResultCallback callback) {
            // When the strategy loops this runs on FrequencyStrategy's Timer thread, so the ad
            // request starts off the main thread.
            resultCallback = callback;
            requestCoverVideoAd();
        }

        /**
         * Called when the strategy is disabled or the limit is reached; nothing is in progress
         * here to undo.
         */
        @Override
        public void cancel() {

        }
    }

    private IAdPluginEventListener cvListener = new IAdPluginEventListener() {
        @Override
        public void onLoaded(String media) {
            SDKLog.e(TAG, "194 ad done ...");
        }

        @Override
        public void onLoadFailed(String media, ErrorCode code) {
            SDKLog.e(TAG, "194 ad failed ..." + code.getMsg());
            SDKLog.debugToast("194 加载失败...");
        }

        @Override
        public void onExposure(String media, int interactionType) {
            if (resultCallback != null) {
                // This is the only place a showing is counted, so an ad that never reaches
                // exposure leaves the count unchanged.
                resultCallback.onResult(SP_FILE_NAME_TACTIC_COVER_VIDEO);
            }
        }

        @Override
        public void onClicked(String media) {

        }

        @Override
        public void onClosed(String media, int interactionType) {

        }

        @Override
        public void onReward(String media) {

        }
    };


    private GameLifecycleSubscriber videoLifecycleSubscriber = new GameLifecycleSubscriber() {
        @Override
        protected void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);

            // A second matching activity created while one is tracked is ignored.
            if (videoActivity == null && isCareActivity(activity)) {
                SDKLog.w(TAG, "register activity ...");
                videoActivity = activity;
            }
        }

        @Override
        protected void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            SDKLog.w(TAG, "video resume...");
            if (isRegistrationActivity(activity)) {
                SDKLog.w(TAG, "execute cover video tactic loop after 12s...");
                // Example: interval 30 gives a first try after 30000 ms, then one every 30 s from
                // the strategy's own interval. When interval is 0 the strategy's interval is 0
                // too, so scheduleLoop ignores the 12 s delay and tries once at once.
                if (interval != 0) {
                    coverVideo.scheduleLoop(interval * 1000);
                } else {
                    coverVideo.scheduleLoop(12 * 1000L);
                }
            }

        }

        @Override
        protected void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            SDKLog.w(TAG, "video pause...");
            // Cancelling on pause and rescheduling on resume restarts the full delay each time the
            // activity returns.
            if (isRegistrationActivity(activity)) {
                SDKLog.w(TAG, "cancel cover vide tactic loop ...");
                coverVideo.cancelLoop();
            }
        }

        @Override
        protected void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            // After this no activity is watched until activateStrategy is called again.
            if (isRegistrationActivity(activity)) {
                stopStrategy();
                videoActivity = null;
            }
        }
    };

    private boolean isRegistrationActivity(Activity activity) {
        return videoActivity != null && activity == videoActivity;
    }

    /**
     * Matches the activity's component class name against the two target names, ignoring case; a
     * null activity or component name never matches.
     */
    private boolean isCareActivity(Activity activity) {
        if (activity != null) {
            if (activity.getComponentName() != null) {
                String className = activity.getComponentName().getClassName();
                if (className.equalsIgnoreCase(TARGET_VIDEO_ACTIVITY) ||
                        className.equalsIgnoreCase(TARGET_VIDEO_ACTIVITY_GDT)) {
                    return true;
                }
            }
        }
        return false;
    }

}
