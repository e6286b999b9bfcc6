/*
 * Fetches app content from a remote JSON API with Retrofit and stores most of it in the local
 * database reached through AppRegistry. Each public get method first calls its callback's start,
 * then builds a request body plus the shared query map from buildQueryParams, hands the call to
 * executeCall, and turns the outcome into a result for its caller. executeCall checks connectivity
 * before enqueueing; Retrofit's responses are posted to the main looper, so callbacks run on the
 * UI thread, except an offline failure, which is reported at once on the calling thread. Most
 * fetches report success only after the data is saved, and many then clear an update flag that
 * updateAppTimestamps sets by comparing stored and fetched timestamps.
 */
package com.google.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.AllAppLinkEntity;
import com.evdenia.dtos.entity.App;
import com.evdenia.dtos.entity.AppContentsTimestampFlag;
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
import com.evdenia.utils.ErrorCodes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.objectbox.Box;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each instance is bound to the Context passed to its constructor, which supplies string
 * resources, the connectivity service, preferences and the device hash.
 */
public class AppContentService {

    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Static, so every instance shares the one Retrofit client built by whichever instance calls
     * getApiClient first; the base URL inside it is fixed at that build.
     */
    private static Retrofit apiClient;
    /**
     * Per instance, created on first use by getService from the shared client.
     */
    private ApiService appService;
    private java.lang.String statusText = "";
    /**
     * Set once by the constructor; the anonymous callbacks reach it through AppContentService.this
     * because they run later on the main thread.
     */
    Context context;

    public AppContentService(Context context) {
        this.context = context;
    }

    /**
     * Shared result shape: on failure result is null and errorCode tells an offline device apart
     * from a failed server call; statusText is a localized message from this class's string
     * resources or a fixed text.
     */
    public interface ResultCallback<T> {
        void onResult(boolean isSuccess, T result, String statusText, ErrorCodes errorCode);
    }

    /**
     * Reads the content.base.url system property with a built-in default; only the value seen at
     * the first getApiClient call takes effect, and Retrofit requires it to end with a slash, as
     * the default does.
     */
    public String getBaseUrl() {
        return System.getProperty("content.base.url", "https://content.example/api/");
    }

    /**
     * Builds the ApiService proxy from the shared client on first use and then reuses it for this
     * instance.
     */
    public ApiService getService() {
        if (appService == null) {
            appService = getApiClient().create(ApiService.class);
        }
        return appService;
    }

    public Retrofit getApiClient() {

        // The first caller builds the shared client; later calls, from any instance, return it
        // unchanged.
        if (apiClient == null) {

            // A Gson with no extra settings, so JSON is mapped with Gson's default rules.
            Gson gson = new GsonBuilder()
                    .create();

            // The callback executor posts each Retrofit callback to the main looper, which is why
            // every onResponse and onFailure below runs on the UI thread.
            apiClient = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return apiClient;
    }

    /**
     * Reduces any call to one onResult: offline, transport failure, a non-2xx status and a 2xx
     * with a null body all report failure with a null result; only a 2xx with a body reports
     * success with that body.
     */
    private <T> void executeCall(ResultCallback<T> callback, Call<T> apiCall) {
        // Checked before enqueueing, so an offline device sends nothing and the callback fires
        // synchronously on the caller's thread.
        if (!isOnline()) {
            AppRegistry.getInstance().getLogger().log(logTag, "User is Offline");
            callback.onResult(false, null, this.context.getString(R.string.offline), ErrorCodes.INTERNET_OFFLINE);
        } else {
            apiCall.enqueue(new Callback<T>() {
                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // Network errors, timeouts and body conversion errors all arrive here and are
                    // reported as SERVER_ERROR, not as offline.
                    AppRegistry.getInstance().getLogger().log(logTag, "Error : " + t.toString());
                    callback.onResult(false, null, AppContentService.this.context.getString(R.string.something_went_wrong), ErrorCodes.SERVER_ERROR);
                }

                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // isSuccessful means a status from 200 to 299; a 2xx whose body converts to
                    // null falls through to the shared failure report below.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            T body = response.body();
                            callback.onResult(true, body, AppContentService.this.context.getString(R.string.success), ErrorCodes.SUCCESS);
                            // Returning here keeps the shared failure report below from also
                            // firing after a success.
                            return;
                        } else {
                            AppRegistry.getInstance().getLogger().log(logTag, "response body is null");
                        }
                    } else {
                        AppRegistry.getInstance().getLogger().log(logTag, "error code=" + response.code());
                    }

                    // Reached both for a null body and for a non-2xx code, so callers see the same
                    // SERVER_ERROR for either; only the log line shows the status code.
                    callback.onResult(false, null, AppContentService.this.context.getString(R.string.something_went_wrong), ErrorCodes.SERVER_ERROR);
                }
            });
        }
    }

    /**
     * Sends the request through getService(), like every other call here. The
     * context parameter is not read here.
     */
    public void downloadFile(Context context, String url, String destinationFileName, final ResultCallback<ResponseBody> callback) {

        // The same query map every request carries, sent along with the full url given by the
        // caller.
        Map<String, String> qm = buildQueryParams();

        Call<ResponseBody> apiCall = getService().downloadFile(url, qm);

        executeCall(new ResultCallback<ResponseBody>() {
            @Override
            public void onResult(boolean isSuccess, ResponseBody data, String statusText, ErrorCodes errorCode) {
                // Success passes the raw ResponseBody on with a null status text; the receiver
                // owns the body and, as with any OkHttp body, must read or close it.
                if (isSuccess) {
                    callback.onResult(true, data, null, ErrorCodes.SUCCESS);
                } else {
                    // Failure swaps executeCall's status text for a fixed English message but
                    // keeps its error code, so offline and server errors stay distinguishable.
                    callback.onResult(false, null, "Error in downloading file.", errorCode);
                }
                AppRegistry.getInstance().getLogger().log(AppContentService.this.logTag, "ACE:registerNewUser():isSuccess" + isSuccess);
            }
        }, apiCall);
    }

    // Query parameters sent with every request
    private Map<String, String> buildQueryParams() {
        Map<String, String> queryMap = new HashMap<>();
        // Fixed identifier and version values; changing any of them changes every request this
        // class sends.
        queryMap.put("i", "YOUR_APP_UUID");
        queryMap.put("v", "2.0.64");
        queryMap.put("av", "v2");
        queryMap.put("sv", "3");
        // The device hash is read from the preferences held by AppRegistry and needs this
        // instance's Context.
        queryMap.put("h", AppRegistry.getInstance().getPreferences().getDeviceHash(this.context));
        return queryMap;
    }

    public boolean isOnline() {
        // A network that is only connecting also counts as online, so a request may still start
        // and then end in onFailure.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network yields null, which counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // Whether the new timestamp is later than the stored one; always false when nothing was stored yet
    private Boolean isNewer(Long old, Long neww, boolean appUpdated) {
        // With appUpdated true the answer is false whatever the timestamps, so no update is ever
        // flagged in that case.
        if (appUpdated) return false;
        if (old != null && neww != null) {
            // Strictly later only; example: old 100 and new 150 give true, while old 150 and new
            // 150 give false.
            return neww > old;
        } else if (old != null && neww == null) {
            // A timestamp that the server stops sending is not treated as an update.
            return false;
        } else if (old == null && neww != null) {
            // Nothing stored but a value fetched counts as newer, so this case returns true.
            return true;
        }
        // Reached only when both are null, which gives false.
        return false;
    }

    /**
     * Fetches the app record and saves it. The update flag is cleared, and the callback gets the
     * data, only when the response is valid and the save succeeds.
     */
    public void getApp(ItemCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getApp()");

        // start is called before anything else, so the caller sees it even when the request then
        // fails offline.
        callback.start();
        UuidRequest req = new UuidRequest("YOUR_APP_UUID");
        Call<ApiResponse<App>> apiCall = getService().getApp(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<App>>() {
            public void onResult(boolean isSuccess, ApiResponse<App> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                // The && chain short-circuits: isValid runs only after a success, so the null
                // apiResponse of a failure is never touched, and saveApp runs only on a valid
                // response.
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveApp(apiResponse.getPayload().getData())) {
                    // The app-level update flag is cleared only after the save succeeded, so a
                    // failed save leaves the update pending.
                    AppRegistry.getInstance().getDatabase().setAppUpdateAvailable(false);
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getApp():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Same fetch, save and clear pattern as getApp, for the app's menus, keyed by the app
     * identifier.
     */
    public void getMenus(ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getMenus():");

        callback.start();
        UuidRequest req = new UuidRequest("YOUR_APP_UUID");
        Call<ApiResponse<List<Menu>>> apiCall = getService().getMenus(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<Menu>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<Menu>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveMenus(apiResponse.getPayload().getData())) {
                    // Cleared only after saveMenus succeeded, so a failed save leaves the menu
                    // update pending for the next check.
                    AppRegistry.getInstance().getDatabase().setMenuUpdateAvailable(false);
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getMenus():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Sections are requested by the menu's identifier; success clears the global section flag
     * rather than any single section's status.
     */
    public void getSections(String menuUuid, ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getSections():menuUuid=" + menuUuid);

        callback.start();
        UuidRequest req = new UuidRequest(menuUuid);
        Call<ApiResponse<List<Section>>> apiCall = getService().getSections(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<Section>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<Section>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveSections(apiResponse.getPayload().getData())) {
                    AppRegistry.getInstance().getDatabase().setSectionUpdateAvailable(false);
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getSections():isSuccess" + isSuccess);
            }

        }, apiCall);
    }


    /**
     * Section content fetch: the request body carries sectionUuid, and success clears the update
     * flag of that section alone instead of a global flag.
     */
    public void getWebUrls(String sectionUuid, ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getWebUrls():sectionUuid=" + sectionUuid);

        callback.start();
        SectionUuidRequest req = new SectionUuidRequest(sectionUuid);
        Call<ApiResponse<List<WebUrl>>> apiCall = getService().getWebUrls(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<WebUrl>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<WebUrl>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveWebUrls(apiResponse.getPayload().getData())) {
                    // Runs only after saveWebUrls returned true, so the section's flag stays set
                    // if saving fails.
                    AppRegistry.getInstance().getDatabase().setSectionUpdateFlagAsync(sectionUuid, false);
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getWebUrls():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Same per-section fetch, save and clear pattern as getWebUrls, applied to media files.
     */
    public void getMediaFiles(String sectionUuid, ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getMediafiles():sectionUuid=" + sectionUuid);

        callback.start();
        SectionUuidRequest req = new SectionUuidRequest(sectionUuid);
        Call<ApiResponse<List<MediaFile>>> apiCall = getService().getMediaFiles(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<MediaFile>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<MediaFile>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveMediaFiles(apiResponse.getPayload().getData())) {
                    AppRegistry.getInstance().getDatabase().setSectionUpdateFlagAsync(sectionUuid, false);
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getMediafiles():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Same per-section pattern as getWebUrls, applied to contacts.
     */
    public void getContacts(String sectionUuid, ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getContacts():sectionUuid=" + sectionUuid);

        callback.start();
        SectionUuidRequest req = new SectionUuidRequest(sectionUuid);
        Call<ApiResponse<List<Contact>>> apiCall = getService().getContacts(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<Contact>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<Contact>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveContacts(apiResponse.getPayload().getData())) {
                    AppRegistry.getInstance().getDatabase().setSectionUpdateFlagAsync(sectionUuid, false);
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getContacts():isSuccess" + isSuccess);

            }

        }, apiCall);
    }

    /**
     * Same per-section pattern as getWebUrls, applied to quotes.
     */
    public void getQuotes(String sectionUuid, ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getQuotes():sectionUuid=" + sectionUuid);

        callback.start();
        SectionUuidRequest req = new SectionUuidRequest(sectionUuid);
        Call<ApiResponse<List<Quote>>> apiCall = getService().getQuotes(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<Quote>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<Quote>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveQuotes(apiResponse.getPayload().getData())) {
                    AppRegistry.getInstance().getDatabase().setSectionUpdateFlagAsync(sectionUuid, false);
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getQuotes():isSuccess" + isSuccess);

            }

        }, apiCall);
    }

    /**
     * Same per-section pattern as getWebUrls, applied to the story list; each story's body is
     * loaded separately by getStoryContent.
     */
    public void getStories(String sectionUuid, ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getStories():sectionUuid=" + sectionUuid);

        callback.start();
        SectionUuidRequest req = new SectionUuidRequest(sectionUuid);
        Call<ApiResponse<List<Story>>> apiCall = getService().getStories(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<Story>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<Story>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveStories(apiResponse.getPayload().getData())) {
                    AppRegistry.getInstance().getDatabase().setSectionUpdateFlagAsync(sectionUuid, false);
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getStories():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Loads the body of one story and merges it into the stored Story instead of saving the
     * response as a whole.
     */
    public void getStoryContent(String storyUuid, ItemCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getStoryContent():storyUuid=" + storyUuid);

        callback.start();
        UuidRequest req = new UuidRequest(storyUuid);
        Call<ApiResponse<StoryContentResponse>> apiCall = getService().getStoryContent(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<StoryContentResponse>>() {
            public void onResult(boolean isSuccess, ApiResponse<StoryContentResponse> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()) {
                    String content = apiResponse.getPayload().getData().getContent();

                    // The story is looked up by storyUuid and dereferenced, so it must already be
                    // stored, for example by getStories; only its content field is overwritten.
                    Story story = AppRegistry.getInstance().getDatabase().getStoryByUuid(storyUuid);
                    story.setContent(content);
                    AppRegistry.getInstance().getDatabase().saveStory(story);

                    // The callback gets the StoryContentResponse payload, not the updated Story,
                    // and success here depends on the response alone, not on saveStory's result.
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getStoryContent():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * App link lists are keyed by the app identifier and saved, but no update flag is cleared, so
     * they sit outside the timestamp checks.
     */
    public void getSimilarAppLinks(ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getSimilarAppLinks()");

        callback.start();
        UuidRequest req = new UuidRequest("YOUR_APP_UUID");
        Call<ApiResponse<List<SimilarAppLinkEntity>>> apiCall = getService().getSimilarAppLinks(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<SimilarAppLinkEntity>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<SimilarAppLinkEntity>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveSimilarAppLinks(apiResponse.getPayload().getData())) {
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }

                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getSimilarAppLinks():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Same save-then-report pattern as getSimilarAppLinks, for promoted app links.
     */
    public void getPromotedAppLinks(ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getPromotedAppLinks()");

        callback.start();
        UuidRequest req = new UuidRequest("YOUR_APP_UUID");
        Call<ApiResponse<List<PromotedAppLinkEntity>>> apiCall = getService().getPromotedAppLinks(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<PromotedAppLinkEntity>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<PromotedAppLinkEntity>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().savePromotedAppLinks(apiResponse.getPayload().getData())) {
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getPromotedAppLinks():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Same save-then-report pattern as getSimilarAppLinks, for the full app link list.
     */
    public void getAllAppLinks(ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getAllAppLinks()");

        callback.start();
        UuidRequest req = new UuidRequest("YOUR_APP_UUID");
        Call<ApiResponse<List<AllAppLinkEntity>>> apiCall = getService().getAllAppLinks(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<AllAppLinkEntity>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<AllAppLinkEntity>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveAllAppLinks(apiResponse.getPayload().getData())) {
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getAllAppLinks():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Same save-then-report pattern as getSimilarAppLinks, for social media links.
     */
    public void getSocialMediaLinks(ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getSocialMediaLinks():");

        callback.start();
        UuidRequest req = new UuidRequest("YOUR_APP_UUID");
        Call<ApiResponse<List<SocialMediaLink>>> apiCall = getService().getSocialMediaLinks(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<SocialMediaLink>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<SocialMediaLink>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveSocialMediaLinks(apiResponse.getPayload().getData())) {
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getSocialMediaLinks():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * The request carries the app identifier, the resource type title and sectorId; the saved sets
     * clear no update flag.
     */
    public void getPhotoeditorResourceSets(String resourceTypeTitle, Long sectorId, ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getPhotoeditorResourceSets():title=" + resourceTypeTitle + ", type=" + sectorId);

        callback.start();
        PhotoeditorRequest req = new PhotoeditorRequest("YOUR_APP_UUID", resourceTypeTitle, sectorId);
        Call<ApiResponse<List<PERSetEntity>>> apiCall = getService().getPhotoeditorResourceSets(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<PERSetEntity>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<PERSetEntity>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().savePerSets(apiResponse.getPayload().getData())) {
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getPhotoeditorResourceSets():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Same request shape as getPhotoeditorResourceSets, but the files are saved with savePerFiles.
     */
    public void getPhotoeditorResourceFiles(String resourceTypeTitle, Long sectorId, ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getPhotoeditorResourceFiles():title=" + resourceTypeTitle + ", type=" + sectorId);

        callback.start();
        PhotoeditorRequest req = new PhotoeditorRequest("YOUR_APP_UUID", resourceTypeTitle, sectorId);
        Call<ApiResponse<List<PERFilesEntity>>> apiCall = getService().getPhotoeditorResourceFiles(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<PERFilesEntity>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<PERFilesEntity>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().savePerFiles(apiResponse.getPayload().getData())) {
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getPhotoeditorResourceFiles():isSuccess" + isSuccess);
            }

        }, apiCall);
    }

    /**
     * Fetches the server's last-updated timestamps, merges them with the stored AppTimestamp to
     * decide which update flags to set, refreshes the per-section status rows, drops cached menus
     * or sections that are out of date, stores config values in preferences and finally saves the
     * merged record.
     */
    public void updateAppTimestamps(ItemCallback itemCallback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:updateAppTimestamps():");

        itemCallback.start();
        // Read before the request is sent, so comparisons use the stored state at call time;
        // current is dereferenced later, so a stored AppTimestamp must exist.
        final AppTimestamp current = AppRegistry.getInstance().getDatabase().getAppTimestamp();

        Call<ApiResponse<AppTimestamp>> apiCall = getService().updateAppTimestamps(new UuidRequest("YOUR_APP_UUID"), buildQueryParams());

        ResultCallback<ApiResponse<AppTimestamp>> resultCallback = new ResultCallback<ApiResponse<AppTimestamp>>() {
            public void onResult(boolean isSuccess, ApiResponse<AppTimestamp> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()) {
                    AppTimestamp neww = apiResponse.getPayload().getData();

                    // With no app timestamp stored yet, every isNewer call below returns false, so
                    // a first sync flags nothing and only records the fetched times.
                    boolean appUpdated = current.getAppLastUpdatedOn() == null;

                    // A flag already true in storage stays true; otherwise it is recomputed, so a
                    // pending update survives until the matching fetch clears it. Example: stored
                    // app time 100 with no flag and fetched 150 give true.
                    neww.setAppUpdateAvailable((current.getAppUpdateAvailable() != null && current.getAppUpdateAvailable()) ? current.getAppUpdateAvailable() : isNewer(current.getAppLastUpdatedOn(), neww.getAppLastUpdatedOn(), appUpdated));
                    neww.setMenuUpdateAvailable((current.getMenuUpdateAvailable() != null && current.getMenuUpdateAvailable()) ? current.getMenuUpdateAvailable() : isNewer(current.getMenuLastUpdatedOn(), neww.getMenuLastUpdatedOn(), appUpdated));
                    neww.setSectionUpdateAvailable((current.getSectionUpdateAvailable() != null && current.getSectionUpdateAvailable()) ? current.getSectionUpdateAvailable() : isNewer(current.getSectionLastUpdatedOn(), neww.getSectionLastUpdatedOn(), appUpdated));

                    // Indexes every stored section status by sectionUuid; if a uuid appears twice,
                    // the last row listed wins.
                    Map<String, SectionStatusEntity> oldMap = new HashMap<>();
                    // This box is opened directly through ObjectBoxManager rather than through the
                    // database object the rest of the class uses.
                    Box<SectionStatusEntity> boxOld = ObjectBoxManager.getInstance().boxFor(SectionStatusEntity.class);
                    List<SectionStatusEntity> oldList = boxOld.getAll();
                    for (SectionStatusEntity os : oldList) {
                        oldMap.put(os.getSectionUuid(), os);
                    }

                    // getContentsUpdateFlags is iterated directly, so it must not be null.
                    for (AppContentsTimestampFlag contentFlag : neww.getContentsUpdateFlags()) {
                        SectionStatusEntity entity = oldMap.get(contentFlag.getSectionUuid());
                        if (entity != null) {
                            // As with the app flags, an already flagged section stays flagged;
                            // only an unflagged one is compared against its stored time.
                            if (entity.getUpdateAvailable() == null || !entity.getUpdateAvailable()) {
                                entity.setUpdateAvailable(isNewer(entity.getLastUpdatedOn(), contentFlag.getLastUpdatedOn(), appUpdated));
                            }
                            // The stored time always moves to the server's value, so the next
                            // comparison starts from it.
                            entity.setLastUpdatedOn(contentFlag.getLastUpdatedOn());
                        } else {
                            entity = new SectionStatusEntity();
                            // A section with no stored row takes the server's own flag rather than
                            // a computed one.
                            entity.setUpdateAvailable(contentFlag.getUpdateAvailable());
                            entity.setLastUpdatedOn(contentFlag.getLastUpdatedOn());
                            entity.setSectionUuid(contentFlag.getSectionUuid());
                        }
                        // Each row is written inside the loop, before the timestamp record is
                        // saved, so a failed saveAppTimestamp still leaves these rows updated.
                        boxOld.put(entity);
                    }

                    // A menu update is handled by dropping the cached menus and resetting the
                    // flag, so the record saved below no longer shows it pending.
                    if (neww.getMenuUpdateAvailable() != null && neww.getMenuUpdateAvailable()) {
                        AppRegistry.getInstance().getDatabase().clearMenus();
                        neww.setMenuUpdateAvailable(false);
                    }

                    // Same handling for sections: the cached sections are dropped and the flag is
                    // reset before saving.
                    if (neww.getSectionUpdateAvailable() != null && neww.getSectionUpdateAvailable()) {
                        AppRegistry.getInstance().getDatabase().clearSections();
                        neww.setSectionUpdateAvailable(false);
                    }

                    // Config values are stored as strings in preferences; a response without a
                    // config block leaves the earlier values in place.
                    if (neww.getAppConfProperty() != null) {
                        AppRegistry.getInstance().getPreferences().saveString(context, "PREFKEY_ENABLE_INTERSTITIAL_ADS", String.valueOf(neww.getAppConfProperty().isEnableInterstitialAds()));
                        AppRegistry.getInstance().getPreferences().saveString(context, "PREFKEY_POPUP_THRESHOLD", String.valueOf(neww.getAppConfProperty().getPopupThresold()));
                    }

                    // Success is reported only if the merged record is saved; otherwise the
                    // callback gets failure with the text and code executeCall passed in.
                    if (AppRegistry.getInstance().getDatabase().saveAppTimestamp(neww)) {
                        itemCallback.onResult(true, neww, null, ErrorCodes.SUCCESS);
                    } else {
                        itemCallback.onResult(false, null, statusText, errorCode);
                    }
                } else {
                    itemCallback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:updateAppTimestamps():isSuccess" + isSuccess);
            }
        };

        executeCall(resultCallback, apiCall);
    }

    /**
     * Static data comes back as a bare StaticData body rather than an ApiResponse, and is passed
     * on without validation or storage.
     */
    public void getStaticDataDetails(String name, ItemCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getStaticDataDetails():" + name);

        callback.start();
        Call<StaticData> apiCall = getService().getStaticDataDetails(name, buildQueryParams());

        executeCall(new ResultCallback<StaticData>() {
            public void onResult(boolean isSuccess, StaticData data, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess) {
                    callback.onResult(true, data, null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getStaticDataDetails():isSuccess" + isSuccess);
            }
        }, apiCall);
    }

    /**
     * Same as getStaticDataDetails, but the body is a StaticDataList.
     */
    public void getStaticDataList(String name, ItemCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getStaticDataList():" + name);

        callback.start();
        Call<StaticDataList> apiCall = getService().getStaticDataList(name, buildQueryParams());

        executeCall(new ResultCallback<StaticDataList>() {
            public void onResult(boolean isSuccess, StaticDataList list, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess) {
                    callback.onResult(true, list, null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getStaticDataList():isSuccess" + isSuccess);
            }
        }, apiCall);
    }

    /**
     * The response is a list of strings of which only the first element is returned.
     */
    public void getPropValue(String name, ItemCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getPropValue()");

        callback.start();
        Call<List<String>> apiCall = getService().getPropValue(name, buildQueryParams());

        executeCall(new ResultCallback<List<String>>() {
            public void onResult(boolean isSuccess, List<String> res, String statusText,
                                 ErrorCodes errorCode) {
                // An empty list counts as failure; example: a body of two strings returns the
                // first, while an empty body reports failure with executeCall's text and code.
                if (isSuccess && res != null && res.size() > 0) {
                    String list = res.get(0);
                    callback.onResult(true, list, null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getPropValue():isSuccess" + isSuccess);
            }
        }, apiCall);
    }

    /**
     * Same per-section fetch, save and clear pattern as getWebUrls, applied to HTML template
     * pages.
     */
    public void getHtmlTemplates(String sectionUuid, ListCallback callback) {
        AppRegistry.getInstance().getLogger().log(logTag, "ACS:getHtmltemplates():sectionUuid=" + sectionUuid);

        callback.start();
        SectionUuidRequest req = new SectionUuidRequest(sectionUuid);
        Call<ApiResponse<List<HtmlTemplatePage>>> apiCall = getService().getHtmlTemplates(req, buildQueryParams());

        executeCall(new ResultCallback<ApiResponse<List<HtmlTemplatePage>>>() {
            public void onResult(boolean isSuccess, ApiResponse<List<HtmlTemplatePage>> apiResponse, String statusText,
                                 ErrorCodes errorCode) {
                if (isSuccess && apiResponse.isValid()
                        && AppRegistry.getInstance().getDatabase().saveHtmlTemplatePages(apiResponse.getPayload().getData())) {
                    AppRegistry.getInstance().getDatabase().setSectionUpdateFlagAsync(sectionUuid, false);
                    callback.onResult(true, apiResponse.getPayload().getData(), null, ErrorCodes.SUCCESS);
                } else {
                    callback.onResult(false, null, statusText, errorCode);
                }
                AppRegistry.getInstance().getLogger().log(logTag, "ACE:getHtmltemplates():isSuccess" + isSuccess);
            }
        }, apiCall);
    }

}
