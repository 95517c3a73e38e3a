package com.video.player.sogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** VideoPlayerManager.play, the call the news and video pages make to play a video in a list cell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPlayerManagerTest {

    @Test
    public void playPutsThePlayerInTheContainerAndStopTakesItOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<String> calls = new ArrayList<>();
        VideoPlayListener listener = (VideoPlayListener) Proxy.newProxyInstance(
                VideoPlayListener.class.getClassLoader(), new Class<?>[]{VideoPlayListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return null;
                    }
                });
        VideoInfo info = VideoInfo.create("http://127.0.0.1:9/v.mp4", "clip", "", 7, 1);
        VideoPlayerManager manager = VideoPlayerManager.getInstance();

        manager.play(activity, PlayRequest.create(container, null, listener), info);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof VideoPlayerView);
        assertEquals(PlayState.PREPARE_LOAD, manager.getVideoPlayState());
        assertEquals(7, manager.getLastPlayId());
        assertTrue(calls.contains("onPlayStart"));

        manager.stop();
        assertEquals(0, container.getChildCount());
        assertEquals(PlayState.STOP, manager.getVideoPlayState());
        assertEquals(-1, manager.getLastPlayId());
        assertTrue(calls.contains("onVideoStopped"));
    }
}
