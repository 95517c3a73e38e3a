/*
 * Static helpers for WebView ad blocking: building CSS that hides given selectors, reading an
 * asset file as text, and sharing one empty text/plain response.
 */
package com.evrovan.adblock;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public final class AdBlockResourceHelper {

    private AdBlockResourceHelper() {
    }

    public static String buildHideCss(List<String> selectors) {
        StringBuilder sb = new StringBuilder();
        if (selectors != null) {
            for (String sel : selectors) {
                if (sel == null) continue;
                // Each non-null selector gets its own rule. For example, ["a", ".b"] gives "a
                // {display: none !important;} .b {display: none !important;} " with a trailing
                // space, and null or empty input gives "".
                sb.append(sel).append(" {display: none !important;} ");
            }
        }
        return sb.toString();
    }

    public static String readAsset(Context context, String res) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            boolean empty = true;
            InputStream in = context.getAssets().open(res);
            // Decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline goes only between lines, so the result has no trailing newline and all
                // line endings become \n.
                if (!empty) {
                    sb.append('\n');
                } else {
                    empty = false;
                }
                sb.append(line);
            }
            return sb.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    private static volatile WebResourceResponse emptyResponse = null;

    public static WebResourceResponse getEmptyResponse() {
        if (emptyResponse == null) {
            synchronized (AdBlockResourceHelper.class) {
                if (emptyResponse == null) {
                    // Double-checked locking on the volatile field creates the response once, and
                    // every caller then receives that same object.
                    emptyResponse = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                }
            }
        }
        return emptyResponse;
    }
}
