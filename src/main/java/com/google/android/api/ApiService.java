/*
 * Declares every content API endpoint as a Retrofit call, so Retrofit can generate the
 * implementation. Most endpoints are POSTs whose body names the target: an app or item uuid, a
 * section uuid or a photo editor request. Their replies are the ApiResponse envelope around one
 * record or a list. The static, staticlist and prop endpoints are GETs keyed by a path name and
 * return their data unwrapped, and downloadFile is @Streaming, so the caller reads the body as a
 * stream and must close it instead of getting it buffered. Every method also takes a query map
 * that Retrofit adds to the URL.
 */
package com.google.android.api;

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
import com.evdenia.dtos.entity.SimilarAppLinkEntity;
import com.evdenia.dtos.entity.SocialMediaLink;
import com.evdenia.dtos.entity.StaticData;
import com.evdenia.dtos.entity.Story;
import com.evdenia.dtos.entity.WebUrl;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit description of the content API: one method per call AppContentService makes. Paths
 * are relative to AppContentService.getBaseUrl(); every call carries the shared query parameters.
 */
public interface ApiService {

    /**
     * The paths have no leading slash, so Retrofit appends them to the base URL's path; a leading
     * "/" would resolve from the host root.
     */
    @POST("app")
    Call<ApiResponse<App>> getApp(@Body UuidRequest request, @QueryMap Map<String, String> query);

    /**
     * Each map entry becomes a URL query parameter; Retrofit rejects a null map, or a null key or
     * value in it, when the call is made.
     */
    @POST("menus")
    Call<ApiResponse<List<Menu>>> getMenus(@Body UuidRequest request, @QueryMap Map<String, String> query);

    @POST("sections")
    Call<ApiResponse<List<Section>>> getSections(@Body UuidRequest request, @QueryMap Map<String, String> query);

    /**
     * The section-scoped lists (web URLs, media files, contacts, quotes, stories and HTML
     * templates) send a SectionUuidRequest body, while the app-wide calls send UuidRequest.
     */
    @POST("weburls")
    Call<ApiResponse<List<WebUrl>>> getWebUrls(@Body SectionUuidRequest request, @QueryMap Map<String, String> query);

    @POST("mediafiles")
    Call<ApiResponse<List<MediaFile>>> getMediaFiles(@Body SectionUuidRequest request, @QueryMap Map<String, String> query);

    @POST("contacts")
    Call<ApiResponse<List<Contact>>> getContacts(@Body SectionUuidRequest request, @QueryMap Map<String, String> query);

    @POST("quotes")
    Call<ApiResponse<List<Quote>>> getQuotes(@Body SectionUuidRequest request, @QueryMap Map<String, String> query);

    @POST("stories")
    Call<ApiResponse<List<Story>>> getStories(@Body SectionUuidRequest request, @QueryMap Map<String, String> query);

    /**
     * Unlike the lists around it, this returns a single StoryContentResponse for one story uuid.
     */
    @POST("stories/content")
    Call<ApiResponse<StoryContentResponse>> getStoryContent(@Body UuidRequest request, @QueryMap Map<String, String> query);

    @POST("htmltemplates")
    Call<ApiResponse<List<HtmlTemplatePage>>> getHtmlTemplates(@Body SectionUuidRequest request, @QueryMap Map<String, String> query);

    @POST("applinks/similar")
    Call<ApiResponse<List<SimilarAppLinkEntity>>> getSimilarAppLinks(@Body UuidRequest request, @QueryMap Map<String, String> query);

    @POST("applinks/promoted")
    Call<ApiResponse<List<PromotedAppLinkEntity>>> getPromotedAppLinks(@Body UuidRequest request, @QueryMap Map<String, String> query);

    @POST("applinks/all")
    Call<ApiResponse<List<AllAppLinkEntity>>> getAllAppLinks(@Body UuidRequest request, @QueryMap Map<String, String> query);

    @POST("sociallinks")
    Call<ApiResponse<List<SocialMediaLink>>> getSocialMediaLinks(@Body UuidRequest request, @QueryMap Map<String, String> query);

    /**
     * Both photo editor endpoints take the same PhotoeditorRequest body; sets and files are
     * fetched by separate calls.
     */
    @POST("photoeditor/sets")
    Call<ApiResponse<List<PERSetEntity>>> getPhotoeditorResourceSets(@Body PhotoeditorRequest request, @QueryMap Map<String, String> query);

    @POST("photoeditor/files")
    Call<ApiResponse<List<PERFilesEntity>>> getPhotoeditorResourceFiles(@Body PhotoeditorRequest request, @QueryMap Map<String, String> query);

    @POST("timestamps")
    Call<ApiResponse<AppTimestamp>> updateAppTimestamps(@Body UuidRequest request, @QueryMap Map<String, String> query);

    /** The record itself, not wrapped in ApiResponse. */
    @GET("static/{name}")
    Call<StaticData> getStaticDataDetails(@Path("name") String name, @QueryMap Map<String, String> query);

    /** The list itself, not wrapped in ApiResponse. */
    @GET("staticlist/{name}")
    Call<StaticDataList> getStaticDataList(@Path("name") String name, @QueryMap Map<String, String> query);

    /** The values of the property, not wrapped in ApiResponse. */
    @GET("prop/{name}")
    Call<List<String>> getPropValue(@Path("name") String name, @QueryMap Map<String, String> query);

    /** The raw bytes at url (absolute, or relative to the base URL), read as a stream. */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url, @QueryMap Map<String, String> query);
}
