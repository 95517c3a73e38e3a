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
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.intro.IntroductionActivity;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.evrovan.weixintopic.read.NewsTestSupport;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The program's start, the way Android runs it: the manifest's Application, the launcher
 * SplashActivity, then each screen it opens in turn (introduction, home screen with its search header
 * and the first channel's feed, answered by a server on 127.0.0.1). Every screen is saved as a PNG
 * under target/screens so a reader can look at it.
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

        // The API server, played on this machine: the homepage names the feed's channels, and the
        // home channel's feed answers with its rows.
        Map<String, String> answers = new HashMap<>();
        answers.put("user/homepage", "{\"weixin_channel\":[{\"id\":1,\"name\":\"推荐\",\"selected\":1},"
                + "{\"id\":2,\"name\":\"热点\",\"selected\":1}]}");
        answers.put("user/feed/channel", "{\"article_list\":["
                + "{\"title\":\"Harbour news\",\"type\":1,\"link\":\"http://127.0.0.1:9/n1\",\"doc_id\":\"n1\","
                + "\"pub_source\":\"Daily\",\"img_list\":[\"http://127.0.0.1:9/i.jpg\"]}]}");
        LocalAnswers server = new LocalAnswers(answers);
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
        assertTrue(intro.isFinishing());

        // The home screen: the feed of the first channel is fetched and its row shows below the
        // search header.
        try {
            assertTrue(NewsTestSupport.showsTextSoon(entry, "Harbour news"));
            assertTrue(server.asked.contains("/user/feed/channel"));
        } finally {
            server.close();
        }
        save(entry, "3-EntryActivity");
        View header = entry.findViewById(R.id.entry_search_header);
        View feed = entry.findViewById(R.id.lv_news);
        int[] at = new int[2];
        feed.getLocationOnScreen(at);
        assertTrue(at[1] >= header.getBottom() && feed.getHeight() > header.getHeight());
        // The logo, the search box with its hint, the photo search, weather and sign-in buttons.
        for (int id : new int[]{R.id.header_logo1, R.id.entry_text, R.id.iv_entry_photo, R.id.top_weather,
                R.id.credit_button}) {
            View control = entry.findViewById(id);
            assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        }
        assertTrue(ScreenTestSupport.showsText(entry, entry.getString(R.string.hints_web)));
        assertTrue(ScreenTestSupport.showsText(entry, entry.getString(R.string.view_top_search_sign)));
        entry.findViewById(R.id.entry_text).performClick();
        assertEquals(SuggestionActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        entry.findViewById(R.id.iv_entry_photo).performClick();
        assertEquals(QRcodeCaptureActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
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
