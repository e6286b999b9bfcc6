/*
 * Checks AppContentService against ContentServer end to end. Each fetch must call back once and
 * save what it returns to the ObjectBox store or preferences, while failures must come back as
 * error codes with nothing saved. Helpers wrap a call in a recording callback and poll the main
 * looper until a code arrives. Others count stored entities and turn the stored timestamp flags
 * and section statuses into strings, so each sync rule is checked in one assertion.
 */
package com.evdenia.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdenia.AppTest;
import com.evdenia.dtos.entity.AllAppLinkEntity;
import com.evdenia.dtos.entity.App;
import com.evdenia.dtos.entity.AppTimestamp;
import com.evdenia.dtos.entity.Contact;
import com.evdenia.dtos.entity.HtmlTemplatePage;
import com.evdenia.dtos.entity.MediaFile;
import com.evdenia.dtos.entity.Menu;
import com.evdenia.dtos.entity.PERFilesEntity;
import com.evdenia.dtos.entity.PERSetEntity;
import com.evdenia.dtos.entity.PromotedAppLinkEntity;
import com.evdenia.dtos.entity.Quote;
import com.evdenia.dtos.entity.Section;
import com.evdenia.dtos.entity.SectionStatusEntity;
import com.evdenia.dtos.entity.SimilarAppLinkEntity;
import com.evdenia.dtos.entity.SocialMediaLink;
import com.evdenia.dtos.entity.StaticData;
import com.evdenia.dtos.entity.Story;
import com.evdenia.dtos.entity.WebUrl;
import com.evdenia.services.data.DataModule;
import com.evdenia.stubs.server.ContentServer;
import com.evdenia.utils.ErrorCodes;
import com.google.android.api.AppContentService;
import com.google.android.api.ItemCallback;
import com.google.android.api.ListCallback;
import com.google.android.api.StaticDataList;
import com.google.android.api.AppRegistry;
import com.google.android.api.ObjectBoxManager;
import com.google.android.api.AppUtils;

import io.objectbox.Box;
import okhttp3.ResponseBody;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** AppContentService against the content server stand-in. */
public class AppContentServiceTest extends AppTest {

    /** Records the start and the one result of a call. */
    static class RecordingCallback<T> implements ItemCallback<T>, ListCallback<T>, AppContentService.ResultCallback<T> {
        /**
         * Set by start(), so a test can check that the service announced the call before answering
         * it.
         */
        boolean started;
        /**
         * Holds the single item or the list, depending on which onResult overload the service
         * calls.
         */
        Object result;
        /**
         * Stays null until a result arrives; the waiting helpers poll this field.
         */
        ErrorCodes code;

        @Override
        public void start() {
            started = true;
        }

        @Override
        public void onResult(boolean isSuccess, T item, String message, ErrorCodes errorCode) {
            result = item;
            code = errorCode;
        }

        @Override
        public void onResult(boolean isSuccess, List<T> items, String message, ErrorCodes errorCode) {
            result = items;
            code = errorCode;
        }
    }

    /** Makes the call and waits for its result, which must come exactly with SUCCESS. */
    static <T> RecordingCallback<T> fetch(Consumer<RecordingCallback<T>> call) {
        RecordingCallback<T> callback = new RecordingCallback<>();
        call.accept(callback);
        // Polls until the service answers, through the shared wait with its 10 s limit.
        waitFor(() -> callback.code != null);
        // A result must be non-null exactly when the code is SUCCESS, so a success without data or
        // a failure with data fails the test.
        assertEquals(callback.result != null, callback.code == ErrorCodes.SUCCESS);
        return callback;
    }

    static <T> Box<T> box(Class<T> entityClass) {
        // Reads straight from the store, so counts reflect what the service saved rather than what
        // it returned.
        return ObjectBoxManager.getInstance().boxFor(entityClass);
    }

    /** Checks that the fetch returns and saves that many records. */
    static void assertListSaved(Consumer<RecordingCallback<Object>> call, Class<?> entityClass, int count) {
        // Both the returned list and the stored box must have exactly count entries; checking the
        // box catches a fetch that returns data without saving it.
        assertEquals(count, ((List<?>) fetch(call).result).size());
        assertEquals(count, box(entityClass).count());
    }

    /** As assertListSaved, then waits for the section's update flag to clear. */
    static void assertContentSaved(String sectionUuid, BiConsumer<String, RecordingCallback<Object>> call,
                                   Class<?> entityClass, int count) {
        assertListSaved(callback -> call.accept(sectionUuid, callback), entityClass, count);
        // A successful content fetch must also clear this section's update flag in the stored
        // timestamp. The wait allows the clearing to finish after the callback.
        waitFor(() -> dataModule().getAppTimestamp().getContentsUpdateFlags().stream()
                .noneMatch(flag -> flag.getSectionUuid().equals(sectionUuid) && flag.getUpdateAvailable()));
    }

    /** The stored app, menu and section update flags, e.g. "true false false". */
    static String updateFlags() {
        AppTimestamp timestamp = dataModule().getAppTimestamp();
        return timestamp.getAppUpdateAvailable() + " " + timestamp.getMenuUpdateAvailable() + " "
                + timestamp.getSectionUpdateAvailable();
    }

    /** The section's stored status as "flag@lastUpdatedOn ". */
    static String sectionStatus(String sectionUuid) {
        SectionStatusEntity status = dataModule().getSectionStatus(sectionUuid);
        // The trailing space lets several statuses be joined and compared as one string.
        return status.getUpdateAvailable() + "@" + status.getLastUpdatedOn() + " ";
    }

    static void storeMenusAndOneSection(String menusJson) {
        // Rows are put straight into the boxes, so a later sync shows whether it keeps or clears
        // them. AppUtils.fromJson accepts shorthand such as {uuid:m}.
        box(Menu.class).put(AppUtils.fromJson(menusJson, Menu[].class));
        box(Section.class).put(AppUtils.fromJson("[{uuid:s}]", Section[].class));
    }

    @Test
    public void eachFetchSavesWhatItGetsAndReturnsIt() {
        DataModule dataModule = dataModule();
        AppContentService service = AppRegistry.getInstance().getContentService();
        // Every flag starts raised, so each fetch can be seen to clear its own. Each section uuid
        // matches the one the content call below uses.
        dataModule.saveAppTimestamp(AppUtils.fromJson("{appUpdateAvailable:true,menuUpdateAvailable:true,sectionUpdateAvailable:true,"
                + "contentsUpdateFlags:[{sectionUuid:sec-2a,updateAvailable:true},{sectionUuid:sec-1a,updateAvailable:true},"
                + "{sectionUuid:sec-4a,updateAvailable:true},{sectionUuid:sec-1b,updateAvailable:true},"
                + "{sectionUuid:sec-2b,updateAvailable:true},{sectionUuid:sec-5a,updateAvailable:true}]}", AppTimestamp.class));
        RecordingCallback<Object> appCallback = fetch(service::getApp);
        assertTrue(appCallback.started);
        assertEquals("Boxing Wallpapers", ((App) appCallback.result).getTitle());
        // Comparing the JSON of the returned and the stored app shows that the saved copy matches
        // field for field.
        assertEquals(AppUtils.toJson(appCallback.result), AppUtils.toJson(dataModule.getApp()));
        assertListSaved(service::getMenus, Menu.class, 7);
        assertListSaved(callback -> service.getSections("14446a04-946c-11eb-ab7d-005056910262", callback), Section.class, 2);
        // After the app, menu and section fetches, all three top-level flags read false.
        assertEquals("false false false", updateFlags());
        assertContentSaved("sec-2a", service::getWebUrls, WebUrl.class, 2);
        assertContentSaved("sec-1a", service::getMediaFiles, MediaFile.class, 3);
        assertContentSaved("sec-4a", service::getContacts, Contact.class, 2);
        assertContentSaved("sec-1b", service::getQuotes, Quote.class, 2);
        assertContentSaved("sec-2b", service::getStories, Story.class, 2);
        assertContentSaved("sec-5a", service::getHtmlTemplates, HtmlTemplatePage.class, 2);
        // Story content comes from a separate call and ends up in the stored story, whose JSON
        // then contains the fetched text.
        fetch(callback -> service.getStoryContent("st-1", callback));
        assertTrue(AppUtils.toJson(dataModule.getStoryByUuid("st-1")).contains("first time"));
        assertListSaved(service::getSimilarAppLinks, SimilarAppLinkEntity.class, 2);
        assertListSaved(service::getPromotedAppLinks, PromotedAppLinkEntity.class, 2);
        assertListSaved(service::getAllAppLinks, AllAppLinkEntity.class, 3);
        assertListSaved(service::getSocialMediaLinks, SocialMediaLink.class, 2);
        // Resource sets and files are fetched by a title and a numeric type, and one record of
        // each is saved.
        assertListSaved(callback -> service.getPhotoeditorResourceSets("Backgrounds", 1L, callback), PERSetEntity.class, 1);
        assertListSaved(callback -> service.getPhotoeditorResourceFiles("Quotes", 2L, callback), PERFilesEntity.class, 1);
    }

    @Test
    public void offlineAndServerErrorsSaveNothing() {
        AppContentService service = AppRegistry.getInstance().getContentService();
        // Raised first, so the end of the test can show that no failed call changed it.
        dataModule().setAppUpdateAvailable(true);
        ConnectivityManager connectivityManager = app().getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored after the offline call.
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // One 500 for the app endpoint is queued before going offline.
        ContentServer.failNext("app", 500, 1);
        goOffline();
        RecordingCallback<Object> offlineCallback = new RecordingCallback<>();
        service.getApp(offlineCallback);
        assertTrue(offlineCallback.started);
        // Offline, the service answers INTERNET_OFFLINE without any wait, having sent no request.
        assertEquals(ErrorCodes.INTERNET_OFFLINE, offlineCallback.code);
        // The injected failure is still pending, so the offline call sent no request.
        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        // The next real request consumes the queued 500, which the service reports as
        // SERVER_ERROR.
        assertEquals(ErrorCodes.SERVER_ERROR, fetch(service::getApp).code);
        // A 204 for menus is also reported as SERVER_ERROR.
        ContentServer.failNext("menus", 204, 1);
        assertEquals(ErrorCodes.SERVER_ERROR, fetch(service::getMenus).code);
        ContentServer.failNext("timestamps", 500, 1);
        assertEquals(ErrorCodes.SERVER_ERROR, fetch(service::updateAppTimestamps).code);
        // Waited for directly rather than through fetch, so the code is not tied to the result;
        // the test only requires that a 200 with no payload gives a null result.
        ContentServer.failNext("timestamps", 200, 1);
        RecordingCallback<Object> noPayloadCallback = new RecordingCallback<>();
        service.updateAppTimestamps(noPayloadCallback);
        waitFor(() -> noPayloadCallback.code != null);
        assertNull(noPayloadCallback.result);
        // None of the failed calls saved an app, menus or section statuses, and the stored flags
        // are unchanged.
        assertNull(dataModule().getApp());
        assertEquals(0, box(Menu.class).count() + box(SectionStatusEntity.class).count());
        assertEquals("true false false", updateFlags());
    }

    @Test
    public void firstSyncKeepsStoredFlagRaisesNoneCopiesNewRowsStoresConfig() {
        // The stored app flag is true before the first timestamp sync.
        dataModule().setAppUpdateAvailable(true);
        storeMenusAndOneSection("[{uuid:m}]");
        RecordingCallback<Object> callback = fetch(AppRegistry.getInstance().getContentService()::updateAppTimestamps);
        // The timestamp passed to the callback is the one saved.
        assertEquals(AppUtils.toJson(callback.result), AppUtils.toJson(dataModule().getAppTimestamp()));
        // The app flag stays true, and on this first sync the menu and section flags are not
        // raised.
        assertEquals("true false false", updateFlags());
        // One menu and one section were stored; two rows remain after this sync.
        assertEquals(2, box(Menu.class).count() + box(Section.class).count());
        // Section statuses are stored with the flags and times the server sent.
        assertEquals("true@1700000100000 false@1700000050000 ", sectionStatus("sec-1a") + sectionStatus("sec-1b"));
        // The sync also stores config values as preference strings: the interstitial switch and
        // the popup threshold.
        assertEquals("true", AppRegistry.getInstance().getPreferences().getString(app(), "PREFKEY_ENABLE_INTERSTITIAL_ADS"));
        assertEquals("60", AppRegistry.getInstance().getPreferences().getString(app(), "PREFKEY_POPUP_THRESHOLD"));
    }

    @Test
    public void laterSyncRaisesOnStrictlyLaterTimeConsumesMenuAndSectionFlagsMergesRows() {
        // Stored times for the app, menus and sections, with only the menu flag raised beforehand.
        dataModule().saveAppTimestamp(AppUtils.fromJson("{appLastUpdatedOn:1700000299999,menuLastUpdatedOn:1700000200000,"
                + "menuUpdateAvailable:true,sectionLastUpdatedOn:1700000100000}", AppTimestamp.class));
        // Two menus and one section make three rows before the sync.
        storeMenusAndOneSection("[{uuid:m},{uuid:n}]");
        box(SectionStatusEntity.class).put(AppUtils.fromJson("[{sectionUuid:sec-1a,updateAvailable:true,lastUpdatedOn:1700000200000},"
                + "{sectionUuid:sec-1b,lastUpdatedOn:1700000000000},{sectionUuid:other,updateAvailable:true,lastUpdatedOn:5}]",
                SectionStatusEntity[].class));
        fetch(AppRegistry.getInstance().getContentService()::updateAppTimestamps);
        // The app flag ends true although it was not stored raised, while the menu and section
        // flags end false even though the menu flag was stored true.
        assertEquals("true false false", updateFlags());
        // Only one of the three stored menu and section rows remains after this sync.
        assertEquals(1, box(Menu.class).count() + box(Section.class).count());
        // sec-1a takes the server's time, sec-1b is raised although it was stored false, and other
        // keeps its stored values.
        assertEquals("true@1700000100000 true@1700000050000 true@5 ",
                sectionStatus("sec-1a") + sectionStatus("sec-1b") + sectionStatus("other"));
        // Three status rows remain, so statuses are merged with stored rows rather than replaced.
        assertEquals(3, box(SectionStatusEntity.class).count());
    }

    @Test
    public void staticDataListPropAndDownload() throws Exception {
        AppContentService service = AppRegistry.getInstance().getContentService();
        // A known key gives a StaticData item.
        assertEquals("Privacy", ((StaticData) fetch(callback -> service.getStaticDataDetails("privacy", callback)).result).getTitle());
        // An unknown key answers SERVER_ERROR with no result.
        assertEquals(ErrorCodes.SERVER_ERROR, fetch(callback -> service.getStaticDataDetails("nope", callback)).code);
        assertEquals(2, ((StaticDataList) fetch(callback -> service.getStaticDataList("faq", callback)).result).getList().size());
        // The property comes back as a plain string value.
        assertEquals("2.0.0", fetch(callback -> service.getPropValue("min_version", callback)).result);
        // downloadFile answers with the response body. Its bytes must equal the file read from the
        // folder named by the stubs.content.dir system property.
        RecordingCallback<ResponseBody> download = fetch(callback -> service.downloadFile(app(), "files/red.png", "red.png", callback));
        byte[] served = Files.readAllBytes(Paths.get(System.getProperty("stubs.content.dir"), "files/red.png"));
        assertArrayEquals(served, ((ResponseBody) download.result).bytes());
    }
}
