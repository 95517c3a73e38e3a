package com.evrovan.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WebUrlPatternsTest {

    private static boolean matches(String text) {
        return WebUrlPatterns.fallbackUrlPattern.matcher(text).matches();
    }

    @Test
    public void fallbackPatternTellsUrlsFromWords() {
        assertTrue(matches("www.example.com"));
        assertTrue(matches("https://m.example.cn/path?q=1#top"));
        assertTrue(matches("http://192.168.1.1:8080/a"));
        assertFalse(matches("hello world"));
        assertFalse(matches("example"));
        assertFalse(matches("http://999.1.1.1"));
    }
}
