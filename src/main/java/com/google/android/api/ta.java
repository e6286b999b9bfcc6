package com.google.android.api;

/**
 * Base activity with an action bar whose title is H().
 */
public abstract class ta extends ca {

    public void r0() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(H());
        }
    }
}
