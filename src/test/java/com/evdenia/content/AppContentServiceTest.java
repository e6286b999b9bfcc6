package com.evdenia.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdenia.AppTest;
import com.evdenia.dtos.entity.*;
import com.evdenia.services.data.DataModule;
import com.evdenia.stubs.server.ContentServer;
import com.evdenia.utils.ErrorCodes;
import com.google.android.api.*;

import java.nio.file.*;
import java.util.List;
import java.util.function.*;

import io.objectbox.Box;
import okhttp3.ResponseBody;
import org.junit.Test;

/** Jobs 16 and 17: AppContentService (f6.e().h()) against the content server stand-in. */
public class AppContentServiceTest extends AppTest {

    /** Records the start and the one result of a call. */
    static class Cb<T> implements ItemCallback<T>, ListCallback<T>, AppContentService.ResultCallback<T> {
        boolean started;
        Object r;
        ErrorCodes code;

        public void start() {
            started = true;
        }

        public void onResult(boolean ok, T x, String m, ErrorCodes c) {
            r = x;
            code = c;
        }

        public void onResult(boolean ok, List<T> x, String m, ErrorCodes c) {
            r = x;
            code = c;
        }
    }

    static <T> Cb<T> run(Consumer<Cb<T>> call) {
        Cb<T> c = new Cb<>();
        call.accept(c);
        waitFor(() -> c.code != null);
        assertEquals(c.r != null, c.code == ErrorCodes.SUCCESS);
        return c;
    }

    static <T> Box<T> box(Class<T> c) {
        return ks0.a().z(c);
    }

    static void list(Consumer<Cb<Object>> call, Class<?> cls, int n) {
        assertEquals(n, ((List<?>) run(call).r).size());
        assertEquals(n, box(cls).count());
    }

    static void content(String sec, BiConsumer<String, Cb<Object>> call, Class<?> cls, int n) {
        list(c -> call.accept(sec, c), cls, n);
        waitFor(() -> f6.e().c().getAppTimestamp().getContentsUpdateFlags().stream()
                .noneMatch(f -> f.getSectionUuid().equals(sec) && f.getUpdateAvailable()));
    }

    static String flags() {
        AppTimestamp t = f6.e().c().getAppTimestamp();
        return t.getAppUpdateAvailable() + " " + t.getMenuUpdateAvailable() + " " + t.getSectionUpdateAvailable();
    }

    static String row(String u) {
        SectionStatusEntity e = f6.e().c().getSectionStatus(u);
        return e.getUpdateAvailable() + "@" + e.getLastUpdatedOn() + " ";
    }

    static void stored(String menus) {
        box(Menu.class).put(lq1.f(menus, Menu[].class));
        box(Section.class).put(lq1.f("[{uuid:s}]", Section[].class));
    }

    @Test
    public void eachFetchSavesWhatItGetsAndReturnsIt() {
        DataModule d = f6.e().c();
        AppContentService s = f6.e().h();
        String fl = "";
        for (String u : "sec-2a sec-1a sec-4a sec-1b sec-2b sec-5a".split(" ")) {
            fl += ",{sectionUuid:" + u + ",updateAvailable:true}";
        }
        d.saveAppTimestamp(lq1.f("{appUpdateAvailable:true,menuUpdateAvailable:true,sectionUpdateAvailable:true,"
                + "contentsUpdateFlags:[" + fl.substring(1) + "]}", AppTimestamp.class));
        Cb<Object> c = run(s::getApp);
        assertTrue(c.started);
        assertEquals("Boxing Wallpapers", ((App) c.r).getTitle());
        assertEquals(lq1.g(c.r), lq1.g(d.getApp()));
        list(s::getMenus, Menu.class, 7);
        list(x -> s.getSections("14446a04-946c-11eb-ab7d-005056910262", x), Section.class, 2);
        assertEquals("false false false", flags());
        content("sec-2a", s::getWebUrls, WebUrl.class, 2);
        content("sec-1a", s::getMediaFiles, MediaFile.class, 3);
        content("sec-4a", s::getContacts, Contact.class, 2);
        content("sec-1b", s::getQuotes, Quote.class, 2);
        content("sec-2b", s::getStories, Story.class, 2);
        content("sec-5a", s::getHtmlTemplates, HtmlTemplatePage.class, 2);
        run(x -> s.getStoryContent("st-1", x));
        assertTrue(lq1.g(d.getStoryByUuid("st-1")).contains("first time"));
        list(s::getSimilarAppLinks, SimilarAppLinkEntity.class, 2);
        list(s::getPromotedAppLinks, PromotedAppLinkEntity.class, 2);
        list(s::getAllAppLinks, AllAppLinkEntity.class, 3);
        list(s::getSocialMediaLinks, SocialMediaLink.class, 2);
        list(x -> s.getPhotoeditorResourceSets("Backgrounds", 1L, x), PERSetEntity.class, 1);
        list(x -> s.getPhotoeditorResourceFiles("Quotes", 2L, x), PERFilesEntity.class, 1);
    }

    @Test
    public void offlineAndServerErrorsSaveNothing() {
        AppContentService s = f6.e().h();
        f6.e().c().setAppUpdateAvailable(true);
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo n = cm.getActiveNetworkInfo();
        ContentServer.failNext("app", 500, 1);
        goOffline();
        Cb<Object> c = new Cb<>();
        s.getApp(c);
        assertTrue(c.started);
        assertEquals(ErrorCodes.INTERNET_OFFLINE, c.code);
        shadowOf(cm).setActiveNetworkInfo(n);
        assertEquals(ErrorCodes.SERVER_ERROR, run(s::getApp).code);
        ContentServer.failNext("menus", 204, 1);
        assertEquals(ErrorCodes.SERVER_ERROR, run(s::getMenus).code);
        ContentServer.failNext("timestamps", 500, 1);
        assertEquals(ErrorCodes.SERVER_ERROR, run(s::updateAppTimestamps).code);
        assertNull(f6.e().c().getApp());
        assertEquals(0, box(Menu.class).count() + box(SectionStatusEntity.class).count());
        assertEquals("true false false", flags());
    }

    @Test
    public void firstSyncKeepsStoredFlagRaisesNoneCopiesNewRowsStoresConfig() {
        f6.e().c().setAppUpdateAvailable(true);
        stored("[{uuid:m}]");
        Cb<Object> c = run(f6.e().h()::updateAppTimestamps);
        assertEquals(lq1.g(c.r), lq1.g(f6.e().c().getAppTimestamp()));
        assertEquals("true false false", flags());
        assertEquals(2, box(Menu.class).count() + box(Section.class).count());
        assertEquals("true@1700000100000 false@1700000050000 ", row("sec-1a") + row("sec-1b"));
        assertEquals("true", f6.e().i().z(app(), "PREFKEY_ENABLE_INTERSTITIAL_ADS"));
        assertEquals("60", f6.e().i().z(app(), "PREFKEY_POPUP_THRESHOLD"));
    }

    @Test
    public void laterSyncRaisesOnStrictlyLaterTimeConsumesMenuAndSectionFlagsMergesRows() {
        f6.e().c().saveAppTimestamp(lq1.f("{appLastUpdatedOn:1700000299999,menuLastUpdatedOn:1700000200000,"
                + "menuUpdateAvailable:true,sectionLastUpdatedOn:1700000100000}", AppTimestamp.class));
        stored("[{uuid:m},{uuid:n}]");
        box(SectionStatusEntity.class).put(lq1.f("[{sectionUuid:sec-1a,updateAvailable:true,lastUpdatedOn:1700000200000},"
                + "{sectionUuid:sec-1b,lastUpdatedOn:1700000000000},{sectionUuid:x,updateAvailable:true,lastUpdatedOn:5}]",
                SectionStatusEntity[].class));
        run(f6.e().h()::updateAppTimestamps);
        assertEquals("true false false", flags());
        assertEquals(1, box(Menu.class).count() + box(Section.class).count());
        assertEquals("true@1700000100000 true@1700000050000 true@5 ", row("sec-1a") + row("sec-1b") + row("x"));
        assertEquals(3, box(SectionStatusEntity.class).count());
    }

    @Test
    public void staticDataListPropAndDownload() throws Exception {
        AppContentService s = f6.e().h();
        assertEquals("Privacy", ((StaticData) run(x -> s.getStaticDataDetails("privacy", x)).r).getTitle());
        assertEquals(ErrorCodes.SERVER_ERROR, run(x -> s.getStaticDataDetails("nope", x)).code);
        assertEquals(2, ((StaticDataList) run(x -> s.getStaticDataList("faq", x)).r).getList().size());
        assertEquals("2.0.0", run(x -> s.getPropValue("min_version", x)).r);
        Cb<ResponseBody> b = run(x -> s.downloadFile(app(), "files/red.png", "red.png", x));
        assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("stubs.content.dir"), "files/red.png")), ((ResponseBody) b.r).bytes());
    }
}
