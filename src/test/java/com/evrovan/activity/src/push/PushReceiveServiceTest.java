package com.evrovan.activity.src.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A message the app's own push service delivers goes through PushManager2's rules before a
 * notification is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveServiceTest {

    private static final String VALID = "{\"mid\":11,\"type\":1,\"show\":2,\"filter\":0,\"title\":\"Hello\","
            + "\"content\":\"World\",\"action\":{\"aid\":1,\"url\":\"http://127.0.0.1/\"}}";

    private NotificationManager deliver(String payload) {
        Intent intent = new Intent("com.evrovan.pushservice.action.message.RECEIVE");
        intent.putExtra("app_id", "2013");
        intent.putExtra("message_id", "m11");
        intent.putExtra("payload", payload);
        Robolectric.buildService(PushReceiveService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void validMessageIsShownAsNotification() {
        NotificationManager manager = deliver(VALID);
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getNotification(11);
        assertEquals("Hello", shadowOf(shown).getContentTitle().toString());
    }

    @Test
    public void customStyleMessageDrawsItsTitleAndContent() {
        // Show type 1 is the app's own default layout; each test takes new message ids, as the
        // message store outlives a test.
        Notification shown = shadowOf(deliver(VALID.replace("\"show\":2", "\"show\":1").replace("11", "15")))
                .getNotification(15);
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        parent.addView(shown.contentView.apply(app, parent));
        assertEquals("Hello", ((TextView) parent.findViewById(R.id.sg_push_title)).getText().toString());
        assertEquals("World", ((TextView) parent.findViewById(R.id.sg_push_content)).getText().toString());
    }

    @Test
    public void customStyleMessageKeepsItsTextColourOnALightNotification() {
        // The platform's notification text is dark here, so the notification background is light.
        Notification shown = shadowOf(deliver(VALID.replace("\"show\":2", "\"show\":1").replace("11", "18")))
                .getNotification(18);
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        parent.addView(shown.contentView.apply(app, parent));
        assertEquals(0xFF222222, ((TextView) parent.findViewById(R.id.sg_push_title)).getCurrentTextColor());
    }

    @Test
    public void lockScreenMessageFollowsTheLockScreenSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        deliver(VALID.replace("\"type\":1", "\"type\":4").replace("11", "16"));
        assertEquals(PushUnlockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // 锁屏显示 off in the notification settings.
        PrefManager.getSettingPref().setLockScreenSwitch(false);
        try {
            deliver(VALID.replace("\"type\":1", "\"type\":4").replace("11", "17"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            PrefManager.getSettingPref().setLockScreenSwitch(true);
        }
    }

    @Test
    public void messageWithoutActionOrWithBlankTitleIsDropped() {
        assertEquals(0, shadowOf(deliver("{\"mid\":12,\"type\":1,\"title\":\"T\",\"content\":\"C\"}")).size());
        assertEquals(0, shadowOf(deliver(VALID.replace("\"Hello\"", "\"\"").replace("11", "13"))).size());
    }

    @Test
    public void autoNotifyOffShowsNothing() {
        // The switch closePushService writes first; its vendor calls can't run here (Umeng's
        // PushAgent resolves its hosts through Alibaba's HttpDns, a jar the JVM won't verify).
        SogouPrefs.putBoolean("autoNotify", false);
        try {
            assertEquals(0, shadowOf(deliver(VALID)).size());
        } finally {
            // SogouPrefs is a process-wide singleton that outlives the test.
            SogouPrefs.putBoolean("autoNotify", true);
        }
    }
}
