package com.evdenia.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evdenia.AppTest;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.services.network.filedownloader.DownloadResultReceiver;
import com.evdenia.services.network.filedownloader.MediaDownloadIntentService;
import com.evdenia.stubs.server.ContentServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 9: MediaDownloadIntentService reporting through DownloadResultReceiver, against the content server. */
public class DownloadServiceTest extends AppTest {
    String path;
    Exception error;
    final File dest = new File(app().getCacheDir(), "d/red.png");

    void handle(Intent i) throws Exception {
        Method m = MediaDownloadIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(Robolectric.buildIntentService(MediaDownloadIntentService.class, i).create().get(), i);
    }

    void download() throws Exception {
        MediaDownloadIntentService.enqueue(app(), ContentServer.start() + "files/red.png", dest.getPath(),
                new DownloadResultReceiver.ResultCallback<String>() {
                    public void onSuccess(String p) {
                        path = p;
                    }

                    public void onError(Exception e) {
                        error = e;
                    }
                });
        handle(shadowOf((Application) app()).getNextStartedService());
        waitFor(() -> path != null || error != null);
    }

    @Test
    public void enqueuedDownloadSavesTheFileAndReportsItsPath() throws Exception {
        download();
        assertEquals(dest.getPath(), path);
        assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("stubs.content.dir"), "files/red.png")), Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void serverErrorAndOfflineReportErrorWithToast() throws Exception {
        ContentServer.failNext("files/red.png", 500, 1);
        download();
        assertNull(path);
        assertEquals(app().getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        goOffline();
        handle(new Intent().putExtra("SOURCE_FILE_WEB_URL", "files/red.png").putExtra("DESTINATION_FILE_PATH", dest.getPath()));
        assertEquals(1, ShadowToast.shownToastCount());
        error = null;
        download();
        assertNull(path);
        assertEquals(app().getString(R.string.please_check_your_internet_connectivity_and_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(dest.exists());
    }
}
