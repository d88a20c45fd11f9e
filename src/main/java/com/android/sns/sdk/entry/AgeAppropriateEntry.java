package com.android.sns.sdk.entry;

import org.json.JSONObject;

/**
 * The age rating: {"age": 12, "content": "..."}.
 */
public class AgeAppropriateEntry extends BaseStringEntry {

    /**
     * Stays -1 and "" until parse, so haveResult is false before then.
     */
    private int age = -1;
    private String content = "";

    @Override
    public void parse(String body) throws Exception {
        JSONObject object = new JSONObject(body);
        // A missing age keeps -1 and a missing content gives "". For example, {"age": 12,
        // "content": "x"} has a result.
        age = object.optInt("age", -1);
        content = object.optString("content");
    }

    /**
     * True when the answer gave both an age and its text.
     */
    public boolean haveResult() {
        return age >= 0 && content.length() > 0;
    }

    public int getAge() {
        return age;
    }

    public String getContent() {
        return content;
    }
}
