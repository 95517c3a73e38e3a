package com.evrovan.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.api.CommonApi;
import com.evrovan.novel.paysdk.PaySdkManager;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.share.SignedInUser;
import com.evrovan.webview.R;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test support for the reader part's screens: the start the program makes (storage granted, so the
 * application finishes its set-up as after the splash screen's permission step), and a screen opened
 * through the intent its own caller builds.
 */
public final class Screens {
    public interface Starter {
        void start(Activity host) throws Exception;
    }

    private Screens() {
    }

    /**
     * As SplashActivity does once the storage permission is granted; the device is offline, since
     * these machines have none of the app's servers.
     */
    public static void start() {
        ScreenTestSupport.grantStorageAndInit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        CommonApi.baseUrl = "http://127.0.0.1:9/";
    }

    /** The device gets a connected WiFi network. */
    public static void goOnline() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper until the condition holds, for work that finishes on a background thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the screen's work finished", condition.call());
    }

    /** The screen is up and shows its layout. */
    public static void assertShown(Activity activity) {
        assertFalse(activity.getClass().getSimpleName() + " closed", activity.isFinishing());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue(activity.getClass().getSimpleName() + " shows its layout", content.getChildCount() > 0);
    }

    /** The intent that starter (a caller's own helper) starts from a plain host screen. */
    public static Intent startedBy(Starter starter) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.start(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("the helper starts a screen", next);
        return next;
    }

    /** Creates, starts and resumes the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static <T extends Activity> T open(Starter starter) throws Exception {
        return open(startedBy(starter));
    }

    public static <T extends Activity> T open(Class<T> cls) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * A signed-in reader's record page, opened by opener: offline it offers its retry in the middle of the page; online, a
     * tap on the retry asks the page's fixed http address (answered here through the JVM's HTTP proxy with answer on each
     * path holding path), and the list shows each word and takes the page. The pay account counts as verified earlier in
     * the run (that check goes over https).
     */
    public static Activity recordsAfterRetry(Starter opener, int listId, String path, String answer, String... words) throws Exception {
        SignedInUser.signIn("u7", "读者7");
        PaySdkManager.sUserId = "u7";
        HttpServer server = ScreenTestSupport.serve(path, answer);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Activity records = open(opener);
            View retry = records.findViewById(R.id.no_net_refresh);
            View page = (View) retry.getParent().getParent();
            ScreenTestSupport.assertVisible("the retry", retry);
            assertTrue(ScreenTestSupport.showsText(retry, records.getString(R.string.reader_net_error_retry)));
            int[] at = new int[2];
            int[] pageAt = new int[2];
            retry.getLocationInWindow(at);
            page.getLocationInWindow(pageAt);
            assertTrue("the retry stands in the middle of the page",
                    Math.abs(at[0] + retry.getWidth() / 2 - pageAt[0] - page.getWidth() / 2) <= 1
                            && Math.abs(at[1] + retry.getHeight() / 2 - pageAt[1] - page.getHeight() / 2) <= 1);
            goOnline();
            ScreenTestSupport.tap(retry);
            View list = records.findViewById(listId);
            for (String word : words) {
                waitFor(() -> ScreenTestSupport.showsText(list, word));
            }
            assertTrue("the list takes the page", list.getWidth() == page.getWidth() && list.getHeight() == page.getHeight());
            return records;
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
            PaySdkManager.sUserId = null;
            SignedInUser.signOut();
        }
    }

    /** A tap on a tab of a screen whose pages stand in R.id.viewPager selects the tab and brings page position on screen. */
    public static void tapShowsPage(Activity screen, int tabId, int position) throws Exception {
        View tab = screen.findViewById(tabId);
        ScreenTestSupport.tap(tab);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The pager slides in its frames' draw, which the host runs and Robolectric doesn't.
        pager.computeScroll();
        View page = ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
        assertTrue("the tab is selected", tab.isSelected());
        assertEquals(position, pager.getCurrentItem());
        assertTrue("the page is on screen", page.isShown() && page.getLeft() == pager.getScrollX());
    }

    /** Draws the screen at 1080x1920 into target/screens/NAME.png (the test needs native graphics). */
    public static void save(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
    }

    /** Draws a dialog's window the same way. */
    public static void save(android.app.Dialog dialog, String name) throws Exception {
        save(dialog.getWindow().getDecorView(), name);
    }

    /** Draws the screen at the given size, e.g. 1920x1080 for a screen turned to landscape. */
    public static void save(Activity activity, String name, int width, int height) throws Exception {
        save(activity.getWindow().getDecorView(), name, width, height);
    }

    /** Draws a view (e.g. a pop-up window's content) the same way. */
    public static void save(View root, String name) throws Exception {
        save(root, name, 1080, 1920);
    }

    private static void save(View root, String name, int width, int height) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
