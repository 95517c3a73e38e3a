package com.evrovan.search.wifimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.ScreenTestSupport;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiMasterIntentHandleActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void withoutThePluginOpensHomeAndFinishes() {
        Application app = ScreenTestSupport.grantStorageAndInit();
        WifiMasterIntentHandleActivity.startActivity(app, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(WifiMasterIntentHandleActivity.class, intent).setup().get();
        assertEquals(EntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
