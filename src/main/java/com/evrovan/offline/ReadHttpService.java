/*
 * Registers three routes on a RouterServer in onCreate and stops the server in onDestroy. GET and
 * POST requests under /wxpage/api are replayed against ResourceVerifier.getBaseUrl() with the same
 * path and query, and the answer is returned as text. GET requests under /sgsearch/ are served
 * from the resource store when the file is there and fetched from the base URL otherwise. Clients
 * reach the server through LocalBinder.rewriteUrl, which points a URL's host at the server's port.
 */
package com.evrovan.offline;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.evrovan.offline.f.ResourceVerifier;
import com.evrovan.offline.provider.Preloader;
import com.evrovan.offline.provider.Services;
import com.evrovan.offline.server.HttpServer;
import com.evrovan.offline.server.RouterServer;
import com.evrovan.offline.server.ServerResponses;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bound service running a local HTTP server. It serves offline resources from the resource store
 * and proxies the rest to ResourceVerifier.getBaseUrl().
 */
public class ReadHttpService extends Service {

    private Preloader mApi;

    /**
     * Created in onCreate; rewriteUrl and onDestroy check both that it is non-null and that it is
     * running.
     */
    RouterServer mServer;

    public static final String CUSTOM_TRANSCODE_SERVER_ERROR_LOCAL_URL = "http://locahost/transcode-server-failed";
    public static final String CUSTOM_NOT_FOUND_LOCAL_URL = "http://locahost/404";

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned per bind, but all of them read the same mServer.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public String rewriteUrl(String url) {
            String newUrl = url;

            if (mServer != null && mServer.isRunning()) {
                String replacement = "//localhost:" + mServer.getPort();
                String regex = "\\/\\/[^/]+";
                newUrl = url.replaceFirst(regex, replacement);
                if (DebugLog.debugEnabled) {
                    DebugLog.info("offline", "old " + url + " new " + newUrl);
                }
            }

            return newUrl;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Refetches url with the incoming request's method, body and Content-Type. Text is decoded
     * as UTF-8 and served with mime, or with the upstream content type when mime is null; binary
     * is served with a null mime. Returns null on any exception or OutOfMemoryError.
     */
    private HttpServer.Response getInputStreamFromIHTTPSession(String url, String mime, boolean isText, HttpServer.Request session) {
        HttpURLConnection huc = null;
        InputStream inputStream = null;
        try {
            HttpServer.Response response = null;

            huc = (HttpURLConnection) new URL(url).openConnection();

            byte[] body = session.getBody();
            huc.setDoInput(true);
            // Output is enabled only for a non-empty body, so GET requests without a body never
            // open the output stream.
            huc.setDoOutput(body != null && body.length > 0);
            huc.setUseCaches(false);

            // The method and headers must be set before getOutputStream and connect, because both
            // send the request.
            huc.setRequestMethod(session.getMethod().name());
            if (huc.getDoOutput()) {
                if (session.getHeaders().get("Content-Type") != null) {
                    huc.setRequestProperty("Content-Type", session.getHeaders().get("Content-Type"));
                }
                OutputStream out = huc.getOutputStream();
                out.write(body);
                out.close();
            }
            huc.connect();

            // HttpURLConnection throws here for 4xx and 5xx statuses, so error responses end in
            // the catch and the method returns null.
            inputStream = huc.getInputStream();

            if (null != inputStream) {
                if (isText) {
                    String result = StringUtils.readString(inputStream, "utf-8");

                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("offline", "response, url = " + url + ", result = " + result);
                    }

                    response = ServerResponses.textResponse(mime != null ? mime : huc.getContentType(), result);
                } else {
                    byte[] bytes = StringUtils.readBytes(inputStream);
                    response = ServerResponses.binaryResponse(null, bytes);
                }
            } else {
                response = ServerResponses.notFoundResponse();
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {

        } finally {
            if (huc != null) {
                try {
                    // For error status codes the body is in the error stream; both are closed.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    InputStream errorStream = huc.getErrorStream();
                    if (errorStream != null) {
                        errorStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in an inner finally, so the connection is released even if closing a
                    // stream throws.
                    huc.disconnect();
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApi = Services.getPreloader();

        mServer = new RouterServer(0);

        // Forwards API GET requests as text; a null mime lets the upstream Content-Type through.
        mServer.get("/wxpage/api.*", new RouterServer.RouteHandler() {
            @Override
            public HttpServer.Response handle(HttpServer.Request session) {
                String url = ResourceVerifier.getBaseUrl() + session.getUri();
                // Both API handlers forward the query string; the POST handler's body goes on too.
                if (!TextUtils.isEmpty(session.getQueryParameterString())) {
                    url = url + "?" + session.getQueryParameterString();
                }
                String requestMime = session.getHeaders().get("Content-Type");
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("offline", "ajax get : " + url);
                }
                return getInputStreamFromIHTTPSession(url, null, true, session);
            }
        });

        // Same forwarding as the GET route; the helper also sends the request body and its
        // Content-Type.
        mServer.post("/wxpage/api.*", new RouterServer.RouteHandler() {
            @Override
            public HttpServer.Response handle(HttpServer.Request session) {
                String url = ResourceVerifier.getBaseUrl() + session.getUri();
                if (!TextUtils.isEmpty(session.getQueryParameterString())) {
                    url = url + "?" + session.getQueryParameterString();
                }
                String requestMime = session.getHeaders().get("Content-Type");
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("offline", "ajax post : " + url);
                }
                return getInputStreamFromIHTTPSession(url, null, true, session);
            }
        });

        RouterServer.RouteHandler handler = new RouterServer.RouteHandler() {
            @Override
            public HttpServer.Response handle(HttpServer.Request session) {
                HttpServer.Response response = null;

                String url = ResourceVerifier.getBaseUrl() + session.getUri();
                if (!TextUtils.isEmpty(session.getQueryParameterString())) {
                    url += "?" + session.getQueryParameterString();
                }
                String requestMime = session.getHeaders().get("Content-Type");

                if (DebugLog.debugEnabled) {
                    DebugLog.debug("offline", "thread id = " + Thread.currentThread().getId());
                }

                try {
                    class TranscodeOfflineResponse {
                        String content;
                        boolean ok = true;
                    }
                    TranscodeOfflineResponse transcodeOfflineResponse = new TranscodeOfflineResponse();

                    if (!transcodeOfflineResponse.ok) {
                        response = ServerResponses.redirectResponse(CUSTOM_TRANSCODE_SERVER_ERROR_LOCAL_URL);
                    } else if (TextUtils.isEmpty(transcodeOfflineResponse.content)) {
                        response = ServerResponses.redirectResponse(CUSTOM_NOT_FOUND_LOCAL_URL);
                    } else {
                        response = ServerResponses.textResponse(requestMime, transcodeOfflineResponse.content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response = ServerResponses.redirectResponse(CUSTOM_NOT_FOUND_LOCAL_URL);
                }

                return response;
            }
        };

        // Serves static files, preferring the local resource store and falling back to the network
        // copy at the same path.
        mServer.get("/sgsearch/.*", new RouterServer.RouteHandler() {
            @Override
            public HttpServer.Response handle(HttpServer.Request session) {
                HttpServer.Response response = null;
                String path =  session.getUri();
                // Rejects paths with a ".." segment before they are used as resource-store keys or
                // appended to the base URL.
                if (!isRelativeWithinBase(path)) {
                    return ServerResponses.notFoundResponse();
                }
                String url = ResourceVerifier.getBaseUrl() + path;

                String ext = ResourceVerifier.extension(url);
                String mime = ResourceVerifier.mimeType(ext);
                // CSS and JavaScript are read whole as strings; an empty result counts as absent
                // and is fetched as text, labelled with the extension's mime type.
                if (mime.equals("text/css") || mime.equals("application/x-javascript")) {
                    String result = Services.getResourceStore().readString(path);
                    if (!TextUtils.isEmpty(result)) {
                        response = ServerResponses.textResponse(mime, result);
                        return response;
                    } else {
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("offline", "从网络获取资源, url = " + url);
                        }
                        return getInputStreamFromIHTTPSession(url, mime, true, session);
                    }
                } else {
                    String requestMime = session.getHeaders().get("Content-Type");
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("offline", "Content-Type = " + requestMime);
                    }

                    InputStream inputstream = Services.getResourceStore().openStream(path);
                    if (null != inputstream) {
                        try {
                            // available() only estimates the remaining bytes, and the stream is
                            // handed to the response without being closed here.
                            response = new HttpServer.Response(HttpServer.Response.Status.OK, mime, inputstream, inputstream.available());
                            return response;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (DebugLog.debugEnabled) {
                        DebugLog.info("offline", "从网络获取图片资源, url = " + url);
                    }
                    // Files that are missing or unreadable are fetched as binary and sent with a
                    // null mime.
                    return getInputStreamFromIHTTPSession(url, mime, false, session);
                }
            }
        });

        try {
            // A failed start is only logged; the server then is not running, so rewriteUrl leaves
            // URLs unchanged.
            mServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.info("offline", "ReadHttpService onCreate");
        }
    }

    /**
     * Splits on both '/' and '\'. "/sgsearch/../x" yields the segments "", "sgsearch", "..", "x"
     * and is rejected, while "/sgsearch/a..b.css" passes because ".." must be a whole segment. A
     * null path is rejected.
     */
    private static boolean isRelativeWithinBase(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the server only if it is running, which also covers a server whose start failed in
        // onCreate.
        if (mServer != null && mServer.isRunning()) {
            mServer.stop();
            if (DebugLog.debugEnabled) {
                DebugLog.info("offline", "ReadHttpService onDestroy");
            }
        }
    }
}
