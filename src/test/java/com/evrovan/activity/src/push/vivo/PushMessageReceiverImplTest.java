package com.evrovan.activity.src.push.vivo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrovan.activity.src.push.PushReceiversTest;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** A tapped vivo notification opens the page its content's action names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverImplTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void tappedNotificationOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent clicked = new Intent().putExtra("msg_id", 61L)
                .putExtra("skip_content", "{\"mid\":61,\"action\":{\"aid\":1,\"url\":\"http://127.0.0.1/vivo\"}}");
        new PushMessageReceiverImpl().onReceive(app, clicked);
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SogouSearchActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/vivo", page.getStringExtra(SogouSearchActivity.KEY_JUMP_URL));
    }

    @Test
    public void tappedNotificationIsReportedAsClicked() throws Exception {
        try (LocalAnswers server = new LocalAnswers(Collections.<String, String>emptyMap())) {
            Intent clicked = new Intent().putExtra("msg_id", 62L).putExtra("skip_content",
                    "{\"mid\":62,\"action\":{\"aid\":1,\"url\":\"http://127.0.0.1/vivo\",\"pb_s\":1,\"source\":\"s\"}}");
            new PushMessageReceiverImpl().onReceive(RuntimeEnvironment.getApplication(), clicked);
            assertEquals(25, PushReceiversTest.nextPingback(server, 1));
        }
    }
}
