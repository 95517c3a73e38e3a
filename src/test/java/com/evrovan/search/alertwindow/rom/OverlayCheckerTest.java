package com.evrovan.search.alertwindow.rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
public class OverlayCheckerTest {

    @Test
    public void romPageIsOpenedForThisApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(DefaultOverlayChecker.requestPermission(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", started.getAction());
        assertEquals(app.getPackageName(), started.getStringExtra("extra_pkgname"));
        // Started from the application context, so it needs a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void nothingToOpenReportsFailure() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        assertFalse(LegacyOverlayChecker.requestPermission(app));
        assertFalse(AppOpsOverlayChecker.requestPermission(app));
        assertFalse(OtherRomOverlayChecker.requestPermission(app));
    }
}
