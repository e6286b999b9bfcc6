/*
 * Holds a native ad template's inflated layout. setNativeAd looks up the headline view on every
 * call and fills it from the ad; setStyles only keeps the style object.
 */
package com.evdenia.widget.nativeadsview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.google.android.api.NativeTemplateStyle;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Root of the admob_native_medium and admob_native_small layouts: shows a native ad's headline
 * in its TextView R.id.primary.
 */
public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        TextView primary = findViewById(R.id.primary);
        primary.setText(nativeAd.getHeadline());
    }
}
