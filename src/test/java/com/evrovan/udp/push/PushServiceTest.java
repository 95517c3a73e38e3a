package com.evrovan.udp.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.udp.push.util.PushPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Other push apps read this app's push settings through the service's binder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    @Test
    public void binderServesThePushSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushPrefs.getPackagePrefs(app, "push_service_setting").edit().putLong("priority", 41L).apply();

        PushService service = Robolectric.buildService(PushService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        ConfigRetriever retriever = ConfigRetriever.ConfigRetrieverStub.asInterface(binder);

        assertEquals(app.getPackageName(), retriever.getConfig());
        assertEquals(41L, retriever.getLongConfig("push_service_setting", "priority", 0L));
    }
}
