package com.evrovan.tts.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.tts.offline.listener.TTSPlayerListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class RecordingListener implements TTSPlayerListener {
        final List<String> events = new ArrayList<String>();

        @Override public void onStart() { events.add("start"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onEnd(String utterId) { events.add("end " + utterId); }
        @Override public void onError(int code) { events.add("error " + code); }
        @Override public void onSpeakProgress(Float progress) { }
        @Override public void onSegSyn(byte[] wavData) { }
        @Override public void onSynEnd(Float sumTime) { }
    }

    @Test
    public void initWithoutContextFailsBeforeTakingTheListener() {
        TTSPlayer player = new TTSPlayer();
        RecordingListener listener = new RecordingListener();

        assertEquals(-1, player.init(null, "/data/", "dict.dat", "snd.dat", listener));
        shadowOf(Looper.getMainLooper()).idle();

        // the arguments are checked before the listener is kept, so error 1 reaches no listener
        assertEquals(new ArrayList<String>(), listener.events);
        player.release();
    }

    @Test
    public void addSoundKeepsThePromptNamesSortedWithoutExtension() throws Exception {
        File dir = folder.newFolder("snd");
        new File(dir, "tip_b.pcm").createNewFile();
        new File(dir, "tip_a.pcm").createNewFile();
        TTSPlayer player = new TTSPlayer();

        player.addSound(dir.getAbsolutePath() + File.separator);

        assertEquals(Arrays.asList("tip_a", "tip_b"), player.getSounds());
        player.release();
    }

    @Test
    @Config(instrumentedPackages = "com.evrovan.tts.offline")
    public void playAfterReleaseDoesNothing() {
        // instrumented, the engine's native release returns at once instead of failing its thread
        TTSPlayer player = new TTSPlayer();
        player.release();

        player.play("你好", "");

        assertTrue(player.textQueue.isEmpty());
    }
}
