/*
 * setActionBarTitle copies getScreenTitle() into the support action bar and does nothing when the
 * activity has no action bar.
 */
package com.google.android.api;

import com.evdenia.base.BaseActivity;

/**
 * Base activity with an action bar whose title is getScreenTitle().
 */
public abstract class ToolbarActivity extends BaseActivity {

    public void setActionBarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getScreenTitle());
        }
    }
}
