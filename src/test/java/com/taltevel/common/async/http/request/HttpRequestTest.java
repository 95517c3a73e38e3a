package com.taltevel.common.async.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltevel.common.async.http.IllegalUrlException;
import com.taltevel.common.async.http.RequestException;
import com.taltevel.common.async.http.RequestPrecheck;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shared HTTP call: precheck, a plain GET against this machine, and an unusable url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestTest {

    private ServerSocket server;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = new ServerSocket(0);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = in.readLine()) != null && !line.isEmpty()) {
                            // read the request head
                        }
                        requests.incrementAndGet();
                        OutputStream out = s.getOutputStream();
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes("UTF-8"));
                        out.flush();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @After
    public void stop() throws Exception {
        HttpRequest.setListener(null);
        server.close();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/hello";
    }

    @Test
    public void getReturnsTheBodyUnlessThePrecheckRefuses() {
        HttpResponse2<String> ok = HttpRequest.get(url()).asString().execute();
        assertTrue(ok.isSuccess());
        assertEquals("ok", ok.getBody());
        assertEquals(1, requests.get());

        HttpRequest.setListener(new RequestPrecheck() {
            @Override
            public void check() throws RequestException {
                throw new RequestException();
            }
        });
        HttpResponse2<String> refused = HttpRequest.get(url()).asString().execute();
        assertFalse(refused.isSuccess());
        assertNull(refused.getBody());
        assertTrue(refused.getThrowable() instanceof RequestException);
        assertEquals(1, requests.get());
    }

    @Test
    public void unusableUrlFailsWithoutARequest() {
        HttpResponse2<String> bad = HttpRequest.get("not a url").asString().execute();
        assertFalse(bad.isSuccess());
        assertTrue(bad.getThrowable() instanceof IllegalUrlException);
        assertEquals(0, requests.get());
    }

    @Test
    public void enqueueHandsAParseFailureAndAnUnreachableServerToTheMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        final Thread main = Thread.currentThread();
        ParsedCallback<String> callback = new ParsedCallback<String>() {
            @Override
            public void parseInBackground(HttpResponse2<String> response) {
                throw new IllegalStateException("bad body " + response.getBody());
            }

            @Override
            public void onSuccess(HttpResponse2<String> response) {
                calls.add("success");
            }

            @Override
            public void onFailure(HttpResponse2<String> response) {
                calls.add("failure " + (Thread.currentThread() == main));
            }

            @Override
            public void onError(HttpResponse2<String> response, Exception e) {
                calls.add(e.getMessage() + " " + (Thread.currentThread() == main));
            }
        };
        HttpRequest.get(url()).asString().enqueue(callback);
        awaitCalls(calls, 1);
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        HttpRequest.get("http://127.0.0.1:" + closed.getLocalPort() + "/none").asString().enqueue(callback);
        awaitCalls(calls, 2);
        assertEquals("[bad body ok true, failure true]", calls.toString());
    }

    private static void awaitCalls(List<String> calls, int count) throws InterruptedException {
        for (int i = 0; i < 250 && calls.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
