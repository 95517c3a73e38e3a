package com.evrovan.activity.src.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evrovan.activity.src.MeizuPushMsgReceiver;
import com.evrovan.activity.src.push.huawei.HuaweiPushRevicer;
import com.evrovan.activity.src.push.jpush.SogouJPushMessageReceiver;
import com.evrovan.activity.src.push.vivo.PushMessageReceiverImpl;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.facebook.soloader.SoLoader;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.BeforeClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each vendor's receiver stores the registration id its SDK hands over, under that vendor's key,
 * so the push id report carries it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    private static final String ACTION = "{\"aid\":1,\"url\":\"http://127.0.0.1/page\"}";

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    /** Sends a broadcast as the vendor's SDK does and returns the one page it opened. */
    private static Intent openedBy(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertNull("a second receiver opened the page again", shadowOf(app).getNextStartedActivity());
        return page;
    }

    @Test
    public void eachVendorsTappedNotificationOpensItsPageOnce() {
        MiPushMessage mi = new MiPushMessage();
        mi.setMessageId("mi-9");
        mi.setContent(ACTION);
        Intent page = openedBy(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra("message", mi).putExtra("message_type", 1));
        assertEquals(SogouSearchActivity.class.getName(), page.getComponent().getClassName());

        page = openedBy(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("event", "NOTIFICATION_OPENED").putExtra("pushMsg", ACTION));
        assertEquals("http://127.0.0.1/page", page.getStringExtra(SogouSearchActivity.KEY_JUMP_URL));

        // Meizu's stand-in has no tap event; its messages go to one receiver too.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName()), 0).size());
    }

    @Test
    public void jpushMessageAndOpenedNotificationReachTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // JPush delivers every event under the action the manifest routes to the app's receiver.
        String message = "{\"mid\":81,\"type\":1,\"show\":2,\"filter\":0,\"title\":\"JPush\","
                + "\"content\":\"Body\",\"action\":" + ACTION + "}";
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EVENT", "cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MSG_ID", "jp-81").putExtra("cn.jpush.android.MESSAGE", message));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("JPush", shadowOf(shadowOf(manager).getNotification(81)).getContentTitle().toString());

        Intent page = openedBy(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .putExtra("cn.jpush.android.EVENT", "cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.MSG_ID", "jp-82")
                .putExtra("cn.jpush.android.EXTRA", "{\"action\":" + ACTION + "}"));
        assertEquals("http://127.0.0.1/page", page.getStringExtra(SogouSearchActivity.KEY_JUMP_URL));
    }

    /**
     * Waits for the next pingback the app posts to user/track and returns its action: 26 is the
     * record of a shown notification, 25 that of a tapped one, as the app's own notifications send.
     */
    public static int nextPingback(LocalAnswers server, int count) throws Exception {
        for (int i = 0; i < 250 && (server.posted.get("/user/track") == null
                || server.posted.get("/user/track").size() < count); i++) {
            Thread.sleep(20);
        }
        List<String> bodies = server.posted.get("/user/track");
        assertEquals(count, bodies.size());
        return new org.json.JSONObject(bodies.get(count - 1)).optInt("action");
    }

    @Test
    public void eachVendorReportsArrivalAsShownAndTapAsClicked() throws Exception {
        String action = "{\"aid\":1,\"url\":\"http://127.0.0.1/page\",\"pb_s\":1,\"source\":\"s\",\"appendix\":\"a\"}";
        Application app = RuntimeEnvironment.getApplication();
        try (LocalAnswers server = new LocalAnswers(Collections.<String, String>emptyMap())) {
            MiPushMessage mi = new MiPushMessage();
            mi.setMessageId("mi-7");
            mi.setContent(action);
            new MiPushMessageReceiver().onReceive(app, new Intent().putExtra("message", mi).putExtra("message_type", 2));
            assertEquals(26, nextPingback(server, 1));
            new MiPushMessageReceiver().onReceive(app, new Intent().putExtra("message", mi).putExtra("message_type", 1));
            assertEquals(25, nextPingback(server, 2));

            MzPushMessage mz = new MzPushMessage("Meizu", "Body", "mz-7", action);
            new MeizuPushMsgReceiver().onNotificationArrived(app, mz);
            assertEquals(26, nextPingback(server, 3));
            new MeizuPushMsgReceiver().onNotificationClicked(app, mz);
            assertEquals(25, nextPingback(server, 4));

            Intent jpush = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("cn.jpush.android.MSG_ID", "jp-7")
                    .putExtra("cn.jpush.android.EXTRA", "{\"action\":" + action + "}");
            new SogouJPushMessageReceiver().onReceive(app, jpush.putExtra("cn.jpush.android.EVENT", "cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
            assertEquals(26, nextPingback(server, 5));
            new SogouJPushMessageReceiver().onReceive(app, jpush.putExtra("cn.jpush.android.EVENT", "cn.jpush.android.intent.NOTIFICATION_OPENED"));
            assertEquals(25, nextPingback(server, 6));
        }
    }

    @Test
    public void everyVendorStoresItsRegistrationId() {
        Application app = RuntimeEnvironment.getApplication();

        Intent xiaomi = new Intent();
        xiaomi.putExtra("command", new MiPushCommandMessage("register", 0, null, Arrays.asList("mi-1")));
        new MiPushMessageReceiver().onReceive(app, xiaomi);
        assertEquals("mi-1", PushPreferences.getInstance().getMiRegId());

        Intent huawei = new Intent();
        huawei.putExtra("device_token", "hw-1");
        new HuaweiPushRevicer().onReceive(app, huawei);
        assertEquals("hw-1", PushPreferences.getInstance().getHuaweiRegId());

        Intent meizu = new Intent();
        meizu.putExtra("push_id", "mz-1");
        new MeizuPushMsgReceiver().onReceive(app, meizu);
        assertEquals("mz-1", PushPreferences.getInstance().getMeizuRegId());

        Intent vivo = new Intent();
        vivo.putExtra("reg_id", "vv-1");
        new PushMessageReceiverImpl().onReceive(app, vivo);
        assertEquals("vv-1", PushPreferences.getString("push_vivo_reg_Id", ""));

        Intent jpush = new Intent("cn.jpush.android.intent.REGISTRATION");
        jpush.putExtra("cn.jpush.android.REGISTRATION_ID", "jp-1");
        new SogouJPushMessageReceiver().onReceive(app, jpush);
        assertEquals("jp-1", PushPreferences.getInstance().getJpushId());
    }

    @Test
    public void failedOrForeignCommandsStoreNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent failed = new Intent();
        failed.putExtra("command", new MiPushCommandMessage("register", 70000001L, "fail", Arrays.asList("bad")));
        new MiPushMessageReceiver().onReceive(app, failed);
        Intent alias = new Intent();
        alias.putExtra("command", new MiPushCommandMessage("set-alias", 0, null, Arrays.asList("alias")));
        new MiPushMessageReceiver().onReceive(app, alias);
        assertEquals("", PushPreferences.getInstance().getMiRegId());
    }
}
