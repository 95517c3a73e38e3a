package com.evrovan.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A guide pushed to the app (real time, for every user) shows on the current screen until dismissed. */
@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void pushedSnackBarShowsOnTheScreenAndIsDismissed() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis() / 1000;
        JSONObject guide = new JSONObject()
                .put("id", 7).put("status", true).put("subassembly", "snack_bar")
                .put("start_time", String.valueOf(now - 60)).put("end_time", String.valueOf(now + 600))
                .put("snack_bar", new JSONObject().put("text", "Novels now sync across devices"));

        GuideManager.getInstance().showFromJson(screen, guide, 2);
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        assertTrue(shows(decor, "Novels now sync across devices"));

        GuideManager.getInstance().dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(shows(decor, "Novels now sync across devices"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
