package com.evrovan.activity.src.push.richmedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.activity.src.push.NoWallpaperShadow;
import com.evrovan.activity.src.push.PushItem;
import com.evrovan.activity.src.push.PushSource;
import com.evrovan.app.SogouApplication;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A rich-media push shows its card (here the single-article one) over the lock screen. */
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
}
