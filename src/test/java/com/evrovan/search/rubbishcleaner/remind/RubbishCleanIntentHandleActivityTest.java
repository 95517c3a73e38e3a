package com.evrovan.search.rubbishcleaner.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RubbishCleanIntentHandleActivityTest {

    @BeforeClass
    public static void soLoaderTestMode() {
        SoLoader.setInTestMode();
    }

    /** As the push and the notifications start it. */
    private static RubbishCleanIntentHandleActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RubbishCleanIntentHandleActivity.class);
        intent.putExtra(RubbishCleanIntentHandleActivity.KEY_FROM, 1);
        return Robolectric.buildActivity(RubbishCleanIntentHandleActivity.class, intent).setup().get();
    }

    @Test
    public void withoutThePluginTheProfileTabOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RubbishCleanIntentHandleActivity activity = open();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrovan.search.entry.EntryActivity", next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("entry.tab.jump", -1));
    }

    @Test
    public void withoutStoragePermissionTheLauncherRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        RubbishCleanIntentHandleActivity activity = open();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.evrovan.activity.src.SplashActivity", next.getComponent().getClassName());
    }
}
