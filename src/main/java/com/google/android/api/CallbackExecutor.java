/*
 * Immutable holder pairing an arbitrary payload object with an Executor, both public final fields.
 */
package com.google.android.api;

import java.util.concurrent.Executor;

public final class CallbackExecutor {
    public final Object payload;
    public final Executor executor;
    public CallbackExecutor(Object payload, Executor executor) {
        this.payload = payload;
        this.executor = executor;
    }
}
