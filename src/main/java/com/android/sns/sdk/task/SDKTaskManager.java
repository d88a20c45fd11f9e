/*
 * Shared singleton that runs background work on two thread pools and delivers main-thread
 * callbacks through a Handler. postMessage stores a callback under the message number's decimal
 * text and sends an empty message; when it arrives on the main looper, handleMessage looks up the
 * same key and calls handle, so a later post with the same number replaces the earlier callback.
 */
package com.android.sns.sdk.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;

import com.android.sns.sdk.task.callback.MessageCallback;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SDKTaskManager {
    private static class TaskHolder{
        private volatile static SDKTaskManager HOLDER = new SDKTaskManager();
    }

    private static final String TAG = "SDKTaskManager";
    public static final int MSG_AUTO_CLOSE = 0x21;

    private final int CORE_POOL_SIZE = 10;
    private final int MAX_POOL_SIZE = 100;
    private final int ALIVE_TIME = 10;

    /**
     * With an unbounded queue the pool never grows past its 10 core threads; extra tasks wait in
     * the queue, so the maximum and keep-alive do not take effect.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, ALIVE_TIME, TimeUnit.MINUTES,
            new LinkedBlockingDeque<>());

    private final ThreadPoolExecutor postExecutor = new ThreadPoolExecutor(15, MAX_POOL_SIZE, ALIVE_TIME, TimeUnit.MINUTES,
            new LinkedBlockingDeque<>());

    private ArrayMap<String, MessageCallback> handleFuncMap = new ArrayMap<>();
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String key = msg.what + "";
            if(handleFuncMap.get(key) != null) {
                handleFuncMap.get(key).handle();
            }
        }
    };

    private SDKTaskManager(){
        if(TaskHolder.HOLDER != null){
            throw new RuntimeException("class not allow new instance");
        }
    }

    public static final SDKTaskManager getInstance(){
        return TaskHolder.HOLDER;
    }

    public void removeRunnableCallback(Runnable r){
        handler.removeCallbacks(r);
    }

    public void executeWorkTask(Runnable task){
        executor.execute(task);
    }

    public void postWorkTask(Runnable task){
        postExecutor.execute(task);
    }

    public void postDelayed(Runnable task, long delay){
        try{
            handler.postDelayed(task, delay);
        }catch (Exception e){}
    }

    public void postMessage(final int what,  MessageCallback callback, long delay){
        try{
            // MSG_AUTO_CLOSE is 0x21, so its key is "33"; with delay 3000 its callback runs on the
            // main thread about three seconds later.
            handleFuncMap.put(what + "", callback);
            if(delay <= 0){
                handler.sendEmptyMessage(what);
            }else{
                handler.sendEmptyMessageDelayed(what, delay);
            }
        }catch (Exception e){}
    }

}
