/*
 * Builds a list by hand into one LinearLayout, choosing the source from the fragment id in its
 * arguments. Sections and app links read the local database first and fall back to the content
 * service, keeping the host's progress dialog up while waiting. Favourites gather liked items of
 * every kind, and creations scan the app's external pictures folder. Every list ends in addRow,
 * which inflates a row, loads an optional image with Glide and attaches an optional click handler.
 */
package com.evdenia.features.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.AppLink;
import com.evdenia.dtos.entity.Contact;
import com.evdenia.dtos.entity.HtmlTemplatePage;
import com.evdenia.dtos.entity.MediaFile;
import com.evdenia.dtos.entity.Quote;
import com.evdenia.dtos.entity.Section;
import com.evdenia.dtos.entity.StaticData;
import com.evdenia.dtos.entity.Story;
import com.evdenia.dtos.entity.WebUrl;
import com.evdenia.services.data.DataModule;
import com.evdenia.services.flow.SectionType;
import com.evdenia.utils.ErrorCodes;
import com.evdenia.widget.ShareContentActivity;
import com.google.android.api.ListCallback;
import com.evdenia.base.BaseActivity;
import com.google.android.api.AppRegistry;
import com.google.android.api.SharePayload;
import com.google.android.api.BaseFragment;
import com.google.android.api.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list screens hosted by DrawerMenuActivity: sections of a menu, favourites, app links and
 * your creations. The arguments say which one (BUNDLE_KEY_FRAGMENT_ID) and what to show.
 */
public class ItemListFragment extends BaseFragment {

    /**
     * Ids 1 to 4 are contiguous, which the range test in isListId relies on; an id outside that
     * range needs isListId widened too.
     */
    public static final int ID_SECTIONS = 1, ID_FAVOURITES = 2, ID_APP_LINKS = 3, ID_YOUR_CREATIONS = 4;
    public static final String KEY_FRAGMENT_ID = "BUNDLE_KEY_FRAGMENT_ID";
    public static final String KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static final String KEY_MENU_UUID = "BUNDLE_KEY_MENU_UUID";
    /**
     * Holds an AppPromotionPageType name, not its ordinal.
     */
    public static final String KEY_PAGE_TYPE = "BUNDLE_KEY_PAGE_TYPE";

    private final String logTag = getClass().getSimpleName();
    /**
     * Every row is appended here; it is set in onCreateView, so addRow cannot run before the view
     * exists.
     */
    private LinearLayout itemsView;

    public static ItemListFragment newInstance(Bundle args) {
        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For example 4 passes while 0 and 5 do not.
     */
    public static boolean isListId(int fragmentId) {
        return fragmentId >= ID_SECTIONS && fragmentId <= ID_YOUR_CREATIONS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        itemsView = rootView.findViewById(R.id.LinearLayout_items);
        // Missing arguments act as an empty Bundle, so the switch sees -1 and the list simply
        // stays empty.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        switch (args.getInt(KEY_FRAGMENT_ID, -1)) {
            case ID_SECTIONS:
                loadSections(args.getString(KEY_MENU_UUID));
                break;
            case ID_FAVOURITES:
                loadFavourites();
                break;
            case ID_APP_LINKS:
                // A missing key falls back to ALL, but a name that is not a constant makes valueOf
                // throw IllegalArgumentException.
                loadAppLinks(AppPromotionPageType.valueOf(args.getString(KEY_PAGE_TYPE, AppPromotionPageType.ALL.name())));
                break;
            case ID_YOUR_CREATIONS:
                loadCreations();
                break;
        }
        return rootView;
    }

    @Override
    public String getScreenTitle() {
        // The argument title wins; only when it is absent is the host BaseActivity's title used,
        // and any other host yields null.
        String title = getArguments() != null ? getArguments().getString(KEY_TITLE) : null;
        if (title == null && getActivity() instanceof BaseActivity) {
            title = ((BaseActivity) getActivity()).getScreenTitle();
        }
        return title;
    }

    // ------------- the four lists -------------

    /**
     * The menu's stored sections, or the server's when none are stored.
     */
    private void loadSections(final String menuUuid) {
        // With no menuUuid nothing is looked up, and the branch below shows an empty list without
        // calling the server.
        List<Section> sections = menuUuid != null ? AppRegistry.getInstance().getDatabase().getSectionsByMenu(menuUuid) : null;
        if (menuUuid == null || (sections != null && sections.size() > 0)) {
            showSections(sections);
            return;
        }
        // requireActivity throws when the fragment is detached, and the cast requires a
        // BaseActivity host.
        final BaseActivity host = (BaseActivity) requireActivity();
        host.showProgressDialog();
        AppRegistry.getInstance().getContentService().getSections(menuUuid, new ListCallback<Section>() {
            @Override
            public void start() {
            }

            @Override
            public void onResult(boolean isSuccess, List<Section> result, String message, ErrorCodes code) {
                // Hidden first, so the dialog goes away even when the fragment has since been
                // detached.
                host.hideProgressDialog();
                AppUtils.showErrorToast(host, code, message);
                // Building rows after the fragment has left its activity would make requireContext
                // in logoUrl throw, so results are dropped then.
                if (isAdded()) {
                    // On success rows are read again from the database rather than taken from
                    // result, so the service must have stored the sections before calling back; on
                    // failure nothing is shown.
                    showSections(isSuccess ? AppRegistry.getInstance().getDatabase().getSectionsByMenu(menuUuid) : null);
                }
            }
        });
    }

    private void showSections(List<Section> sections) {
        if (sections != null) {
            for (Section section : sections) {
                addRow(section.getTitle(), logoUrl(section.getLogo()), null);
            }
        }
    }

    /**
     * The liked items of every kind, by title.
     */
    private void loadFavourites() {
        // Rows appear grouped by kind in this fixed order, without images or click handlers.
        DataModule db = AppRegistry.getInstance().getDatabase();
        for (WebUrl item : db.getLikedWebUrls()) addRow(item.getTitle(), null, null);
        for (MediaFile item : db.getLikedMediaFiles()) addRow(item.getTitle(), null, null);
        for (Quote item : db.getLikedQuotes()) addRow(item.getContent(), null, null);
        for (Story item : db.getLikedStories()) addRow(item.getTitle(), null, null);
        for (Contact item : db.getLikedContacts()) addRow(item.getTitle(), null, null);
        for (HtmlTemplatePage item : db.getLikedHtmlTemplatePages()) addRow(item.getTitle(), null, null);
        for (StaticData item : db.getLikedStaticData()) addRow(item.getTitle(), null, null);
    }

    /**
     * The stored links of that kind, or the server's when none are stored; a row opens its link.
     */
    private void loadAppLinks(AppPromotionPageType type) {
        DataModule db = AppRegistry.getInstance().getDatabase();
        // PROMOTED and SIMILAR pick their own lists; every other value, ALL included, reads all
        // app links.
        List<? extends AppLink> links = type == AppPromotionPageType.PROMOTED ? db.getPromotedAppLinks()
                : type == AppPromotionPageType.SIMILAR ? db.getSimilarAppLinks() : db.getAllAppLinks();
        if (links != null && links.size() > 0) {
            showAppLinks(links);
            return;
        }
        final BaseActivity host = (BaseActivity) requireActivity();
        host.showProgressDialog();
        // One callback serves all three requests, and unlike sections it shows the returned list
        // directly.
        ListCallback<AppLink> callback = new ListCallback<AppLink>() {
            @Override
            public void start() {
            }

            @Override
            public void onResult(boolean isSuccess, List<AppLink> result, String message, ErrorCodes code) {
                host.hideProgressDialog();
                AppUtils.showErrorToast(host, code, message);
                if (isAdded()) {
                    showAppLinks(isSuccess ? result : null);
                }
            }
        };
        if (type == AppPromotionPageType.PROMOTED) {
            AppRegistry.getInstance().getContentService().getPromotedAppLinks(callback);
        } else if (type == AppPromotionPageType.SIMILAR) {
            AppRegistry.getInstance().getContentService().getSimilarAppLinks(callback);
        } else {
            AppRegistry.getInstance().getContentService().getAllAppLinks(callback);
        }
    }

    private void showAppLinks(List<? extends AppLink> links) {
        if (links != null) {
            for (AppLink link : links) {
                addLinkRow(link.getTitle(), link.getLogo(), link.getUrl());
            }
        }
    }

    private void addLinkRow(String title, String logo, final String url) {
        // The url is parsed only on tap; a null url or one no app can open throws, and the
        // exception is logged instead of crashing.
        addRow(title, logoUrl(logo), v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                AppRegistry.getInstance().getLogger().logError(logTag, "Cannot open " + url, e);
            }
        });
    }

    /**
     * The image files of the app's pictures folder (where downloads go); a row opens the share
     * screen for that file.
     */
    private void loadCreations() {
        // getExternalFilesDir returns null when external storage is unavailable and listFiles
        // returns null when the folder cannot be read; both leave the list empty.
        File folder = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = folder != null ? folder.listFiles() : null;
        List<File> images = new ArrayList<>();
        if (files != null) {
            // File sorts by path, so rows come out alphabetically within the folder, for example
            // a.jpg before b.png.
            Arrays.sort(files);
            for (File file : files) {
                // Lowercasing makes the extension test ignore case, so IMG.JPG matches; folders
                // and other file types are skipped.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp"))) {
                    images.add(file);
                }
            }
        }
        for (final File image : images) {
            // The File itself is the image, so Glide loads the picture from disk.
            addRow(image.getName(), image, v -> {
                SharePayload payload = new SharePayload();
                payload.setContentUri(Uri.fromFile(image).toString());
                payload.setSectionType(SectionType.SECTION_YOUR_CREATIONS_GALLERY.name());
                payload.setTitle(image.getName());
                payload.setMimeType("image/*");
                Intent intent = new Intent(requireContext(), ShareContentActivity.class);
                intent.putExtra("PAYLOAD", payload);
                startActivity(intent);
            });
        }
    }

    // ------------- rows -------------

    /**
     * Adds a menus_list_item row; image is a URL or a File (nothing loaded when null).
     */
    private void addRow(String title, Object image, View.OnClickListener onClick) {
        // Inflating with attachToRoot false and then calling addView keeps the container's layout
        // parameters while adding the row exactly once.
        View row = LayoutInflater.from(itemsView.getContext()).inflate(R.layout.menus_list_item, itemsView, false);
        ((TextView) row.findViewById(R.id.TextView_title)).setText(title);
        if (image != null) {
            ImageView logoView = row.findViewById(R.id.ImageView_logo);
            // The placeholder animation shows until loading ends; Glide is bound to this fragment,
            // so loads stop when it is destroyed.
            Glide.with(this).load(image).placeholder(R.drawable.progress_animation).centerCrop().into(logoView);
        }
        if (onClick != null) {
            row.setOnClickListener(onClick);
        }
        itemsView.addView(row);
    }

    private String logoUrl(String logo) {
        // Null and empty logo names both give null, so addRow loads no image; otherwise the
        // preferences build the logo URL from the stored name.
        return logo != null && logo.length() > 0 ? AppRegistry.getInstance().getPreferences().getLogoUrl(requireContext(), logo) : null;
    }
}
