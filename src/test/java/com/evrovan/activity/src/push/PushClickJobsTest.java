package com.evrovan.activity.src.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.activity.src.R;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.udp.push.PushService;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A tapped notification runs its action; Umeng's intent service shows the message it gets. */
@RunWith(RobolectricTestRunner.class)
// The served Umeng jars (class version 51) carry no stack map frames: instrumenting lets the JVM load them.
@Config(instrumentedPackages = "com.umeng", shadows = NoWallpaperShadow.class)
public class PushClickJobsTest {

    static final String ACTION = "{\"aid\":1,\"url\":\"http://127.0.0.1/page\"}";

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void tappedNotificationOpensItsPageAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The click ack reads the push service's settings through its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.buildService(PushService.class).create().get().onBind(new Intent()));
        PushSource source = new PushSource();
        source.type = 1;
        source.payloadTitle = "2013";
        source.payloadContent = "m21";
        Intent intent = new Intent(app, PushPayloadNotifClickActivity.class)
                .putExtra(PushPayloadNotifClickActivity.KEY_ACTION_PAYLOAD, ACTION)
                .putExtra(PushPayloadNotifClickActivity.KEY_MSGID, 21L)
                .putExtra(PushPayloadNotifClickActivity.KEY_MSG_DATA, source);
        PushPayloadNotifClickActivity activity = Robolectric.buildActivity(PushPayloadNotifClickActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SogouSearchActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", page.getStringExtra(SogouSearchActivity.KEY_JUMP_URL));
    }

    @Test
    public void umengIntentServiceShowsTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String custom = "{\"mid\":31,\"type\":1,\"show\":2,\"filter\":0,\"title\":\"Umeng\",\"content\":\"Body\","
                + "\"action\":" + ACTION + "}";
        String body = new org.json.JSONObject().put("msg_id", "u31").put("display_type", "custom")
                .put("body", new org.json.JSONObject().put("custom", custom)).toString();
        // The SDK hands each message to onMessage.
        new UmengPushIntentService().onMessage(app, new Intent().putExtra("body", body));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Umeng", shadowOf(shadowOf(manager).getNotification(31)).getContentTitle().toString());
    }

    @Test
    public void unlockScreenShowsTheMessageAndItsTapOpensThePage() {
        Application app = RuntimeEnvironment.getApplication();
        // A push reaches a process that has set itself up (Fresco included).
        SogouApplication.initAfterHavePermissionIfNecessary();
        PushUnlockActivity.UnlockMessage message = new PushUnlockActivity.UnlockMessage();
        message.msgId = 51;
        message.title = "Locked";
        message.content = "Screen";
        message.action = ACTION;
        PushUnlockActivity.startAct(app, message);
        PushUnlockActivity activity = Robolectric.buildActivity(PushUnlockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Locked", ((TextView) activity.findViewById(R.id.notification_title)).getText().toString());

        ScreenTestSupport.tap(activity.findViewById(R.id.notification_layout));
        assertEquals(SogouSearchActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Its close button closes the screen.
        PushUnlockActivity.startAct(app, message);
        PushUnlockActivity again = Robolectric.buildActivity(PushUnlockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ScreenTestSupport.tap(again.findViewById(R.id.notification_close));
        assertTrue(again.isFinishing());
    }
}
