package com.google.android.api;

/**
 * The event argument of EventLogger.sendDefault; it carries nothing.
 */
public final class EventPayload {
}
