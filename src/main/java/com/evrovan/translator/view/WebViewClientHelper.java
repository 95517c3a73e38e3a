package com.evrovan.translator.view;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.evrovan.translator.utils.PathUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * Serves the transcoded reader page's files: a file of the bundled reader
 * (file:///android_asset/reader/...) that a newer copy in the rule folder replaces is read from
 * there; everything else loads as usual.
 */
public class WebViewClientHelper {
    private static final String READER_ASSET_PREFIX = "file:///android_asset/reader/";

    private WebViewClientHelper() {
    }

    public static WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (view == null || url == null || !url.startsWith(READER_ASSET_PREFIX)) {
            return null;
        }
        String path = url.substring(READER_ASSET_PREFIX.length());
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        File file = new File(PathUtil.getTransCodeRuleDir(view.getContext()), "reader" + File.separator + path);
        if (path.isEmpty() || path.contains("..") || !file.isFile()) {
            return null;
        }
        try {
            String ext = MimeTypeMap.getFileExtensionFromUrl(path);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            return new WebResourceResponse(mime != null ? mime : "text/plain", "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
