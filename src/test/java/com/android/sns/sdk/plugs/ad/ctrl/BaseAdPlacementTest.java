package com.android.sns.sdk.plugs.ad.ctrl;

import android.app.Activity;
import android.os.Looper;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.msg.MessageDispatch;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.util.SharedPreferenceUtil;
import com.xiaomi.ad.mediation.MMAdError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import static com.android.sns.sdk.plugin.ctrl.AdvertPluginCtrlTest.report;
import static com.android.sns.sdk.plugin.ctrl.AdvertPluginCtrlTest.start;
import static com.android.sns.sdk.remote.plugs.ad.proxy.adapter.MiAdaptersTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Placements with the preload caches and the request pacing.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdPlacementTest {

    @Test
    public void placementsTakePreloadedAdsAndAMismatchedPositionIsNotRequestedAgain() throws Exception {
        Activity game = start();
        AdPreloadManager preload = AdPreloadManager.getInstance();
        // the native pool is refilled on the 60 s round only (an earlier test may have used it): ask now
        preload.preloadSingle("106", true);
        // The flags are normal and native. 102 and 105 are normal ads, and 106 is native.
        waitCached(game, "102", true, false);
        waitCached(game, "105", false, false);
        waitCached(game, "106", true, true);
        shows("105", "105_mi-pre-inter");
        shows("201", "201_mi-pre-reward");
        shows("107", "107_mi-pre-native");

        // the ad SDK refuses the preloaded interstitial's position as mismatched
        waitCached(game, "102", true, false);
        // The interstitial preload for 102 is taken here, and its load error is raised as the ad
        // SDK would.
        CustomAdAdapter polled = preload.pollAdapter("97", "102", true, false, false, true);
        assertEquals(ErrorCode.CUSTOM_ID_NOT_MATCH, answer(polled, "onFullScreenInterstitialAdLoadError", new MMAdError(-300, "mismatch", "40019")));
        // The mismatched id is kept in the "102" set in shared preferences, so it is not requested
        // again.
        assertEquals(Collections.singleton("mi-pre-inter"), SharedPreferenceUtil.getStringSetValue(game, "", "102"));
        // the preload asked for before is still taken, but no other is requested
        waitCached(game, "102", true, false);
        // 1 s gaps keep each show outside the request interval.
        GameHost.run(1000);
        shows("105", "105_mi-pre-inter");
        GameHost.run(1000);
        assertFalse(preload.hasPreloadedAd(game, "102", true, false));
        // With no preload left, 105 shows from its own load.
        shows("105", "105_mi-inter-pause");
    }

    @Test
    public void aRequestWithinTheIntervalIsRefused() throws Exception {
        Activity game = start();
        for (int ti : new int[]{0, 2}) {
            // TI 0 falls back to 1000 ms; TI 2 gives 2000 ms. So a request at 999 or 1999 ms is
            // refused, and one at 1000 or 2000 ms is granted.
            long gap = ti == 0 ? 1000 : ti * 1000;
            BaseAdPlacement placement = new BaseAdPlacement(new AdvertEntry(new JSONObject("{\"ID\":\"t\",\"TI\":" + ti + "}")));
            assertTrue(placement.requestNewAd(game, true));
            idle(gap - 1);
            assertFalse(placement.requestNewAd(game, true));
            idle(1);
            assertTrue(placement.requestNewAd(game, true));
            // Passing false is not refused right after a granted request.
            assertTrue(placement.requestNewAd(game, false));
        }
    }

    private static void shows(String id, String value) throws Exception {
        MessageDispatch.getInstance().sendMessage(id);
        assertNotNull(value, report(GameHost.backend(), "ad_show", value, 10000));
    }

    private static void waitCached(Activity game, String ap, boolean normal, boolean nativeAd) throws Exception {
        // Up to 250 × 20 ms, about 5 s, for the preload to arrive.
        for (int i = 0; i < 250 && !AdPreloadManager.getInstance().hasPreloadedAd(game, ap, normal, nativeAd); i++) {
            GameHost.run(20);
        }
        assertTrue(ap, AdPreloadManager.getInstance().hasPreloadedAd(game, ap, normal, nativeAd));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
