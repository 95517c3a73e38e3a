package com.evrovan.weixintopic.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrovan.tts.TTSUtils;
import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.evrovan.weixintopic.tts.bean.ArticleItem;
import com.evrovan.weixintopic.tts.bean.ContentListBean;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void aNewSpeedWhileReadingRestartsAtThatSpeed() {
        NewsTestSupport.startApp();
        TTSUtils.saveTTSSpeedWithoutNovel(TTSUtils.TTS_SPEED[5]);
        final ArrayList<Integer> speeds = new ArrayList<>();
        TTSPlayer engine = new TTSPlayer() {
            @Override
            public void setSpeed(int speed) {
                speeds.add(speed);
            }

            @Override
            public void play(String utterId, String text) {
            }
        };
        TTSPlayerController controller = TTSPlayerController.getInstance();
        TTSPlayer before = ReflectionHelpers.getField(controller, "ttsPlayer");
        int state = controller.getPlayState();
        ReflectionHelpers.setField(controller, "ttsPlayer", engine);
        ArrayList<ContentListBean> text = new ArrayList<>();
        text.add(new ContentListBean());
        text.get(0).setText("第一段");
        controller.setContentList(text);
        controller.setPlayState(1); // reading aloud

        controller.setSpeedAndSave(TTSUtils.TTS_SPEED[9]);

        assertTrue("reading goes on", controller.isPlaying());
        assertEquals("at the new speed", TTSUtils.TTS_SPEED[9], (int) speeds.get(speeds.size() - 1));
        controller.setContentList(null);
        ReflectionHelpers.setField(controller, "ttsPlayer", before);
        controller.setPlayState(state);
    }
}
