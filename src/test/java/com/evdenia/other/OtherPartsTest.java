package com.evdenia.other;

import static org.junit.Assert.*;

import android.content.ContextWrapper;
import android.view.MotionEvent;
import androidx.viewpager.widget.ViewPager;
import com.evdenia.AppTest;
import com.evdenia.utils.HackyViewPager;
import com.google.android.api.EventLogger;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Jobs 18 and 19: the shared EventLogger logs through its dispatcher; HackyViewPager survives intercept errors. */
public class OtherPartsTest extends AppTest {
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eventLoggerSharedAndFlushedToLog() {
        EventLogger l = EventLogger.from(app());
        assertSame(l, EventLogger.from(new ContextWrapper(app())));
        l.flush();
        ShadowLog.clear();
        long t = System.currentTimeMillis();
        l.sendEvent(3, 100);
        l.sendNow();
        assertTrue(logs("Dispatcher").isEmpty());
        l.flush();
        l.flush();
        List<String> m = logs("Dispatcher");
        assertEquals(2, m.size());
        assertEquals("event=3 value=100", m.get(0));
        String[] p = m.get(1).split(" value=");
        assertEquals("event=-1", p[0]);
        long v = Long.parseLong(p[1]);
        assertTrue(v >= t && v <= System.currentTimeMillis());
    }

    @Test
    public void hackyViewPagerLogsInterceptErrorAndGivesFalse() {
        HackyViewPager pager = new HackyViewPager(app(), null);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                throw new IllegalArgumentException("bad state");
            }
        });
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 300, 5, 0)));
        assertTrue(logs("HackyViewPager").get(0).startsWith("Exception::bad state"));
    }
}
