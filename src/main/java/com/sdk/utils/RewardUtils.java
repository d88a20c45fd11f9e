/*
 * Handles the outcome of rewarded ads, delaying results by 500 ms through a Handler.
 * giveReward(id, true) queues a success message whose handling only logs. rewardFailed logs a
 * cancellation line for ids 0 to 8, or while Parms.launchPause is true re-queues itself every 500
 * ms. Each kind of result keeps at most one pending message, so only the latest id of a kind is
 * handled.
 */
package com.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 管理激励广告的给奖励

 */

public class RewardUtils  {
    private static final String TAG = "RewardUtils_xyz";

    private static final int REWARD_0 = 0;
    private static final int REWARD_1 = 1;
    private static final int REWARD_2 = 2;
    private static final int REWARD_3 = 3;
    private static final int REWARD_4 = 4;
    private static final int REWARD_5 = 5;
    private static final int REWARD_6 = 6;
    private static final int REWARD_7 = 7;
    private static final int REWARD_8 = 8;

    private static Context mContext;


    /**
     * Must be set before rewardFailed is called with tips, since that method shows a Toast with
     * this context.
     */
    public static void onCreate(Context context) {
        mContext = context;
    }


    /**
     * With show_delay_reward false nothing happens; otherwise a pending success is replaced, so
     * ids 3 then 5 within 500 ms handle only 5.
     */
    public static void giveReward(int reward_id, boolean show_delay_reward) {
        if (show_delay_reward) {
            Message message = mHandler.obtainMessage();
            message.what = HANDLER_REWARD_SUCCESS;
            message.arg1 = reward_id;
            mHandler.removeMessages(message.what);
            mHandler.sendMessageDelayed(message, DELAY_SHOW_REWARD_TIME);
        }
    }

    public static void giveReward(int reward_id) {
        try {
            MainUtils.show_log(TAG, "执行了给奖励的方法");
        } catch (Exception e) {
            MainUtils.show_log(TAG, "giveReward-error=" + e.toString());
        }

    }

    /**
     * The Toast appears at once, even when the failure handling itself is delayed.
     */
    public static void rewardFailed(int reward_id, String tips) {
        Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
        rewardFailed(reward_id);
    }

    public static void rewardFailed(int reward_id) {
        // Because the handler calls back into this method, the flag is checked every 500 ms and
        // the cancellation is logged only once it is false.
        if (Parms.launchPause) {
            Message message = mHandler.obtainMessage();
            message.what = HANDLER_REWARD_FAILED;
            message.arg1 = reward_id;
            mHandler.removeMessages(message.what);
            mHandler.sendMessageDelayed(message, DELAY_SHOW_REWARD_TIME);
            return;
        }
        switch (reward_id) {
            case REWARD_0:
                MainUtils.show_log(TAG, "用户取消奖励机会 : 00000000000000000");
                break;

            case REWARD_1:
                MainUtils.show_log(TAG, "用户取消奖励机会 : 11111111111111111");
                break;

            case REWARD_2:
                MainUtils.show_log(TAG, "用户取消奖励机会 : 22222222222222222");
                break;

            case REWARD_3:
                MainUtils.show_log(TAG, "用户取消奖励机会 : 333333333333333333");
                break;

            case REWARD_4:
                MainUtils.show_log(TAG, "用户取消奖励机会 : 444444444444444444444");
                break;

            case REWARD_5:
                MainUtils.show_log(TAG, "用户取消奖励机会 : 555555555555555555");
                break;

            case REWARD_6:
                MainUtils.show_log(TAG, "用户取消奖励机会 : 66666666666666666666");
                break;

            case REWARD_7:
                MainUtils.show_log(TAG, "用户取消奖励机会 : 777777777777777777");
                break;

            case REWARD_8:
                MainUtils.show_log(TAG, "用户取消奖励机会 : 88888888888888888");
                break;

            // Ids outside 0 to 8 are ignored.
            default:
                break;

        }
    }


    //延时处理
    private static final int DELAY_SHOW_REWARD_TIME = 500;//延时处理奖励结果
    private static final int HANDLER_REWARD_SUCCESS = 0;//执行奖励
    private static final int HANDLER_REWARD_FAILED = 1;//没有获取到奖励



    /**
     * Tied to the looper of the thread that loads the class; arg1 carries the reward id into the
     * one-argument methods.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case HANDLER_REWARD_SUCCESS:

                    giveReward(msg.arg1);
                    break;

                case HANDLER_REWARD_FAILED:

                    //处理奖励失败
                    rewardFailed(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };

}
