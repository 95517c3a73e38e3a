package com.evrovan.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug screens: the back door a secret query opens, and the novel failure log. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void secondSecretQueryOpensTheBackDoorWithItsTools() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(BackDoorActivity.checkGotoBackDoor(host, "hello"));
        assertTrue(BackDoorActivity.checkGotoBackDoor(host, "上上下下搜狗No2"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        BackDoorActivity door = Robolectric.buildActivity(BackDoorActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, door.findViewById(R.id.ll_copy_db).getVisibility());
    }

    @Test
    public void novelBugScreenShowsItsTitle() {
        NovelBugActivity activity = Robolectric.buildActivity(NovelBugActivity.class).setup().get();
        assertEquals("小说打不开日志", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
    }
}
