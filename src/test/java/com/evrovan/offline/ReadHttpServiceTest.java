package com.evrovan.offline;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.HttpURLConnection;
import java.net.URL;

/** The offline service runs a local server that page urls are rewritten to. */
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

    private static int code(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
