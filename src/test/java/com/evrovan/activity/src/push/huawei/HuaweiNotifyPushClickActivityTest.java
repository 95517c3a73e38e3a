package com.evrovan.activity.src.push.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.search.result.SogouSearchActivity;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A Huawei notification opens this screen with its action in the data URI. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiNotifyPushClickActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void actionInTheUriOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, HuaweiNotifyPushClickActivity.class).setData(Uri.parse(
                "sgsapush://huawei?action=" + Uri.encode("{\"aid\":1,\"url\":\"http://127.0.0.1/hw\"}")));
        HuaweiNotifyPushClickActivity activity = Robolectric.buildActivity(HuaweiNotifyPushClickActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SogouSearchActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/hw", page.getStringExtra(SogouSearchActivity.KEY_JUMP_URL));
    }
}
