package com.android.sns.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerUtil {

    private static final String SP_NAME = "sns_timer";
    private static final String KEY_LAST_DAY = "last_day";

    /**
     * Whether today differs from the day of the previous start; set by checkNewDay.
     */
    public static volatile boolean isNewDay = false;

    /**
     * Compares today (yyyyMMdd) with the day stored at the previous call, sets isNewDay, and
     * stores today. Called once at start-up.
     */
    public static void checkNewDay(Context context) {
        // Locale.US keeps the formatted digits ASCII, so parseInt does not fail in other locales.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        // The default 0 never equals a real day, so the very first start counts as a new day.
        isNewDay = SharedPreferenceUtil.getIntValue(context, SP_NAME, KEY_LAST_DAY, 0) != today;
        // Today is stored after the comparison, so a second call on the same day sets isNewDay to
        // false.
        SharedPreferenceUtil.saveIntValue(context, SP_NAME, KEY_LAST_DAY, today);
    }

    /**
     * A timer of durationMs that ticks every second. Either listener may be null. It must be
     * created on a thread with a Looper and is not started.
     */
    public static CountDownTimer getCountDownTimer(int durationMs, final CountDownTick tick, final CountDownFinish finish) {
        // The first onTick comes as soon as the timer starts, so a 3000 ms timer ticks about three
        // times before onFinish.
        return new CountDownTimer(durationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tick != null) {
                    tick.onTick();
                }
            }

            @Override
            public void onFinish() {
                if (finish != null) {
                    finish.onFinish();
                }
            }
        };
    }

    public interface CountDownTick {
        void onTick();
    }

    public interface CountDownFinish {
        void onFinish();
    }
}
