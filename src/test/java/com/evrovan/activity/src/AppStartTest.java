package com.evrovan.activity.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.intro.IntroductionActivity;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, the way Android runs it: the manifest's Application, the launcher
 * SplashActivity, then each screen it opens in turn (introduction, home screen). Every screen is saved as a PNG under
 * target/screens so a reader can look at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void launcherShowsPrivacyAgreementThenOpensTheNextScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        View agree = splash.get().findViewById(R.id.tv_btn_right);
        assertNotNull("a fresh install asks for the privacy agreement first", agree);
        save(splash.get(), "1-splash-privacy");

        agree.performClick();
        ShadowLooper.idleMainLooper();

        // A fresh install sees the introduction first; its skip button shows after 9 s and leads
        // to the home screen.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        View skip = intro.findViewById(R.id.tv_jump);
        assertEquals(View.VISIBLE, skip.getVisibility());
        save(intro, "2-IntroductionActivity");

        skip.performClick();
        next = shadowOf(intro).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), next.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(EntryActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        save(entry, "3-EntryActivity");
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Agreement given and introduction shown once already; no start page is stored.
        PrefManager.getInstance().setPrivacyAgreed();
        SogouPrefs.putBoolean("has_introduced_7352", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        assertEquals(EntryActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
