/*
 * Buffers events in memory and writes them to the app logger only on flush. Both methods lock the
 * instance, so queuing and flushing from different threads never interleave.
 */
package com.google.android.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues events and writes them to the app log when flushed.
 */
public class Dispatcher {

    private final String logTag = getClass().getSimpleName();
    private final List<long[]> queue = new ArrayList<>();

    /** Adds the event and its value to the queue; nothing is written yet. */
    public synchronized void dispatch(int event, long value) {
        // The int event is widened to long so the event and its value fit in one array.
        queue.add(new long[]{event, value});
    }

    /** Writes every queued event to the log, oldest first, and empties the queue. */
    public synchronized void flush() {
        for (long[] entry : queue) {
            AppRegistry.getInstance().getLogger().log(logTag, "event=" + entry[0] + " value=" + entry[1]);
        }
        queue.clear();
    }
}
