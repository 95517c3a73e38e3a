package com.evrovan.activity.src.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evrovan.activity.src.action.StartPageListener;
import com.evrovan.app.prefs.SogouPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StartPageItemTest {

    /** The homepage ad section carries its sig beside "result"; saving the item stores that sig. */
    @Test
    public void homepageAdSectionStoresItsSig() throws Exception {
        JSONObject section = new JSONObject("{\"code\":\"ok\",\"sig\":\"s1\",\"result\":{\"id\":\"1\","
                + "\"json\":{\"link\":\"http://127.0.0.1/\"},\"iconUrl\":\"\",\"start_time\":\"0\",\"end_time\":\"0\"}}");
        assertNotNull(StartPageItem.parseAndSave(StartPageItem.PAGE_TYPE_WEIXIN, section));
        assertEquals("s1", SogouPrefs.getInstance().getStartPageSig(StartPageItem.PAGE_TYPE_WEIXIN));
    }

    /** Without a cached start page the listener hears onComplete once, on the main thread. */
    @Test
    public void emptyCacheCompletesOnMainThread() throws Exception {
        final AtomicInteger completed = new AtomicInteger();
        final boolean[] onMain = new boolean[1];
        StartPageItem.loadStartPage(new StartPageListener() {
            @Override
            public void onReady(StartPageItem item) {
                throw new AssertionError("nothing is cached");
            }

            @Override
            public void onComplete() {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                completed.incrementAndGet();
            }
        }, StartPageItem.PAGE_TYPE_SPLASH);
        for (int i = 0; i < 100 && completed.get() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, completed.get());
        assertTrue(onMain[0]);
    }
}
