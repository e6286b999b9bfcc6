/*
 * Runs a one-permission request flow for subclasses. requestPermission stores the callback and
 * request code, shows the rationale toast when the system asks for one, and starts the system
 * request. onRequestPermissionsResult later matches the code, clears the stored callback and
 * reports whether the first result was granted. Only one request is tracked at a time, because a
 * new call overwrites the stored callback and code.
 */
package com.google.android.api;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.evdenia.base.BaseActivity;

/**
 * Base activity that asks for the storage permission a share needs and hands the answer to a
 * PermissionCallback.
 */
public abstract class PermissionActivity extends BaseActivity {

    /**
     * Non-null only between requestPermission and its matching result, which is how a repeated or
     * stray result is ignored.
     */
    private PermissionCallback permissionCallback;
    private int permissionRequestCode;

    /**
     * Public and not final, so a subclass may return a different permission; both the rationale
     * check and the request use it.
     */
    public String getSharePermission() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    /**
     * Requests getSharePermission() with the given code; the message is shown as a toast when the
     * system says a rationale is due. The callback is kept until the result arrives.
     */
    public void requestPermission(Activity activity, int code, String message, PermissionCallback callback) {
        permissionCallback = callback;
        permissionRequestCode = code;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, getSharePermission())) {
            showToast(Gravity.CENTER, message);
        }
        ActivityCompat.requestPermissions(activity, new String[]{getSharePermission()}, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null && requestCode == permissionRequestCode) {
            // An empty grantResults array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // The field is cleared before the callback runs, so a callback that starts a new
            // request keeps its own callback instead of having it wiped.
            PermissionCallback callback = permissionCallback;
            permissionCallback = null;
            callback.onPermissionResult(granted, requestCode);
        }
    }
}
