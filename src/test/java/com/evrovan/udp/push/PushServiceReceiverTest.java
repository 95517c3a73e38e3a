package com.evrovan.udp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceReceiverTest {

    @Test
    public void methodRequestStartsPushService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = new Intent("com.evrovan.pushservice.action.METHOD");
        request.putExtra("method", "start_push");
        new PushServiceReceiver().onReceive(app, request);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("start_push", started.getStringExtra("method"));
    }

    @Test
    public void shownMessageCarriesItsTitleAndText() {
        Application app = RuntimeEnvironment.getApplication();
        // The push service hands a message to show to the app's receiver.
        Intent show = new Intent("com.evrovan.pushservice.action.notification.SHOW");
        show.putExtra("app_id", "2013");
        show.putExtra("message_id", "m7");
        show.putExtra("message_key", "7");
        show.putExtra("data", "{\"title\":\"Title\",\"text\":\"Text\"}");
        // The look-up of the connected push package runs on AsyncTask's pool: here at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new PushServiceReceiver().onReceive(app, show);
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(app.getPackageName(), 7);
        assertEquals("Title", shadowOf(shown).getContentTitle().toString());
        assertEquals("Text", shadowOf(shown).getContentText().toString());
    }
}
