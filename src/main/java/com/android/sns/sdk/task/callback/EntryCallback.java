package com.android.sns.sdk.task.callback;

import com.android.sns.sdk.constant.ErrorCode;
import com.android.sns.sdk.entry.BaseStringEntry;

/**
 * used for http callback
 * @param <T> bean instance extends BaseStringEntry
 */
public interface EntryCallback<T extends BaseStringEntry> {
    /**
     * return result info
     * @param t parsed result, or null on failure
     * @param errorCode error code of the response
     */
    void onResult(T t, ErrorCode errorCode);
}
