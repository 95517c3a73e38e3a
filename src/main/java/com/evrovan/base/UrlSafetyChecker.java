/*
 * Asks a remote service whether a URL is flagged and caches each parsed answer, so later checks
 * for the same URL skip the request. checkUrl answers at once for empty URLs, hosts accepted by
 * the UrlUtils2 host check, and cached URLs; otherwise it sends a GET and reports the verdict
 * through SafetyCallback. The built-in warning page is pre-cached as not flagged, and
 * isWarningPage recognizes it after the dp parameter is removed.
 */
package com.evrovan.base;

import android.text.TextUtils;

import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class UrlSafetyChecker {

    private final static String WARNING_PAGE = "http://safe.browser.example/mobile/warning.html?url=http%3A%2F%2Fwww.kkkk98.com%2F%3Fkey0.34812791918149477%3Dval0.25467905033127314&t=5";
    private HashMap<String, Boolean> cache = new HashMap<>();

    public UrlSafetyChecker() {
        cache.put(WARNING_PAGE, false);
    }

    public boolean isCachedUnsafe(String originUrl) {
        Boolean val = cache.get(originUrl);
        // An uncached URL counts as not unsafe here; only a cached true returns true.
        return val != null && val;
    }


    public void checkUrl(final String url, final SafetyCallback callback) {

        if (TextUtils.isEmpty(url) || UrlUtils2.isSogouHost(url)) {
            if (callback != null) {
                callback.onResult(url, false);
            }
            return;
        }
        if (cache.containsKey(url)) {
            if (callback != null) {
                callback.onResult(url, cache.get(url));
            }
            return;
        }
        String apiUrl = "http://safe.browser.example/pornquerypri?url=" + URLEncoder.encode(url);

        HttpRequest.get(apiUrl).build()
                .setListener(new TransformCallback() {
                    @Override
                    public Object parse(HttpResponse2 resp) {
                        String str = resp != null ? (String) resp.getBody() : null;
                        return SafetyResponse.parse(str);
                    }

                    @Override
                    public void onParsed(HttpResponse2 resp, Object parsed) {
                        SafetyResponse text = (SafetyResponse) parsed;
                        boolean unsafe = isUnsafeResponse(text);
                        // Only parsed responses are cached. A body that failed to parse still
                        // reports false but is requested again next time.
                        if (text != null) {
                            cache.put(url, unsafe);
                        }
                        if (callback != null) {
                            callback.onResult(url, unsafe);
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2 resp) {
                        // Network failures report not unsafe and leave the cache untouched, so the
                        // URL is checked again on the next call.
                        if (callback != null) {
                            callback.onResult(url, false);
                        }
                    }
                });
    }

    private static boolean isUnsafeResponse(SafetyResponse resp) {
        // Any positive ret marks the URL unsafe; 0 or a missing ret does not.
        return resp != null && resp.ret > 0;
    }

    public boolean isWarningPage(String url) {
        url = UrlUtils2.stripDpParam(url);
        return WARNING_PAGE.equals(url);
    }

    static class SafetyResponse {
        int ret = 0;

        /**
         * Returns null on any parse failure, which onParsed treats as not unsafe and does not
         * cache.
         */
        public static SafetyResponse parse(String s) {
            SafetyResponse resp = new SafetyResponse();

            try {
                JSONObject json = new JSONObject(s);
                resp.ret = json.optInt("ret", 0);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }

            return resp;

        }
    }

    public interface SafetyCallback {
        void onResult(String url, boolean unsafe);
    }
}
