/*
 * Gives every screen a shared frame. setContentView inflates the layout and, when the subclass
 * names a banner container, asks the registry's ads module to fill it with a standard banner. One
 * progress dialog per activity is created on first use, reused by every show call and dismissed in
 * onDestroy, so subclasses only pair show and hide calls around their work. Toasts are long and
 * placed at the caller's gravity.
 */
package com.evdenia.base;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.google.android.api.AppRegistry;
import com.google.android.gms.ads.AdSize;

/**
 * Base activity: title, banner container, progress dialog and toasts.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Reports whether a permission was granted, together with the request code, so one callback
     * can tell several requests apart.
     */
    public interface PermissionCallback {
        void onPermissionResult(boolean isPermissionGranted, int permissionRequestCode);
    }

    /**
     * Stays null until the first show, which hideProgressDialog relies on; after that the same
     * instance is reused until the activity dies.
     */
    private ProgressDialog progressDialog;

    /**
     * Id of the LinearLayout that takes the banner, or -1 for no banner.
     */
    public abstract int getBannerContainerId();

    public abstract String getScreenTitle();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The banner is looked up only after super.setContentView, because findViewById finds
        // nothing before the layout is inflated; -1 skips ads and a missing view is ignored.
        if (getBannerContainerId() != -1) {
            LinearLayout bannerContainer = findViewById(getBannerContainerId());
            if (bannerContainer != null) {
                AppRegistry.getInstance().getAdsModule().addBannerAd(bannerContainer, AdSize.BANNER);
            }
        }
    }

    public void showProgressDialog() {
        showProgressDialog(Gravity.CENTER, getString(R.string.ui_loading));
    }

    public void showProgressDialog(int gravity, String text) {
        // Once the activity is finishing or destroyed its window is going away, so no dialog is
        // shown.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the back key cannot close it and the caller must call
            // hideProgressDialog.
            progressDialog.setCancelable(false);
        }
        // Text and gravity are applied again on every call, so a second call updates the dialog
        // already on screen instead of opening another one.
        progressDialog.setMessage(text);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setGravity(gravity);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(int gravity, String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        hideProgressDialog();
        super.onDestroy();
    }
}
