/*
 * Static helpers around WebView: lifecycle calls that ignore null views and print any thrown
 * error, a bitmap snapshot, a url check and cookie writers. Each public cookie setter goes to
 * dispatchCookie. dispatchCookie checks key, value and domain, builds and writes the cookie with
 * writeCookie, and writes it again with writeCookieAlt when WebCoreManager reports the core
 * enabled. setVrposCookie encrypts a location pair into a cookie for two domains, and getSuvCookie
 * reads one value back out of the cookie store.
 */
package com.evrovan.base.view.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.evrovan.activity.src.WebCoreManager;
import com.evrovan.app.SogouApplication;
import com.evrovan.search.alertwindow.FloatWindowManager;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LocationUtils;
import com.evrovan.utils.RomUtils;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class WebViewUtils {

    /**
     * True only for this exact string, case included.
     */
    public static boolean isFlashFocusJs(String url) {
        return "javascript:setflashfocus()".equals(url);
    }

    public static void resumeView(CustomWebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.onResume();
            // resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
            webView.resumeTimers();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void pauseView(CustomWebView webView) {
        // Pausing is skipped while FloatWindowManager reports showing, so the view and all timers
        // keep running then.
        if (!FloatWindowManager.isShowing()) {
            if (webView == null) {
                return;
            }
            try {
                webView.onPause();
                webView.pauseTimers();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void pauseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.onPause();
            webView.pauseTimers();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void destroyView(final CustomWebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void destroyWebView(final WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 5.1 with the matching ROM, removes all views of the activity's
     * decor view after a short delay.
     *
     * @param activity
     */
    public static void clearWindowViews(final Activity activity) {
        try {
            // Every other API level or device returns at once; the removal runs on the main thread
            // 300 ms later, and errors there are printed instead of thrown.
            if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.LOLLIPOP_MR1 || !RomUtils.isOppo()) {
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity != null) {
                            ((ViewGroup) activity.getWindow().getDecorView()).removeAllViews();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isAtLeastKitKat() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns null if the drawing cache is null or any step throws, for example a width of 0 in
     * the division.
     */
    public static Bitmap captureBitmap(WebView webView, int width, int height) {
        Bitmap srcBitmap = null;
        Bitmap bitmap = null;
        try {
            webView.setDrawingCacheEnabled(true);
            srcBitmap = webView.getDrawingCache();
            if (srcBitmap != null) {
                // Multiplying and dividing by 3 leaves the view width unchanged. Example: a
                // 1080-wide view with a request of 540x960 gives newHeight = 1080*960/540 = 1920,
                // a crop with the requested aspect ratio.
                int newWidth = (webView.getWidth() * 3) / 3;
                int newHeight = newWidth * height / width;
                newWidth = Math.min(newWidth, srcBitmap.getWidth());
                newHeight = Math.min(newHeight, srcBitmap.getHeight());
                Matrix matrix = new Matrix();
                // Scales the crop to the requested size: 540/1080 and 960/1920 both give 0.5, so
                // the result is 540x960 unless the crop was clipped to the cache size.
                matrix.postScale((float) width / newWidth, (float) height / newHeight);

                bitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                        newWidth, newHeight, matrix, false);
                srcBitmap.recycle();
            }
            webView.setDrawingCacheEnabled(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns true for non-empty urls that are neither http(s)/ftp addresses
     * nor one of the special schemes listed here.
     */
    public static boolean isWebUrl(String urlText) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("url :" + urlText);
        }
        if (TextUtils.isEmpty(urlText)) {
            return false;
        }

        if (urlText.startsWith("wtai://wp/mc;") || urlText.startsWith("tel:")) {
            return false;
        }

        if (urlText.startsWith("data:text/html;")) {
            return false;
        }

        if (urlText.equalsIgnoreCase("about:blank")) {
            return false;
        }

        if (urlText.matches("^(https?|ftp)://.*")) {
            return false;
        }

        if (urlText.startsWith("sogoucreditsutil://opencreditscenter")) {
            return false;
        }

        if (urlText.startsWith("file:///android_asset/reader/reader.html?")) {
            return false;
        }

        return true;
    }

    /**
     * These setters write a session cookie: isApplication is true, so no expires is added, and the
     * url given to CookieManager is the domain itself.
     */
    public static void setCookieOptional(String domain, String path, String key, String value, boolean onlyHttp) {
        setCookieFull(domain, path, key, value, false, false, onlyHttp);
    }

    public static void setCookieSimple(String domain, String path, String key, String value) {
        setCookieFull(domain, path, key, value, false, false, false);
    }

    public static void setCookieFull(String domain, String path, String key, String value, boolean secure, boolean httpOnly, boolean onlyHttp) {
        dispatchCookie(domain, domain, path, key, value, true, 0, secure, httpOnly, onlyHttp);
    }

    /**
     * Writes the value "empty" with isApplication false and expires 0, which formats as the Unix
     * epoch, a time already past, so the cookie is set already expired.
     */
    public static void setCookieDefault(String domain, String path, String key) {
        dispatchCookie(domain, domain, path, key, "empty", false, 0, false, false, false);
    }

    private static void dispatchCookie(String url, String domain, String path, String key, String value, boolean isApplication, long expires, boolean secure, boolean httpOnly, boolean onlyHttp) {
        // An empty key, value or domain writes nothing; both writers repeat the same check.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || TextUtils.isEmpty(domain)) {
            return;
        }
        writeCookie(url, domain, path, key, value, isApplication, expires, secure, httpOnly, onlyHttp);
        // The second write runs after the first and only when the core reports enabled.
        if (WebCoreManager.getInstance().isCoreEnabled()) {
            writeCookieAlt(url, domain, path, key, value, isApplication, expires, secure, httpOnly, onlyHttp);
        }
    }

    private static void writeCookie(String url, String domain, String path, String key, String value, boolean isApplication, long expires, boolean secure, boolean httpOnly, boolean onlyHttp) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || TextUtils.isEmpty(domain)) {
            return;
        }
        try {
            // createInstance has to run before CookieSyncManager.getInstance, which the sync below
            // uses.
            CookieSyncManager.createInstance(SogouApplication.getInstance());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            StringBuilder sb = new StringBuilder();
            // With domain ".evrovan.com", path "/", isApplication true and no flags this builds
            // "a=b;domain=.evrovan.com;path=/". Adding secure and httpOnly gives
            // "...path=/;secure;HttpOnly".
            sb.append(key).append("=").append(value).append(";");
            // onlyHttp keeps just the "key=value;" pair without attributes
            if (!onlyHttp) {
                sb.append("domain=").append(domain).append(";");
                if (path == null) path = "";
                // The ";" after path is left out only when nothing follows it. Example with
                // isApplication false and no flags: "a=b;domain=.evrovan.com;path=/;expires="
                // followed by the formatted time.
                sb.append("path=").append(path).append((isApplication && !secure && !httpOnly) ? "" : ";");
                if (!isApplication) {
                    // Formats expires in GMT with US names; the expires argument is read as
                    // milliseconds since the epoch.
                    SimpleDateFormat sdf = new SimpleDateFormat("E,dd-MMM-yy HH:mm:ss 'GMT'", Locale.US);
                    TimeZone timeZone = TimeZone.getTimeZone("GMT");
                    sdf.setTimeZone(timeZone);
                    GregorianCalendar gc = new GregorianCalendar(timeZone);
                    gc.setTimeInMillis(System.currentTimeMillis());
                    sb.append("expires=").append(sdf.format(expires)).append((secure || httpOnly) ? ";" : "");
                }
                // Only secure appends "secure", both flags give "secure;HttpOnly", and only
                // httpOnly gives "HttpOnly".
                sb.append(secure ? "secure" + (httpOnly ? ";" : "") : "").append(httpOnly ? "HttpOnly" : "");
            }
            final String cookie = sb.toString();
            cookieManager.setCookie(url, cookie);
            if (DebugLog.debugEnabled) {
                DebugLog.logDebug("WebViewUtils", "setCookie(" + url + ", " + cookie + ")");
            }
            // sync pushes the cookie from memory to persistent storage.
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same cookie string as writeCookie and writes it through the same CookieManager.
     */
    private static void writeCookieAlt(final String url, final String domain, String path, String key, String value, boolean isApplication, long expires, boolean secure, boolean httpOnly, boolean onlyHttp) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || TextUtils.isEmpty(domain)) {
            return;
        }
        try {
            CookieSyncManager.createInstance(SogouApplication.getInstance());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            StringBuilder sb = new StringBuilder();
            sb.append(key).append("=").append(value).append(";");
            // onlyHttp keeps just the "key=value;" pair without attributes
            if (!onlyHttp) {
                sb.append("domain=").append(domain).append(";");
                if (path == null) path = "";
                sb.append("path=").append(path).append((isApplication && !secure && !httpOnly) ? "" : ";");
                if (!isApplication) {
                    SimpleDateFormat sdf = new SimpleDateFormat("E,dd-MMM-yy HH:mm:ss 'GMT'", Locale.US);
                    TimeZone timeZone = TimeZone.getTimeZone("GMT");
                    sdf.setTimeZone(timeZone);
                    GregorianCalendar gc = new GregorianCalendar(timeZone);
                    gc.setTimeInMillis(System.currentTimeMillis());
                    sb.append("expires=").append(sdf.format(expires)).append((secure || httpOnly) ? ";" : "");
                }
                sb.append(secure ? "secure" + (httpOnly ? ";" : "") : "").append(httpOnly ? "HttpOnly" : "");
            }
            final String cookie = sb.toString();
            cookieManager.setCookie(url, cookie);
            if (DebugLog.debugEnabled) {
                DebugLog.logDebug("WebViewUtils", "setCookie(" + url + ", " + cookie + ")");
            }
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static boolean setVrposCookie(LocationUtils.LocationInfo info) {
        // Returns false for null info, an empty latitude or longitude, or an encryption error.
        // Longitude comes first, as in "116.4|39.9" before encryption.
        if (info != null) {
            String lat = info.getLatitude();
            String lng = info.getLongitude();
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                String value = lng + "|" + lat;
                try {
                    value = AesCipher.getInstance().encrypt(value);
                } catch (Throwable e) {
                    return false;
                }
                // The same encrypted value goes to both domains.
                setCookieSimple(".evrovan.com", "/", "vrpos", value);
                setCookieSimple(".ralrorex.com", "/", "vrpos", value);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the text after "SUV=" in the ".evrovan.com" cookies. Returns null when no such entry
     * exists or getCookie returns null, since the resulting exception is caught.
     */
    public static String getSuvCookie() {
        try {
            String SUVPrefix = "SUV=";
            String temp;
            String cookie = CookieManager.getInstance().getCookie(".evrovan.com");
            DebugLog.log("WebViewUtils", "getCookieSUV: cookie = " + cookie);
            // Example: "a=1; SUV=xyz; b=2" splits and trims to "SUV=xyz", giving "xyz"; the first
            // entry with the prefix wins.
            String[] values = cookie.split(";");
            for (int i = 0; i < values.length; i++) {
                temp = values[i].trim();
                if (temp.startsWith(SUVPrefix)) {
                    String SUV = temp.substring(SUVPrefix.length());
                    DebugLog.log("WebViewUtils", "getCookieSUV: SUV = " + SUV);
                    return SUV;
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
