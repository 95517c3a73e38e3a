package com.evrovan.search;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.sun.net.httpserver.HttpServer;
import com.taltevel.common.async.http.request.HttpRequest;

import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Shared steps of the screen tests: the start-up a granted storage permission runs, view look-ups, and a local API server. */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** Grants storage and phone, then runs the start-up the application defers until then. */
    public static Application grantStorageAndInit() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SogouApplication.initAfterHavePermissionIfNecessary();
        return app;
    }

    public static boolean showsText(Activity activity, String text) {
        return showsText(activity.getWindow().getDecorView(), text);
    }

    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The label's words read on this background colour: a contrast of at least 4.5:1. */
    public static boolean reads(TextView label, int background) {
        return android.support.v4.graphics.ColorUtils.calculateContrast(label.getCurrentTextColor(), background) >= 4.5;
    }

    /** The shown label with this word, or null. */
    /** Words of this colour read on this background at 3:1 or more, the bar for coloured words. */
    public static boolean readsAtThreeToOne(int words, int background) {
        return android.support.v4.graphics.ColorUtils.calculateContrast(words, background) >= 3;
    }

    public static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shown on screen with a size, as a user can see and tap it. */
    public static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    public static void assertVisible(String what, View view) {
        org.junit.Assert.assertTrue(what, seen(view));
    }

    /** The screen's web view loaded a page of the app's assets: a UTF-8 page titled as the screen is. */
    public static void assertAssetPage(Activity screen, String title) throws java.io.IOException {
        String url = shadowOf((android.webkit.WebView) screen.findViewById(com.evrovan.webview.R.id.webview)).getLastLoadedUrl();
        org.junit.Assert.assertTrue(url, url.startsWith("file:///android_asset/"));
        try (java.util.Scanner page = new java.util.Scanner(screen.getAssets().open(url.substring(22)), "UTF-8")) {
            String html = page.useDelimiter("\\A").next();
            org.junit.Assert.assertTrue(url, html.contains("<meta charset=\"utf-8\">") && html.contains("<title>" + title + "</title>"));
        }
    }

    /** Each row a list shows is as wide as the list (a RecyclerView row inflated without it takes only its content's width). */
    public static void assertRowsSpan(View list) {
        ViewGroup rows = (ViewGroup) list;
        org.junit.Assert.assertTrue("no rows", rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            org.junit.Assert.assertEquals("row " + i + " spans the list", rows.getWidth(), rows.getChildAt(i).getWidth());
        }
    }

    /** Taps a control as a user can: only once it is shown and has a size on screen. */
    public static void tap(View view) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertVisible("not shown: " + view, view);
        org.junit.Assert.assertTrue("no listener: " + view, view.performClick());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    public static <T extends View> T first(Activity activity, Class<T> type) {
        return first(activity.getWindow().getDecorView(), type);
    }

    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A local API server: each request whose path holds {@code path} gets {@code body}; the app's base address points at it. */
    public static HttpServer serve(String path, String body) throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = exchange.getRequestURI().getPath().contains(path)
                    ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        CommonApi.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /**
     * Answers every request of the app's HttpRequest client, fixed https addresses too, with 200 and the body that
     * {@code answer} gives for the request's address; close() puts the client back.
     */
    public static AutoCloseable answerEveryRequest(String mediaType, java.util.function.Function<okhttp3.HttpUrl, String> answer)
            throws ReflectiveOperationException {
        java.lang.reflect.Method init = HttpRequest.class.getDeclaredMethod("initClient");
        init.setAccessible(true);
        init.invoke(null);
        java.lang.reflect.Field field = HttpRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) field.get(null);
        field.set(null, client.newBuilder().addInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body(okhttp3.ResponseBody.create(okhttp3.MediaType.parse(mediaType), answer.apply(chain.request().url()))).build()).build());
        return () -> field.set(null, client);
    }
}
