/*
 * Fills the nine view fields of ShareContentActivity from a source view and clears them again. The
 * constructor looks up each id, checks the view's type and assigns it to the matching field.
 * unbind() then nulls the same fields and drops the stored target, so a binding can be cleared
 * only once.
 */
package com.evdenia.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import butterknife.internal.Utils;
import com.evdenia.boxingwallpapershdimagesf.R;

public class ShareContentActivity_ViewBinding implements Unbinder {

    /**
     * Holds the activity from construction until unbind(), and is null afterwards.
     */
    private ShareContentActivity target;

    public ShareContentActivity_ViewBinding(ShareContentActivity target, View source) {
        this.target = target;

        // The quoted field name is the description ButterKnife uses in its error when a required
        // view cannot be found or cast.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ImageView_preview = Utils.findRequiredViewAsType(source, R.id.ImageView_preview, "field 'ImageView_preview'", ImageView.class);
        target.TextView_preview = Utils.findRequiredViewAsType(source, R.id.TextView_preview, "field 'TextView_preview'", TextView.class);
        target.fabWhataapp = Utils.findRequiredViewAsType(source, R.id.fabWhataapp, "field 'fabWhataapp'", FloatingActionButton.class);
        target.fabFacebook = Utils.findRequiredViewAsType(source, R.id.fabFacebook, "field 'fabFacebook'", FloatingActionButton.class);
        target.fabInstagram = Utils.findRequiredViewAsType(source, R.id.fabInstagram, "field 'fabInstagram'", FloatingActionButton.class);
        target.fabShare = Utils.findRequiredViewAsType(source, R.id.fabShare, "field 'fabShare'", FloatingActionButton.class);
        target.fabDownload = Utils.findRequiredViewAsType(source, R.id.fabDownload, "field 'fabDownload'", FloatingActionButton.class);
        target.fabSetAs = Utils.findRequiredViewAsType(source, R.id.fabSetAs, "field 'fabSetAs'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        ShareContentActivity target = this.target;
        // The first call nulls target before clearing the fields, so a second unbind() reaches
        // this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.ImageView_preview = null;
        target.TextView_preview = null;
        target.fabWhataapp = null;
        target.fabFacebook = null;
        target.fabInstagram = null;
        target.fabShare = null;
        target.fabDownload = null;
        target.fabSetAs = null;
    }
}
