/*
 * Runs the media download service by hand under Robolectric and checks what its result receiver
 * reports back. enqueue registers a callback that writes into savedPath or error, then takes the
 * service intent the app started. runService runs that intent on a freshly created service.
 * download chains the two and polls until one of those fields is set. Because the fields persist
 * between runs in a test, a later run must clear the one an earlier run set, or the wait ends at
 * once.
 */
package com.evdenia.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evdenia.AppTest;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.services.network.filedownloader.DownloadResultReceiver;
import com.evdenia.services.network.filedownloader.MediaDownloadIntentService;
import com.evdenia.stubs.server.ContentServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** MediaDownloadIntentService reporting through DownloadResultReceiver, against the content server. */
public class DownloadServiceTest extends AppTest {
    /**
     * The file lives under the cache dir; the error test ends by checking that failed downloads
     * left no file here.
     */
    final File destination = new File(app().getCacheDir(), "downloads/red.png");
    String savedPath;
    Exception error;

    /** Enqueues red.png's download and returns the intent the app started. */
    Intent enqueue() {
        MediaDownloadIntentService.enqueue(app(), ContentServer.start() + "files/red.png", destination.getPath(),
                new DownloadResultReceiver.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String path) {
                        savedPath = path;
                    }

                    @Override
                    public void onError(Exception e) {
                        error = e;
                    }
                });
        // enqueue only asks for the service to start, and Robolectric records that start instead
        // of running it, so the intent is read from the shadow application and handed to
        // runService.
        return shadowOf((Application) app()).getNextStartedService();
    }

    static void runService(Intent intent) {
        Robolectric.buildIntentService(MediaDownloadIntentService.class, intent).create().handleIntent();
    }

    /** Runs the enqueued download through the service and waits for its outcome. */
    void download() {
        runService(enqueue());
        // The callback may arrive after handleIntent returns, so the test polls for either outcome
        // instead of asserting at once.
        waitFor(() -> savedPath != null || error != null);
    }

    @Test
    public void enqueuedDownloadSavesTheFileAndReportsItsPath() throws Exception {
        download();
        assertEquals(destination.getPath(), savedPath);
        byte[] served = Files.readAllBytes(Paths.get(System.getProperty("stubs.content.dir"), "files/red.png"));
        // The saved bytes must equal the server's own copy of red.png, read from the
        // stubs.content.dir system property.
        assertArrayEquals(served, Files.readAllBytes(destination.toPath()));
    }

    @Test
    public void serverErrorAndOfflineReportErrorWithToast() {
        ContentServer.failNext("files/red.png", 500, 1);
        download();
        assertNull(savedPath);
        assertEquals(app().getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        goOffline();
        Intent withoutReceiver = enqueue();
        // Without the receiver extra nothing is told of the failure, and the toast count staying
        // at the one toast from the server error shows that no toast was shown either.
        withoutReceiver.removeExtra("RESULT_RECEIVER");
        runService(withoutReceiver);
        assertEquals(1, ShadowToast.shownToastCount());
        // download() waits until savedPath or error is non-null, and error still holds the server
        // failure, so it is cleared for the offline run to be awaited.
        error = null;
        download();
        assertNull(savedPath);
        assertEquals(app().getString(R.string.please_check_your_internet_connectivity_and_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(destination.exists());
    }
}
