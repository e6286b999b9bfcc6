/*
 * Same shape as ItemCallback, but for a list; the ErrorCodes value separates success, offline and
 * server failure.
 */
package com.google.android.api;

import com.evdenia.utils.ErrorCodes;

import java.util.List;

/**
 * Reports a fetch of a list: start() before the request, then exactly one onResult.
 */
public interface ListCallback<T> {
    void start();

    void onResult(boolean isSuccess, List<T> result, String message, ErrorCodes code);
}
