/*
 * Wraps ViewPager touch interception so that an IllegalArgumentException thrown by the base class
 * is logged under the class's simple name instead of propagating.
 */
package com.evdenia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.api.AppRegistry;

public class HackyViewPager extends ViewPager {
    private final String tag = this.getClass().getSimpleName();

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            AppRegistry.getInstance().getLogger().log(tag,"Exception::" + ex.getMessage() + ", "  + ex.getCause());
            // Returning false leaves this event uninterrupted, so it stays with the child views.
            return false;
        }
    }
}
