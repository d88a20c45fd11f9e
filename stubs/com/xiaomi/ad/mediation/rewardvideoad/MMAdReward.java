// Stand-in for the Xiaomi ad mediation SDK: the reward handed out by a reward video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
