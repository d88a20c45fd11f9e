package com.android.sns.sdk.util;

import java.util.Random;

/**
 * Random chance helpers, backed by one shared Random.
 */
public class FrequencyUtil {

    private static final Random RANDOM = new Random();

    /**
     * True with a chance of percent in 100: 100 always, 0 never.
     */
    public static boolean getChance(int percent) {
        // nextInt(100) gives 0 to 99. For example, 30 is true for 0 to 29, so 30 times in 100. A
        // negative percent is never true, and anything over 100 is always true.
        return RANDOM.nextInt(100) < percent;
    }
}
