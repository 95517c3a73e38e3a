package com.ralrorex.score;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web core loader WebCoreManager calls: the core supports Android 5 to 10 only, so here the system WebView stays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SCoreWebViewLoaderTest {

    @Test
    public void newerAndroidKeepsTheSystemWebViewAndNetLogDoesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(SCoreWebViewLoader.loadWebView(app, "/data/score/score.apk", Arrays.asList("/data/score/lib")));
        assertFalse(SCoreWebViewLoader.isLoaded());
        assertNull(SCoreWebViewLoader.getLoader());
        SCoreNetLogController.startNetLog();
        SCoreNetLogController.stopNetLog();
        assertFalse(SCoreWebViewLoader.isSupportedVersion(305));
    }
}
