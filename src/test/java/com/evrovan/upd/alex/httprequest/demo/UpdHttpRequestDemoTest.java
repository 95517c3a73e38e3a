package com.evrovan.upd.alex.httprequest.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The repeat of the request demo screen opens and shows its text view while its request runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdHttpRequestDemoTest {

    private HttpServer server;
    private final CountDownLatch asked = new CountDownLatch(1);
    private String askedFor;

    /**
     * The demo's address is a constant of its code: the JVM's HTTP proxy setting hands its request
     * to a local server, which answers it.
     */
    @Before
    public void answerLocally() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            askedFor = exchange.getRequestURI().toString();
            byte[] body = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            asked.countDown();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void demoScreenOpensAndSendsItsRequest() throws Exception {
        HttpRequestDemo demo = Robolectric.buildActivity(HttpRequestDemo.class).setup().get();
        assertTrue(((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0) instanceof TextView);
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        assertEquals("http://api.test.example/list/essential?from=1&end=30", askedFor);
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("TAG").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("code-200-entity-ok", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }
}
