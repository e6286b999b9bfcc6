/*
 * Assigns SplashActivity's two TextView fields from a source view in the constructor, and nulls
 * them and the stored target in unbind().
 */
package com.evdenia.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.evdenia.boxingwallpapershdimagesf.R;

public class SplashActivity_ViewBinding implements Unbinder {

    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.TextView_appName = Utils.findRequiredViewAsType(source, R.id.TextView_appName, "field 'TextView_appName'", TextView.class);
        target.TextView_punchLine = Utils.findRequiredViewAsType(source, R.id.TextView_punchLine, "field 'TextView_punchLine'", TextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // Clearing target before the fields makes a repeated unbind() throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.TextView_appName = null;
        target.TextView_punchLine = null;
    }
}
