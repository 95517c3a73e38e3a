package com.evrovan.reader.tts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The voice choice screen, opened as the settings open it. */
@RunWith(RobolectricTestRunner.class)
public class TTSSelectActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void voiceChoiceOpensWithItsVoiceMarkedAndATapMovesTheMark() throws Exception {
        Activity voices = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TTSSelectActivity.class));
        Screens.assertShown(voices);
        ScreenTestSupport.tap(rowOf(voices, "男声"));
        assertTrue("the chosen voice is marked", ScreenTestSupport.seen(ScreenTestSupport.first(rowOf(voices, "男声"), ImageView.class)));
        assertFalse(ScreenTestSupport.first(rowOf(voices, "女声"), ImageView.class).isShown());
        Screens.save(voices, "TTSSelectActivity");
    }

    private static View rowOf(Activity voices, String name) {
        return (View) ScreenTestSupport.shownText(voices.getWindow().getDecorView(), name).getParent();
    }
}
