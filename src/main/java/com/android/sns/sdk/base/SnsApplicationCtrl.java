package com.android.sns.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.net.ProgressReport;
import com.android.sns.sdk.plugin.ctrl.PluginBaseCtrl;
import com.android.sns.sdk.plugin.ctrl.PluginInitializer;
import com.android.sns.sdk.plugin.ctrl.PluginRegistry;
import com.android.sns.sdk.task.BackgroundTask;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.TimerUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's application entry: the game's Application calls init in onCreate. It keeps the
 * application context, follows the activities through one lifecycle callback (the game activity,
 * the resumed activity, the subscribers) and starts the plugins and the configuration fetch.
 */
public final class SnsApplicationCtrl {

    private static final String TAG = "SnsApplicationCtrl";

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    private static class ApplicationCtrlHolder {
        private static volatile SnsApplicationCtrl instance = new SnsApplicationCtrl();
    }

    private volatile Context appContext;
    private volatile Activity gameActivity;
    private volatile Activity activeActivity;
    /**
     * The active-time task is started for the first game activity created after init.
     */
    private volatile boolean activeTimeStarted;
    /**
     * Copy-on-write lists: the lifecycle callbacks iterate without a lock while subscribe and
     * unsubscribe change the list. Each loop sees the list as it was when the loop began.
     */
    private final CopyOnWriteArrayList<PluginBaseCtrl> pluginCtrls = new CopyOnWriteArrayList<PluginBaseCtrl>();
    private final CopyOnWriteArrayList<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();

    private SnsApplicationCtrl() {
        // During the holder's own construction, instance is still null. Any later construction,
        // such as through reflection, throws.
        if (ApplicationCtrlHolder.instance != null) {
            throw new RuntimeException("class not allow new instance");
        }
    }

    public static SnsApplicationCtrl getInstance() {
        return ApplicationCtrlHolder.instance;
    }

    /**
     * 应用入口，在游戏 Application.onCreate 中调用
     */
    public void init(final Application app) {
        SDKLog.i(TAG, "init sdk application...");
        // Set first, since ensureConfig below reads it through getApplicationContext.
        this.appContext = app.getApplicationContext();
        TimerUtil.checkNewDay(app);
        CrashHandler.getInstance().register(app);
        // Reset so that the first game activity created after this init starts the active-time
        // task.
        activeTimeStarted = false;
        // Each init call registers this callback again.
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        PluginInitializer.getInstance().setCallback(new PluginInitializer.PluginCallback() {
            @Override
            public void onPluginsReady(String... plugNames) {
                // Names without a ctrl are skipped. addIfAbsent keeps each ctrl once in the list,
                // even if the callback names it again.
                for (String name : plugNames) {
                    PluginBaseCtrl ctrl = PluginRegistry.getPluginCtrl(name);
                    if (ctrl != null) {
                        ctrl.initPluginApplication(app);
                        pluginCtrls.addIfAbsent(ctrl);
                    }
                }
            }
        }).loadPlugins();
        // Starts the configuration fetch; the plugins receive the configuration later, on the main
        // thread.
        SnsSdkController.getInstance().ensureConfig();
    }

    /**
     * Null until init has run.
     */
    public Context getApplicationContext() {
        return appContext;
    }

    /**
     * The game's activity (GlobalConstants.UNITY_ACTIVITY_NAME), from its creation to its
     * destruction; null otherwise.
     */
    public Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * The resumed activity, null while none is.
     */
    public Activity getActiveActivity() {
        return activeActivity;
    }

    /**
     * 退出游戏：结束游戏 activity 并结束进程
     */
    public void exitApp() {
        SDKLog.i(TAG, "exit app...");
        Activity activity = gameActivity;
        // Null while no game activity is alive; the process is killed either way.
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * The subscriber gets only the events of activities of that class (compared ignoring case).
     * Subscribing again replaces the earlier subscription, so events are never delivered twice.
     */
    public void subscribeGameLifecycle(String activityClassName, GameLifecycleSubscriber subscriber) {
        // The lock makes remove-then-add one step, so two concurrent subscribes of one subscriber
        // cannot leave two entries. The lifecycle readers do not take it.
        synchronized (subscriptions) {
            // Takes the same lock again, which a Java monitor allows to its holder.
            unsubscribeGameLifecycle(subscriber);
            subscriptions.add(new Subscription(activityClassName, subscriber));
        }
    }

    /**
     * The subscriber gets the events of every activity.
     */
    public void subscribeGameLifecycle(GameLifecycleSubscriber subscriber) {
        subscribeGameLifecycle(null, subscriber);
    }

    public void unsubscribeGameLifecycle(GameLifecycleSubscriber subscriber) {
        synchronized (subscriptions) {
            // Removing inside the loop is allowed because the iterator walks a snapshot. The match
            // is by identity, so every entry of this subscriber goes.
            for (Subscription s : subscriptions) {
                if (s.subscriber == subscriber) {
                    subscriptions.remove(s);
                }
            }
        }
    }

    private boolean isGameActivity(Activity activity) {
        // Matches the exact class name, ignoring case; a subclass of the game activity does not
        // match.
        return activity.getClass().getName().equalsIgnoreCase(GlobalConstants.UNITY_ACTIVITY_NAME);
    }

    /**
     * Hands the game activity to the plugins and starts the active-time task once.
     */
    private void onGameActivityCreated(Activity activity) {
        // Only ctrls already in the list receive the activity. A plugin that becomes ready after
        // this point does not get it here.
        for (PluginBaseCtrl ctrl : pluginCtrls) {
            ctrl.initPluginActivity(activity);
        }
        if (!activeTimeStarted) {
            activeTimeStarted = true;
            BackgroundTask.getInstance().startActiveTimeTask(new BackgroundTask.TaskTrigger() {
                @Override
                public void trigger(int count) {
                    ProgressReport.reportCustomEvent(appContext, "ActiveTime", String.valueOf(count));
                }
            });
        }
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // gameActivity is set before the subscribers run, so they can read getGameActivity in
            // their create hook.
            if (isGameActivity(activity)) {
                SDKLog.i(TAG, "game activity created...");
                gameActivity = activity;
                onGameActivityCreated(activity);
            }
            for (Subscription s : subscriptions) {
                if (s.accepts(activity)) {
                    s.subscriber.onActivityCreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The last activity resumed wins.
            activeActivity = activity;
            if (isGameActivity(activity)) {
                BackgroundTask.getInstance().resumeActiveTimeTask();
            }
            for (Subscription s : subscriptions) {
                if (s.accepts(activity)) {
                    s.subscriber.onActivityResumed(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only when the pausing activity is still the recorded one, so a pause
            // arriving after the next resume keeps the new activity.
            if (activeActivity == activity) {
                activeActivity = null;
            }
            if (isGameActivity(activity)) {
                BackgroundTask.getInstance().pauseActiveTimeTask();
            }
            for (Subscription s : subscriptions) {
                if (s.accepts(activity)) {
                    s.subscriber.onActivityPaused(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (Subscription s : subscriptions) {
                if (s.accepts(activity)) {
                    s.subscriber.onActivityStopped(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Subscribers run before gameActivity is cleared, so getGameActivity still returns the
            // dying game activity in their destroy hook.
            for (Subscription s : subscriptions) {
                if (s.accepts(activity)) {
                    s.subscriber.onActivityDestroyed(activity);
                }
            }
            if (gameActivity == activity) {
                gameActivity = null;
            }
        }
    };

    /**
     * A subscriber and its activity class name; a null name means every activity.
     */
    private static class Subscription {
        private final String activityClassName;
        private final GameLifecycleSubscriber subscriber;

        private Subscription(String activityClassName, GameLifecycleSubscriber subscriber) {
            this.activityClassName = activityClassName;
            this.subscriber = subscriber;
        }

        private boolean accepts(Activity activity) {
            // A null name matches every activity; otherwise the exact class name must match,
            // ignoring case.
            return activityClassName == null || activityClassName.equalsIgnoreCase(activity.getClass().getName());
        }
    }
}
