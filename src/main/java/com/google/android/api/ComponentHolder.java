/*
 * Creates one process-wide holder on first use and wires its event logger to an EventStore and a
 * Dispatcher.
 */
package com.google.android.api;

import android.content.Context;

/**
 * The one shared holder of the event logging parts; made on first use.
 */
public final class ComponentHolder {

    private static ComponentHolder instance;
    private final EventLogger eventLogger = new EventLogger(new EventStore(), new Dispatcher());

    private ComponentHolder() {
    }

    /** The shared holder; the context is not needed to build it. */
    public static synchronized ComponentHolder getComponent(Context context) {
        // The method is synchronized, so threads calling it at the same time still get the same
        // instance.
        if (instance == null) {
            instance = new ComponentHolder();
        }
        return instance;
    }

    public EventLogger getEventLogger() {
        return eventLogger;
    }
}
