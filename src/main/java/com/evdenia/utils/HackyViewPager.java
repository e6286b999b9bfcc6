package com.evdenia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.api.f6;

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
            f6.e().f().a(tag,"Exception::" + ex.getMessage() + ", "  + ex.getCause());
            return false;
        }
    }
}
