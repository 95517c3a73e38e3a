package com.evrovan.weixintopic.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrovan.weixintopic.read.NewsTestSupport;
import com.evrovan.weixintopic.tts.bean.ArticleItem;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The news read-aloud service, started by the controller the way the feed starts it. */
@RunWith(RobolectricTestRunner.class)
public class TTSPlayerServiceTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void controllerStartsTheServiceWhichIgnoresAnOutOfRangeStart() {
        NewsTestSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<ArticleItem> items = new ArrayList<>();
        items.add(new ArticleItem());
        TTSPlayerController.getInstance().startPlaybackService(items, 5, false);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TTSPlayerService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(TTSPlayerService.class, started).create().startCommand(0, 1);
        assertFalse(TTSPlayerController.getInstance().isPlaying());
    }
}
