package com.evrovan.activity.src.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evrovan.activity.src.push.PushPreferences;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.udp.push.PushService;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** When JPush wakes the app, the stored enhanced push is shown. */
@RunWith(RobolectricTestRunner.class)
public class SogouJWakeResultReceiverTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void wakeShowsTheStoredEnhancedPush() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Starting the push channels reads the push service's settings through its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                Robolectric.buildService(PushService.class).create().get().onBind(new Intent()));
        SogouPrefs.putBoolean("autoNotify", true);
        PushPreferences.putString("push_enhanced_payload", "{\"mid\":71,\"type\":1,\"show\":2,\"filter\":0,"
                + "\"title\":\"Woken\",\"content\":\"Up\",\"action\":{\"aid\":1,\"url\":\"http://127.0.0.1/w\"}}");

        new SogouJWakeResultReceiver().onReceive(app, new Intent().putExtra("1", 2));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Woken", shadowOf(shadowOf(manager).getNotification(71)).getContentTitle().toString());
    }
}
