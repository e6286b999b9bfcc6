/*
 * The one-item counterpart of ListCallback; on failure the code says whether the device was
 * offline or the server failed.
 */
package com.google.android.api;

import com.evdenia.utils.ErrorCodes;

/**
 * Reports a fetch of one item: start() before the request, then exactly one onResult.
 */
public interface ItemCallback<T> {
    void start();

    void onResult(boolean isSuccess, T result, String message, ErrorCodes code);
}
