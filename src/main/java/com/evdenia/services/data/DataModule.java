/*
 * Stores and reads the app's content in an ObjectBox store reached through ObjectBoxManager, with
 * app metadata kept as JSON strings in a key-value box and each kind of content (links, menus,
 * sections, web URLs, quotes, stories, contacts, media files, HTML pages, static data, parameter
 * sets, templates) in its own box. Bulk saves of likable content keep the liked flag of rows that
 * were liked before the new data arrived. Per-section reads check a SectionStatusEntity first and
 * return null once while an update is pending, clearing the flag so the next read returns rows.
 * The app timestamp and its per-section flags live in one JSON value that every timestamp setter
 * reads, changes and writes back whole. Parameter pairs belong to a parent entity whose joined
 * name string and key-value string are rebuilt after each successful pair save or delete.
 */
package com.evdenia.services.data;

import android.content.Context;

import com.google.android.api.AppRegistry;
import com.google.android.api.BackgroundRunner;
import com.google.android.api.TBMParamStrings;
import com.google.android.api.ObjectBoxManager;
import com.google.android.api.AppUtils;
import com.google.android.api.SectionItem;
import com.evdenia.dtos.entity.AllAppLinkEntity;
import com.evdenia.dtos.entity.App;
import com.evdenia.dtos.entity.AppContentsTimestampFlag;
import com.evdenia.dtos.entity.AppTimestamp;
import com.evdenia.dtos.entity.BrandingEntity;
import com.evdenia.dtos.entity.Contact;
import com.evdenia.dtos.entity.Contact_;
import com.evdenia.dtos.entity.HtmlTemplatePage;
import com.evdenia.dtos.entity.HtmlTemplatePage_;
import com.evdenia.dtos.entity.KeyValPair;
import com.evdenia.dtos.entity.KeyValPair_;
import com.evdenia.dtos.entity.MediaFile;
import com.evdenia.dtos.entity.MediaFile_;
import com.evdenia.dtos.entity.Menu;
import com.evdenia.dtos.entity.Menu_;
import com.evdenia.dtos.entity.PERFilesEntity;
import com.evdenia.dtos.entity.PERFilesEntity_;
import com.evdenia.dtos.entity.PERSetEntity;
import com.evdenia.dtos.entity.PERSetEntity_;
import com.evdenia.dtos.entity.PromotedAppLinkEntity;
import com.evdenia.dtos.entity.Quote;
import com.evdenia.dtos.entity.Quote_;
import com.evdenia.dtos.entity.Section;
import com.evdenia.dtos.entity.SectionStatusEntity;
import com.evdenia.dtos.entity.SectionStatusEntity_;
import com.evdenia.dtos.entity.Section_;
import com.evdenia.dtos.entity.SimilarAppLinkEntity;
import com.evdenia.dtos.entity.SocialMediaLink;
import com.evdenia.dtos.entity.StaticData;
import com.evdenia.dtos.entity.StaticData_;
import com.evdenia.dtos.entity.Story;
import com.evdenia.dtos.entity.Story_;
import com.evdenia.dtos.entity.TBMParamEntity;
import com.evdenia.dtos.entity.TBMParamPairEntity;
import com.evdenia.dtos.entity.TBMParamPairEntity_;
import com.evdenia.dtos.entity.TBMTemplateEntity;
import com.evdenia.dtos.entity.WebUrl;
import com.evdenia.dtos.entity.WebUrl_;
import com.evdenia.services.flow.SectionType;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataModule {
    /**
     * Log tag passed to every logError call in this class; it takes the runtime class's simple
     * name, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Needed by the preference calls that read and write the current menu uuid.
     */
    Context context;
    /**
     * In-memory copy set only by saveBrandingEntity; getBrandingEntity returns it ahead of
     * anything stored.
     */
    private BrandingEntity brandingEntity;
    App app = null;
    /**
     * Filled lazily by getCurrentMenu on its first successful lookup and reused after that.
     */
    Menu currentMenu = null;
    Section currentSection = null;

    public DataModule(Context context) {
        this.context = context;
    }

    /**
     * Returns false without writing when either argument is null. No existing row for the key is
     * looked up, so each call puts a newly constructed KeyValPair.
     */
    public boolean saveKeyValue(String key, String val) {
        if(key==null || val==null){
            return false;
        }
        //persist in db
        KeyValPair kv = new KeyValPair(key, val);
        // ObjectBox put returns the id of the stored object, so a positive id is taken as success.
        long objid = ObjectBoxManager.getInstance().boxFor(KeyValPair.class).put(kv);
        return objid > 0;
    }

    /**
     * Reads the value of the first row whose key matches, or null when no row matches.
     */
    public String getKeyValue(String key) {
        String val = null;
        KeyValPair kv = null;
        Query query;
        query = ObjectBoxManager.getInstance().boxFor(KeyValPair.class).query(KeyValPair_.key.equal(key)).build();
        // findFirst yields a single row, so when several rows share the key only one of them is
        // read.
        kv = (KeyValPair) query.findFirst();
        query.close();
        if(kv!=null) val = kv.getValue();

        return val;
    }

    /**
     * The App is kept as a string, produced by AppUtils.toJson, under the key "App". getApp reads it back
     * with AppUtils.fromJson.
     */
    public boolean saveApp(App app)
    {
        //persist in db
        return saveKeyValue("App", AppUtils.toJson(app));
    }
    /**
     * Returns null when nothing is stored under "App", rather than an empty App.
     */
    public App getApp() {

        String app_str = getKeyValue("App");
        if(app_str!=null) {
            App app = AppUtils.fromJson(app_str, App.class);
            return app;
        }
        return null;
    }

    /**
     * The list-based saves for links report true unconditionally, because a list put returns no id
     * to check.
     */
    public boolean saveSocialMediaLinks(List<SocialMediaLink> socialMediaLinks) {
        ObjectBoxManager.getInstance().boxFor(SocialMediaLink.class).put(socialMediaLinks);
        return true;
    }

    /**
     * Returns every stored row with no filtering or ordering applied here.
     */
    public List<SocialMediaLink> getSocialMediaLinks() {
        return ObjectBoxManager.getInstance().boxFor(SocialMediaLink.class).getAll();
    }

    public boolean saveAllAppLinks(List<AllAppLinkEntity> allAppLinkEntities) {
        ObjectBoxManager.getInstance().boxFor(AllAppLinkEntity.class).put(allAppLinkEntities);
        return true;
    }

    public List<AllAppLinkEntity> getAllAppLinks() {
        return ObjectBoxManager.getInstance().boxFor(AllAppLinkEntity.class).getAll();
    }

    public boolean savePromotedAppLinks(List<PromotedAppLinkEntity> promotedAppLinkEntities) {
        ObjectBoxManager.getInstance().boxFor(PromotedAppLinkEntity.class).put(promotedAppLinkEntities);
        return true;
    }

    public List<PromotedAppLinkEntity> getPromotedAppLinks() {
        return ObjectBoxManager.getInstance().boxFor(PromotedAppLinkEntity.class).getAll();
    }

    public boolean saveSimilarAppLinks(List<SimilarAppLinkEntity> similarAppLinkEntities) {
        ObjectBoxManager.getInstance().boxFor(SimilarAppLinkEntity.class).put(similarAppLinkEntities);
        return true;
    }

    public List<SimilarAppLinkEntity> getSimilarAppLinks() {
        return ObjectBoxManager.getInstance().boxFor(SimilarAppLinkEntity.class).getAll();
    }

    /**
     * Stores the whole timestamp, including its per-section flags, as one JSON value under
     * "AppTimestamp", replacing nothing else.
     */
    public boolean saveAppTimestamp(AppTimestamp at)
    {
        //persist in db
        return saveKeyValue("AppTimestamp", AppUtils.toJson(at));
    }

    /**
     * Never returns null: with no stored value, or a value that parses to null, a fresh
     * AppTimestamp is built.
     */
    public AppTimestamp getAppTimestamp() {

        // getKeyValue may return null here, so the result relies on how AppUtils.fromJson treats a
        // null string; the null check below covers a null result.
        AppTimestamp at = AppUtils.fromJson(getKeyValue("AppTimestamp"), AppTimestamp.class);
        if(at==null) {
            at = new AppTimestamp();
            // The default carries this fixed app uuid; it is only persisted once a setter saves it
            // back.
            at.setAppUuid("YOUR_APP_UUID");
        }

        return at;
    }

    /**
     * Updates the in-memory copy before writing, so getBrandingEntity returns the new value even
     * if the write fails.
     */
    public boolean saveBrandingEntity(BrandingEntity brandingEntity)
    {
        this.brandingEntity = brandingEntity;
        //persist in db
        return saveKeyValue("BrandingEntity", AppUtils.toJson(brandingEntity));
    }

    /**
     * Lookup order: cached copy, then the stored JSON, then an empty BrandingEntity. A value
     * loaded from storage is not cached, so until saveBrandingEntity runs each call parses the
     * JSON again.
     */
    public BrandingEntity getBrandingEntity() {
        //already loaded, return cached object
        if (brandingEntity != null)
            return brandingEntity;

        //load entity from db
        BrandingEntity entity = AppUtils.fromJson(getKeyValue("BrandingEntity"), BrandingEntity.class);
        // An empty entity is returned only as a fallback and is neither cached nor stored.
        if (entity != null)
            return entity;

        //not found, just return empty entity object
        return new BrandingEntity();
    }

    /**
     * Returns true when ObjectBox hands back a positive id for the stored row.
     */
    public boolean saveWebUrl(WebUrl webUrl) {
        long objid = ObjectBoxManager.getInstance().boxFor(WebUrl.class).put(webUrl);
        return objid > 0;
    }

    /**
     * Replaces or adds the given web URLs while keeping the liked mark on every uuid that was
     * liked before the save.
     */
    public boolean saveWebUrls(List<WebUrl> webUrls) {
        Box<WebUrl> entityBox = ObjectBoxManager.getInstance().boxFor(WebUrl.class);

        //load previously liked objects from db
        Query<WebUrl> query = entityBox.query(WebUrl_.liked.equal(true)).build();
        // The liked rows must be read before the put below, because the incoming objects may carry
        // liked=false and overwrite the stored flag.
        List<WebUrl> likedEntities = query.find();
        query.close();

        //add/update all
        entityBox.put(webUrls);

        //mark previously liked objects as liked again
        for(WebUrl loe : likedEntities) {
            // For each previously liked uuid, the first row found after the put is marked liked
            // again; a uuid with no row left is skipped.
            query = entityBox.query(WebUrl_.uuid.equal(loe.getUuid())).build();
            WebUrl ue = (WebUrl) query.findFirst();
            query.close();

            if(ue!=null) {
                ue.setLiked(true);
                entityBox.put(ue);
            }
        }

        return true;
    }


    /**
     * When the section's status says an update is available, the flag is cleared and null is
     * returned to signal the change; the next call returns the rows. Example: status
     * updateAvailable=true, first call saves false and returns null, second call returns the list.
     */
    public List<WebUrl> getWebUrlsForSection(String sectionUuid) {
        SectionStatusEntity sectionStatusEntity = getSectionStatus(sectionUuid);
        if(sectionStatusEntity != null && sectionStatusEntity.getUpdateAvailable()) {
            //reset to false
            sectionStatusEntity.setUpdateAvailable(false);
            // Null is only returned when clearing the flag was saved; if that save fails, the
            // method falls through and returns the rows.
            if(saveSectionStatus(sectionStatusEntity))
                return null;
        }

        Query query;
        query = ObjectBoxManager.getInstance().boxFor(WebUrl.class).query(WebUrl_.sectionUuid.equal(sectionUuid)).build();
        List<WebUrl> list = query.find();
        query.close();
        return list;
    }

    /**
     * With both arguments, matches rows in the section whose title or url contains the keywords;
     * with only a section, returns all its rows; with a null section, returns an empty list
     * whatever the keywords are.
     */
    public List<WebUrl> searchWebUrls(String sectionUuid, String keywords) {
        Query query = null;
        Box<WebUrl> entityBox = ObjectBoxManager.getInstance().boxFor(WebUrl.class);
        if(sectionUuid!=null && keywords!=null) {
            // The or binds the two contains checks together, so the section condition applies to
            // both.
            query = entityBox.query(WebUrl_.sectionUuid.equal(sectionUuid).and(WebUrl_.title.contains(keywords).or(WebUrl_.url.contains(keywords)))).build();
        }
        else if(sectionUuid!=null) {
            query = entityBox.query(WebUrl_.sectionUuid.equal(sectionUuid)).build();
        }

        // query stays null only when sectionUuid is null.
        if(query!=null) {
            List<WebUrl> list2 = query.find();
            query.close();
            return list2;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Any exception while querying is logged and turned into an empty list instead of being
     * rethrown.
     */
    public List<WebUrl> getLikedWebUrls() {
        try {
            Query query = ObjectBoxManager.getInstance().boxFor(WebUrl.class).query(WebUrl_.liked.equal(true)).build();
            List<WebUrl> list = query.find();
            query.close();
            return list;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "getWebUrlLiked:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Empties the AppTimestamp box; the JSON copy in the key-value box is left alone, which is why
     * resetAppTimestamp removes it too.
     */
    public void clearAppTimestamps() {
        ObjectBoxManager.getInstance().boxFor(AppTimestamp.class).removeAll();
    }

    public void clearAllAppLinks() {
        ObjectBoxManager.getInstance().boxFor(AllAppLinkEntity.class).removeAll();
    }

    public void clearPromotedAppLinks() {
        ObjectBoxManager.getInstance().boxFor(PromotedAppLinkEntity.class).removeAll();
    }

    public void clearSimilarAppLinks() {
        ObjectBoxManager.getInstance().boxFor(SimilarAppLinkEntity.class).removeAll();
    }

    /**
     * Removes all sections regardless of menu; sections are stored separately from menus, so
     * clearMenus does not remove them.
     */
    public void clearSections() {
        ObjectBoxManager.getInstance().boxFor(Section.class).removeAll();
    }

    public void clearMenus() {
        ObjectBoxManager.getInstance().boxFor(Menu.class).removeAll();
    }

    /**
     * Returns all menus in storage order; no sorting is applied here.
     */
    public List<Menu> getMenus() {
        return ObjectBoxManager.getInstance().boxFor(Menu.class).getAll();
    }

    /**
     * Always reports true, since a list put gives no id to check.
     */
    public boolean saveMenus(List<Menu> menus) {
        ObjectBoxManager.getInstance().boxFor(Menu.class).put(menus);
        return true;
    }

    public boolean saveSections(List<Section> sections) {
        ObjectBoxManager.getInstance().boxFor(Section.class).put(sections);
        return true;
    }

    /**
     * Resolves the current menu from the uuid saved in preferences and caches it. A null uuid or
     * no matching menu leaves the cache empty and returns null; any exception is logged and also
     * yields null.
     */
    @SuppressWarnings("ConstantConditions")
    public Menu getCurrentMenu()
    {
        try {
            // Once the cache holds a menu, later calls return it directly, so a uuid saved
            // afterwards with saveCurrentMenu does not change what this instance returns.
            if(currentMenu==null) {
                String currentMenuUuid = AppRegistry.getInstance().getPreferences().getString(context, "CurrentMenu");
                if(currentMenuUuid!=null) {
                    Query query;
                    query = ObjectBoxManager.getInstance().boxFor(Menu.class).query(Menu_.uuid.equal(currentMenuUuid)).build();
                    currentMenu = (Menu) query.findFirst();
                    query.close();
                }
            }
            return currentMenu;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[45]getCurrentMenu:" + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes only the uuid to preferences and does not touch the cached currentMenu; menu must not
     * be null, as its uuid is read directly.
     */
    public void saveCurrentMenu(Menu menu) {
        AppRegistry.getInstance().getPreferences().saveString(context, "CurrentMenu", menu.getUuid());
    }

    /**
     * Returns the first menu with this exact uuid, or null when none matches.
     */
    public Menu findMenuByUuid(String menuUuid) {
        Query query;
        query = ObjectBoxManager.getInstance().boxFor(Menu.class).query(Menu_.uuid.equal(menuUuid)).build();
        Menu menu = (Menu) query.findFirst();
        query.close();
        return menu;
    }

    /**
     * Substring match on the menu title; returns an empty list when nothing matches.
     */
    public List<Menu> searchMenusByTitle(String title) {
        Query query;
        query = ObjectBoxManager.getInstance().boxFor(Menu.class).query(Menu_.title.contains(title)).build();
        List<Menu> menus = query.find();
        query.close();
        return menus;
    }

    public List<Section> getAllSections() {
        return ObjectBoxManager.getInstance().boxFor(Section.class).getAll();
    }

    /**
     * Returns the menu's sections ordered by displayOrder, ascending by ObjectBox default.
     */
    @SuppressWarnings("ConstantConditions")
    public List<Section> getSectionsByMenu(String menuUuid)
    {
        Query query;
        query = ObjectBoxManager.getInstance().boxFor(Section.class).query(Section_.menuUuid.equal(menuUuid)).order(Section_.displayOrder).build();
        List<Section> sectionList = query.find();
        query.close();
        return sectionList;
    }

    /**
     * Collects the sections whose type equals any of the given types, keyed by section uuid.
     * Example: types (2, 5) and sections of type 5 and 7 give a map holding only the type-5
     * section. No types gives an empty map.
     */
    public Map<String, Section> getSectionsByTypeMap(Long... types) {
        List<Section> allSections;
        Map<String, Section> sectionMap;
        try {
            allSections = getAllSections();
            // A TreeMap keeps the entries sorted by uuid; a later section with the same uuid
            // replaces an earlier one.
            sectionMap = new TreeMap<>();
            for(Section s : allSections) {
                for(Long t : types) {
                    // A section with a null type throws here; the catch below logs it and returns
                    // an empty HashMap instead of the partial result.
                    if(s.getSectionType().equals(t)) {
                        sectionMap.put(s.getUuid(), s);
                        break;
                    }
                }
            }
            return sectionMap;
        } catch (Exception e) {
            // This error path returns a different map type (HashMap) than the success path, so
            // callers should rely only on the Map interface.
            AppRegistry.getInstance().getLogger().logError(tag, "[53]getSectionBySectionTypeAndLikesEnable:" + e.getMessage(), e);
        }
        return new HashMap<>();
    }

    /**
     * The three update setters each read the full timestamp, change one flag and write all of it
     * back, so other flags survive the save.
     */
    public boolean setAppUpdateAvailable(final boolean updateAvailable) {
        AppTimestamp at = getAppTimestamp();
        at.setAppUpdateAvailable(updateAvailable);
        return saveAppTimestamp(at);
    }
    public boolean setMenuUpdateAvailable(final boolean updateAvailable) {
        AppTimestamp at = getAppTimestamp();
        at.setMenuUpdateAvailable(updateAvailable);
        return saveAppTimestamp(at);
    }
    public boolean setSectionUpdateAvailable(final boolean updateAvailable) {
        AppTimestamp at = getAppTimestamp();
        at.setSectionUpdateAvailable(updateAvailable);
        return saveAppTimestamp(at);
    }
    /**
     * Callback for setSectionUpdateFlagAsync that discards the Boolean produced by the background
     * task.
     */
    private static void ignoreResult(Boolean b) {
        //result of the background update is not used
    }

    /**
     * Sets the update flag for one section inside the stored timestamp, adding a new flag entry
     * when the section has none yet. Any exception is logged and reported as false.
     */
    private Boolean setSectionUpdateFlag(String sectionUuid, boolean updateAvailable) {
        try {
            AppTimestamp at = getAppTimestamp();
            boolean sectionFound = false;
            // Requires getContentsUpdateFlags to return a list and each flag to have a section
            // uuid; a null in either throws and ends in the catch below.
            for (AppContentsTimestampFlag atf : at.getContentsUpdateFlags()) {
                if (atf.getSectionUuid().equals(sectionUuid)) {
                    atf.setUpdateAvailable(updateAvailable);
                    sectionFound = true;
                    break;
                }
            }
            // Only one entry per section uuid is kept, because a new flag is appended only when
            // the loop found no match.
            if (!sectionFound) {
                AppContentsTimestampFlag atf = new AppContentsTimestampFlag();
                atf.setSectionUuid(sectionUuid);
                atf.setUpdateAvailable(updateAvailable);
                at.getContentsUpdateFlags().add(atf);
            }
            // The result of the save is not checked, so true is returned even when the write
            // reports failure.
            saveAppTimestamp(at);

            return true;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[13]setAppContentsTimestampFlagStatus:" + e.getMessage(), e);
            return false;
        }
    }
    /**
     * Runs setSectionUpdateFlag on BackgroundRunner and drops its result, so callers get no signal
     * of success or failure.
     */
    public void setSectionUpdateFlagAsync(String sectionUuid, boolean updateAvailable) {
        BackgroundRunner.getInstance().execute(() -> setSectionUpdateFlag(sectionUuid, updateAvailable), DataModule::ignoreResult);
    }

    /**
     * Removes both stores of the timestamp, so the next getAppTimestamp builds a fresh default.
     */
    public void resetAppTimestamp() {
        clearAppTimestamps();
        // The timestamp itself is kept as the key-value pair "AppTimestamp" (see saveAppTimestamp).
        Query query = ObjectBoxManager.getInstance().boxFor(KeyValPair.class).query(KeyValPair_.key.equal("AppTimestamp")).build();
        // Removes every key-value row with this key, not only the first, so duplicate rows are
        // cleared as well.
        query.remove();
        query.close();
    }



    /**
     * Filters all sections through the UI helper's "LIKES" feature check and sorts the result; any
     * exception is logged and yields an empty list.
     */
    public List<Section> getSectionsWithLikesEnabled() {
        try {
            List<Section> allSections = getAllSections();
            List<Section> likeSections = new ArrayList<>();
            for (Section s : allSections) {
                // Whether likes are enabled is decided per section by the UI helper, not by a
                // stored field queried here.
                if (AppRegistry.getInstance().getUiHelper().isSectionFeatureEnabled(s, "LIKES")) {
                    likeSections.add(s);
                }
            }
            // Sorting uses Section's own natural ordering, so Section must be Comparable for this
            // call to succeed.
            Collections.<Section>sort(likeSections);
            return likeSections;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[54]getSectionByLikesEnable:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Keeps only sections of the given type that also have the "LIKES" feature, sorted by
     * Section's natural ordering; errors are logged and give an empty list.
     */
    public List<Section> getSectionsByTypeWithLikes(Long sectionType)
    {
        try {
            List<Section> allSections = getAllSections();
            List<Section> likeSections = new ArrayList<>();
            for (Section s : allSections) {
                // The type check runs first, so the UI helper is only consulted for sections of
                // the wanted type; a null section type throws and ends in the catch.
                if (s.getSectionType().equals(sectionType) &&
                        AppRegistry.getInstance().getUiHelper().isSectionFeatureEnabled(s, "LIKES"))
                {
                    likeSections.add(s);
                }
            }
            Collections.<Section>sort(likeSections);
            return likeSections;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[52]getSectionBySectionTypeAndLikesEnable:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Same rules as the other searches: both arguments give a title match within the menu, only a
     * menu gives all its sections, and a null menu gives an empty list.
     */
    public List<Section> searchSections(String menuUuid, String keywords) {
        Query query = null;
        Box<Section> entityBox = ObjectBoxManager.getInstance().boxFor(Section.class);
        if(menuUuid!=null && keywords!=null) {
            // Only the title is searched for keywords here.
            query = entityBox.query(Section_.menuUuid.equal(menuUuid).and(Section_.title.contains(keywords))).build();
        }
        else if(menuUuid!=null) {
            query = entityBox.query(Section_.menuUuid.equal(menuUuid)).build();
        }

        if(query!=null) {
            List<Section> list2 = query.find();
            query.close();
            return list2;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the first section with this uuid, or null when none matches.
     */
    public Section getSectionByUuid(String sectionUuid) {
        Query query;
        query = ObjectBoxManager.getInstance().boxFor(Section.class).query(Section_.uuid.equal(sectionUuid)).build();
        Section section = (Section) query.findFirst();
        query.close();
        return section;
    }

    /**
     * Returns true when the put yields a positive id.
     */
    public boolean saveQuote(Quote quote) {
        long objid = ObjectBoxManager.getInstance().boxFor(Quote.class).put(quote);
        return objid > 0;
    }

    /**
     * Same liked-preserving pattern as saveWebUrls: read the liked quotes, put the new list, then
     * mark each previously liked uuid as liked again.
     */
    public boolean saveQuotes(List<Quote> quotes) {
        Box<Quote> entityBox = ObjectBoxManager.getInstance().boxFor(Quote.class);

        //load previously liked objects from db
        Query<Quote> query = entityBox.query(Quote_.liked.equal(true)).build();
        List<Quote> likedEntities = query.find();
        query.close();

        //add/update all
        entityBox.put(quotes);

        //mark previously liked objects as liked again
        for(Quote loe : likedEntities) {
            query = entityBox.query(Quote_.uuid.equal(loe.getUuid())).build();
            Quote ue = (Quote) query.findFirst();
            query.close();

            if(ue!=null) {
                ue.setLiked(true);
                entityBox.put(ue);
            }
        }

        return true;
    }

    /**
     * Returns null once while the section's status flag is set and the reset was saved; otherwise
     * returns the quotes for the section.
     */
    public List<Quote> getQuotesForSection(String sectionUuid) {
        SectionStatusEntity sectionStatusEntity = getSectionStatus(sectionUuid);
        if(sectionStatusEntity != null && sectionStatusEntity.getUpdateAvailable()) {
            //reset to false
            sectionStatusEntity.setUpdateAvailable(false);
            // A failed status save skips the early return, so the quotes are returned and the flag
            // stays set in storage.
            if(saveSectionStatus(sectionStatusEntity))
                return null;
        }

        Query query;
        query = ObjectBoxManager.getInstance().boxFor(Quote.class).query(Quote_.sectionUuid.equal(sectionUuid)).build();
        List<Quote> list = query.find();
        query.close();
        return list;
    }

    /**
     * With keywords, only the quote content is searched within the section; a null section gives
     * an empty list.
     */
    public List<Quote> searchQuotes(String sectionUuid, String keywords) {
        Query query = null;
        Box<Quote> entityBox = ObjectBoxManager.getInstance().boxFor(Quote.class);
        if(sectionUuid!=null && keywords!=null) {
            // The content condition is combined with the section condition by and, so matches from
            // other sections are excluded.
            query = entityBox.query(Quote_.sectionUuid.equal(sectionUuid).and(Quote_.content.contains(keywords))).build();
        }
        else if(sectionUuid!=null) {
            query = entityBox.query(Quote_.sectionUuid.equal(sectionUuid)).build();
        }

        if(query!=null) {
            List<Quote> list2 = query.find();
            query.close();
            return list2;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Exceptions are logged and turned into an empty list.
     */
    public List<Quote> getLikedQuotes() {
        try {
            Query query = ObjectBoxManager.getInstance().boxFor(Quote.class).query(Quote_.liked.equal(true)).build();
            List<Quote> list = query.find();
            query.close();
            return list;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[77]getQuoteLiked:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns true when the put yields a positive id.
     */
    public boolean saveStory(Story story) {
        long objid = ObjectBoxManager.getInstance().boxFor(Story.class).put(story);
        return objid > 0;
    }

    /**
     * Liked marks survive the bulk put: liked stories are read first and each of their uuids is
     * marked liked again on the row found afterwards.
     */
    public boolean saveStories(List<Story> stories) {
        Box<Story> entityBox = ObjectBoxManager.getInstance().boxFor(Story.class);

        //load previously liked objects from db
        Query<Story> query = entityBox.query(Story_.liked.equal(true)).build();
        List<Story> likedEntities = query.find();
        query.close();

        //add/update all
        entityBox.put(stories);

        //mark previously liked objects as liked again
        for(Story loe : likedEntities) {
            query = entityBox.query(Story_.uuid.equal(loe.getUuid())).build();
            Story ue = (Story) query.findFirst();
            query.close();

            if(ue!=null) {
                ue.setLiked(true);
                entityBox.put(ue);
            }
        }

        return true;
    }

    /**
     * Follows the same pending-update rule as the other per-section reads: null once while the
     * flag is set and cleared, rows after that.
     */
    public List<Story> getStoriesForSection(String sectionUuid) {
        SectionStatusEntity sectionStatusEntity = getSectionStatus(sectionUuid);
        if(sectionStatusEntity != null && sectionStatusEntity.getUpdateAvailable()) {
            //reset to false
            sectionStatusEntity.setUpdateAvailable(false);
            if(saveSectionStatus(sectionStatusEntity))
                return null;
        }

        Query query;
        query = ObjectBoxManager.getInstance().boxFor(Story.class).query(Story_.sectionUuid.equal(sectionUuid)).build();
        List<Story> list = query.find();
        query.close();
        return list;
    }

    /**
     * Keywords match either the story title or its content inside the given section.
     */
    public List<Story> searchStories(String sectionUuid, String keywords) {
        Query query = null;
        Box<Story> entityBox = ObjectBoxManager.getInstance().boxFor(Story.class);
        if(sectionUuid!=null && keywords!=null) {
            query = entityBox.query(Story_.sectionUuid.equal(sectionUuid).and(Story_.title.contains(keywords).or(Story_.content.contains(keywords)))).build();
        }
        else if(sectionUuid!=null) {
            query = entityBox.query(Story_.sectionUuid.equal(sectionUuid)).build();
        }

        if(query!=null) {
            List<Story> list2 = query.find();
            query.close();
            return list2;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Any query failure is logged and gives an empty list.
     */
    public List<Story> getLikedStories() {
        try {
            Query query = ObjectBoxManager.getInstance().boxFor(Story.class).query(Story_.liked.equal(true)).build();
            List<Story> list = query.find();
            query.close();
            return list;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "getStoryLiked:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first story with this uuid, or null.
     */
    public Story getStoryByUuid(String storyUuid) {
        Query query;
        query = ObjectBoxManager.getInstance().boxFor(Story.class).query(Story_.uuid.equal(storyUuid)).build();
        Story story = (Story) query.findFirst();
        query.close();
        return story;
    }

    /**
     * Liked contacts are collected before the put so their flags can be restored on the rows
     * stored under the same uuids.
     */
    public boolean saveContacts(List<Contact> contacts) {
        Box<Contact> entityBox = ObjectBoxManager.getInstance().boxFor(Contact.class);

        //load previously liked objects from db
        Query<Contact> query = entityBox.query(Contact_.liked.equal(true)).build();
        List<Contact> likedEntities = query.find();
        query.close();

        //add/update all
        entityBox.put(contacts);

        //mark previously liked objects as liked again
        for(Contact loe : likedEntities) {
            query = entityBox.query(Contact_.uuid.equal(loe.getUuid())).build();
            Contact ue = (Contact) query.findFirst();
            query.close();

            if(ue!=null) {
                ue.setLiked(true);
                entityBox.put(ue);
            }
        }

        return true;
    }

    /**
     * Returns null once when the section has a pending update whose reset was saved, and the
     * section's contacts otherwise.
     */
    public List<Contact> getContactsForSection(String sectionUuid) {
        SectionStatusEntity sectionStatusEntity = getSectionStatus(sectionUuid);
        if(sectionStatusEntity != null && sectionStatusEntity.getUpdateAvailable()) {
            //reset to false
            sectionStatusEntity.setUpdateAvailable(false);
            if(saveSectionStatus(sectionStatusEntity))
                return null;
        }

        Query query;
        query = ObjectBoxManager.getInstance().boxFor(Contact.class).query(Contact_.sectionUuid.equal(sectionUuid)).build();
        List<Contact> list = query.find();
        query.close();

        return list;
    }

    /**
     * A keyword matches when it appears in any of the address, email, title, phone number or
     * website fields; the section must still match.
     */
    public List<Contact> searchContacts(String sectionUuid, String keywords) {

        Query query = null;
        Box<Contact> entityBox = ObjectBoxManager.getInstance().boxFor(Contact.class);

        if(sectionUuid!=null && keywords!=null) {
            // The or chain is nested inside the and, so each keyword match is still limited to the
            // given section.
            query = entityBox.query(Contact_.sectionUuid.equal(sectionUuid)
                    .and(Contact_.address.contains(keywords)
                            .or(Contact_.email.contains(keywords))
                            .or(Contact_.title.contains(keywords))
                            .or(Contact_.phoneNumber.contains(keywords))
                            .or(Contact_.website.contains(keywords))
                    )
            ).build();
        }
        else if(sectionUuid!=null) {
            query = entityBox.query(Contact_.sectionUuid.equal(sectionUuid)).build();
        }

        if(query!=null) {
            List<Contact> list2 = query.find();
            query.close();
            return list2;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns true when the put yields a positive id.
     */
    public boolean saveContact(Contact contact) {
        long objid = ObjectBoxManager.getInstance().boxFor(Contact.class).put(contact);
        return objid > 0;
    }

    /**
     * On failure the error is logged without its message text and an empty list is returned.
     */
    public List<Contact> getLikedContacts() {
        try {
            Query query;
            query = ObjectBoxManager.getInstance().boxFor(Contact.class).query(Contact_.liked.equal(true)).build();
            List<Contact> list = query.find();
            query.close();
            return list;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[37]getContactLiked:" , e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns true when the put yields a positive id.
     */
    public boolean saveMediaFile(MediaFile mediaFile) {
        long objid = ObjectBoxManager.getInstance().boxFor(MediaFile.class).put(mediaFile);
        return objid > 0;
    }

    /**
     * Liked media files are read before the put and marked liked again afterwards, by uuid, on the
     * first matching row.
     */
    public boolean saveMediaFiles(List<MediaFile> mediaFiles) {
        Box<MediaFile> entityBox = ObjectBoxManager.getInstance().boxFor(MediaFile.class);

        //load previously liked objects from db
        Query<MediaFile> query = entityBox.query(MediaFile_.liked.equal(true)).build();
        List<MediaFile> likedEntities = query.find();
        query.close();

        //add/update all
        entityBox.put(mediaFiles);

        //mark previously liked objects as liked again
        for(MediaFile loe : likedEntities) {
            query = entityBox.query(MediaFile_.uuid.equal(loe.getUuid())).build();
            MediaFile ue = (MediaFile) query.findFirst();
            query.close();

            if(ue!=null) {
                ue.setLiked(true);
                entityBox.put(ue);
            }
        }

        return true;
    }

    /**
     * Uses the same section status check as the other per-section reads: a pending update yields a
     * single null return.
     */
    public List<MediaFile> getMediaFilesForSection(String sectionUuid) {
        SectionStatusEntity sectionStatusEntity = getSectionStatus(sectionUuid);
        if(sectionStatusEntity != null && sectionStatusEntity.getUpdateAvailable()) {
            //reset to false
            sectionStatusEntity.setUpdateAvailable(false);
            if(saveSectionStatus(sectionStatusEntity))
                return null;
        }

        Query query;
        query = ObjectBoxManager.getInstance().boxFor(MediaFile.class).query(MediaFile_.sectionUuid.equal(sectionUuid)).build();
        List<MediaFile> list = query.find();
        query.close();
        return list;
    }

    /**
     * Keywords match the media file title or url within the given section; a null section gives an
     * empty list.
     */
    public List<MediaFile> searchMediaFiles(String sectionUuid, String keywords) {
        Query query = null;
        Box<MediaFile> entityBox = ObjectBoxManager.getInstance().boxFor(MediaFile.class);
        if(sectionUuid!=null && keywords!=null) {
            query = entityBox.query(MediaFile_.sectionUuid.equal(sectionUuid).and(MediaFile_.title.contains(keywords).or(MediaFile_.url.contains(keywords)))).build();
        }
        else if(sectionUuid!=null) {
            query = entityBox.query(MediaFile_.sectionUuid.equal(sectionUuid)).build();
        }

        if(query!=null) {
            List<MediaFile> list2 = query.find();
            query.close();
            return list2;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Query errors are logged and become an empty list.
     */
    public List<MediaFile> getLikedMediaFiles() {
        try {
            Query query = ObjectBoxManager.getInstance().boxFor(MediaFile.class).query(MediaFile_.liked.equal(true)).build();
            List<MediaFile> list = query.find();
            query.close();
            return list;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[71]getMediaFileLiked:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns true when the put yields a positive id.
     */
    public boolean saveStaticData(StaticData staticData) {
        long objid = ObjectBoxManager.getInstance().boxFor(StaticData.class).put(staticData);
        return objid > 0;
    }

    /**
     * Looks up by the id property of StaticData, compared as a string, and returns the first match
     * or null.
     */
    public StaticData getStaticDataById(String staticDataId) {
        Query query;
        query = ObjectBoxManager.getInstance().boxFor(StaticData.class).query(StaticData_.id.equal(staticDataId)).build();
        StaticData sd = (StaticData) query.findFirst();
        query.close();
        return sd;
    }

    /**
     * Returns true only when a matching row exists, has a positive object id, and ObjectBox
     * reports it removed.
     */
    public boolean deleteStaticData(String staticDataId) {
        StaticData sd;
        boolean deleteSuccess = false;
        Box<StaticData> entityBox = ObjectBoxManager.getInstance().boxFor(StaticData.class);

        Query query = entityBox.query(StaticData_.id.equal(staticDataId)).build();
        sd = (StaticData) query.findFirst();
        query.close();

        // An object id of zero or less means the row was never stored, so nothing is removed and
        // false is returned.
        if(sd!=null && sd.getObjectId()>0) {
            deleteSuccess =  entityBox.remove(sd);
        }
        return deleteSuccess;
    }

    /**
     * Returns every StaticData row whose id is not null, with no check on any liked flag; errors
     * give an empty list.
     */
    public List<StaticData> getLikedStaticData() {
        try {
            Query query = ObjectBoxManager.getInstance().boxFor(StaticData.class).query(StaticData_.id.notNull()).build();
            List<StaticData> list = query.find();
            query.close();
            return list;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[97]getStaticDataLiked:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Removes only the parent entity; pair rows that refer to its id are left in the pair box.
     */
    public boolean deleteTbmParamEntity(TBMParamEntity tbmParamEntity) {
        boolean deleteSuccess = false;

        if(tbmParamEntity != null && tbmParamEntity.getId() > 0) {
            Box<TBMParamEntity> entityBox = ObjectBoxManager.getInstance().boxFor(TBMParamEntity.class);
            deleteSuccess = entityBox.remove(tbmParamEntity);
        }
        return deleteSuccess;
    }

    /**
     * Saves a parameter pair, creating a parent TBMParamEntity first when the pair has none.
     * Example: a pair with paramEntityId 0 gets a new parent whose put returns, say, id 7; the
     * pair is linked to 7, stored, and parent 7's strings are rebuilt.
     */
    public boolean saveTbmParamPair(TBMParamPairEntity tbmParamPairEntity) {
        long objid = 0;

        // A parent id of 0 means the pair has no parent yet; the new parent is stamped with the
        // current time as its creation time.
        if(tbmParamPairEntity.getParamEntityId()==0) {
            TBMParamEntity tbmParamEntity = new TBMParamEntity();
            Box<TBMParamEntity> paramEntityBox = ObjectBoxManager.getInstance().boxFor(TBMParamEntity.class);
            tbmParamEntity.setCreatedOn(getCurrentTimestamp());
            long tbmParamId = paramEntityBox.put(tbmParamEntity);
            tbmParamPairEntity.setParamEntityId(tbmParamId);
        }
        // The pair is stored after the parent id is set, so the stored row already carries the
        // link.
        objid = ObjectBoxManager.getInstance().boxFor(TBMParamPairEntity.class).put(tbmParamPairEntity);
        boolean success = objid > 0;
        // The parent's joined strings are rebuilt only when the pair was stored.
        if(success) {
            refreshParamEntityStrings(tbmParamPairEntity.getParamEntityId());
        }
        return success;
    }

    /**
     * Removes a stored pair and then rebuilds its parent's strings so the removed name disappears
     * from them; a null pair or id 0 returns false.
     */
    public boolean deleteTbmParamPair(TBMParamPairEntity tbmParamPairEntity) {
        boolean deleteSuccess = false;

        if(tbmParamPairEntity != null && tbmParamPairEntity.getId() > 0) {
            Box<TBMParamPairEntity> entityBox = ObjectBoxManager.getInstance().boxFor(TBMParamPairEntity.class);
            deleteSuccess = entityBox.remove(tbmParamPairEntity);

            // The refresh runs after the removal, so getTbmParamPairs no longer includes the
            // deleted pair.
            if(deleteSuccess) {
                refreshParamEntityStrings(tbmParamPairEntity.getParamEntityId());
            }
        }
        return deleteSuccess;
    }

    /**
     * Id 0 returns null without touching the store; otherwise returns whatever the box holds for
     * the id, which is null for an unknown id.
     */
    public TBMParamEntity getTbmParamEntity(long tbmParamEntityId) {
        if(tbmParamEntityId==0)
            return null;

        Box<TBMParamEntity> entityBox = ObjectBoxManager.getInstance().boxFor(TBMParamEntity.class);
        TBMParamEntity tbmParamEntity = entityBox.get(tbmParamEntityId);

        return tbmParamEntity;
    }

    /**
     * Returns every parent parameter entity in storage order.
     */
    public List<TBMParamEntity> getAllTbmParamEntities() {
        return ObjectBoxManager.getInstance().boxFor(TBMParamEntity.class).getAll();
    }

    /**
     * Id 0 returns null rather than an empty list, so callers must check for null.
     */
    public List<TBMParamPairEntity> getTbmParamPairs(long tbmParamEntityId) {
        if(tbmParamEntityId==0)
            return null;

        Query query;
        query = ObjectBoxManager.getInstance().boxFor(TBMParamPairEntity.class).query(TBMParamPairEntity_.paramEntityId.equal(tbmParamEntityId)).build();
        List<TBMParamPairEntity> list = query.find();
        query.close();
        return list;
    }

    /**
     * Returns the distinct parameter names of the parent's pairs, or an empty array for id 0 or a
     * null result.
     */
    public String[] getParamNames(long tbmParamEntityId) {
        if(tbmParamEntityId==0)
            return new String[0];

        // distinct removes repeated names, so two pairs with the same name give one entry.
        String[] names = ObjectBoxManager.getInstance().boxFor(TBMParamPairEntity.class).query(TBMParamPairEntity_.paramEntityId.equal(tbmParamEntityId)).build().property(TBMParamPairEntity_.paramName).distinct().findStrings();
        if(names==null)
            return new String[0];
        else
            return names;
    }

    /**
     * Rebuilds the parent's two derived strings from its current pairs and stores the parent; id 0
     * returns at once.
     */
    private void refreshParamEntityStrings(long paramEntityId) {
        if(paramEntityId==0)
            return;

        Box<TBMParamEntity> paramEntityBox = ObjectBoxManager.getInstance().boxFor(TBMParamEntity.class);
        List<TBMParamPairEntity> tbmPairEntityList = getTbmParamPairs(paramEntityId);

        // Both strings come from the same pair list, so names and key-value JSON always reflect
        // the same snapshot of the pairs.
        String paramNamesStr = TBMParamStrings.joinParamNames(tbmPairEntityList);
        String keyValueMapStr = TBMParamStrings.toKeyValueJson(tbmPairEntityList);

        TBMParamEntity tbmParamEntity = paramEntityBox.get(paramEntityId);
        // A parent removed by deleteTbmParamEntity has nothing left to refresh.
        if(tbmParamEntity == null)
            return;
        // The derived strings overwrite the previous ones completely rather than being merged.
        tbmParamEntity.setKeysStr(paramNamesStr);
        tbmParamEntity.setKeyValueMapStr(keyValueMapStr);

        paramEntityBox.put(tbmParamEntity);
    }

    /**
     * The creation time is stamped only on first save (id 0), so later updates keep the original
     * value.
     */
    public boolean saveTbmTemplate(TBMTemplateEntity tbmTemplateEntity) {
        Box<TBMTemplateEntity> entityBox = ObjectBoxManager.getInstance().boxFor(TBMTemplateEntity.class);

        // ObjectBox assigns ids on put, so an id of 0 marks a template that has not been stored
        // yet.
        if(tbmTemplateEntity.getId()==0)
            tbmTemplateEntity.setCreatedOn(getCurrentTimestamp());

        long objid = entityBox.put(tbmTemplateEntity);
        return objid > 0;
    }

    /**
     * A null template or one with id 0 is not removed and false is returned.
     */
    public boolean deleteTbmTemplate(TBMTemplateEntity tbmTemplateEntity) {
        boolean deleteSuccess = false;

        if(tbmTemplateEntity != null && tbmTemplateEntity.getId() > 0) {
            Box<TBMTemplateEntity> entityBox = ObjectBoxManager.getInstance().boxFor(TBMTemplateEntity.class);
            deleteSuccess = entityBox.remove(tbmTemplateEntity);
        }
        return deleteSuccess;
    }

    /**
     * Id 0 returns null; other ids return the stored template or null when absent.
     */
    public TBMTemplateEntity getTbmTemplate(long tbmTemplateEntityId) {
        if(tbmTemplateEntityId==0)
            return null;
        Box<TBMTemplateEntity> entityBox = ObjectBoxManager.getInstance().boxFor(TBMTemplateEntity.class);
        TBMTemplateEntity tbmTemplateEntity = entityBox.get(tbmTemplateEntityId);
        return tbmTemplateEntity;
    }

    /**
     * Returns all templates in storage order.
     */
    public List<TBMTemplateEntity> getAllTbmTemplates() {
        return ObjectBoxManager.getInstance().boxFor(TBMTemplateEntity.class).getAll();
    }

    /**
     * Returns true when the put yields a positive id.
     */
    public boolean saveHtmlTemplatePage(HtmlTemplatePage htmlTemplatePage) {
        long objid = ObjectBoxManager.getInstance().boxFor(HtmlTemplatePage.class).put(htmlTemplatePage);
        return objid > 0;
    }

    /**
     * Liked pages are read before the put, then each of their uuids is marked liked again on the
     * first row found after the put.
     */
    public boolean saveHtmlTemplatePages(List<HtmlTemplatePage> htmlTemplatePages) {
        Box<HtmlTemplatePage> entityBox = ObjectBoxManager.getInstance().boxFor(HtmlTemplatePage.class);

        //load previously liked objects from db
        Query<HtmlTemplatePage> query = entityBox.query(HtmlTemplatePage_.liked.equal(true)).build();
        List<HtmlTemplatePage> likedEntities = query.find();
        query.close();

        //add/update all
        entityBox.put(htmlTemplatePages);

        //mark previously liked objects as liked again
        for(HtmlTemplatePage loe : likedEntities) {
            query = entityBox.query(HtmlTemplatePage_.uuid.equal(loe.getUuid())).build();
            HtmlTemplatePage ue = (HtmlTemplatePage) query.findFirst();
            query.close();

            if(ue!=null) {
                ue.setLiked(true);
                entityBox.put(ue);
            }
        }

        return true;
    }


    /**
     * Returns null once while the section's update flag is set and its reset was saved; otherwise
     * returns the pages for the section.
     */
    public List<HtmlTemplatePage> getHtmlTemplatePagesForSection(String sectionUuid) {
        SectionStatusEntity sectionStatusEntity = getSectionStatus(sectionUuid);
        if(sectionStatusEntity != null && sectionStatusEntity.getUpdateAvailable()) {
            //reset to false
            sectionStatusEntity.setUpdateAvailable(false);
            if(saveSectionStatus(sectionStatusEntity))
                return null;
        }

        Query query;
        query = ObjectBoxManager.getInstance().boxFor(HtmlTemplatePage.class).query(HtmlTemplatePage_.sectionUuid.equal(sectionUuid)).build();
        List<HtmlTemplatePage> list = query.find();
        query.close();
        return list;
    }

    /**
     * With keywords, only the page title is searched within the section; a null section gives an
     * empty list.
     */
    public List<HtmlTemplatePage> searchHtmlTemplatePages(String sectionUuid, String keywords) {
        Query query = null;
        Box<HtmlTemplatePage> entityBox = ObjectBoxManager.getInstance().boxFor(HtmlTemplatePage.class);
        if(sectionUuid!=null && keywords!=null) {
            query = entityBox.query(HtmlTemplatePage_.sectionUuid.equal(sectionUuid).and(HtmlTemplatePage_.title.contains(keywords))).build();
        }
        else if(sectionUuid!=null) {
            query = entityBox.query(HtmlTemplatePage_.sectionUuid.equal(sectionUuid)).build();
        }

        if(query!=null) {
            List<HtmlTemplatePage> list2 = query.find();
            query.close();
            return list2;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Errors are logged and yield an empty list.
     */
    public List<HtmlTemplatePage> getLikedHtmlTemplatePages() {
        try {
            Query query = ObjectBoxManager.getInstance().boxFor(HtmlTemplatePage.class).query(HtmlTemplatePage_.liked.equal(true)).build();
            List<HtmlTemplatePage> list = query.find();
            query.close();
            return list;
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[65]getHtmlTemplatePageLiked:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns false for a null status; otherwise true when the put yields a positive id.
     */
    public boolean saveSectionStatus(SectionStatusEntity sectionStatusEntity) {
        Box<SectionStatusEntity> entityBox = ObjectBoxManager.getInstance().boxFor(SectionStatusEntity.class);

        // The null check comes after the box lookup, so fetching the box does not depend on the
        // argument.
        if(sectionStatusEntity==null)
            return false;
        else
            return entityBox.put(sectionStatusEntity)>0;
    }

    /**
     * Returns the first status row for the section, or null when the section has none, which the
     * per-section reads treat as no pending update.
     */
    public SectionStatusEntity getSectionStatus(String sectionUuid) {
        Query query;
        query = ObjectBoxManager.getInstance().boxFor(SectionStatusEntity.class).query(SectionStatusEntity_.sectionUuid.equal(sectionUuid)).build();
        SectionStatusEntity sectionStatusEntity = (SectionStatusEntity) query.findFirst();
        query.close();

        return sectionStatusEntity;
    }

    /**
     * Always reports true, since a list put returns no id.
     */
    public boolean savePerFiles(List<PERFilesEntity> perFilesEntities) {
        ObjectBoxManager.getInstance().boxFor(PERFilesEntity.class).put(perFilesEntities);
        return true;
    }

    /**
     * Filters parameter files by type, and by title as well when one is given; a null type returns
     * an empty list even with a title.
     */
    public List<PERFilesEntity> getPerFiles(String title, Long type) {
        Query query = null;
        try {
            Box<PERFilesEntity> entityBox = ObjectBoxManager.getInstance().boxFor(PERFilesEntity.class);

            if(title!=null && type!=null) {
                // PERFilesEntity stores its type as a string, so the Long is converted first: type
                // 3 is compared as "3".
                query = entityBox.query(PERFilesEntity_.title.equal(title).and(PERFilesEntity_.type.equal(String.valueOf(type)))).build();
            } else if(type!=null) {
                // Type alone returns every file of that type regardless of title.
                query = entityBox.query(PERFilesEntity_.type.equal(String.valueOf(type))).build();
            }

            if(query!=null) {
                List<PERFilesEntity> sectionPerFiles = query.find();
                query.close();
                return sectionPerFiles;
            }
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[16]getPERFilesEntity:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    public boolean savePerSets(List<PERSetEntity> perSetEntities) {
        ObjectBoxManager.getInstance().boxFor(PERSetEntity.class).put(perSetEntities);
        return true;
    }

    /**
     * Same rules as getPerFiles, except that the set's type is compared as a number.
     */
    public List<PERSetEntity> getPerSets(String title, Long type) {
        Query query = null;
        try {
            Box<PERSetEntity> entityBox = ObjectBoxManager.getInstance().boxFor(PERSetEntity.class);

            if(title!=null && type!=null) {
                // PERSetEntity keeps type as a long, so the value is unboxed rather than turned
                // into a string.
                query = entityBox.query(PERSetEntity_.title.equal(title).and(PERSetEntity_.type.equal(type.longValue()))).build();
            } else if(type!=null) {
                query = entityBox.query(PERSetEntity_.type.equal(type.longValue())).build();
            }

            if(query!=null) {
                List<PERSetEntity> sectionPerSets = query.find();
                query.close();
                return sectionPerSets;
            }
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(tag, "[19]getPERSetEntity:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Formats the current time as day-month-year with hours, minutes and seconds in the default
     * time zone; because the day comes first, sorting these strings as text does not follow time
     * order.
     */
    public String getCurrentTimestamp() {
        Date ts = Calendar.getInstance().getTime();
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String ts_str = sdf.format(ts);
        return ts_str;
    }

    /**
     * Empties the parameter files box, leaving the parameter sets untouched.
     */
    public void clearPerFiles()
    {
        ObjectBoxManager.getInstance().boxFor(PERFilesEntity.class).removeAll();
    }

    public void clearPerSets()
    {
        ObjectBoxManager.getInstance().boxFor(PERSetEntity.class).removeAll();
    }

    /**
     * Selects which kind of custom greeting resources getCustomGreetingResources assembles.
     */
    public enum CustomGreetingResourceSelectionType {
        BG_IMAGES_SELECTION,    //perFilesEntities
        QUOTES_SELECTION,       //perFilesEntities
    }
    /**
     * Groups image URLs or quote texts by their section's logo and title and returns one
     * PERFilesEntity per group. Any exception is logged and gives an empty list; a null or other
     * selection also gives an empty list.
     */
    public List<PERFilesEntity> getCustomGreetingResources(CustomGreetingResourceSelectionType selType)
    {
        try {
            // Keys are logo and title joined with "::", and values are the collected items for
            // that group.
            Map<String, List<String>> filesMap = new HashMap<>();

            if (selType == CustomGreetingResourceSelectionType.BG_IMAGES_SELECTION) {
                List<MediaFile> mediaFiles;
                mediaFiles = ObjectBoxManager.getInstance().boxFor(MediaFile.class).getAll();


                // Only media files from image gallery sections are kept; files whose section is of
                // another type find no entry in this map.
                Map<String, Section> sectionMap = getSectionsByTypeMap(SectionType.SECTION_IMAGEGALLERY.getId());

                List<SectionItem> imageSections = new ArrayList<>();
                for (MediaFile mf : mediaFiles) {
                    Section section = sectionMap.get(mf.getSectionUuid());
                    // Upper-casing makes the extension check ignore case: "a/b.Png" becomes
                    // "A/B.PNG" and matches. A file with a null url throws here, so the whole call
                    // returns an empty list.
                    String fileUrl = mf.getUrl().toUpperCase();
                    if (section != null
                            && (fileUrl.endsWith(".JPG")
                            || fileUrl.endsWith(".JPEG")
                            || fileUrl.endsWith(".PNG")
                            || fileUrl.endsWith(".WEBP")))
                    {
                        // Each kept file becomes an item carrying its section's logo and title
                        // plus the file's original, not upper-cased, url.
                        SectionItem imageSection = new SectionItem(section.getLogo(), section.getTitle(), mf.getUrl());
                        imageSections.add(imageSection);
                    }
                }
                //group image urls by section logo and title
                for (SectionItem epList : imageSections) {
                    // String concatenation turns a null logo or title into the text "null", so
                    // such sections still group together under that key.
                    String mapKey = epList.logo + "::" + epList.title;
                    List<String> bgImages;
                    if (filesMap.containsKey(mapKey)) {
                        bgImages = filesMap.get(mapKey);
                        bgImages.add(epList.item);
                    } else {
                        bgImages = new ArrayList<>();
                        bgImages.add(epList.item);
                    }
                    // Putting the same list back for an existing key changes nothing; a new key
                    // gets its first one-item list.
                    filesMap.put(mapKey, bgImages);
                }

            } else if (selType == CustomGreetingResourceSelectionType.QUOTES_SELECTION) {
                List<Quote> quotes;
                quotes = ObjectBoxManager.getInstance().boxFor(Quote.class).getAll();

                // Only quotes from quote sections are kept, with the quote content as the item.
                Map<String, Section> sectionMap = getSectionsByTypeMap(SectionType.SECTION_QUOTE.getId());

                List<SectionItem> quoteSections = new ArrayList<>();
                for (Quote q : quotes) {
                    Section section = sectionMap.get(q.getSectionUuid());
                    if (section != null) {
                        // Quotes whose section is missing or of another type are skipped.
                        SectionItem quoteSection = new SectionItem(section.getLogo(), section.getTitle(), q.getContent());
                        quoteSections.add(quoteSection);
                    }
                }
                //group quote texts by section logo and title
                for (SectionItem epList : quoteSections) {
                    String mapKey = epList.logo + "::" + epList.title;
                    List<String> quotesText;
                    if (filesMap.containsKey(mapKey)) {
                        quotesText = filesMap.get(mapKey);
                        quotesText.add(epList.item);
                    } else {
                        quotesText = new ArrayList<>();
                        quotesText.add(epList.item);
                    }
                    filesMap.put(mapKey, quotesText);
                }
            }

            // Entries come from a HashMap, so the order of the returned groups is not defined.
            List<PERFilesEntity> items = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : filesMap.entrySet())
            {
                PERFilesEntity item = new PERFilesEntity();
                // Splitting on "::" assumes neither part contains that text; a logo or title
                // containing it would be cut at that point, moving part of the key into the wrong
                // field.
                String[] keys = entry.getKey().split("::");
                item.setUrl(keys[0]);
                item.setTitle(keys[1]);
                item.setFiles(entry.getValue());
                items.add(item);
            }

            return items;

        } catch (Exception e) {
            // Any failure while building the groups, including a malformed key, discards all
            // partial results and falls through to the empty list.
            AppRegistry.getInstance().getLogger().logError(tag, "getBgImagesFromSections:" + e.getMessage(), e);
        }
        return new ArrayList<>();
    }
}
