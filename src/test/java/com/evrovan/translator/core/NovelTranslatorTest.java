package com.evrovan.translator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.translator.utils.PathUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NovelTranslatorTest {
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book/1/2.html", exchange -> {
            byte[] body = ("<html><h1>Chapter 2</h1><div id=\"c\">Some text</div>"
                    + "<a id=\"next\" href=\"3.html\">next</a><a id=\"list\" href=\"index.html\">list</a></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Application app = RuntimeEnvironment.getApplication();
        String rule = "{\"urlReg\":\"/book/\",\"chapterListReg\":\"index\\\\.html$\","
                + "\"title\":\"<h1>(.*?)</h1>\",\"content\":\"<div id=\\\"c\\\">(.*?)</div>\","
                + "\"next\":\"<a id=\\\"next\\\" href=\\\"(.*?)\\\"\",\"chapterListUrl\":\"<a id=\\\"list\\\" href=\\\"(.*?)\\\"\"}";
        try (FileOutputStream out = new FileOutputStream(new File(PathUtil.getTransCodeRuleDir(app), "127.0.0.1.json"))) {
            out.write(rule.getBytes("UTF-8"));
        }
        executor = Executors.newSingleThreadExecutor();
        NovelTranslator.getInstance().init(executor, executor, new DefaultLocalStorage(app), false, true, "test");
    }

    @After
    public void tearDown() {
        server.stop(0);
        executor.shutdownNow();
    }

    private Object[] load(String url) throws Exception {
        final Object[] result = new Object[1];
        NovelTranslator.getInstance().load(url, false, new ReadNovelAsyncLoader.LoadCallback() {
            @Override
            public void onSuccess(Object r) {
                result[0] = r;
            }

            @Override
            public void onFail(TranslateException e) {
                result[0] = e;
            }
        });
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void chapterPageIsTranscodedByItsSiteRule() throws Exception {
        String url = base + "/book/1/2.html";
        assertTrue(NovelTranslator.getInstance().canTranslate(url));

        Object result = load(url)[0];

        assertTrue(String.valueOf(result), result instanceof NovelTextInfo);
        NovelTextInfo info = (NovelTextInfo) result;
        assertEquals("Chapter 2", info.getTitle());
        assertEquals("Some text", info.getNovelContent());
        assertEquals(base + "/book/1/3.html", info.getNextChapter());
        assertEquals(base + "/book/1/index.html", info.getChapterListUrl());
        assertEquals(url, info.getCurrChapter());
    }

    @Test
    public void pagesWithoutRuleOrUrlFail() throws Exception {
        assertFalse(NovelTranslator.getInstance().canTranslate("http://example.invalid/book/1.html"));
        Object noRule = load("http://example.invalid/book/1.html")[0];
        assertEquals(-1, ((TranslateException) noRule).reason);

        executor = Executors.newSingleThreadExecutor();
        NovelTranslator.getInstance().init(executor, executor, new DefaultLocalStorage(RuntimeEnvironment.getApplication()), false, true, "test");
        Object empty = load("")[0];
        assertNotNull(empty);
        assertEquals(-5, ((TranslateException) empty).reason);
    }

    @Test
    public void aRuleThatCannotBeAppliedReportsAFailure() throws Exception {
        // The site's rule has a title pattern that does not compile.
        try (FileOutputStream out = new FileOutputStream(new File(PathUtil.getTransCodeRuleDir(RuntimeEnvironment.getApplication()), "127.0.0.1.json"))) {
            out.write("{\"urlReg\":\"/book/\",\"title\":\"<h1>(\",\"content\":\"<div id=\\\"c\\\">(.*?)</div>\"}".getBytes("UTF-8"));
        }

        Object result = load(base + "/book/1/2.html")[0];

        assertTrue(String.valueOf(result), result instanceof TranslateException);
    }
}
