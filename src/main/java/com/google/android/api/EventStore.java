/*
 * Puts System.currentTimeMillis behind an object so event code has one time source.
 */
package com.google.android.api;

/**
 * Source of the values EventLogger.sendNow sends: the current time.
 */
public class EventStore {

    /** The current time in milliseconds since the epoch. */
    public long getNow() {
        return System.currentTimeMillis();
    }
}
