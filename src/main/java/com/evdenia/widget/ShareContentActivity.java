package com.evdenia.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.api.PermissionActivity;
import com.google.android.api.AppRegistry;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.api.SharePayload;
import com.google.android.api.Navigator;
import com.google.android.api.FileUtils;
import com.evdenia.base.BaseActivity;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.App;
import com.evdenia.services.ads.AdmobAdsModule;
import com.evdenia.services.flow.SectionType;

/**
 * Previews the payload passed under the "PAYLOAD" extra and shares it to one app, any app, a
 * download, or a "Set As" target.
 */
public class ShareContentActivity extends PermissionActivity implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.ImageView_preview) ImageView ImageView_preview;
    @BindView(R.id.TextView_preview) TextView TextView_preview;
    @BindView(R.id.fabWhataapp) FloatingActionButton fabWhataapp;
    @BindView(R.id.fabFacebook) FloatingActionButton fabFacebook;
    @BindView(R.id.fabInstagram) FloatingActionButton fabInstagram;
    @BindView(R.id.fabShare) FloatingActionButton fabShare;
    @BindView(R.id.fabDownload) FloatingActionButton fabDownload;
    @BindView(R.id.fabSetAs) FloatingActionButton fabSetAs;

    boolean isWhatsappInstalled;
    boolean isWhatsappBusinessInstalled;
    boolean isFacebookInstalled;
    boolean isFacebookLiteInstalled;
    boolean isInstagramInstalled;
    SharePayload payload;
    @Override
    public int getBannerContainerId() {
        return -1;
    }

    @Override
    public String getScreenTitle() {
        if (payload != null && payload.getTitle() != null) {
            return payload.getTitle();
        } else {
            return getString(R.string.share_via);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_content);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        payload = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        this.finishWithCleanup();
    }

    private void finishWithCleanup() {
        // Only when getSectionType() names the your-creations gallery section does openYourCreations run, before the
        // normal back handling.
        if (payload != null && payload.getSectionType() != null && payload.getSectionType().equals(SectionType.SECTION_YOUR_CREATIONS_GALLERY.name())) {
            Navigator.getInstance().openYourCreations(this);
        }
        super.onBackPressed();
    }

    private void setupViews() {

        TextView_preview.setMovementMethod(new ScrollingMovementMethod());

        fabWhataapp.setOnClickListener(this);
        fabFacebook.setOnClickListener(this);
        fabInstagram.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        fabDownload.setOnClickListener(this);
        fabSetAs.setOnClickListener(this);

        PackageManager pm = getPackageManager();
        // A null launch intent counts as not installed. Each button stays visible if either the
        // regular app or its alternate package is present.
        isWhatsappInstalled = pm.getLaunchIntentForPackage("com.whatsapp") != null;
        isWhatsappBusinessInstalled = pm.getLaunchIntentForPackage("com.whatsapp.w4b") != null;
        isFacebookInstalled = pm.getLaunchIntentForPackage("com.facebook.katana") != null; //Facebook
        isFacebookLiteInstalled = pm.getLaunchIntentForPackage("com.facebook.lite") != null; //Facebook Lite
        isInstagramInstalled = pm.getLaunchIntentForPackage("com.instagram.android") != null;

        if (!(isWhatsappInstalled || isWhatsappBusinessInstalled)) {
            fabWhataapp.setVisibility(View.GONE);
        }

        if (!(isFacebookInstalled || isFacebookLiteInstalled)) {
            fabFacebook.setVisibility(View.GONE);
        }

        if (!isInstagramInstalled) {
            fabInstagram.setVisibility(View.GONE);
        }

        // Read after the buttons are wired. When null, an empty SharePayload is stored so later clicks
        // don't meet null, and the ad, preview and button hiding below are all skipped.
        this.payload = getIntent().getParcelableExtra("PAYLOAD");

        if (this.payload == null) {
            AppRegistry.getInstance().getLogger().log(TAG,"payload is null");
            this.payload = new SharePayload();
            return;
        } else {
            getSupportActionBar().setTitle(this.payload.getTitle());
            AppRegistry.getInstance().getLogger().log(TAG,"payload:" + payload);
        }

        // The ad loads only when a payload was supplied.
        AppRegistry.getInstance().getAdsModule().addNativeAd(findViewById(R.id.LinearLayout_adViewContainer), 10000, AdmobAdsModule.NativeAdSize.MEDIUM);

        // With no getWebUrl() value, download is hidden. The preview shows getContentUri() as an image URI or, without
        // one, getText() as text. The image is made INVISIBLE, not GONE, so it keeps its layout space.
        if (this.payload.getWebUrl() == null  ||  this.payload.getWebUrl().trim().length() == 0) {
            fabDownload.setVisibility(View.GONE);
            //Set image uri to preview
            if(this.payload.getContentUri() != null) {
                Uri uri = Uri.parse(this.payload.getContentUri());
                ImageView_preview.setImageURI(uri);
            } else {
                TextView_preview.setVisibility(View.VISIBLE);
                ImageView_preview.setVisibility(View.INVISIBLE);
                TextView_preview.setText(this.payload.getText());
            }
        } else {
            if(ImageView_preview != null && this.payload.getWebUrl() != null  &&  this.payload.getWebUrl().trim().length() > 0) {
                Context appCompatActivity = AppRegistry.getInstance().getUiHelper().getAliveActivity(this);
                if(appCompatActivity != null) {
                    // Skipped when AppRegistry.getInstance().getUiHelper().getAliveActivity() gives no context. The placeholder shows until
                    // the load finishes.
                    com.bumptech.glide.Glide.with(appCompatActivity).load(this.payload.getWebUrl()).placeholder(R.drawable.placeholder).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(ImageView_preview);
                }
            } else {
                AppRegistry.getInstance().getLogger().log(TAG,"ImageView_preview or payload.getWebUrl() is null");
            }
        }

        // Set As needs a getContentUri() URI and is also hidden when getTitle() equals "Share App".
        if(this.payload.getContentUri() == null  ||
           this.payload.getContentUri().trim().length() == 0  ||
           "Share App".equals(this.payload.getTitle())) {
            fabSetAs.setVisibility(View.GONE);
        }

        // Runs last, so getFlag() == 1 hides download and Set As whatever the checks above decided.
        if (this.payload != null && this.payload.getFlag() == 1) {
            fabDownload.setVisibility(View.GONE);
            fabSetAs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The platform codes passed here must match the ones buildShareIntent and
        // buildChooserIntent test.
        switch (v.getId()) {
            case R.id.fabWhataapp:
                shareVia(1);
                break;
            case R.id.fabFacebook:
                shareVia(2);
                break;
            case R.id.fabInstagram:
                shareVia(3);
                break;
            case R.id.fabShare:
                shareVia(0);
                break;
            case R.id.fabDownload:
                finishDownload();
                break;
            case R.id.fabSetAs:
                shareVia(5);
                break;
        }
    }

    private void finishDownload() {

        // The same derived name is passed as both the file name and the title argument.
        String fileName = FileUtils.getDownloadFileName(this, payload.getWebUrl());

        AppRegistry.getInstance().getUiHelper().downloadFile(this, payload.getWebUrl(), fileName, fileName, "Image downloading by Boxing Wallpapers: HD Images, Free Pics download");
    }

    // platform: 0 any app, 1 WhatsApp, 2 Facebook, 3 Instagram, 5 set as
    private void shareVia(int platform) {
        // Any exception while building or launching is logged, not rethrown. A null from either
        // builder means nothing is launched.
        try {
            if (payload != null) {
                final Intent intent = buildShareIntent(platform);
                if (intent != null) {
                    Intent chooserIntent = buildChooserIntent(intent, platform);
                    if(chooserIntent != null) {
                        launchWithPermissionCheck(chooserIntent);
                    }
                }
            }
        } catch (Exception exc) {
            AppRegistry.getInstance().getLogger().logError(TAG, "[1]Share dialog exception", exc);
        }
    }

    /**
     * Changes the payload: the app's tiny URL is appended to getText() once. Example: getText() "Hi" and URL
     * "u" give "Hi\r\nTo more u". The indexOf check keeps a second tap from appending it again.
     */
    private Intent buildShareIntent(int platform) {
        Intent intent = null;
        String tinyUrl = null;

        if (platform == 5) {
            intent = new Intent(Intent.ACTION_ATTACH_DATA);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
        }

        App app = AppRegistry.getInstance().getDatabase().getApp();
        if(app != null) {
            tinyUrl = app.getTinyUrl();
        }
        if (tinyUrl != null && tinyUrl.length() > 0) {
            if (payload.getText() != null) {
                if (payload.getText().indexOf(tinyUrl) == -1) {
                    payload.setText(payload.getText() + "\r\nTo more " + tinyUrl);
                }
            } else {
                payload.setText("\r\nTo more " + tinyUrl);
            }
        }

        if (payload.getText() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, payload.getText());
        }

        // Subject order is payload.getSubject(), then the app title, then the fixed text.
        intent.putExtra(Intent.EXTRA_SUBJECT, payload.getSubject() != null ? payload.getSubject() : (app != null ? app.getTitle() : "Image Shared by Boxing Wallpapers: HD Images, Free Pics download"));

        if (payload.getMimeType() != null) {
            // MIME type is set only when getMimeType() is non-null.
            intent.setType(payload.getMimeType());
        }

        if (payload.getContentUri() != null) {

            Uri uri = Uri.parse(this.payload.getContentUri());

            if (uri != null) {
                // Both read and write grants go with the stream URI so the receiving app can open
                // it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        return intent;
    }

    /**
     * The regular package is preferred over its alternate. If neither is installed, no package is
     * set and the chooser lists every matching app. Platform 5 without getContentUri(), and unknown codes,
     * return null.
     */
    private Intent buildChooserIntent(Intent intent, int platform) {

        if (platform == 0) {
            return Intent.createChooser(intent, "Share via:");
        } else if (platform == 1) {
            if (isWhatsappInstalled) {
                intent.setPackage("com.whatsapp");
            } else if (isWhatsappBusinessInstalled) {
                intent.setPackage("com.whatsapp.w4b");
            }
        } else if (platform == 2) {
            if (isFacebookInstalled) {
                intent.setPackage("com.facebook.katana");
            } else if (isFacebookLiteInstalled) {
                intent.setPackage("com.facebook.lite");
            }
        } else if (platform == 3) {
            if (isInstagramInstalled) {
                intent.setPackage("com.instagram.android");
            }
        } else if (platform == 5) {
            if (payload.getContentUri() != null && Uri.parse(payload.getContentUri()) != null) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(Uri.parse(payload.getContentUri()),"image/*");
                intent.putExtra("jpg", "image/*");
                return Intent.createChooser(intent, "Set As");
            }
            return null;
        } else {
            return null;
        }

        return Intent.createChooser(intent, "Share via:");
    }

    private void launchWithPermissionCheck(final Intent intent) {

        boolean isPermissionGranted = false;

        // If getSharePermission() is not granted, permission is requested with code 102 and this method returns
        // without launching. On grant the callback calls it again with the same intent; on denial
        // showToast(CENTER_VERTICAL, ...) is shown.
        if (ContextCompat.checkSelfPermission(this, getSharePermission()) == PackageManager.PERMISSION_GRANTED) {
            isPermissionGranted = true;
        } else {
            final ShareContentActivity ctx = this;
            requestPermission(this, 102, getString(R.string.please_provide_permission_to_share_content), new BaseActivity.PermissionCallback() {
                @Override
                public void onPermissionResult(boolean isPermissionGranted, int permissionRequestCode) {
                    if (isPermissionGranted) {
                        ctx.launchWithPermissionCheck(intent);
                    } else {
                        ctx.showToast(Gravity.CENTER_VERTICAL, getString(R.string.please_provide_permission_to_share_content));
                    }
                }
            });
        }

        if(isPermissionGranted) {
            if(payload.getContentUri() != null && Uri.parse(payload.getContentUri()) != null) {
                // FileUtils.grantUriPermissions gets the intent and the stream URI before the intent starts.
                FileUtils.grantUriPermissions(this, intent, Uri.parse(payload.getContentUri()));
            }
            startActivity(intent);
        }
    }
}
