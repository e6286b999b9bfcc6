package com.evdenia.screens;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Parcel;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.services.network.filedownloader.MediaDownloadIntentService;
import com.evdenia.widget.ShareContentActivity;
import com.google.android.api.gc1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.Arrays;

/** Share screen: previews, buttons, share intents, permission, download, back to creations (job 8). */
public class ShareContentTest extends Screens {
    static final int[] FABS = {R.id.fabWhataapp, R.id.fabFacebook, R.id.fabInstagram, R.id.fabShare, R.id.fabDownload, R.id.fabSetAs};
    static final String U = "file:///sdcard/p.png", TYPE = "SECTION_YOUR_CREATIONS_GALLERY";

    /** gc1 from a Parcel in its field order. */
    static Activity share(String text, String mime, String title, int flag, String subject, String section, String uri, String web) {
        Parcel p = Parcel.obtain();
        for (String s : new String[]{text, mime, title}) p.writeString(s);
        p.writeInt(flag);
        for (String s : new String[]{subject, section, uri, web}) p.writeString(s);
        p.setDataPosition(0);
        return share(new Intent(app(), ShareContentActivity.class).putExtra("PAYLOAD", gc1.CREATOR.createFromParcel(p)));
    }

    static Activity share(Intent i) {
        return Robolectric.buildActivity(ShareContentActivity.class, i).setup().get();
    }

    static String shown(Activity a) {
        String s = "";
        for (int k = 0; k < 6; k++) if (a.findViewById(FABS[k]).getVisibility() == View.VISIBLE) s += "WFISDA".charAt(k);
        return s;
    }

    static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent c = next(a);
        assertEquals(ACTION_CHOOSER, c.getAction());
        return c.getParcelableExtra(EXTRA_INTENT);
    }

    static void grant() {
        shadowOf((Application) app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    static int ads(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.LinearLayout_adViewContainer)).getChildCount();
    }

    @Test
    public void textPayloadIsPreviewedAndSharedWithTinyUrlOnce() {
        saveApp("");
        grant();
        Activity a = share("Hi", "text/plain", "Quote", 0, null, null, null, null);
        assertEquals("Quote", ((AppCompatActivity) a).getSupportActionBar().getTitle());
        TextView t = a.findViewById(R.id.TextView_preview);
        assertEquals("Hi", t.getText().toString());
        assertEquals(View.VISIBLE, t.getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ImageView_preview).getVisibility());
        assertEquals("S", shown(a));
        assertEquals(1, ads(a));
        for (int k = 0; k < 2; k++) {
            Intent s = tap(a, R.id.fabShare);
            assertEquals(ACTION_SEND, s.getAction());
            assertEquals("Hi\r\nTo more https://tiny.example/bw1", s.getStringExtra(EXTRA_TEXT));
            assertEquals("Boxing Wallpapers", s.getStringExtra(EXTRA_SUBJECT));
            assertEquals("text/plain", s.getType());
        }
    }

    @Test
    public void imageAndWebPreviewsShowTheirButtonsAndFlagOneHidesDownloadAndSetAs() {
        String w = "http://127.0.0.1:1/files/red.png";
        Activity a = share(null, "image/*", "Pic", 0, null, null, U, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ImageView_preview).getVisibility());
        assertEquals("SA", shown(a));
        assertEquals("SD", shown(share(null, "image/*", "Pic", 0, null, null, null, w)));
        assertEquals("S", shown(share(null, "image/*", "Pic", 1, null, null, U, w)));
        assertEquals("SD", shown(share(null, "image/*", "Share App", 0, null, null, U, w)));
    }

    @Test
    public void installedAppsGetButtonsAndIntentsCarryStreamSubjectAndType() throws Exception {
        String[] pkgs = {"com.whatsapp.w4b", "com.facebook.katana", "com.instagram.android", "com.facebook.lite"};
        for (String p : pkgs) {
            ShadowPackageManager s = shadowOf(app().getPackageManager());
            ComponentName c = new ComponentName(p, p + ".Main");
            s.addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(ACTION_MAIN);
            f.addCategory(CATEGORY_LAUNCHER);
            s.addIntentFilterForActivity(c, f);
        }
        grant();
        Activity a = share(null, "image/png", "Pic", 0, "Subj", null, U, null);
        assertEquals("WFISA", shown(a));
        for (int k = 0; k < 3; k++) {
            Intent s = tap(a, FABS[k]);
            assertEquals(pkgs[k], s.getPackage());
            assertEquals(Uri.parse(U), s.getParcelableExtra(EXTRA_STREAM));
            assertEquals(FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION, s.getFlags() & 3);
            assertEquals("Subj", s.getStringExtra(EXTRA_SUBJECT));
            assertEquals("image/png", s.getType());
            assertFalse(s.hasExtra(EXTRA_TEXT));
        }
        Intent s = tap(a, R.id.fabSetAs);
        assertEquals(ACTION_ATTACH_DATA, s.getAction());
        assertEquals(Uri.parse(U), s.getData());
        assertEquals("image/*", s.getType());
        assertEquals("Image Shared by Boxing Wallpapers: HD Images, Free Pics download",
                tap(share(null, null, "Pic", 0, null, null, U, null), R.id.fabShare).getStringExtra(EXTRA_SUBJECT));
    }

    @Test
    public void withoutPermissionItAsksWith102AndSaysSoOnDenial() {
        String[] p = {WRITE_EXTERNAL_STORAGE};
        Activity a = null;
        for (int r : new int[]{-1, 0}) {
            a = share("Hi", "text/plain", "Quote", 0, null, null, null, null);
            a.findViewById(R.id.fabShare).performClick();
            ShadowActivity.PermissionsRequest q = shadowOf(a).getLastRequestedPermission();
            assertEquals(102, q.requestCode);
            assertArrayEquals(p, q.requestedPermissions);
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
            if (r == 0) grant();
            a.onRequestPermissionsResult(102, p, new int[]{r});
            if (r < 0) assertEquals(a.getString(R.string.please_provide_permission_to_share_content), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(ACTION_CHOOSER, next(a).getAction());
    }

    @Test
    public void noPayloadGivesAnEmptyPayloadAndNothingElse() {
        saveApp("");
        grant();
        Activity a = share(new Intent(app(), ShareContentActivity.class));
        assertEquals("SDA", shown(a));
        assertEquals(0, ads(a));
        assertEquals("\r\nTo more https://tiny.example/bw1", tap(a, R.id.fabShare).getStringExtra(EXTRA_TEXT));
    }

    @Test
    public void downloadSavesTheWebImageThroughTheDownloadService() {
        String w = System.getProperty("content.base.url") + "files/red.png";
        Activity a = share(null, "image/*", "Pic", 0, null, null, null, w);
        a.findViewById(R.id.fabDownload).performClick();
        assertEquals("Image downloading by Boxing Wallpapers: HD Images, Free Pics download", ShadowToast.getTextOfLatestToast());
        Intent s = shadowOf((Application) app()).getNextStartedService();
        File f = new File(app().getExternalFilesDir("Pictures"), "red.png");
        assertEquals(f.getAbsolutePath(), s.getStringExtra("DESTINATION_FILE_PATH"));
        assertEquals(w, s.getStringExtra("SOURCE_FILE_WEB_URL"));
        Robolectric.buildIntentService(MediaDownloadIntentService.class, s).create().handleIntent();
        waitFor(() -> f.getAbsolutePath().equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(f.length() > 0);
    }

    @Test
    public void backFromYourCreationsOpensTheCreationsList() throws Exception {
        File f = new File(app().getExternalFilesDir("Pictures"), "mine.png");
        assertTrue(f.createNewFile());
        Activity a = share(null, "image/*", "Pic", 0, null, null, U, null);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).peekNextStartedActivity());
        a = share(null, "image/*", "Pic", 0, null, TYPE, U, null);
        a.onBackPressed();
        Activity l = home(next(a));
        ViewGroup rows = l.findViewById(R.id.LinearLayout_items);
        assertEquals(Arrays.asList("mine.png"), texts(rows));
        rows.getChildAt(0).performClick();
        gc1 p = next(l).getParcelableExtra("PAYLOAD");
        assertEquals(TYPE + "|" + Uri.fromFile(f), p.r() + "|" + p.s());
    }
}
