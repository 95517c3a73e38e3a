package com.evrovan.search.profile.notifysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// WIP (search-b): fails with java.lang.VerifyError in com.umeng.message.PushAgent.setSecret
// ("Expecting a stackmap frame at branch target 55"), reached through ProfileManager.setPushEnabled ->
// PushManager2.openPushService -> UmengPushManager.configureHandlers. The Umeng jar's bytecode, not this screen.
@RunWith(RobolectricTestRunner.class)
public class NotifySwitchActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void showsSwitchesWithPushOn() {
        Activity activity = Robolectric.buildActivity(NotifySwitchActivity.class,
                new Intent(ScreenTestSupport.grantStorageAndInit(), NotifySwitchActivity.class)).setup().get();
        assertEquals(activity.getString(R.string.auto_notify),
                ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(activity.findViewById(R.id.switch_layout).isShown());
    }
}
