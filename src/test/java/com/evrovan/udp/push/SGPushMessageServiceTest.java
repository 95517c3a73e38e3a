package com.evrovan.udp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SGPushMessageServiceTest {
    static final String RECEIVE = "com.evrovan.pushservice.action.message.RECEIVE";

    @Test
    public void payloadReachesTheAppOnceForARepeatedMessage() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<SGPushMessageService> controller = Robolectric.buildService(SGPushMessageService.class).create();
        Intent message = new Intent(RECEIVE);
        message.putExtra("payload", "{\"k\":1}");
        message.putExtra("message_id", "svc-msg-1");
        message.putExtra("send_times", "1");
        message.putExtra("app_id", "7");

        controller.withIntent(message).startCommand(0, 1);
        controller.withIntent(message).startCommand(0, 2);

        ShadowApplication shadow = shadowOf(app);
        List<Intent> delivered = new ArrayList<>(shadow.getBroadcastIntents());
        Intent started;
        while ((started = shadow.getNextStartedService()) != null) {
            delivered.add(started);
        }
        int payloads = 0;
        for (Intent intent : delivered) {
            if (RECEIVE.equals(intent.getAction())) {
                payloads++;
                assertEquals("{\"k\":1}", intent.getStringExtra("payload"));
                assertEquals(app.getPackageName(), intent.getPackage());
            }
        }
        assertEquals(1, payloads);
    }
}
