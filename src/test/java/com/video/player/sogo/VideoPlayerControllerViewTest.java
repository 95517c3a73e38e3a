package com.video.player.sogo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player's control bar: auto-hide, full-screen requests and time text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPlayerControllerViewTest {

    static class Recorder implements VideoControlListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onProgressChanged(boolean fromUser, int progress) {
            if (fromUser) calls.add("seek " + progress);
        }

        @Override
        public void onFullScreenRequested() {
            calls.add("full");
        }

        @Override
        public void onExitFullScreenRequested() {
            calls.add("exit");
        }

        @Override
        public void onControllerTapped() {
            calls.add("tap");
        }

        @Override
        public void onControllerHidden(boolean fromUser) {
            calls.add("hidden " + fromUser);
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void showsThenHidesAfterTimeoutAndRequestsFullScreenByMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerControllerView controller = new VideoPlayerControllerView(activity);
        activity.setContentView(controller);
        Recorder recorder = new Recorder();
        controller.setVideoControlListener(recorder);

        controller.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoPlayerControllerView.AUTO_HIDE_DELAY + 100));
        assertEquals("hidden false", recorder.calls.get(recorder.calls.size() - 1));

        ImageView fullScreen = find(controller, ImageView.class);
        fullScreen.performClick();
        controller.setPlayScreenState(PlayMode.FULL_SCREEN);
        fullScreen.performClick();
        assertEquals("full", recorder.calls.get(1));
        assertEquals("exit", recorder.calls.get(2));
    }

    @Test
    public void timesAndBufferFollowThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerControllerView controller = new VideoPlayerControllerView(activity);
        controller.setVideoDuration(3_725_000);
        controller.setVideoPlayTime(65_000);
        controller.setSecondaryProgress(50);
        SeekBar bar = find(controller, SeekBar.class);
        assertEquals(3_725_000, bar.getMax());
        assertEquals(65_000, bar.getProgress());
        assertEquals(1_862_500, bar.getSecondaryProgress());
        assertEquals("01:05", VideoPlayerControllerView.formatTime(65_000));
        assertEquals("1:02:05", VideoPlayerControllerView.formatTime(3_725_000));
    }
}
