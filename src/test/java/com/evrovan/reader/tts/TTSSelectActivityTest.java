package com.evrovan.reader.tts;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.reader.Screens;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void voiceChoiceOpens() throws Exception {
        Screens.assertShown(Screens.open(new Intent(RuntimeEnvironment.getApplication(), TTSSelectActivity.class)));
    }
}
