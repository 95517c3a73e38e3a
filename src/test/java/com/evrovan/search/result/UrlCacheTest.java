package com.evrovan.search.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The result page remembers each page's channel and query by URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlCacheTest {

    @Test
    public void httpAndHttpsShareOneEntryAndTrimForgetsAll() {
        UrlCache cache = new UrlCache();
        cache.putChannel("https://m.example/s?q=a", 3);
        cache.putQuery("http://m.example/s?q=a", "a");
        cache.putQuery("http://m.example/s?q=b", null);
        assertEquals(3, cache.getChannel("http://m.example/s?q=a", 0));
        assertEquals("a", cache.getQuery("https://m.example/s?q=a", ""));
        assertFalse(cache.hasQuery("http://m.example/s?q=b"));

        cache.trimAll();
        assertEquals(0, cache.getChannel("http://m.example/s?q=a", 0));
    }
}
