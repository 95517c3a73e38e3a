package com.evrovan.activity.src.push.richmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.activity.src.push.NoWallpaperShadow;
import com.evrovan.activity.src.push.PushItem;
import com.evrovan.activity.src.push.PushSource;
import com.evrovan.app.SogouApplication;
import com.evrovan.search.result.SogouSearchActivity;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A rich-media push shows its card (a single article or a list of them) over the lock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoWallpaperShadow.class)
public class PushRichMediaActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void singleCardShowsTitleAndButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A push reaches a process that has set itself up (Fresco included).
        SogouApplication.initAfterHavePermissionIfNecessary();
        String json = "{\"mid\":41,\"type\":1,\"title\":\"Rich\",\"btn_text\":\"Read\","
                + "\"action\":{\"aid\":1,\"url\":\"http://127.0.0.1/rich\"}}";
        PushRichMediaActivity.startActivity(app, PushItem.fromJson(new JSONObject(json)), new PushSource(), json);
        PushRichMediaActivity activity = Robolectric.buildActivity(PushRichMediaActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Rich", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Read", ((TextView) activity.findViewById(R.id.tv_btn)).getText().toString());
    }

    @Test
    public void tappingAnArticleTitleOfTheListCardOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SogouApplication.initAfterHavePermissionIfNecessary();
        String json = "{\"mid\":42,\"type\":1,\"title\":\"Today\",\"card_style\":1,\"article_list\":["
                + "{\"title\":\"First\",\"url\":\"http://127.0.0.1/first\"},"
                + "{\"title\":\"Second\",\"url\":\"http://127.0.0.1/second\"}],"
                + "\"action\":{\"aid\":1,\"url\":\"http://127.0.0.1/rich\"}}";
        PushRichMediaActivity.startActivity(app, PushItem.fromJson(new JSONObject(json)), new PushSource(), json);
        PushRichMediaActivity activity = Robolectric.buildActivity(PushRichMediaActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The clock, the date and the card's title each stand apart.
        assertFalse(Rect.intersects(bounds(activity, R.id.tv_time), bounds(activity, R.id.tv_date)));
        assertFalse(Rect.intersects(bounds(activity, R.id.rl_date), bounds(activity, R.id.rl_item_top)));

        tap(activity, activity.findViewById(R.id.tv_item_2));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/second", page.getStringExtra(SogouSearchActivity.KEY_JUMP_URL));
    }

    private static Rect bounds(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger's tap on the middle of the view, through the window as the screen receives it. */
    private static void tap(Activity activity, View view) {
        Rect at = bounds(activity, view.getId());
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        ShadowLooper.idleMainLooper();
    }
}
