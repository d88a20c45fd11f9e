package com.android.sns.sdk.entry;

/**
 * An entry made from the body of an HTTP answer. ReflectHelper creates it with its no-argument
 * constructor and hands it the body.
 */
public abstract class BaseStringEntry {

    /**
     * Reads the body; throws when the body is not in the entry's form.
     */
    public abstract void parse(String body) throws Exception;
}
