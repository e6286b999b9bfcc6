/*
 * Static helpers: one names a download after its URL, and the other grants URI access to every
 * activity that can handle an intent.
 */
package com.google.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * File helpers for sharing: download file names and URI grants.
 */
public class FileUtils {

    /**
     * The file name for a download: the URL's last path segment (null when there is none).
     */
    public static String getDownloadFileName(Context context, String url) {
        if (url == null) {
            return null;
        }
        // The query is not part of the segment: "x/pic.jpg?s=1" gives "pic.jpg".
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Grants read and write access to the uri to every activity that resolves the intent.
     */
    public static void grantUriPermissions(Context context, Intent intent, Uri uri) {
        // MATCH_DEFAULT_ONLY keeps the grants to activities that accept CATEGORY_DEFAULT, the ones
        // an implicit intent can start.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
