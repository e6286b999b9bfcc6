package com.evdenia.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.evdenia.AppTest;
import com.evdenia.dtos.entity.*;
import com.evdenia.services.data.DataModule;
import com.google.android.api.f6;
import com.google.android.api.lq1;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** DataModule over the real ObjectBox store, reached through f6.e().c() (jobs 11 to 15). */
public class DataModuleTest extends AppTest {
    static final String TS = "\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d";
    static final String[][] K = {{"WebUrls", "WebUrl", "title", "url"}, {"Quotes", "Quote", "content"},
            {"Stories", "Story", "title", "content"}, {"Contacts", "Contact", "address", "email", "title", "phoneNumber", "website"},
            {"MediaFiles", "MediaFile", "title", "url"}, {"HtmlTemplatePages", "HtmlTemplatePage", "title"}};

    static DataModule db() { return f6.e().c(); }
    static <T> T j(Class<T> c, String s) { return lq1.f(s, c); }
    static <T> List<T> l(Class<T> c, String... s) { return asList(s).stream().map(x -> j(c, x)).collect(Collectors.toList()); }
    static Object f(Object o, String k) { return j(Map.class, lq1.g(o)).get(k); }
    static int n(Object o) { return ((List<?>) o).size(); }
    static String u(List<Section> s) { return s.stream().map(Section::getUuid).collect(Collectors.toList()).toString(); }
    static String gr(List<PERFilesEntity> r) {
        return r.stream().map(e -> f(e, "title") + " " + f(e, "url") + " " + f(e, "files")).sorted().collect(Collectors.toList()).toString();
    }
    /** Items of class c, each "section:value" put in field k. */
    static <T> List<T> g(Class<T> c, String k, String... m) {
        return asList(m).stream().map(s -> j(c, "{uuid:'" + s + "',sectionUuid:" + s.substring(0, 2) + "," + k + ":'" + s.substring(3) + "'}")).collect(Collectors.toList());
    }
    static Object c(String m, Object... a) throws Exception {
        for (Method x : DataModule.class.getMethods()) if (x.getName().equals(m)) return x.invoke(db(), a);
        throw new AssertionError(m);
    }

    @Test
    public void keyValuesAndRecords() {
        DataModule d = db();
        assertNull(d.getKeyValue("k"));
        assertFalse(d.saveKeyValue(null, "v"));
        assertFalse(d.saveKeyValue("k", null));
        assertTrue(d.saveKeyValue("k", "1"));
        d.saveKeyValue("k", "2");
        assertEquals("2", d.getKeyValue("k"));

        assertNull(d.getApp());
        d.saveApp(j(App.class, "{uuid:a,title:T,itemCount:2,features:[LIKES]}"));
        App a = d.getApp();
        assertEquals(asList("T", 2, asList("LIKES")), asList(a.getTitle(), a.getItemCount(), a.getFeatures()));

        AppTimestamp t = d.getAppTimestamp();
        assertTrue(lq1.g(t).contains("YOUR_APP_UUID"));
        assertFalse(t.getAppUpdateAvailable());
        assertTrue(t.getContentsUpdateFlags().isEmpty());
        assertNull(d.getKeyValue("AppTimestamp"));
        d.saveAppTimestamp(j(AppTimestamp.class, "{appLastUpdatedOn:5,contentsUpdateFlags:[{sectionUuid:s,updateAvailable:true}],appConfProperty:{primiumAppPkg:p}}"));
        t = d.getAppTimestamp();
        assertEquals(5L, (long) t.getAppLastUpdatedOn());
        assertTrue(t.getContentsUpdateFlags().get(0).getUpdateAvailable());
        assertEquals("p", t.getAppConfProperty().getPrimiumAppPkg());

        assertNotNull(d.getBrandingEntity());
        BrandingEntity b = new BrandingEntity();
        assertTrue(d.saveBrandingEntity(b));
        assertSame(b, d.getBrandingEntity());
        assertEquals("{}", d.getKeyValue("BrandingEntity"));
    }

    @Test
    public void linksMenusAndSections() {
        DataModule d = db();
        String k = "{title:T,url:U,logo:L}";
        d.saveAllAppLinks(l(AllAppLinkEntity.class, k, k));
        d.savePromotedAppLinks(l(PromotedAppLinkEntity.class, k));
        d.saveSimilarAppLinks(l(SimilarAppLinkEntity.class, k, k, k));
        d.saveSocialMediaLinks(l(SocialMediaLink.class, k));
        assertEquals("U", d.getPromotedAppLinks().get(0).getUrl());
        d.clearAllAppLinks();
        assertEquals(asList(0, 1, 3, 1), asList(d.getAllAppLinks().size(), d.getPromotedAppLinks().size(), d.getSimilarAppLinks().size(), d.getSocialMediaLinks().size()));
        d.clearPromotedAppLinks();
        d.clearSimilarAppLinks();
        assertEquals(0, d.getPromotedAppLinks().size() + d.getSimilarAppLinks().size());

        d.saveMenus(l(Menu.class, "{uuid:m1,title:'Boxing Legends'}", "{uuid:m2,title:Gloves}"));
        assertNull(d.getCurrentMenu());
        d.saveMenus(l(Menu.class, "{uuid:m1,title:Legends}"));
        assertEquals(2, d.getMenus().size());
        assertEquals("Legends", d.findMenuByUuid("m1").getTitle());
        assertEquals(asList("m2"), d.searchMenusByTitle("Glo").stream().map(Menu::getUuid).collect(Collectors.toList()));
        d.saveCurrentMenu(d.findMenuByUuid("m2"));
        assertEquals("Gloves", d.getCurrentMenu().getTitle());

        d.saveSections(l(Section.class, "{uuid:s1,menuUuid:m1,sectionType:1,displayOrder:2,features:[LIKES]}",
                "{uuid:s2,menuUuid:m1,sectionType:2,displayOrder:1}", "{uuid:s3,menuUuid:m2,sectionType:1,features:[LIKES]}",
                "{uuid:s4,menuUuid:m1,sectionType:3,displayOrder:3,features:[LIKES]}"));
        assertEquals("[s2, s1, s4]", u(d.getSectionsByMenu("m1")));
        assertEquals("[s1, s2, s3]", d.getSectionsByTypeMap(1L, 2L).keySet().toString());
        assertTrue(d.getSectionsByTypeMap().isEmpty());
        assertEquals("[s3, s1, s4]", u(d.getSectionsWithLikesEnabled()));
        assertEquals("[s3, s1]", u(d.getSectionsByTypeWithLikes(1L)));
        assertEquals(2L, (long) d.getSectionByUuid("s2").getSectionType());
        d.clearSections();
        d.clearMenus();
        assertEquals(0, d.getAllSections().size() + d.getMenus().size());
    }

    /** Per kind: liked kept over a refresh, null once while the section flag is set, search. */
    @Test
    public void contentOfEachKind() throws Exception {
        DataModule d = db();
        d.saveSectionStatus(j(SectionStatusEntity.class, "{sectionUuid:s1}"));
        for (String[] k : K) {
            Class<?> c = Class.forName("com.evdenia.dtos.entity." + k[1]);
            List<Object> a = new ArrayList<>(asList(j(c, "{uuid:u0,sectionUuid:s1,liked:true}"), j(c, "{uuid:x,sectionUuid:s2," + k[2] + ":kw}")));
            for (int i = 2; i < k.length; i++) a.add(j(c, "{uuid:u" + i + ",sectionUuid:s1," + k[i] + ":'a kw b'}"));
            c("save" + k[0], a);
            c("save" + k[0], asList(j(c, "{uuid:u0,sectionUuid:s1}")));
            assertEquals(k[0], 1, n(c("getLiked" + k[0])));
            SectionStatusEntity s = d.getSectionStatus("s1");
            s.setUpdateAvailable(true);
            d.saveSectionStatus(s);
            assertNull(k[0], c("get" + k[0] + "ForSection", "s1"));
            assertEquals(k[0], k.length - 1, n(c("get" + k[0] + "ForSection", "s1")));
            assertEquals(k[0], k.length - 2, n(c("search" + k[0], "s1", "kw")));
            assertEquals(k[0], k.length - 1, n(c("search" + k[0], "s1", null)));
            assertEquals(k[0], 0, n(c("search" + k[0], null, "kw")));
        }
    }

    @Test
    public void updateFlags() {
        DataModule d = db();
        d.setMenuUpdateAvailable(true);
        d.setSectionUpdateAvailable(true);
        d.setAppUpdateAvailable(true);
        d.setMenuUpdateAvailable(false);
        AppTimestamp t = d.getAppTimestamp();
        assertEquals(asList(true, false, true), asList(t.getAppUpdateAvailable(), t.getMenuUpdateAvailable(), t.getSectionUpdateAvailable()));
        d.setSectionUpdateFlagAsync("s1", true);
        d.setSectionUpdateFlagAsync("s2", true);
        d.setSectionUpdateFlagAsync("s1", false);
        waitFor(() -> lq1.g(d.getAppTimestamp().getContentsUpdateFlags())
                .equals("[{\"sectionUuid\":\"s1\",\"updateAvailable\":false},{\"sectionUuid\":\"s2\",\"updateAvailable\":true}]"));
        assertTrue(d.getAppTimestamp().getAppUpdateAvailable());
    }

    @Test
    public void staticDataTbmPerAndGreetings() {
        DataModule d = db();
        d.saveStaticData(j(StaticData.class, "{id:about,title:About}"));
        assertEquals("About", d.getStaticDataById("about").getTitle());
        assertFalse(d.deleteStaticData("none"));
        assertTrue(d.deleteStaticData("about"));
        assertNull(d.getStaticDataById("about"));

        TBMParamPairEntity a = j(TBMParamPairEntity.class, "{paramName:a,paramValue:1}");
        assertTrue(d.saveTbmParamPair(a));
        long p = a.getParamEntityId();
        TBMParamPairEntity b = j(TBMParamPairEntity.class, "{paramEntityId:" + p + ",paramName:b,paramValue:2}");
        d.saveTbmParamPair(b);
        assertEquals("a,b", f(d.getTbmParamEntity(p), "keysStr"));
        d.saveTbmParamPair(j(TBMParamPairEntity.class, "{id:" + a.getId() + ",paramEntityId:" + p + ",paramName:a,paramValue:9}"));
        assertEquals("{\"a\":\"9\",\"b\":\"2\"}", f(d.getTbmParamEntity(p), "keyValueMapStr"));
        assertTrue(d.deleteTbmParamPair(b));
        assertEquals(asList("a", "{\"a\":\"9\"}"), asList(f(d.getTbmParamEntity(p), "keysStr"), f(d.getTbmParamEntity(p), "keyValueMapStr")));
        TBMParamPairEntity c = j(TBMParamPairEntity.class, "{paramName:c}");
        d.saveTbmParamPair(c);
        assertEquals(asList("a"), asList(d.getParamNames(p)));
        assertEquals(asList("c"), asList(d.getParamNames(c.getParamEntityId())));
        assertTrue(((String) f(d.getTbmParamEntity(p), "createdOn")).matches(TS));
        assertTrue(d.deleteTbmParamEntity(d.getTbmParamEntity(p)));
        assertNull(d.getTbmParamEntity(p));

        TBMTemplateEntity t = new TBMTemplateEntity();
        assertTrue(d.saveTbmTemplate(t));
        assertTrue(((String) f(d.getTbmTemplate(t.getId()), "createdOn")).matches(TS));
        t.setCreatedOn("first");
        d.saveTbmTemplate(t);
        assertEquals("first", f(d.getTbmTemplate(t.getId()), "createdOn"));
        assertTrue(d.deleteTbmTemplate(t));
        assertEquals(0, d.getAllTbmTemplates().size());

        d.savePerFiles(l(PERFilesEntity.class, "{title:T,type:'3'}", "{title:U,type:'3'}", "{title:T,type:'4'}"));
        d.savePerSets(l(PERSetEntity.class, "{title:T,type:3}", "{title:U,type:3}", "{title:T,type:4}"));
        assertEquals(asList(1, 2, 0, 1, 2, 0), asList(d.getPerFiles("T", 3L).size(), d.getPerFiles(null, 3L).size(), d.getPerFiles("T", null).size(),
                d.getPerSets("T", 3L).size(), d.getPerSets(null, 3L).size(), d.getPerSets("T", null).size()));

        d.saveSections(l(Section.class, "{uuid:g1,sectionType:1,logo:L1,title:G1}", "{uuid:g2,sectionType:2,logo:L2,title:Q2}", "{uuid:g3,sectionType:1,logo:L3,title:G3}"));
        d.saveMediaFiles(g(MediaFile.class, "url", "g1:a.jpg", "g1:b.JPEG", "g1:c.png", "g1:d.webp", "g1:e.gif", "g2:f.jpg", "g3:h.png"));
        d.saveQuotes(g(Quote.class, "content", "g2:q1", "g2:q2", "g1:q3"));
        assertEquals("[G1 L1 [a.jpg, b.JPEG, c.png, d.webp], G3 L3 [h.png]]", gr(d.getCustomGreetingResources(DataModule.CustomGreetingResourceSelectionType.BG_IMAGES_SELECTION)));
        assertEquals("[Q2 L2 [q1, q2]]", gr(d.getCustomGreetingResources(DataModule.CustomGreetingResourceSelectionType.QUOTES_SELECTION)));
        assertTrue(d.getCurrentTimestamp().matches(TS));
    }
}
