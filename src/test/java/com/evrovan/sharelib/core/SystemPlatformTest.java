package com.evrovan.sharelib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.evrovan.sharelib.ShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SystemPlatformTest {

    private static ResolveInfo sendTarget(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".SendActivity";
        return info;
    }

    @Test
    public void systemShareOpensChooserWithoutFilteredApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, sendTarget("com.tencent.mm"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, sendTarget("org.example.notes"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, sendTarget("org.example.mail"));

        Platform platform = ShareSDK.getPlatform(PlatformType.PLATFORM_SYSTEM);
        assertSame(platform, ShareSDK.getPlatform(PlatformType.PLATFORM_SYSTEM));
        assertNull(ShareSDK.getPlatform("no such platform"));

        ShareParams params = new ShareParams();
        params.setTitle("title");
        params.setText("text");
        platform.doShare(activity, params);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.notes", first.getComponent().getPackageName());
        assertEquals("text", first.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // the app's own share target (OneStepProcessActivity) is listed as well
        java.util.List<String> packages = new java.util.ArrayList<>();
        for (Parcelable other : others) {
            packages.add(((Intent) other).getComponent().getPackageName());
        }
        assertEquals(java.util.Arrays.asList("org.example.mail", activity.getPackageName()), packages);
    }
}
