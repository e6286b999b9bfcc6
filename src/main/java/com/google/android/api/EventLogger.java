/*
 * Forwards events to a Dispatcher; store supplies only the value that sendNow dispatches under
 * event -1. Instances come from ComponentHolder for a Context, and sendDefault ignores its payload
 * and acts like sendNow.
 */
package com.google.android.api;

import android.content.Context;

public final class EventLogger {
  private final EventStore store;
  private final Dispatcher dispatcher;

  EventLogger(EventStore store, Dispatcher dispatcher) {
    this.store = store;
    this.dispatcher = dispatcher;
  }

  public static EventLogger from(Context context) {
    return ComponentHolder.getComponent(context).getEventLogger();
  }

  public final void sendEvent(int event, long bandwidthBytes) {
    dispatcher.dispatch(event, bandwidthBytes);
  }

  public final void sendDefault(EventPayload event) {
    sendNow();
  }

  public final void sendNow() {
    dispatcher.dispatch(-1, store.getNow());
  }

  public final void flush() {
    dispatcher.flush();
  }
}
