package com.evrovan.weixintopic.read;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evrovan.api.CommonApi;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.utils.ViewUtils;
import com.evrovan.weixintopic.read.entity.NewsEntity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared start-up for the news screens' tests: storage granted, app initialised, one article. */
public final class NewsTestSupport {
    private NewsTestSupport() {}

    /**
     * What the launcher does once storage is granted; also clears the double-tap guard, the
     * in-memory feed lists (ChannelManager) and the image sizes (ImageSizeHelper, worked out from the
     * screen width of the first test to show a feed) left by an earlier test, as a new process starts without them.
     */
    public static void startApp() {
        ScreenTestSupport.grantStorageAndInit();
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(com.evrovan.weixintopic.read.model.ChannelManager.class, "instance", null);
        for (java.lang.reflect.Field size : com.evrovan.weixintopic.ImageSizeHelper.class.getDeclaredFields()) {
            if (size.getType() == int.class && !java.lang.reflect.Modifier.isFinal(size.getModifiers())) {
                ReflectionHelpers.setStaticField(size, 0);
            }
        }
        CommonApi.baseUrl = "http://127.0.0.1:9/";
    }

    /** Lets the app's background requests (refused by this machine) post their answers until the view shows. */
    public static boolean shownSoon(Activity activity, int id) throws InterruptedException {
        return soon(() -> {
            android.view.View view = activity.findViewById(id);
            return view != null && view.isShown();
        });
    }

    /** Like shownSoon, for a text on the activity's screen. */
    public static boolean showsTextSoon(Activity activity, String text) throws InterruptedException {
        return showsTextSoon(activity.getWindow().getDecorView(), text);
    }

    /** Like shownSoon, for a text within the view. */
    public static boolean showsTextSoon(android.view.View view, String text) throws InterruptedException {
        return soon(() -> ScreenTestSupport.showsText(view, text));
    }

    /** Like shownSoon, for the animation a Lottie view loads from the app's assets in the background. */
    public static boolean animatesSoon(com.airbnb.lottie.LottieAnimationView view) throws InterruptedException {
        return soon(() -> view.getDuration() > 0);
    }

    /** Idles the main looper until the condition holds, for up to about five seconds. */
    private static boolean soon(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** A feed article as the server sends it (no server runs: every address is this machine). */
    public static NewsEntity article() throws Exception {
        return NewsEntity.fromJson(new JSONObject("{\"title\":\"Headline\",\"type\":1,\"link\":\"http://127.0.0.1:9/a\","
                + "\"img_list\":[\"http://127.0.0.1:9/i.jpg\"]}"));
    }

    /** Builds the screen the host's last call started, with the intent that call built. */
    public static <T extends Activity> T open(Activity host, Class<T> cls) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
