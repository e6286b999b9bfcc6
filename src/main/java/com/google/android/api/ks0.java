package com.google.android.api;

import android.content.Context;

import com.evdenia.dtos.entity.MyObjectBox;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * Holds the app's ObjectBox store: a() the holder, z(cls) the box of an entity class.
 */
public class ks0 {
    private static ks0 instance;
    private final BoxStore store;

    private ks0(BoxStore store) {
        this.store = store;
    }

    /**
     * Builds the store in the context's files folder. A store built before is closed first, so
     * each new application (as in tests) gets its own.
     */
    public static synchronized void init(Context ctx) {
        if (instance != null)
            instance.store.close();
        instance = new ks0(MyObjectBox.builder().androidContext(ctx).build());
    }

    public static ks0 a() {
        return instance;
    }

    public <T> Box<T> z(Class<T> c) {
        return store.boxFor(c);
    }
}
