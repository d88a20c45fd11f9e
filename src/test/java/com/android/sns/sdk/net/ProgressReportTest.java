package com.android.sns.sdk.net;

import android.content.Context;

import com.android.sns.sdk.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProgressReportTest {

    @Test
    public void eachReportCallPostsItsFields() throws Exception {
        GameHost.startGame();
        Context context = RuntimeEnvironment.getApplication();
        ProgressReport.reportCustomEvent(context, "t_custom", "v1");
        // take waits for each report, so the events are checked one at a time, in order.
        assertEquals("custom|v1|" + context.getPackageName(), fields(take("t_custom", null), "kind", "value", "pkg"));
        ProgressReport.reportCustomEventNewPoint(context, "t_point");
        assertEquals("point", take("t_point", null).get("kind"));
        ProgressReport.reportAdEvent(context, "524222", "mi", "193", "inter", "t_ad");
        // Without a bid, the ecpm field arrives as the text "null".
        assertEquals("ad|524222|mi|193|inter|null", fields(take("t_ad", null), "kind", "post", "channel", "placement", "type", "ecpm"));
        ProgressReport.reportAdEventWithBid(context, "524222", "mi", "193", "inter", "t_bid", 250);
        assertEquals("ad|524222|mi|193|inter|250", fields(take("t_bid", null), "kind", "post", "channel", "placement", "type", "ecpm"));
    }

    @Test
    public void crashAndActiveTimeAreReported() throws Exception {
        // The back end is shared across the run, so takeReport(0) drains the reports that earlier
        // tests left.
        while (GameHost.backend().takeReport(0) != null) {
            // drop earlier tests' reports
        }
        GameHost.startGame();
        // The value "0" picks out the report sent when the activity starts from any others.
        assertNotNull("count 0 when the game activity starts", take("ActiveTime", "0"));
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                // The crash handler reports the message of the cause, not of the wrapper.
                throw new RuntimeException("wrapped", new IllegalStateException("t_boom"));
            }
        });
        crashing.start();
        // join returns only after the uncaught handler has run on that thread.
        crashing.join();
        assertNotNull("the cause's message", take("UCE", "t_boom"));
    }

    /** The next report of the event (with that value, if given), or null after 10 s. */
    private static Map<String, String> take(String event, String value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Map<String, String> report;
        do {
            // Each round gets only the time that is left, so the whole wait stays near 10 s.
            report = GameHost.takeReport(event, end - System.currentTimeMillis());
        } while (report != null && value != null && !value.equals(report.get("value")));
        return report;
    }

    private static String fields(Map<String, String> report, String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(text.length() > 0 ? "|" : "").append(report.get(name));
        }
        return text.toString();
    }
}
