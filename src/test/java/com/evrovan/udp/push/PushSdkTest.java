package com.evrovan.udp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrovan.udp.push.parser.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A pushed message goes to the bound app's message service: notifications to show, the rest as payload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSdkTest {

    @Test
    public void notificationIsShownAndPayloadIsHandedOver() {
        Application app = RuntimeEnvironment.getApplication();
        PushSdk sdk = PushSdk.getInstance(app);
        sdk.getPackageNames().put("77", app.getPackageName());

        sdk.dealMessage(JsonParser.parsePushMessage(
                "{\"app_id\":\"77\",\"message_id\":\"n1\",\"type\":\"notification\",\"payload\":\"{}\"}"));
        Intent shown = shadowOf(app).getNextStartedService();
        assertEquals("com.evrovan.pushservice.action.notification.SHOW", shown.getAction());
        assertEquals(SGPushMessageService.class.getName(), shown.getComponent().getClassName());
        assertEquals("n1", shown.getStringExtra("message_id"));

        sdk.dealMessage(JsonParser.parsePushMessage(
                "{\"app_id\":\"77\",\"message_id\":\"p1\",\"type\":\"payload\",\"payload\":\"data\"}"));
        Intent payload = shadowOf(app).getNextStartedService();
        assertEquals("com.evrovan.pushservice.action.message.RECEIVE", payload.getAction());
        assertEquals("data", payload.getStringExtra("payload"));
    }
}
