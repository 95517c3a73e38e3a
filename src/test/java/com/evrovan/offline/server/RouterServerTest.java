package com.evrovan.offline.server;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/** The local offline server answers routed paths and 404s the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterServerTest {

    @Test
    public void routedPathIsServedAndOthersAreNotFound() throws Exception {
        RouterServer server = new RouterServer(0);
        server.get("/sgsearch/.*", new RouterServer.RouteHandler() {
            @Override
            public HttpServer.Response handle(HttpServer.Request session) {
                return ServerResponses.textResponse("text/plain", "got " + session.getUri());
            }
        });
        server.start();
        try {
            String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
            HttpURLConnection ok = (HttpURLConnection) new URL(base + "/sgsearch/a.css").openConnection();
            assertEquals(200, ok.getResponseCode());
            assertEquals("got /sgsearch/a.css", read(ok.getInputStream()));

            HttpURLConnection missing = (HttpURLConnection) new URL(base + "/other").openConnection();
            assertEquals(404, missing.getResponseCode());
        } finally {
            server.stop();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
