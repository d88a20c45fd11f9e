/*
 * Stand-in for the Xiaomi game-center SDK's entry class (com.xiaomi.gamecenter.sdk.MiCommplatform):
 * billing and sign-in are not rebuilt. A payment answers unpaid, a login answers a uid made from
 * the package name, the exit page is a plain dialog, and the pages a real game center would open
 * are only printed and recorded. Answers come on the main thread.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayList;
import java.util.List;

public class MiCommplatform {

    /**
     * What every payment answers while no test has set another code: the player did not pay.
     */
    public static final int PAY_UNPAID = -18003;

    private static volatile int payResult = PAY_UNPAID;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private final List<String> records = new ArrayList<>();

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /**
     * Test only: the code later payments answer (0 = paid). PAY_UNPAID restores the default.
     */
    public static void setPayResultForTest(int code) {
        payResult = code;
    }

    /**
     * Starts the game center for the app; the listener hears 0 once it is ready.
     */
    public static void init(Context context, String appId, boolean debug, final OnInitProcessListener listener) {
        INSTANCE.record("init " + appId + " debug=" + debug + " for " + context.getPackageName());
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(0);
            }
        });
    }

    /**
     * Signs the player in; the answer is 0 and a uid derived from the app's package.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        // No sign-in page opens, and every player on this device gets this one uid, unlike the
        // real game center, which signs in a Xiaomi account and answers its id.
        final String uid = String.valueOf(Math.abs((long) activity.getPackageName().hashCode()));
        record("login " + activity.getPackageName() + " uid=" + uid);
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(0, uid);
            }
        });
    }

    /**
     * The game center's exit page: a plain dialog whose buttons answer EXIT or STAY.
     * Must be called on the UI thread.
     */
    public void miAppExit(Activity activity, final OnExitListener listener) {
        record("exit page for " + activity.getPackageName());
        new AlertDialog.Builder(activity)
                .setTitle("小米游戏中心")
                .setMessage("确定要退出游戏吗?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(OnExitListener.EXIT);
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(OnExitListener.STAY);
                    }
                })
                .show();
    }

    public void openMoreGames(Activity activity) {
        record("open more games for " + activity.getPackageName());
    }

    public void openGameCenter(Activity activity) {
        record("open game center for " + activity.getPackageName());
    }

    public void openAppStore(Activity activity) {
        record("open app store page of " + activity.getPackageName());
    }

    public void openComment(Activity activity) {
        record("open comment page of " + activity.getPackageName());
    }

    /**
     * Answers with the code set by setPayResultForTest, PAY_UNPAID by default.
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        // No payment page opens and nothing is charged, unlike the real game center, where the
        // player pays or cancels.
        final int code = payResult;
        record("pay " + buyInfo.getProductCode() + " x" + buyInfo.getCount() + " order " + buyInfo.getCpOrderId()
                + " -> " + code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miReportOrder(MiReportOrder order) {
        record("report order " + order.getCpOrderId() + " delivery=" + order.isDelivery() + " " + order.getErrMsg());
    }

    /**
     * What was asked of the game center so far, one line per call.
     */
    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private void record(String line) {
        System.out.println("[MiCommplatform stand-in] " + line);
        synchronized (records) {
            records.add(line);
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
