package com.evrovan.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.speech.impl.SogouSRCallbackImpl;
import com.evrovan.speech.preference.SpeechPreference;
import com.evrovan.speech.view.SpeechPanelNightModelView;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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

    /** With the microphone allowed, the panel listens; a silence shows its tip above the button, neither over the other. */
    @Test
    public void listeningAndNoSoundEachShowInTheirOwnPlace() {
        SpeechActivity speech = openWithTheMicrophoneAllowed();
        SpeechFragment panel = (SpeechFragment) speech.getSupportFragmentManager()
                .findFragmentByTag(SpeechFragment.class.getName());
        View top = speech.findViewById(R.id.speech_panel_top_view);
        View input = speech.findViewById(R.id.speech_panel_input_view);
        View bottom = speech.findViewById(R.id.speech_panel_bottom_view);
        assertTrue(top.findViewById(R.id.speech_top_close).isShown());
        assertTrue(below(input, top) && below(bottom, input));

        panel.setVoiceCanRecord();
        TextView listening = ScreenTestSupport.shownText(bottom, "正在聆听");
        assertNotNull(listening);
        new SogouSRCallbackImpl(panel).onError(2006);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView noSound = ScreenTestSupport.shownText(input, "没有听到声音，请再说一遍");
        assertNotNull(noSound);
        assertFalse(Rect.intersects(onScreen(noSound), onScreen(listening)));
        assertTrue(onScreen(noSound).bottom <= onScreen(listening).top);
        top.findViewById(R.id.speech_top_close).performClick();
    }

    /** Saying 打开夜间模式 turns night mode on and shows the panel's night switch with its word; a tap turns it off again. */
    @Test
    public void theNightCardsSwitchShowsItsWordAndSwitchesNightMode() throws Exception {
        SpeechActivity speech = openWithTheMicrophoneAllowed();
        SpeechFragment panel = (SpeechFragment) speech.getSupportFragmentManager()
                .findFragmentByTag(SpeechFragment.class.getName());
        assertFalse(SogouPrefs.getInstance().isNightMode());

        say(panel, "打开夜间模式", 1);
        Switch night = ScreenTestSupport.first(ScreenTestSupport.first(speech, SpeechPanelNightModelView.class), Switch.class);
        assertTrue(SogouPrefs.getInstance().isNightMode() && night.isChecked());
        assertTrue(ScreenTestSupport.showsText(night, speech.getString(R.string.menu_night_mode)));
        ScreenTestSupport.assertVisible("the night switch", night);
        assertTrue(onScreen(night).left > 0);   // the card stands in from the edge as the words above do
        night.performClick();   // a switch toggles without a click listener
        assertFalse(night.isChecked() || SogouPrefs.getInstance().isNightMode());
    }

    /** Saying 关闭夜间模式 by day shows 当前已是日间模式; once night is on, 打开夜间模式 shows 当前已是夜间模式. */
    @Test
    public void theAlreadyHintNamesTheModeThatIsOn() throws Exception {
        SpeechActivity speech = openWithTheMicrophoneAllowed();
        SpeechFragment panel = (SpeechFragment) speech.getSupportFragmentManager()
                .findFragmentByTag(SpeechFragment.class.getName());
        say(panel, "关闭夜间模式", 11);
        assertNotNull(ScreenTestSupport.shownText(speech.getWindow().getDecorView(), "当前已是日间模式"));
        say(panel, "打开夜间模式", 1);
        say(panel, "打开夜间模式", 1);
        assertNotNull(ScreenTestSupport.shownText(speech.getWindow().getDecorView(), "当前已是夜间模式"));
        say(panel, "关闭夜间模式", 11);
        assertFalse(SogouPrefs.getInstance().isNightMode());
    }

    /** A recognition error goes into the app's statistics with its code and words, never with the service token. */
    @Test
    public void aRecognitionErrorIsLoggedWithoutTheServiceToken() throws Exception {
        SpeechPreference.getInstance(app).setSpeechToken("tok-4711");
        openWithTheMicrophoneAllowed();
        StringBuilder logged = new StringBuilder();
        for (int i = 0; i < 250 && !logged.toString().contains("recognition service unavailable"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            logged.setLength(0);
            for (java.io.File file : app.getFilesDir().listFiles()) {
                if (file.isFile()) {
                    logged.append(java.net.URLDecoder.decode(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"), "UTF-8"));
                }
            }
        }
        assertTrue(logged.toString(), logged.toString().contains("3001recognition service unavailable"));
        assertFalse(logged.toString().contains("tok-4711"));
    }

    /** Words shown while speaking are searched when, after the speech ends, the meaning of them can't be worked out. */
    @Test
    public void theShownWordsAreSearchedWhenTheirMeaningIsNotFound() {
        SpeechActivity speech = openWithTheMicrophoneAllowed();
        SpeechFragment panel = (SpeechFragment) speech.getSupportFragmentManager()
                .findFragmentByTag(SpeechFragment.class.getName());
        SogouSRCallbackImpl callback = new SogouSRCallbackImpl(panel);
        panel.state = SpeechFragment.STATE_RECORDING;
        callback.onPartResults("明天天气");
        callback.onEndOfSpeech();
        callback.onResults("{\"status\":0}", true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent search = shadowOf(speech).getNextStartedActivity();
        assertNotNull(search);
        assertEquals("明天天气", search.getStringExtra("key.search.words"));
    }

    private static void say(SpeechFragment panel, String words, int op) throws Exception {
        new SogouSRCallbackImpl(panel).onResults("{\"status\":1,\"data\":{\"type\":2,\"query\":\"" + words + "\","
                + "\"action\":{\"op\":" + op + "}}}", true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The speech panel as the translate home's voice button opens it, with the microphone allowed. */
    private SpeechActivity openWithTheMicrophoneAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TranslateHomeActivity.startAct(app);
        Activity host = Robolectric.buildActivity(TranslateHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SpeechActivity.startActivity(host);
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return speech;
    }

    private static boolean below(View lower, View upper) {
        return onScreen(upper).bottom <= onScreen(lower).top && upper.getHeight() > 0;
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void useExamplePageShowsItsTitle() {
        SpeechUseExampleActivity.openActivity(app, "http://127.0.0.1:9/speech/example");
        Activity page = Robolectric.buildActivity(SpeechUseExampleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.title_tv)).getText().toString().equals("使用示例"));
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, page.findViewById(R.id.webView).getLayoutParams().height);
        assertTrue(page.findViewById(R.id.back_btn).getLayoutParams().width > 0);
        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
