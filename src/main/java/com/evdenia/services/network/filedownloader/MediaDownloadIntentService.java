/*
 * Runs one download per intent in the background and reports the result to a ResultReceiver.
 * enqueue packs a receiver, a source URL and a destination path into an intent. onHandleIntent
 * reads them and asks the content service to fetch the URL, and a successful response body is
 * streamed to the path by StreamToFileTask. Success sends code 1100 with the path under "result";
 * every failure shows a toast and sends code 666 with a message under "exception".
 */
package com.evdenia.services.network.filedownloader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.google.android.api.AppRegistry;
import okhttp3.ResponseBody;
import com.google.android.api.StreamToFileTask;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.utils.ErrorCodes;

import java.io.File;

public class MediaDownloadIntentService extends IntentService {
    /**
     * Hold the URL and path of the intent being handled; set in onHandleIntent and read later by
     * the download callbacks.
     */
    String sourceUrl, destinationPath;

    public MediaDownloadIntentService() {
        super("Download Service");
    }

    /**
     * The content service's result is routed to handleMediaUrl together with the receiver, which
     * stays the only way back to the caller.
     */
    private void startDownload(final ResultReceiver resultReceiver) {
        AppRegistry.getInstance().getContentService().downloadFile(this, sourceUrl, destinationPath,
                (success, response, message, errorCode) -> handleMediaUrl(resultReceiver, success, response, message, errorCode));
    }

    private void handleDownloadResult(ResultReceiver resultReceiver, boolean transferComplete,
                                      String folderPath, String message, ErrorCodes error) {
        // A transfer reported as complete is still checked in sendSuccess, which sends failure if
        // the file is missing.
        if (transferComplete) {
            sendSuccess(resultReceiver, folderPath);
        } else {
            sendError(resultReceiver, error);
        }
    }

    private void handleMediaUrl(final ResultReceiver resultReceiver,
                                boolean success, final ResponseBody response,
                                String message,
                                ErrorCodes exceptions) {
        // An exception while starting the stream reports an error with the error code the fetch
        // passed in.
        try {
            if (success) {
                // download the file to the destination path
                new StreamToFileTask(response.byteStream(), destinationPath,
                        (done, path, reason, errorCode) -> handleDownloadResult(resultReceiver, done, path, reason, errorCode)
                ).execute();
            } else {
                sendError(resultReceiver, exceptions);
            }
        } catch (Exception e) {
            sendError(resultReceiver, exceptions);
        }
    }

    private void sendSuccess(ResultReceiver receiver, String path) {
        Bundle data = new Bundle();
        int resultCode;
        // Success needs a non-null path that exists on disk; otherwise code 666 is sent with a
        // fixed message.
        if (path != null && new File(path).exists()) {
            data.putSerializable("result", path);
            resultCode = 1100;
        } else {
            data.putSerializable("exception", "Error in file download.");
            resultCode = 666;
        }
        receiver.send(resultCode, data);
    }

    private void sendError(ResultReceiver receiver, ErrorCodes exceptions) {
        int resultCode;
        // INTERNET_OFFLINE gets a long connectivity toast and any other code a short generic one;
        // the result code is 666 either way.
        if (exceptions == ErrorCodes.INTERNET_OFFLINE) {
            Toast.makeText(this.getApplicationContext(),
                    getString(R.string.please_check_your_internet_connectivity_and_try_again),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
        resultCode = 666;
        Bundle data = new Bundle();
        data.putSerializable("exception", "Error in file download.");
        receiver.send(resultCode, data);
    }

    public static void enqueue(Context context, String sourceFileWebURL,
                               String destinDirPath, DownloadResultReceiver.ResultCallback<String> callback) {
        // The receiver's Handler uses the main looper, so the callback runs on the main thread.
        final DownloadResultReceiver resultReceiver = new DownloadResultReceiver(new Handler(context.getMainLooper()));
        resultReceiver.setCallback(callback);
        Intent intent = new Intent(context, MediaDownloadIntentService.class);
        intent.putExtra("RESULT_RECEIVER", resultReceiver);
        intent.putExtra("SOURCE_FILE_WEB_URL", sourceFileWebURL);
        intent.putExtra("DESTINATION_FILE_PATH", destinDirPath);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without a result receiver is ignored and no result is ever sent.
        if (intent != null) {
            final ResultReceiver resultReceiver = intent.getParcelableExtra("RESULT_RECEIVER");
            if (resultReceiver != null) {
                sourceUrl = intent.getStringExtra("SOURCE_FILE_WEB_URL");
                destinationPath = intent.getStringExtra("DESTINATION_FILE_PATH");
                startDownload(resultReceiver);
            }
        }
    }


}
