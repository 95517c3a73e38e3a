/*
 * Performs a blocking HTTP GET and returns the response body as a string, or null when anything
 * fails. httpGet is httpGetWithHeaders with no headers, and the connection is disconnected in
 * finally after the body has been read.
 */
package com.evrovan.utils;

import android.text.TextUtils;

import com.taltevel.common.util.FileUtils2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@Deprecated
public class HttpUtils2 {

    @Deprecated
    public static String httpGet(String urlStr) {
        return httpGetWithHeaders(urlStr, null);
    }

    @Deprecated
    public static String httpGetWithHeaders(String urlStr, Map<String, String> headers) {
        final URL url;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();

            //set header
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    final String value = headers.get(key);
                    // Entries with an empty key or an empty value are skipped, not sent.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        urlConnection.setRequestProperty(key, value);
                    }
                }
            }

            //set request method
            urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencode");
            urlConnection.setRequestMethod("GET");

            // An error status of 400 or above makes getInputStream throw, which the catch turns
            // into a null result.
            return FileUtils2.readStreamSafely(urlConnection.getInputStream());
        } catch (Throwable ignore) {
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
