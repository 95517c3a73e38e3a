package com.evrovan.http.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.http.model.HttpResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientUtilsTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // A connected WiFi network, as on a device.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/probe", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "pong".getBytes("UTF-8");
                exchange.getResponseHeaders().add("X-Probe", "1");
                exchange.getResponseHeaders().add("Set-Cookie", "secret=1");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getReadsCodeBodyAndHeadersWithoutCookies() {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/probe";
        HttpResult result = HttpClientUtils.doGet(RuntimeEnvironment.getApplication(), url);
        assertEquals(200, result.getHttpCode());
        assertEquals("pong", result.getContent());
        assertEquals(4, result.getContentLength());
        assertTrue(result.getResponseHeaders().contains("[X-probe:1]") || result.getResponseHeaders().contains("[X-Probe:1]"));
        assertFalse(result.getResponseHeaders().contains("Cookie"));
        assertNull(result.getErrorMessage());
    }

    @Test
    public void failedGetKeepsTheErrorAndNoCode() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        HttpResult result = HttpClientUtils.doGet(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + closedPort + "/");
        assertEquals(0, result.getHttpCode());
        assertNotNull(result.getErrorMessage());
        assertNull(result.getContent());
    }
}
