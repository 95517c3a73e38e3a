package com.evrovan.activity.immersionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImmersionBarTest {

    @Test
    public void initAppliesDarkIconsOnTransparentBarAndDestroyRestores() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        int before = window.getDecorView().getSystemUiVisibility();

        ImmersionBar bar = ImmersionBar.with(activity);
        bar.fitsSystemWindows(false).statusBarDarkFont(true, 0.2f).transparentStatusBar().init();

        int flags = window.getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());

        bar.destroy();
        assertEquals(before, window.getDecorView().getSystemUiVisibility());
    }

    @Test
    public void hideStatusBarSetsFullscreenFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImmersionBar.with(activity).hideBar(ImmersionBarFlags.FLAG_HIDE_STATUS_BAR).fitsSystemWindows(false).init();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }
}
