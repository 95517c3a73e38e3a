package com.evrovan.udp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
