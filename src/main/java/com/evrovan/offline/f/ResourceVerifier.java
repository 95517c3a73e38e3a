/*
 * Serves WebView requests for the offline site from local copies and keeps a record of checksums
 * for stored resources. resolveResponse strips the http or https base set in ServerConfig. It
 * answers article pages from the offline store, keyed by the full url, and returns null for other
 * html so that it loads from the network. Styles, scripts and images come first from a
 * process-wide byte map and then from the resource store, and what is read is cached. Every access
 * to the byte map takes the map's own monitor, and clearing the map also empties the offline
 * store.
 */
package com.evrovan.offline.f;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.WebResourceResponse;

import com.evrovan.offline.provider.Services;
import com.evrovan.offline.storage.AppContext;
import com.taltevel.common.util.Md5Utils;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ResourceVerifier {
    /**
     * Keyed by the path left after the base url (e.g. "/css/a.css") and holding the whole response
     * body; only clearMemoryCache removes entries.
     */
    private static ArrayMap<String, byte[]> memoryCache = new ArrayMap<>();

    /**
     * Returns null for an empty path or a path with no entry. The class lock and the map lock are
     * both taken here, but only the map lock also serializes against clearMemoryCache, which holds
     * just that one.
     */
    private synchronized static byte[] readMemoryCache(String path) {
        byte[] bytes = null;
        if (!TextUtils.isEmpty(path)) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("offline", "path : " + path);
            }
            synchronized (memoryCache) {
                if (!memoryCache.isEmpty() && memoryCache.containsKey(path)) {
                    bytes = memoryCache.get(path);

                }
            }
        }
        return bytes;
    }

    public synchronized static boolean isInMemoryCache(String path) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("offline", "path : " + path);
        }
        synchronized (memoryCache) {
            return (!memoryCache.isEmpty() && memoryCache.containsKey(path));
        }
    }

    /**
     * The first write wins: a second put for the same path keeps the earlier bytes. Empty paths
     * and null bytes are ignored.
     */
    public synchronized static void putInMemoryCache(String path, byte[] bytes) {
        if (!TextUtils.isEmpty(path) && bytes != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("offline", "path : " + path);
                DebugLog.log("offline", "sResMaps size : " + memoryCache.size());
            }

            synchronized (memoryCache) {
                if(!memoryCache.containsKey(path)){
                     memoryCache.put(path, bytes);
                }
            }
        }
    }

    /**
     * Not class-synchronized, but it takes the map lock that every read and write also takes; it
     * also wipes the offline store that holds article pages.
     */
    public static void clearMemoryCache() {
        synchronized (memoryCache) {
            memoryCache.clear();
        }

        Services.getOfflineStore().clear();
    }

    public static WebResourceResponse resolveResponse(String path) {
        WebResourceResponse rs = null;

        boolean isArticale = false;
        boolean isRes = false;
        boolean hasCache = false;
        String mime = null;
        // A null response makes the WebView load the url from the network, so each miss below
        // returns null.
        if (ServerConfig.offlineDisabled) {
            return rs;
        }
        try {
            String transPath = stripBasePath(path);

            if (DebugLog.debugEnabled) {
                DebugLog.log("offline", "transPath : " + transPath);
            }

            // stripBasePath gives null when the url is under neither base, and isEmpty treats that
            // null as empty.
            if (TextUtils.isEmpty(transPath)) {
                return rs;
            }

            mime = guessMimeType(path);

            byte[] readBytes = null;
            if (isArticleRequest(transPath)) {
                isArticale = true;
                // Articles are keyed by the full url, scheme and query included, while resources
                // use transPath.
                String articleHtml = Services.getOfflineStore().get(path);

                if (TextUtils.isEmpty(articleHtml)) {
                    return rs;
                }
                try {
                    rs = new WebResourceResponse(mime, "utf-8", new ByteArrayInputStream(articleHtml.getBytes("utf-8")));
                    hasCache = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rs;
            } else if ("text/html".equals(mime)) {
                return rs;
            }

            isRes = true;
            byte[] bytes = readMemoryCache(transPath);

            if (bytes != null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("offline", "get res from memory, transPath : " + transPath);
                }

                rs = new WebResourceResponse(mime, "utf-8", new ByteArrayInputStream(bytes));
                return rs;
            }

            // A null stream means the resource store holds no copy of this path.
            InputStream is = Services.getResourceStore().openStream(transPath);

            if (is == null) {
                return rs;
            }

            readBytes = FileUtils2.readStreamBytes(is);

            if (readBytes == null) {
                return rs;
            }

            // Caching before answering lets the next request for the same path skip the store
            // read.
            putInMemoryCache(transPath, readBytes);

            // Every response declares utf-8, images included.
            rs = new WebResourceResponse(mime, "utf-8", new ByteArrayInputStream(readBytes));

            hasCache = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (DebugLog.debugEnabled) {
                if (isArticale || isRes) {
                    DebugLog.log("offline", new StringBuilder().append(path).append(" ").append(isArticale ? "isArticale" : "isRes").append(" hasCache ? ").append(hasCache).append(" , mime : ").append(mime).toString());
                }
            }
        }

        return rs;
    }

    static String guessMimeType(String path) {
        String mimeType = "text/html";

        Uri parse = Uri.parse(path);
        String strippedPath = parse.getPath();
        if (strippedPath.contains(".css")) {
            mimeType = "text/css";
        } else if (strippedPath.contains(".js")) {
            mimeType = "application/x-javascript";
        } else if (strippedPath.contains(".jpg") || strippedPath.contains(".gif") || strippedPath.contains(".png") || strippedPath.contains(".jpeg")) {
            mimeType = "image/*";
        }
        return mimeType;
    }

    public static boolean isOfflineUrl(String path) {
        // True for urls starting with either article url, which ServerConfig builds from its http
        // and https bases.
        return !TextUtils.isEmpty(path) && (path.startsWith(ServerConfig.getNewsTcUrl()) || path.startsWith(ServerConfig.getNewsTcUrlAlt()));

    }

    public static String getResourcePath(String url) {
        String servletRoot = "/sgsearch/";

        int base = url.lastIndexOf(servletRoot);
        if (base != -1) {
            return url.substring(base + servletRoot.length(), url.length());
        }
        return null;
    }

    /**
     * Classifies a path like those from getResourcePath by its leading folder. Images yield their
     * lowercased extension (e.g. "images/Logo.PNG" gives "png"), and anything else gives "".
     */
    public static String getResourceType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("js")) {
            return "application/x-javascript";
        }

        if (path.startsWith("css")) {
            return "text/css";
        }

        if (path.startsWith("images")) {
            int decoupler = path.lastIndexOf(".");
            if (decoupler != -1) {
                return path.substring(decoupler + 1, path.length()).toLowerCase();
            }
        }
        return "";
    }

    public static String stripBasePath(String path) {
        if (path.startsWith(ServerConfig.getBaseUrl())) {
            return path.substring(ServerConfig.getBaseUrl().length());
        }
        if (path.startsWith(ServerConfig.getAltBaseUrl())) {
            return path.substring(ServerConfig.getAltBaseUrl().length());
        }
        return null;
    }

    public static boolean isArticleRequest(String path) {
        // Expects transPath, whose leading slash is kept from the url after the base.
        return path.startsWith("/sgsearch/sgs_tc_news.php");
    }

    /** Extension of a url's path, lowercased and without the dot; "" when it has none. */
    public static String extension(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        // Only a dot after the last slash counts, so "/a.b/c" gives "" while "/img/Logo.PNG" gives
        // "png".
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1).toLowerCase() : "";
    }

    /** Mime type of an extension as the local server sends it; "text/html" when not a style, script or image. */
    public static String mimeType(String extension) {
        if ("css".equals(extension)) {
            return "text/css";
        }
        if ("js".equals(extension)) {
            return "application/x-javascript";
        }
        if ("jpg".equals(extension) || "jpeg".equals(extension) || "png".equals(extension) || "gif".equals(extension)) {
            return "image/*";
        }
        return "text/html";
    }

    /** Whether a checksum of the stored copy of url was recorded. */
    public static boolean isVerified(String url) {
        // Only checks that a checksum was recorded; the stored bytes are not hashed again or
        // compared.
        return checksums().contains(url);
    }

    /** Records the MD5 of the stored copy of url. */
    public static void saveChecksum(String url, byte[] bytes) {
        if (url == null || bytes == null) {
            return;
        }
        // apply writes the preferences file in the background, so isVerified sees the entry at
        // once but the disk copy may lag.
        checksums().edit().putString(url, Md5Utils.md5Stream(new java.io.ByteArrayInputStream(bytes))).apply();
    }

    /** Forgets the checksum recorded for url, as when its stored copy is replaced. */
    public static void forgetChecksum(String url) {
        checksums().edit().remove(url).apply();
    }

    /** Forgets the cached copies in memory; the stored resources stay. */
    public static void reset() {
        // Besides the byte map, clearMemoryCache also empties the offline store that article pages
        // are read from.
        clearMemoryCache();
    }

    /**
     * A private preferences file named offline_checksums, mapping each url to its MD5 string.
     */
    private static android.content.SharedPreferences checksums() {
        return AppContext.getAppContext().getSharedPreferences("offline_checksums", android.content.Context.MODE_PRIVATE);
    }

    public static String getBaseUrl() {

        return ServerConfig.getBaseUrl();
    }
}
