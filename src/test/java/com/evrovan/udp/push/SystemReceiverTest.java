package com.evrovan.udp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** After a boot the push connection is started again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemReceiverTest {

    @Test
    public void bootStartsThePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The push apps' settings are read through their PushService binders.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.buildService(PushService.class).create().get().onBind(new Intent()));
        new SystemReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The push apps are looked up in the background before the service is started.
        Intent started = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedService();
            if (started != null && "com.evrovan.pushservice.action.METHOD".equals(started.getAction())) {
                break;
            }
        }
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("start_push", started.getStringExtra("method"));
        assertEquals(app.getPackageName(), started.getStringExtra("package"));
    }

    @Test
    public void anUpdatedAppStaysBoundWhileARemovedOneIsUnbound() {
        Application app = RuntimeEnvironment.getApplication();
        // The look-up of the push apps runs on AsyncTask's pool: here at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent updated = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.updated"));
        updated.putExtra(Intent.EXTRA_REPLACING, true);
        new SystemReceiver().onReceive(app, updated);
        new SystemReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.removed")));
        ShadowLooper.idleMainLooper();

        Intent unbind = shadowOf(app).getNextStartedService();
        assertEquals("unbind_push", unbind.getStringExtra("method"));
        assertEquals("com.example.removed", unbind.getStringExtra("package"));
    }
}
