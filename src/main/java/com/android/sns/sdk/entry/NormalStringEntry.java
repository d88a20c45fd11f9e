package com.android.sns.sdk.entry;

/**
 * A plain-text answer, such as a protocol text.
 */
public class NormalStringEntry extends BaseStringEntry {

    private String message;

    @Override
    public void parse(String body) {
        // Keeps the body as it is and never throws; message is null until parse runs.
        message = body;
    }

    public String getMessage() {
        return message;
    }
}
