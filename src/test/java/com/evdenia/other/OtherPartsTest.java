/*
 * Checks that EventLogger is shared per application and dispatches queued events to the log one
 * flush at a time. It also checks that HackyViewPager catches exceptions thrown during touch
 * interception, logs them and reports no interception. Output is read from Robolectric's
 * ShadowLog, filtered by tag.
 */
package com.evdenia.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.evdenia.AppTest;
import com.evdenia.utils.HackyViewPager;
import com.google.android.api.EventLogger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The shared EventLogger and HackyViewPager. */
public class OtherPartsTest extends AppTest {

    private static List<String> logMessages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(entry -> entry.msg).collect(Collectors.toList());
    }

    @Test
    public void eventLoggerSharedAndFlushedToLog() {
        EventLogger logger = EventLogger.from(app());
        // A context wrapping the application yields the same logger.
        assertSame(logger, EventLogger.from(new ContextWrapper(app())));
        // Drops what earlier tests queued.
        logger.flush();
        ShadowLog.clear();
        long before = System.currentTimeMillis();
        logger.sendEvent(3, 100);
        logger.sendNow();
        // sendNow writes nothing to the log by itself; output appears only on flush.
        assertTrue(logMessages("Dispatcher").isEmpty());
        logger.flush();
        logger.flush();
        List<String> messages = logMessages("Dispatcher");
        // Each flush writes one message: first the queued event, then an event -1.
        assertEquals(2, messages.size());
        assertEquals("event=3 value=100", messages.get(0));
        String[] eventAndValue = messages.get(1).split(" value=");
        assertEquals("event=-1", eventAndValue[0]);
        long sentTime = Long.parseLong(eventAndValue[1]);
        // The value of event -1 is a time in milliseconds between the start of the test and now.
        assertTrue(sentTime >= before && sentTime <= System.currentTimeMillis());
    }

    @Test
    public void hackyViewPagerLogsInterceptErrorAndGivesFalse() {
        HackyViewPager pager = new HackyViewPager(app(), null);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Thrown when the pager's scroll state changes, so the exception surfaces inside
                // onInterceptTouchEvent.
                throw new IllegalArgumentException("bad state");
            }
        });
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        // A move of 295 pixels from the down point starts a drag and so changes the scroll state,
        // which throws.
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 300, 5, 0)));
        // The message is logged with "Exception::" before it, and the interception result stays
        // false.
        assertTrue(logMessages("HackyViewPager").get(0).startsWith("Exception::bad state"));
    }
}
