package com.android.sns.sdk.constant;

/**
 * Result of an HTTP request.
 */
public enum ErrorCode {
    /**
     * Only success or failure; no HTTP status number is carried.
     */
    HTTP_OK,
    HTTP_ERROR
}
