/*
 * Carries a background download's outcome back to the caller: the service sends a code and bundle,
 * and onReceiveResult turns them into one callback call, run on the given handler's thread when a
 * handler is supplied.
 */
package com.evdenia.services.network.filedownloader;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives the outcome of a download from MediaDownloadIntentService and hands it to the
 * callback: 1100 carries the saved path under "result", 666 the error text under "exception".
 */
public class DownloadResultReceiver extends ResultReceiver {

    /** Told the outcome of one download. */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(Exception e);
    }

    /**
     * Must be set before the service replies; results that arrive while it is null are dropped.
     */
    private ResultCallback<String> callback;

    public DownloadResultReceiver(Handler handler) {
        super(handler);
    }

    public void setCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (callback == null) {
            return;
        }
        // Any other result code is ignored, so the callback hears nothing for it.
        if (resultCode == 1100) {
            callback.onSuccess(resultData.getString("result"));
        } else if (resultCode == 666) {
            callback.onError(new Exception(resultData.getString("exception")));
        }
    }
}
