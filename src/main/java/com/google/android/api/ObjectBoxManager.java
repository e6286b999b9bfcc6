/*
 * Keeps one ObjectBox store for the whole process behind a static holder. init(ctx) must run
 * before getInstance() returns anything but null, and boxFor(cls) passes straight through to that
 * store. Each later init closes the earlier store and then replaces the holder, so boxes taken
 * from the old store should not be used after a re-init.
 */
package com.google.android.api;

import android.content.Context;

import com.evdenia.dtos.entity.MyObjectBox;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * Holds the app's ObjectBox store: getInstance() the holder, boxFor(cls) the box of an entity class.
 */
public class ObjectBoxManager {
    private static ObjectBoxManager instance;
    /**
     * Set once per holder, so the store for a given instance never changes; a re-init makes a new
     * holder instead.
     */
    private final BoxStore store;

    private ObjectBoxManager(BoxStore store) {
        this.store = store;
    }

    /**
     * Builds the store in the context's files folder. A store built before is closed first, so
     * each new application (as in tests) gets its own.
     */
    public static synchronized void init(Context ctx) {
        if (instance != null)
            instance.store.close();
        instance = new ObjectBoxManager(MyObjectBox.builder().androidContext(ctx).build());
    }

    public static ObjectBoxManager getInstance() {
        return instance;
    }

    public <T> Box<T> boxFor(Class<T> c) {
        return store.boxFor(c);
    }
}
