package com.evrovan.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.guide.model.GuideTactic;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Guides pushed to the app or stored from the remote config show on the current screen, within their limits. */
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

    @Test
    public void storedTacticShowsForItsSceneUntilItsLimit() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis() / 1000;
        JSONObject guide = new JSONObject()
                .put("id", 8).put("status", true).put("scene", 10).put("subassembly", "snack_bar")
                .put("cycle", 0).put("times", 1)
                .put("start_time", String.valueOf(now - 60)).put("end_time", String.valueOf(now + 600))
                .put("snack_bar", new JSONObject().put("text", "Try the night mode"));
        // What the remote config does with the guide list it receives.
        TacticDao.INSTANCE.saveTactics(GuideJsonParser.parseItems("[" + guide + "]"));
        GuideManager.getInstance().setItems(new ArrayList<GuideTactic>()); // the manager reads the store when it holds none

        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        GuideManager.getInstance().showForScene(screen, null, 10);
        ShadowLooper.idleMainLooper();
        assertTrue(shows(decor, "Try the night mode"));
        assertEquals(1, TacticDao.INSTANCE.loadOfflineTactics().get(0).getShowedTimes());

        GuideManager.getInstance().showForScene(screen, null, 10);
        ShadowLooper.idleMainLooper();
        assertFalse(shows(decor, "Try the night mode"));
    }

    @Test
    public void pushedImageDialogsButtonOpensTheAppAndCloses() throws Exception {
        // The dialog's background comes through Fresco, which the app's start-up sets up.
        com.evrovan.search.ScreenTestSupport.grantStorageAndInit();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis() / 1000;
        JSONObject guide = new JSONObject()
                .put("id", 9).put("status", true).put("subassembly", "ejected_layer")
                .put("start_time", String.valueOf(now - 60)).put("end_time", String.valueOf(now + 600))
                .put("ejected_layer", new JSONObject().put("template", 0).put("background", "http://127.0.0.1/bg.png")
                        .put("button", new org.json.JSONArray().put(new JSONObject()
                                .put("url", "http://127.0.0.1/go.png").put("target_page", 1))));

        GuideManager.getInstance().showFromJson(screen, guide, 2);
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        com.evrovan.search.ScreenTestSupport.tap(dialog.findViewById(com.evrovan.webview.R.id.button1));
        assertFalse(dialog.isShowing());
        // A button with no page opens the app at its start.
        assertEquals(screen.getPackageManager().getLaunchIntentForPackage(screen.getPackageName()).getComponent(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent());
    }

    @Test
    public void pushedBubblesShowTheirAnimationOverTheResultsScreen() throws Exception {
        com.evrovan.search.ScreenTestSupport.grantStorageAndInit();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        com.evrovan.search.result.SogouSearchActivity.gotoSearch(caller, "weather", 14);
        Activity screen = Robolectric.buildActivity(com.evrovan.search.result.SogouSearchActivity.class,
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        long now = System.currentTimeMillis() / 1000;
        for (int type = 0; type < 3; type++) { // the light, the finger and the bell
            JSONObject guide = new JSONObject()
                    .put("id", 20 + type).put("status", true).put("subassembly", "bubble")
                    .put("start_time", String.valueOf(now - 60)).put("end_time", String.valueOf(now + 600))
                    .put("bubble", new JSONObject().put("text", "Home is here").put("position", 1312).put("type", type));
            GuideManager.getInstance().showFromJson(screen, guide, 2);
            ShadowLooper.idleMainLooper();
            android.widget.PopupWindow bubble = org.robolectric.Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow();
            assertTrue(bubble.isShowing() && shows(bubble.getContentView(), "Home is here"));
            com.airbnb.lottie.LottieAnimationView animation = bubble.getContentView().findViewById(com.evrovan.webview.R.id.img);
            assertTrue(com.evrovan.weixintopic.read.NewsTestSupport.animatesSoon(animation));
            GuideManager.getInstance().dismiss();
            ShadowLooper.idleMainLooper();
            assertFalse(bubble.isShowing());
        }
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
