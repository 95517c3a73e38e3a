package com.evrovan.reader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.evrovan.search.ScreenTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
}
