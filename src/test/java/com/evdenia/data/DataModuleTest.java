/*
 * Exercises DataModule's stores end to end. These cover key-value pairs and records kept as JSON,
 * the four app link lists, menus and sections with their ordering and filters, per-kind content
 * with likes and search, update flags, and the TBM, PER and greeting-resource queries. Entities
 * are built from lenient JSON with unquoted keys through AppUtils.fromJson. Fields without getters
 * are read back through a JSON round trip in field. checkContentKind runs one scenario for every
 * content kind through method references, so each kind's save, liked, per-section and search
 * methods must agree in behaviour.
 */
package com.evdenia.data;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evdenia.AppTest;
import com.evdenia.dtos.entity.AllAppLinkEntity;
import com.evdenia.dtos.entity.App;
import com.evdenia.dtos.entity.AppTimestamp;
import com.evdenia.dtos.entity.BrandingEntity;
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
import com.evdenia.dtos.entity.TBMParamEntity;
import com.evdenia.dtos.entity.TBMParamPairEntity;
import com.evdenia.dtos.entity.TBMTemplateEntity;
import com.evdenia.dtos.entity.WebUrl;
import com.evdenia.services.data.DataModule;
import com.google.android.api.AppUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** DataModule over the real ObjectBox store, reached through the registry. */
public class DataModuleTest extends AppTest {

    private static <T> T fromJson(Class<T> type, String json) {
        return AppUtils.fromJson(json, type);
    }

    private static <T> List<T> listFromJson(Class<T> type, String... jsons) {
        return asList(jsons).stream().map(json -> fromJson(type, json)).collect(toList());
    }

    /** Reads a field the entity has no getter for, through its JSON form. */
    private static Object field(Object entity, String name) {
        // Serializes the entity and parses it back as a Map, so the value comes back in its JSON
        // form; string fields such as createdOn or keysStr stay strings, which
        // assertTimestampFormat relies on when it casts.
        return fromJson(Map.class, AppUtils.toJson(entity)).get(name);
    }

    private static void assertTimestampFormat(Object value) {
        // Only the shape is checked: two digits, dash, two digits, dash, four digits, a space and
        // a time with seconds; which part is day or month is not tested.
        assertTrue(((String) value).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }

    private static List<String> uuids(List<Section> sections) {
        return sections.stream().map(Section::getUuid).collect(toList());
    }

    /** One item of the section per value, the value put in the given field and used as uuid. */
    private static <T> List<T> itemsOfSection(Class<T> type, String sectionUuid, String field, String... values) {
        // Values are pasted in unquoted, so they must not contain commas, colons or braces; for
        // example "a.jpg" in gallery1 with field url becomes
        // {uuid:a.jpg,sectionUuid:gallery1,url:a.jpg}.
        return asList(values).stream()
                .map(value -> fromJson(type, "{uuid:" + value + ",sectionUuid:" + sectionUuid + "," + field + ":" + value + "}"))
                .collect(toList());
    }

    /** Each resource as "title logo files", sorted, as the app's order is not defined. */
    private static List<String> describe(List<PERFilesEntity> resources) {
        // Sorting makes the comparison independent of resource order, and the files list prints in
        // its own order, for example "G1 L1 [a.jpg, b.JPEG, c.png, d.webp]".
        return resources.stream()
                .map(resource -> field(resource, "title") + " " + field(resource, "url") + " " + field(resource, "files"))
                .sorted()
                .collect(toList());
    }

    /**
     * Checks one content kind in section s1: a liked item stays liked over a bulk save, the set
     * update flag gives null once, and search finds the keyword in each of searchedFields.
     */
    private static <T> void checkContentKind(Class<T> type, Consumer<List<T>> save, Supplier<List<T>> liked,
            Function<String, List<T>> forSection, BiFunction<String, String, List<T>> search, String... searchedFields) {
        String kind = type.getSimpleName();
        List<T> items = new ArrayList<>();
        items.add(fromJson(type, "{uuid:liked,sectionUuid:s1,liked:true}"));
        // This s2 item carries the keyword only so that the section filter of search can be seen
        // to exclude it.
        items.add(fromJson(type, "{uuid:elsewhere,sectionUuid:s2," + searchedFields[0] + ":kw}"));
        for (String field : searchedFields) {
            // The field name doubles as uuid, and "kw" sits between other words, so search has to
            // match a substring; s1 ends up with searchedFields.length + 1 items.
            items.add(fromJson(type, "{uuid:" + field + ",sectionUuid:s1," + field + ":'a kw b'}"));
        }
        save.accept(items);
        // The incoming copy of "liked" has no liked value, yet the liked count stays 1, so a bulk
        // save keeps a like already stored for that uuid.
        save.accept(asList(fromJson(type, "{uuid:liked,sectionUuid:s1}")));
        assertEquals(kind, 1, liked.get().size());

        DataModule dataModule = dataModule();
        // Needs a stored status for s1, which contentOfEachKind saves before the first kind is
        // checked.
        SectionStatusEntity status = dataModule.getSectionStatus("s1");
        status.setUpdateAvailable(true);
        dataModule.saveSectionStatus(status);
        assertNull(kind, forSection.apply("s1"));
        // The second call returns everything in s1, for example 3 for WebUrl (liked, title, url),
        // so the call that gave null also cleared the flag.
        assertEquals(kind, searchedFields.length + 1, forSection.apply("s1").size());
        assertEquals(kind, 1, forSection.apply("s2").size());

        // Only the per-field items hold "kw": the liked item has no text and the s2 item lies
        // outside the section, so WebUrl expects 2.
        assertEquals(kind, searchedFields.length, search.apply("s1", "kw").size());
        // A null keyword matches the whole section, liked item included.
        assertEquals(kind, searchedFields.length + 1, search.apply("s1", null).size());
        // A null section matches nothing, even though s2 holds "kw".
        assertEquals(kind, 0, search.apply(null, "kw").size());
    }

    @Test
    public void keyValuesAndRecords() {
        DataModule dataModule = dataModule();
        assertNull(dataModule.getKeyValue("key"));
        // A null key or a null value is refused with false rather than stored.
        assertFalse(dataModule.saveKeyValue(null, "value"));
        assertFalse(dataModule.saveKeyValue("key", null));
        assertTrue(dataModule.saveKeyValue("key", "1"));
        // A second save under the same key replaces the first value.
        dataModule.saveKeyValue("key", "2");
        assertEquals("2", dataModule.getKeyValue("key"));

        assertNull(dataModule.getApp());
        dataModule.saveApp(fromJson(App.class, "{uuid:a,title:Boxing,itemCount:2,features:[LIKES]}"));
        App app = dataModule.getApp();
        assertEquals(asList("Boxing", 2, asList("LIKES")), asList(app.getTitle(), app.getItemCount(), app.getFeatures()));

        // With nothing stored, a default timestamp is still returned: placeholder app uuid, no app
        // update and no content flags.
        AppTimestamp timestamp = dataModule.getAppTimestamp();
        assertEquals("YOUR_APP_UUID", field(timestamp, "appUuid"));
        assertFalse(timestamp.getAppUpdateAvailable());
        assertTrue(timestamp.getContentsUpdateFlags().isEmpty());
        // Reading that default does not store it under the "AppTimestamp" key.
        assertNull(dataModule.getKeyValue("AppTimestamp"));
        dataModule.saveAppTimestamp(fromJson(AppTimestamp.class, "{appLastUpdatedOn:5,"
                + "contentsUpdateFlags:[{sectionUuid:s1,updateAvailable:true}],appConfProperty:{primiumAppPkg:pro}}"));
        timestamp = dataModule.getAppTimestamp();
        assertEquals(5L, (long) timestamp.getAppLastUpdatedOn());
        assertTrue(timestamp.getContentsUpdateFlags().get(0).getUpdateAvailable());
        assertEquals("pro", timestamp.getAppConfProperty().getPrimiumAppPkg());
        // Reset removes the stored JSON, so the key reads null again and later gets fall back to
        // the default.
        dataModule.resetAppTimestamp();
        assertNull(dataModule.getKeyValue("AppTimestamp"));

        // The branding getter gives an object even before anything was saved.
        assertNotNull(dataModule.getBrandingEntity());
        BrandingEntity branding = new BrandingEntity();
        assertTrue(dataModule.saveBrandingEntity(branding));
        // After a save the same instance comes back, while the store holds its JSON, "{}" for an
        // empty entity.
        assertSame(branding, dataModule.getBrandingEntity());
        assertEquals("{}", dataModule.getKeyValue("BrandingEntity"));
    }

    @Test
    public void linksMenusAndSections() {
        DataModule dataModule = dataModule();
        String link = "{title:Title,url:Url,logo:Logo}";
        dataModule.saveAllAppLinks(listFromJson(AllAppLinkEntity.class, link, link));
        dataModule.savePromotedAppLinks(listFromJson(PromotedAppLinkEntity.class, link));
        dataModule.saveSimilarAppLinks(listFromJson(SimilarAppLinkEntity.class, link, link, link));
        dataModule.saveSocialMediaLinks(listFromJson(SocialMediaLink.class, link));
        assertEquals("Url", dataModule.getPromotedAppLinks().get(0).getUrl());
        dataModule.clearAllAppLinks();
        // The four link lists are kept apart: clearing the all-app links leaves 1 promoted, 3
        // similar and 1 social link.
        assertEquals(asList(0, 1, 3, 1), asList(dataModule.getAllAppLinks().size(), dataModule.getPromotedAppLinks().size(),
                dataModule.getSimilarAppLinks().size(), dataModule.getSocialMediaLinks().size()));
        dataModule.clearPromotedAppLinks();
        dataModule.clearSimilarAppLinks();
        assertEquals(0, dataModule.getPromotedAppLinks().size() + dataModule.getSimilarAppLinks().size());

        dataModule.saveMenus(listFromJson(Menu.class, "{uuid:m1,title:'Boxing Legends'}", "{uuid:m2,title:Gloves}"));
        // Saving menus does not choose a current menu.
        assertNull(dataModule.getCurrentMenu());
        dataModule.saveMenus(listFromJson(Menu.class, "{uuid:m1,title:Legends}"));
        // Saving m1 again replaces it by uuid, its title becoming "Legends", and leaves m2 in
        // place, so two menus remain.
        assertEquals(2, dataModule.getMenus().size());
        assertEquals("Legends", dataModule.findMenuByUuid("m1").getTitle());
        // Title search matches a substring: "Glo" finds Gloves only.
        assertEquals(asList("m2"), dataModule.searchMenusByTitle("Glo").stream().map(Menu::getUuid).collect(toList()));
        dataModule.saveCurrentMenu(dataModule.findMenuByUuid("m2"));
        assertEquals("Gloves", dataModule.getCurrentMenu().getTitle());

        dataModule.saveSections(listFromJson(Section.class, "{uuid:s1,menuUuid:m1,sectionType:1,displayOrder:2,features:[LIKES]}",
                "{uuid:s2,menuUuid:m1,sectionType:2,displayOrder:1}", "{uuid:s3,menuUuid:m2,sectionType:1,features:[LIKES]}",
                "{uuid:s4,menuUuid:m1,sectionType:3,displayOrder:3,features:[LIKES]}"));
        // Only m1's sections, ordered by displayOrder: s2 (1), s1 (2), s4 (3).
        assertEquals(asList("s2", "s1", "s4"), uuids(dataModule.getSectionsByMenu("m1")));
        // Types 1 and 2 give s1, s2 and s3 as keys in that order; s4 has type 3, and with no types
        // given the map is empty.
        assertEquals("[s1, s2, s3]", dataModule.getSectionsByTypeMap(1L, 2L).keySet().toString());
        assertTrue(dataModule.getSectionsByTypeMap().isEmpty());
        // s3, which has no displayOrder, comes before s1 (2) and s4 (3); s2 is absent because it
        // lists no LIKES feature.
        assertEquals(asList("s3", "s1", "s4"), uuids(dataModule.getSectionsWithLikesEnabled()));
        // Restricting to type 1 drops s4 (type 3) from the likes list.
        assertEquals(asList("s3", "s1"), uuids(dataModule.getSectionsByTypeWithLikes(1L)));
        assertEquals(2L, (long) dataModule.getSectionByUuid("s2").getSectionType());
        dataModule.clearSections();
        dataModule.clearMenus();
        assertEquals(0, dataModule.getAllSections().size() + dataModule.getMenus().size());
    }

    @Test
    public void contentOfEachKind() {
        DataModule dataModule = dataModule();
        // checkContentKind reads and rewrites this s1 status for each kind, so it must exist
        // first.
        dataModule.saveSectionStatus(fromJson(SectionStatusEntity.class, "{sectionUuid:s1}"));
        checkContentKind(WebUrl.class, dataModule::saveWebUrls, dataModule::getLikedWebUrls,
                dataModule::getWebUrlsForSection, dataModule::searchWebUrls, "title", "url");
        checkContentKind(Quote.class, dataModule::saveQuotes, dataModule::getLikedQuotes,
                dataModule::getQuotesForSection, dataModule::searchQuotes, "content");
        checkContentKind(Story.class, dataModule::saveStories, dataModule::getLikedStories,
                dataModule::getStoriesForSection, dataModule::searchStories, "title", "content");
        checkContentKind(Contact.class, dataModule::saveContacts, dataModule::getLikedContacts,
                dataModule::getContactsForSection, dataModule::searchContacts, "address", "email", "title", "phoneNumber", "website");
        checkContentKind(MediaFile.class, dataModule::saveMediaFiles, dataModule::getLikedMediaFiles,
                dataModule::getMediaFilesForSection, dataModule::searchMediaFiles, "title", "url");
        checkContentKind(HtmlTemplatePage.class, dataModule::saveHtmlTemplatePages, dataModule::getLikedHtmlTemplatePages,
                dataModule::getHtmlTemplatePagesForSection, dataModule::searchHtmlTemplatePages, "title");
    }

    @Test
    public void updateFlags() {
        DataModule dataModule = dataModule();
        dataModule.setMenuUpdateAvailable(true);
        dataModule.setSectionUpdateAvailable(true);
        dataModule.setAppUpdateAvailable(true);
        // Each setter changes only its own flag, so turning menus back off leaves the app and
        // section flags set.
        dataModule.setMenuUpdateAvailable(false);
        AppTimestamp timestamp = dataModule.getAppTimestamp();
        assertEquals(asList(true, false, true), asList(timestamp.getAppUpdateAvailable(), timestamp.getMenuUpdateAvailable(),
                timestamp.getSectionUpdateAvailable()));

        // The async setter keeps one entry per section: the later false for s1 replaces its entry
        // in place instead of adding a third.
        dataModule.setSectionUpdateFlagAsync("s1", true);
        dataModule.setSectionUpdateFlagAsync("s2", true);
        dataModule.setSectionUpdateFlagAsync("s1", false);
        // The exact JSON pins both the entry order and the values, and polling covers the writes
        // landing after these calls return.
        waitFor(() -> AppUtils.toJson(dataModule.getAppTimestamp().getContentsUpdateFlags()).equals(
                "[{\"sectionUuid\":\"s1\",\"updateAvailable\":false},{\"sectionUuid\":\"s2\",\"updateAvailable\":true}]"));
        // The section flag writes keep the app flag set earlier.
        assertTrue(dataModule.getAppTimestamp().getAppUpdateAvailable());
    }

    @Test
    public void staticDataTbmPerAndGreetings() {
        DataModule dataModule = dataModule();
        dataModule.saveStaticData(fromJson(StaticData.class, "{id:about,title:About}"));
        assertEquals("About", dataModule.getStaticDataById("about").getTitle());
        // Deleting an id that was never stored returns false.
        assertFalse(dataModule.deleteStaticData("none"));
        assertTrue(dataModule.deleteStaticData("about"));
        assertNull(dataModule.getStaticDataById("about"));

        TBMParamPairEntity first = fromJson(TBMParamPairEntity.class, "{paramName:a,paramValue:1}");
        assertTrue(dataModule.saveTbmParamPair(first));
        // A pair saved without paramEntityId gets a new parent entity, whose id is written back
        // into the pair object.
        long paramEntityId = first.getParamEntityId();
        TBMParamPairEntity second = fromJson(TBMParamPairEntity.class,
                "{paramEntityId:" + paramEntityId + ",paramName:b,paramValue:2}");
        dataModule.saveTbmParamPair(second);
        // keysStr joins the parent's names with commas in save order.
        assertEquals("a,b", field(dataModule.getTbmParamEntity(paramEntityId), "keysStr"));
        dataModule.saveTbmParamPair(fromJson(TBMParamPairEntity.class,
                "{id:" + first.getId() + ",paramEntityId:" + paramEntityId + ",paramName:a,paramValue:9}"));
        assertEquals("{\"a\":\"9\",\"b\":\"2\"}", field(dataModule.getTbmParamEntity(paramEntityId), "keyValueMapStr"));
        // Deleting a pair removes its name and value from the parent as well.
        assertTrue(dataModule.deleteTbmParamPair(second));
        TBMParamEntity paramEntity = dataModule.getTbmParamEntity(paramEntityId);
        assertEquals("a", field(paramEntity, "keysStr"));
        assertEquals("{\"a\":\"9\"}", field(paramEntity, "keyValueMapStr"));
        assertTimestampFormat(field(paramEntity, "createdOn"));
        TBMParamPairEntity unlinked = fromJson(TBMParamPairEntity.class, "{paramName:c}");
        // A pair with no parent gets a parent of its own, and getParamNames lists only that
        // parent's names.
        dataModule.saveTbmParamPair(unlinked);
        assertArrayEquals(new String[] {"a"}, dataModule.getParamNames(paramEntityId));
        assertArrayEquals(new String[] {"c"}, dataModule.getParamNames(unlinked.getParamEntityId()));
        assertTrue(dataModule.deleteTbmParamEntity(paramEntity));
        assertNull(dataModule.getTbmParamEntity(paramEntityId));

        TBMTemplateEntity template = new TBMTemplateEntity();
        // The first save fills createdOn with a timestamp.
        assertTrue(dataModule.saveTbmTemplate(template));
        assertTimestampFormat(field(dataModule.getTbmTemplate(template.getId()), "createdOn"));
        template.setCreatedOn("first");
        // A createdOn already set is kept by later saves.
        dataModule.saveTbmTemplate(template);
        assertEquals("first", field(dataModule.getTbmTemplate(template.getId()), "createdOn"));
        assertTrue(dataModule.deleteTbmTemplate(template));
        assertEquals(0, dataModule.getAllTbmTemplates().size());

        // PER files store type as a string such as '3' but are queried with a Long; PER sets store
        // it as a number.
        dataModule.savePerFiles(listFromJson(PERFilesEntity.class, "{title:T,type:'3'}", "{title:U,type:'3'}", "{title:T,type:'4'}"));
        dataModule.savePerSets(listFromJson(PERSetEntity.class, "{title:T,type:3}", "{title:U,type:3}", "{title:T,type:4}"));
        // Counts for both kinds: title T and type 3 gives 1, any title with type 3 gives 2, and a
        // null type matches nothing.
        assertEquals(asList(1, 2, 0, 1, 2, 0), asList(dataModule.getPerFiles("T", 3L).size(), dataModule.getPerFiles(null, 3L).size(),
                dataModule.getPerFiles("T", null).size(), dataModule.getPerSets("T", 3L).size(), dataModule.getPerSets(null, 3L).size(),
                dataModule.getPerSets("T", null).size()));

        // Both galleries have type 1 and the quotes section type 2, and their logo and title feed
        // each resource.
        dataModule.saveSections(listFromJson(Section.class, "{uuid:gallery1,sectionType:1,logo:L1,title:G1}",
                "{uuid:quotes,sectionType:2,logo:L2,title:Q2}", "{uuid:gallery2,sectionType:1,logo:L3,title:G3}"));
        // e.gif is stored here but left out of the background images below, while b.JPEG is kept,
        // so the extension test ignores case.
        dataModule.saveMediaFiles(itemsOfSection(MediaFile.class, "gallery1", "url", "a.jpg", "b.JPEG", "c.png", "d.webp", "e.gif"));
        // f.jpg belongs to a type-2 section and so is not offered as a background image.
        dataModule.saveMediaFiles(itemsOfSection(MediaFile.class, "quotes", "url", "f.jpg"));
        dataModule.saveMediaFiles(itemsOfSection(MediaFile.class, "gallery2", "url", "h.png"));
        dataModule.saveQuotes(itemsOfSection(Quote.class, "quotes", "content", "q1", "q2"));
        // q3 sits in a gallery section and is therefore not offered as a quote.
        dataModule.saveQuotes(itemsOfSection(Quote.class, "gallery1", "content", "q3"));
        assertEquals(asList("G1 L1 [a.jpg, b.JPEG, c.png, d.webp]", "G3 L3 [h.png]"),
                describe(dataModule.getCustomGreetingResources(DataModule.CustomGreetingResourceSelectionType.BG_IMAGES_SELECTION)));
        assertEquals(asList("Q2 L2 [q1, q2]"),
                describe(dataModule.getCustomGreetingResources(DataModule.CustomGreetingResourceSelectionType.QUOTES_SELECTION)));
        assertTimestampFormat(dataModule.getCurrentTimestamp());
    }
}
