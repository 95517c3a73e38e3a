package com.evrovan.offline;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import com.evrovan.offline.cache.ResourceTable;
import com.evrovan.offline.f.ResourceVerifier;
import com.evrovan.offline.f.ServerConfig;
import com.evrovan.offline.provider.Services;
import com.evrovan.offline.resource.ResourceEntry;
import com.evrovan.offline.storage.AppContext;
import com.evrovan.reader.Screens;
import com.sun.net.httpserver.HttpServer;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.URL;

/** The offline service runs a local server that page urls are rewritten to; it serves the site's resources. */
@RunWith(RobolectricTestRunner.class)
public class ReadHttpServiceTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void pagesAreRewrittenToTheLocalServerWhichRefusesPathsOutsideItsStore() throws Exception {
        ServiceController<ReadHttpService> controller = Robolectric.buildService(ReadHttpService.class).create();
        try {
            ReadHttpService.LocalBinder binder = (ReadHttpService.LocalBinder) controller.get().onBind(new Intent());
            int port = controller.get().mServer.getPort();
            assertEquals("http://localhost:" + port + "/sgsearch/app.css?v=2",
                    binder.rewriteUrl("http://news.example/sgsearch/app.css?v=2"));

            String local = "http://127.0.0.1:" + port;
            assertEquals(404, code(local + "/sgsearch/../secret.png"));
            assertEquals(404, code(local + "/elsewhere"));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void styleSheetMissingFromTheStoreIsFetchedFromTheSite() throws Exception {
        final ServerSocket site = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() {
            @Override
            public void run() {
                try (Socket s = site.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    byte[] css = "body{color:red}".getBytes(StandardCharsets.UTF_8);
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/css\r\nContent-Length: " + css.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(css);
                } catch (Exception ignored) {
                }
            }
        }.start();
        // What the application's offline init sets once storage is granted, with the site on this machine.
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ServerConfig.setHttpHost("http://127.0.0.1:" + site.getLocalPort());

        ServiceController<ReadHttpService> controller = Robolectric.buildService(ReadHttpService.class).create();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + controller.get().mServer.getPort() + "/sgsearch/app.css").openConnection();
            assertEquals(200, connection.getResponseCode());
            assertEquals("body{color:red}", StringUtils.readString(connection.getInputStream(), "utf-8"));
        } finally {
            controller.destroy();
            site.close();
        }
    }

    @Test
    public void apiReplyKeepsTheSitesContentType() throws Exception {
        final ServerSocket site = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() {
            @Override
            public void run() {
                try (Socket s = site.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    byte[] json = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + json.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(json);
                } catch (Exception ignored) {
                }
            }
        }.start();
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ServerConfig.setHttpHost("http://127.0.0.1:" + site.getLocalPort());

        ServiceController<ReadHttpService> controller = Robolectric.buildService(ReadHttpService.class).create();
        try {
            // the page's ajax GET carries no Content-Type of its own
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + controller.get().mServer.getPort() + "/wxpage/api/list?id=1").openConnection();
            assertEquals(200, connection.getResponseCode());
            assertEquals("application/json", connection.getContentType());
            assertEquals("{\"ok\":1}", StringUtils.readString(connection.getInputStream(), "utf-8"));
        } finally {
            controller.destroy();
            site.close();
        }
    }

    @Test
    public void apiPostReachesTheSiteWithItsQueryAndForm() throws Exception {
        String[] asked = new String[3];
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            asked[0] = exchange.getRequestURI().getQuery();
            asked[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            asked[2] = StringUtils.readString(exchange.getRequestBody(), "utf-8");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        site.start();
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ServerConfig.setHttpHost("http://127.0.0.1:" + site.getAddress().getPort());

        ServiceController<ReadHttpService> controller = Robolectric.buildService(ReadHttpService.class).create();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + controller.get().mServer.getPort() + "/wxpage/api/save?id=1").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write("name=a".getBytes(StandardCharsets.UTF_8));
            assertEquals(200, connection.getResponseCode());
            assertEquals("id=1", asked[0]);
            assertEquals("application/x-www-form-urlencoded", asked[1]);
            assertEquals("name=a", asked[2]);
        } finally {
            controller.destroy();
            site.stop(0);
        }
    }

    @Test
    public void preloadedPageIsKeptForOfflineReading() throws Exception {
        com.sun.net.httpserver.HttpServer site = com.evrovan.search.ScreenTestSupport.serve("/article", "<p>kept</p>");
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ServerConfig.setHttpHost("http://127.0.0.1:" + site.getAddress().getPort());
        String url = ServerConfig.getBaseUrl() + "/article";
        try {
            Services.getPreloader().preload(url, "reader");
            for (int i = 0; i < 250 && !Services.getOfflineStore().contains(url); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("<p>kept</p>", Services.getOfflineStore().get(url));
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void aResourceTheSiteChangedIsFetchedAgainAndTheNewCopysChecksumKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        // the copy that the last update kept, with its checksum
        ResourceTable.save(ResourceEntry.create("js/changed.js", "old"));
        File kept = new File(app.getFilesDir(), "resource/js/changed.js");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "var v=1;".getBytes(StandardCharsets.UTF_8));
        ResourceVerifier.saveChecksum("js/changed.js", "var v=1;".getBytes(StandardCharsets.UTF_8));

        // the site now lists another checksum for it, and serves the new copy
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith("assetsPreload.json")
                    ? "{\"js/changed.js\":\"new\"}" : "var v=2;").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        String host = ServerConfig.getAltBaseUrl();
        ServerConfig.setHttpsHost("http://127.0.0.1:" + site.getAddress().getPort());
        Screens.goOnline();   // the update runs on wifi only
        String newSum = Md5Utils.md5Stream(new ByteArrayInputStream("var v=2;".getBytes(StandardCharsets.UTF_8)));
        SharedPreferences sums = app.getSharedPreferences("offline_checksums", Context.MODE_PRIVATE);
        try {
            Services.getResourceStore().update();
            for (int i = 0; i < 250 && !newSum.equals(sums.getString("js/changed.js", null)); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("var v=2;", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
            assertEquals(newSum, sums.getString("js/changed.js", null));
        } finally {
            site.stop(0);
            ServerConfig.setHttpsHost(host);
        }
    }

    private static int code(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
