/*
 * Runs two independent timers from one shared instance: an activity counter that ticks about once
 * a second, calls its trigger at count 0 and at every 15th count up to 180, and can be held by
 * pause and resume; and a wake timer that calls its trigger with a rising count at a fixed
 * interval. Each start call makes a fresh Timer and task, which cancelAll later stops.
 */
package com.android.sns.sdk.task;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Background task, need executed periodically
 */
public final class BackgroundTask {

    public interface TaskTrigger{
        void trigger(int count);
    }

    private static class TaskHolder{
        private volatile static BackgroundTask task = new BackgroundTask();
    }

    private Timer activeTimer;
    private ActiveTimeTask activeTask;

    private Timer wakeTimer;
    private BackgroundWakeTask wakeTask;

    /**
     * Only the holder's initializer passes this check, as the field is still null while it runs.
     */
    private BackgroundTask(){
        if(TaskHolder.task != null){
            throw new RuntimeException("class not allow new instance");
        }
    }

    public static BackgroundTask getInstance(){
        return TaskHolder.task;
    }

    public void startActiveTimeTask(BackgroundTask.TaskTrigger trigger){
        this.activeTask = new ActiveTimeTask();
        activeTask.setTrigger(trigger);
        this.activeTimer = new Timer();
        // Each run sleeps at least a second, so on Timer's single thread the next run follows at
        // once and the count rises about once a second; the trigger for 15 fires roughly 16
        // seconds after start.
        activeTimer.schedule(activeTask, 0, 1000);
    }

    public void pauseActiveTimeTask(){
        if(this.activeTask != null){
            this.activeTask.pause();
        }
    }

    public void resumeActiveTimeTask(){
        if(this.activeTask != null){
            this.activeTask.resume();
        }
    }

    /**
     * The delay in milliseconds is both first wait and period, so it must be positive; with 5000
     * the trigger gets 1 at 5 s and 2 at 10 s.
     */
    public void startWakeTimer(BackgroundTask.TaskTrigger trigger, int delay){
        this.wakeTask = new BackgroundWakeTask();
        wakeTask.setTrigger(trigger);
        wakeTask.setStarted(true);
        this.wakeTimer = new Timer();
        wakeTimer.schedule(wakeTask, delay, delay);
    }

    public void cancelWakeTimer(){
        if(this.wakeTask != null && this.wakeTask.isStarted()){
            if(this.wakeTimer != null){
                this.wakeTimer.cancel();
                wakeTask.setStarted(false);
            }
        }
    }

    public void cancelAll(){
        if(this.activeTimer != null){
            this.activeTimer.cancel();
        }
        if(this.wakeTimer != null){
            this.wakeTimer.cancel();
        }
    }

    private static class BackgroundWakeTask extends TimerTask {

        private boolean started = false;
        private int count = 0;
        private TaskTrigger trigger;

        public boolean isStarted() {
            return started;
        }

        public void setStarted(boolean started) {
            this.started = started;
        }

        private void setTrigger(TaskTrigger trigger) {
            this.trigger = trigger;
        }

        @Override
        public void run() {
            ++count;

            if(trigger != null){
                trigger.trigger(count);
            }

        }
    }

    private static class ActiveTimeTask extends TimerTask{

        private int count = 0;
        private TaskTrigger trigger;
        // Set from the app thread and read by the timer thread.
        private volatile boolean pauseCountDown;

        private void setTrigger(TaskTrigger trigger) {
            this.trigger = trigger;
        }

        @Override
        public void run() {
            // trigger after count = 0
            if(count == 0 && this.trigger != null){
                this.trigger.trigger(count);
            }

            // sleep one second, and keep sleeping while paused
            do {
                try {
                    // An interrupt only cuts the current sleep short.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {}
            }while (this.pauseCountDown);

            //trigger after count = 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165, 180
            if(count % 15 == 0 && count != 0 && count <= 180){
                if(this.trigger != null){
                    this.trigger.trigger(count);
                }
            }

            // Incremented only after the wait, so paused time adds no counts; a pause during the
            // run for 30 delays its trigger until resume.
            ++count;
        }

        private void pause(){
            pauseCountDown = true;
        }

        private void resume(){
            pauseCountDown = false;
        }
    }


}
