package com.android.sns.sdk.task;

import com.android.sns.sdk.GameHost;
import com.android.sns.sdk.constant.ErrorCode;
import com.android.sns.sdk.entry.NormalStringEntry;
import com.android.sns.sdk.net.HttpRequest;
import com.android.sns.sdk.net.RequestParams;
import com.android.sns.sdk.task.callback.EntryCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    @Test
    public void onlyAnOkAnswerGivesAnEntry() throws Exception {
        GameHost.startGame();
        Object[] ok = fetch(RequestParams.buildProtoUrl("privacy"));
        assertEquals(ErrorCode.HTTP_OK, ok[1]);
        assertTrue(((NormalStringEntry) ok[0]).getMessage().startsWith("Privacy policy (example)"));

        // A missing protocol name gets a 404, which maps to HTTP_ERROR with no entry.
        Object[] notFound = fetch(RequestParams.buildProtoUrl("missing"));
        assertNull(notFound[0]);
        assertEquals(ErrorCode.HTTP_ERROR, notFound[1]);

        // A port freed just now has no listener, so the request cannot connect.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Object[] noAnswer = fetch("http://127.0.0.1:" + closedPort + "/protocol/privacy");
        assertNull(noAnswer[0]);
        // With no answer at all, the code is null too, unlike the HTTP_ERROR of a 404.
        assertNull(noAnswer[1]);
    }

    /** Runs the task on this thread: {entry, code, "called"}. */
    private static Object[] fetch(String url) {
        // Slot 2 is set only inside the callback. A null entry and a null code alone cannot show
        // that the callback ran.
        final Object[] result = new Object[3];
        new HttpRequestTask(new HttpRequest(url, "GET")).with(new EntryCallback<NormalStringEntry>() {
            @Override
            public void onResult(NormalStringEntry entry, ErrorCode code) {
                result[0] = entry;
                result[1] = code;
                result[2] = "called";
            }
        }).run();
        assertEquals("called", result[2]);
        return result;
    }
}
