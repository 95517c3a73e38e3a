package com.evrovan.speech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        app = ScreenTestSupport.grantStorageAndInit();
    }

    @Test
    public void speechScreenOverAnotherPageShowsTheSpeechPanel() {
        TranslateHomeActivity.startAct(app);
        Activity host = Robolectric.buildActivity(TranslateHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SpeechActivity.startActivity(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, next).setup().get();
        SpeechFragment panel = (SpeechFragment) speech.getSupportFragmentManager()
                .findFragmentByTag(SpeechFragment.class.getName());
        assertNotNull(panel);
        assertTrue(panel.getView().isShown());
    }

    @Test
    public void useExamplePageShowsItsTitle() {
        SpeechUseExampleActivity.openActivity(app, "http://127.0.0.1:9/speech/example");
        Activity page = Robolectric.buildActivity(SpeechUseExampleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.title_tv)).getText().toString().equals("使用示例"));
    }
}
