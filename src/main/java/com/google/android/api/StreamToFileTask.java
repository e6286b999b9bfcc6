/*
 * Copies an InputStream into a file on a background thread and reports to a Callback on the main
 * thread through AsyncTask's onPostExecute. doInBackground owns the stream and closes it, creates
 * missing parent folders, and catches any IOException or RuntimeException. On failure it saves a
 * message that onPostExecute later passes on. Success maps to SUCCESS and failure to SERVER_ERROR.
 */
package com.google.android.api;

import android.os.AsyncTask;

import com.evdenia.utils.ErrorCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a downloaded stream to a file in the background (making its folder when needed), then
 * reports the outcome to the callback on the main thread. The stream is closed either way.
 */
public class StreamToFileTask extends AsyncTask<Void, Void, Boolean> {

    /** Outcome of the write: done, the destination path, an error message (null when done). */
    public interface Callback {
        void onResult(boolean done, String path, String message, ErrorCodes code);
    }

    private final InputStream input;
    private final String destinationPath;
    private final Callback callback;
    /**
     * Set only on failure, so the callback receives null on success; written in doInBackground and
     * read in onPostExecute.
     */
    private String message;

    public StreamToFileTask(InputStream input, String destinationPath, Callback callback) {
        this.input = input;
        this.destinationPath = destinationPath;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try (InputStream in = input) {
            File file = new File(destinationPath);
            File parent = file.getParentFile();
            if (parent != null) {
                // The mkdirs result is ignored. If the folder still cannot be made, the
                // FileOutputStream below throws and the failure path reports it.
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 at end of stream, writing only
                // the n bytes actually read each time.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // Some exceptions carry no message, so toString is used instead to keep the failure
            // message non-null.
            message = e.getMessage() != null ? e.getMessage() : e.toString();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        callback.onResult(done, destinationPath, message, done ? ErrorCodes.SUCCESS : ErrorCodes.SERVER_ERROR);
    }
}
