/*
 * Tests the share screen under Robolectric. Each test builds a SharePayload, opens
 * ShareContentActivity with it under the "PAYLOAD" extra, and reads which buttons are visible. It
 * then clicks them and checks the chooser intents, permission requests, toasts and started
 * services that follow. The flag, subject and web URL have no setters, so they are put in by
 * writing a Parcel in the field order SharePayload reads. Storage permission and installed apps
 * are set up through Robolectric shadows before the screen opens. Back navigation is followed by
 * building a DrawerMenuActivity from the intent the screen started.
 */
package com.evdenia.screens;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.evdenia.services.flow.SectionType;
import com.evdenia.services.network.filedownloader.MediaDownloadIntentService;
import com.evdenia.widget.ShareContentActivity;
import com.google.android.api.SharePayload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Share screen: previews, buttons, share intents, permission, download, back to creations. */
public class ShareContentTest extends Screens {
    /** The share screen's buttons in layout order: WhatsApp, Facebook, Instagram, Share, Download, Set as. */
    static final int[] SHARE_BUTTONS = {R.id.fabWhataapp, R.id.fabFacebook, R.id.fabInstagram, R.id.fabShare, R.id.fabDownload,
            R.id.fabSetAs};
    /**
     * Image payloads carry this URI, and the tests compare Uri.parse of the same string against
     * the stream extra and the Set as data.
     */
    static final String IMAGE_URI = "file:///sdcard/picture.png";
    /**
     * Compared with assertArrayEquals against the permissions the screen requested, so order and
     * length must match.
     */
    static final String[] STORAGE_PERMISSION = {WRITE_EXTERNAL_STORAGE};

    /**
     * Sets only the title and MIME type. Text, content URI and section type stay unset, and
     * withFlagSubjectAndWebUrl copies them as they are.
     */
    static SharePayload payload(String title, String mimeType) {
        SharePayload payload = new SharePayload();
        payload.setTitle(title);
        payload.setMimeType(mimeType);
        return payload;
    }

    static SharePayload imagePayload(String contentUri) {
        SharePayload payload = payload("Pic", "image/*");
        payload.setContentUri(contentUri);
        return payload;
    }

    /**
     * A text/plain payload whose text "Hi" is the preview and the start of the shared text.
     */
    static SharePayload quotePayload() {
        SharePayload payload = payload("Quote", "text/plain");
        payload.setText("Hi");
        return payload;
    }

    /** The payload with a flag, subject and web URL, which SharePayload takes only from a Parcel (as an intent hands it in). */
    static SharePayload withFlagSubjectAndWebUrl(SharePayload payload, int flag, String subject, String webUrl) {
        // The write order must match the order CREATOR reads: text, MIME type, title, flag,
        // subject, section type, content URI, web URL. A Parcel is read in sequence, so swapping
        // two strings would swap those fields.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(payload.getText());
        parcel.writeString(payload.getMimeType());
        parcel.writeString(payload.getTitle());
        parcel.writeInt(flag);
        parcel.writeString(subject);
        parcel.writeString(payload.getSectionType());
        parcel.writeString(payload.getContentUri());
        parcel.writeString(webUrl);
        // Rewinds so that createFromParcel starts reading at the first value written.
        parcel.setDataPosition(0);
        SharePayload parcelled = SharePayload.CREATOR.createFromParcel(parcel);
        // The parcel returns to the pool after the payload is built and is not used again.
        parcel.recycle();
        return parcelled;
    }

    static ShareContentActivity openShareScreen(SharePayload payload) {
        // A payload left out of this extra gives the no-payload case tested below.
        return openShareScreen(new Intent(app(), ShareContentActivity.class).putExtra("PAYLOAD", payload));
    }

    static ShareContentActivity openShareScreen(Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so views and button
        // visibility are in place when it returns.
        return Robolectric.buildActivity(ShareContentActivity.class, intent).setup().get();
    }

    /** The content descriptions of the share buttons shown. */
    static List<String> visibleButtons(ShareContentActivity shareScreen) {
        List<String> buttons = new ArrayList<>();
        // Walks SHARE_BUTTONS in their fixed order, so names always come out in layout order. GONE
        // and INVISIBLE buttons both count as hidden.
        for (int buttonId : SHARE_BUTTONS) {
            View button = shareScreen.findViewById(buttonId);
            if (button.getVisibility() == View.VISIBLE) {
                buttons.add(button.getContentDescription().toString());
            }
        }
        return buttons;
    }

    /** Clicks the button, checks that it started a chooser and returns the intent the chooser offers. */
    static Intent chosenIntent(ShareContentActivity shareScreen, int buttonId) {
        shareScreen.findViewById(buttonId).performClick();
        Intent chooser = nextStartedActivity(shareScreen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The assertions then run on this inner intent, not on the chooser.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void grantStoragePermission() {
        // Granted on the application shadow. In the tests, Share then goes straight to a chooser
        // instead of asking for permission.
        shadowOf((Application) app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    static int adCount(ShareContentActivity shareScreen) {
        // Counts the children of the ad container: the text payload test expects 1, the no-payload
        // test 0.
        return ((ViewGroup) shareScreen.findViewById(R.id.LinearLayout_adViewContainer)).getChildCount();
    }

    @Test
    public void textPayloadIsPreviewedAndSharedWithTinyUrlOnce() {
        // The shared text ends with the stored app's tinyUrl, so the app record must exist before
        // the screen opens.
        saveApp("");
        grantStoragePermission();
        ShareContentActivity shareScreen = openShareScreen(quotePayload());
        assertEquals("Quote", shareScreen.getSupportActionBar().getTitle());
        TextView textPreview = shareScreen.findViewById(R.id.TextView_preview);
        assertEquals("Hi", textPreview.getText().toString());
        assertEquals(View.VISIBLE, textPreview.getVisibility());
        assertEquals(View.INVISIBLE, shareScreen.findViewById(R.id.ImageView_preview).getVisibility());
        assertEquals(asList("Share"), visibleButtons(shareScreen));
        assertEquals(1, adCount(shareScreen));
        // Tapping Share twice must give the same EXTRA_TEXT, so the tiny URL is not added twice.
        for (int tap = 0; tap < 2; tap++) {
            Intent shared = chosenIntent(shareScreen, R.id.fabShare);
            assertEquals(Intent.ACTION_SEND, shared.getAction());
            // The payload text, then CRLF, then the label and the stored tinyUrl.
            assertEquals("Hi\r\nTo more https://tiny.example/bw1", shared.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("Boxing Wallpapers", shared.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("text/plain", shared.getType());
        }
    }

    @Test
    public void imageAndWebPreviewsShowTheirButtonsAndFlagOneHidesDownloadAndSetAs() {
        // Only the presence of a web URL matters here; this test never clicks Download.
        String webImage = "http://127.0.0.1:1/files/red.png";
        ShareContentActivity imageScreen = openShareScreen(imagePayload(IMAGE_URI));
        assertEquals(View.VISIBLE, imageScreen.findViewById(R.id.ImageView_preview).getVisibility());
        // A content URI without a web URL shows Set as but not Download.
        assertEquals(asList("Share", "Set as"), visibleButtons(imageScreen));
        SharePayload webPayload = withFlagSubjectAndWebUrl(payload("Pic", "image/*"), 0, null, webImage);
        // A web URL without a content URI shows Download in place of Set as.
        assertEquals(asList("Share", "Download"), visibleButtons(openShareScreen(webPayload)));
        SharePayload flaggedPayload = withFlagSubjectAndWebUrl(imagePayload(IMAGE_URI), 1, null, webImage);
        // Flag 1 hides both Download and Set as, even though the payload has a content URI and a
        // web URL.
        assertEquals(asList("Share"), visibleButtons(openShareScreen(flaggedPayload)));
        SharePayload shareAppPayload = withFlagSubjectAndWebUrl(imagePayload(IMAGE_URI), 0, null, webImage);
        // The title "Share App" hides Set as but keeps Download. Setting the title to null on the
        // same payload brings back all three buttons.
        shareAppPayload.setTitle("Share App");
        assertEquals(asList("Share", "Download"), visibleButtons(openShareScreen(shareAppPayload)));
        shareAppPayload.setTitle(null);
        assertEquals(asList("Share", "Download", "Set as"), visibleButtons(openShareScreen(shareAppPayload)));
    }

    /** Makes the package manager list a launcher activity for the package, as if it were installed. */
    static void installApp(String packageName) {
        // Each share target gets a component with a MAIN/LAUNCHER filter, so a launcher query
        // through the package manager finds the package.
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, launcherFilter);
    }

    @Test
    public void installedAppsGetButtonsAndIntentsCarryStreamSubjectAndType() {
        installApp("com.whatsapp.w4b");
        installApp("com.facebook.katana");
        // Installed alongside katana, yet the Facebook button's intent must still name katana.
        installApp("com.facebook.lite");
        installApp("com.instagram.android");
        grantStoragePermission();
        SharePayload picture = payload("Pic", "image/png");
        picture.setContentUri(IMAGE_URI);
        // The subject arrives through the parcel. A null web URL keeps Download hidden while Set
        // as shows.
        ShareContentActivity shareScreen = openShareScreen(withFlagSubjectAndWebUrl(picture, 0, "Fight night", null));
        assertEquals(asList("WhatsApp", "Facebook", "Instagram", "Share", "Set as"), visibleButtons(shareScreen));
        int[] appButtons = {R.id.fabWhataapp, R.id.fabFacebook, R.id.fabInstagram};
        String[] chosenPackages = {"com.whatsapp.w4b", "com.facebook.katana", "com.instagram.android"};
        // Masking with the two grant flags checks that both are set and ignores any other flags on
        // the intent.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        for (int index = 0; index < appButtons.length; index++) {
            Intent shared = chosenIntent(shareScreen, appButtons[index]);
            assertEquals(chosenPackages[index], shared.getPackage());
            assertEquals(Uri.parse(IMAGE_URI), shared.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(grants, shared.getFlags() & grants);
            assertEquals("Fight night", shared.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("image/png", shared.getType());
            // Image shares carry only the stream, with no text extra.
            assertFalse(shared.hasExtra(Intent.EXTRA_TEXT));
        }
        Intent setAs = chosenIntent(shareScreen, R.id.fabSetAs);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.parse(IMAGE_URI), setAs.getData());
        assertEquals("image/*", setAs.getType());
        // This payload has no subject, so Share falls back to a fixed subject that names the app.
        assertEquals("Image Shared by Boxing Wallpapers: HD Images, Free Pics download",
                chosenIntent(openShareScreen(imagePayload(IMAGE_URI)), R.id.fabShare).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Opens the quote's share screen, taps Share and checks that it asks for the storage permission with 102. */
    static ShareContentActivity shareAskingForStorage() {
        ShareContentActivity shareScreen = openShareScreen(quotePayload());
        shareScreen.findViewById(R.id.fabShare).performClick();
        // No permission was granted, so clicking Share must request it instead of opening a
        // chooser.
        ShadowActivity.PermissionsRequest request = shadowOf(shareScreen).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertArrayEquals(STORAGE_PERMISSION, request.requestedPermissions);
        // Robolectric records the request as a started activity with ACTION_REQUEST_PERMISSIONS.
        // Taking it off here means the chooser after a grant is the next intent in the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(shareScreen).getNextStartedActivity().getAction());
        return shareScreen;
    }

    @Test
    public void withoutPermissionItAsksWith102AndSaysSoOnDenial() {
        ShareContentActivity deniedScreen = shareAskingForStorage();
        // The result is delivered by hand with the same code. A denial shows the toast and opens
        // no chooser.
        deniedScreen.onRequestPermissionsResult(102, STORAGE_PERMISSION, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(deniedScreen.getString(R.string.please_provide_permission_to_share_content), ShadowToast.getTextOfLatestToast());
        ShareContentActivity grantedScreen = shareAskingForStorage();
        // Granted before the callback, so any check the screen makes after it sees the permission
        // as held.
        grantStoragePermission();
        grantedScreen.onRequestPermissionsResult(102, STORAGE_PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, nextStartedActivity(grantedScreen).getAction());
    }

    @Test
    public void noPayloadGivesAnEmptyPayloadAndNothingElse() {
        saveApp("");
        grantStoragePermission();
        // An intent with no PAYLOAD extra.
        ShareContentActivity shareScreen = openShareScreen(new Intent(app(), ShareContentActivity.class));
        assertEquals(asList("Share", "Download", "Set as"), visibleButtons(shareScreen));
        // No ad is added when there is no payload.
        assertEquals(0, adCount(shareScreen));
        // The empty payload adds no text, leaving only the separator and the tiny URL.
        assertEquals("\r\nTo more https://tiny.example/bw1", chosenIntent(shareScreen, R.id.fabShare).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadSavesTheWebImageThroughTheDownloadService() {
        // The base URL comes from a system property, so the download service fetches a real file.
        String webImage = System.getProperty("content.base.url") + "files/red.png";
        ShareContentActivity shareScreen = openShareScreen(withFlagSubjectAndWebUrl(payload("Pic", "image/*"), 0, null, webImage));
        shareScreen.findViewById(R.id.fabDownload).performClick();
        assertEquals("Image downloading by Boxing Wallpapers: HD Images, Free Pics download", ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf((Application) app()).getNextStartedService();
        // The expected destination is the last path segment of the URL, placed in the app's
        // external Pictures directory.
        File saved = new File(app().getExternalFilesDir("Pictures"), "red.png");
        assertEquals(saved.getAbsolutePath(), download.getStringExtra("DESTINATION_FILE_PATH"));
        assertEquals(webImage, download.getStringExtra("SOURCE_FILE_WEB_URL"));
        // The started intent is replayed into the service here, and that performs the download.
        Robolectric.buildIntentService(MediaDownloadIntentService.class, download).create().handleIntent();
        // The service reports success with a toast holding the saved file's path.
        waitFor(() -> saved.getAbsolutePath().equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
    }

    /** Checks that the share screen previews its image, presses Back and returns the creations list it opens. */
    static DrawerMenuActivity previewThenBackToCreations(ShareContentActivity shareScreen) {
        assertNotNull(((ImageView) shareScreen.findViewById(R.id.ImageView_preview)).getDrawable());
        // A payload from the creations gallery makes Back start DrawerMenuActivity instead of only
        // finishing.
        shareScreen.onBackPressed();
        // The started intent is built into a real activity so its toolbar and list can be read.
        DrawerMenuActivity creationsList = openDrawerMenu(nextStartedActivity(shareScreen));
        assertEquals("Your Creations", toolbarTitle(creationsList));
        // Only the file the test wrote is in Pictures, so the list shows just its name.
        assertEquals(asList("mine.png"), shownTexts(creationsList.findViewById(R.id.LinearLayout_items)));
        return creationsList;
    }

    @Test
    public void backFromYourCreationsOpensTheCreationsList() throws Exception {
        File picture = new File(app().getExternalFilesDir("Pictures"), "mine.png");
        // Writes a real 8x8 PNG so the preview has an actual drawable to show.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareContentActivity plainImageScreen = openShareScreen(imagePayload(Uri.fromFile(picture).toString()));
        plainImageScreen.onBackPressed();
        assertTrue(plainImageScreen.isFinishing());
        // Without a section type, Back only finishes the screen and starts nothing.
        assertNull(shadowOf(plainImageScreen).peekNextStartedActivity());
        SharePayload creation = imagePayload(Uri.fromFile(picture).toString());
        creation.setSectionType(SectionType.SECTION_YOUR_CREATIONS_GALLERY.name());
        DrawerMenuActivity creationsList = previewThenBackToCreations(openShareScreen(creation));
        ((ViewGroup) creationsList.findViewById(R.id.LinearLayout_items)).getChildAt(0).performClick();
        // Clicking the first creation reopens the share screen for it, and going back must lead to
        // the same list again.
        previewThenBackToCreations(openShareScreen(nextStartedActivity(creationsList)));
    }
}
