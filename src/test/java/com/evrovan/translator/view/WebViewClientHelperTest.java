package com.evrovan.translator.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evrovan.translator.utils.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewClientHelperTest {

    @Test
    public void readerFilesInTheRuleFolderReplaceTheBundledOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(app);
        File dir = new File(PathUtil.getTransCodeRuleDir(app), "reader");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "reader.js"))) {
            out.write("var v = 2;".getBytes("UTF-8"));
        }

        WebResourceResponse response = WebViewClientHelper.shouldInterceptRequest(webView, "file:///android_asset/reader/reader.js?v=1");
        assertNotNull(response);
        assertEquals("var v = 2;", new java.util.Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next());

        assertNull(WebViewClientHelper.shouldInterceptRequest(webView, "file:///android_asset/reader/reader.css"));
        assertNull(WebViewClientHelper.shouldInterceptRequest(webView, "http://example.invalid/reader/reader.js"));
    }
}
