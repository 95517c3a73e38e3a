package com.video.player.sogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.fresco.loader.FrescoInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sohuvideo.api.SohuScreenView;
import com.video.R;

import java.io.IOException;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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

    @Test
    public void aSwipeUpOnTheLeftInFullScreenBrightensFromTheSystemBrightnessAndShowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        root.addView(container);
        activity.setContentView(root);
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            FrescoInitializer.init(activity.getApplicationContext(), activity.getCacheDir().getPath(), "test");
        }
        String url = "http://127.0.0.1:9/bright.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        manager.play(activity, PlayRequest.create(container, null, null), VideoInfo.create(url, "clip", "", 8, 1));
        TextureView texture = activity.findViewById(R.id.id_video_texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayState.PLAY, manager.getVideoPlayState());
        manager.enterFullScreen(root, null);

        texture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        texture.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 260, 0));

        assertEquals(102 / 255f + 0.08f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_brightness).getVisibility());
        manager.stop();
    }

    @Test
    public void aVideoWhoseSourceCannotBeSetReportsTheErrorAndStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> calls = new ArrayList<>();
        String url = "http://127.0.0.1:9/missing.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("not found"));
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        manager.play(activity, PlayRequest.create(container, null, recording(calls)), VideoInfo.create(url, "clip", "", 9, 1));
        TextureView texture = activity.findViewById(R.id.id_video_texture_view);

        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);

        assertTrue(calls.contains("onError"));
        assertEquals(PlayState.STOP, manager.getVideoPlayState());
        manager.stop();
    }

    @Test
    public void aSohuVideoThatFailsToPlayReportsTheErrorAndStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> calls = new ArrayList<>();
        VideoInfo info = VideoInfo.createWithMode("http://127.0.0.1:9/sohu", "clip", "", 10, 1, 2);
        info.sohuSource = new com.video.player.sohu.VideoInfo();
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        manager.play(activity, PlayRequest.create(container, null, recording(calls)), info);
        TextureView texture = activity.findViewById(R.id.id_video_texture_view);

        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls.contains("onError"));
        assertEquals(PlayState.STOP, manager.getVideoPlayState());
        manager.stop();
    }

    private static VideoPlayListener recording(final List<String> calls) {
        return (VideoPlayListener) Proxy.newProxyInstance(VideoPlayListener.class.getClassLoader(),
                new Class<?>[]{VideoPlayListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return null;
                    }
                });
    }

    @Test
    public void theSohuWrapperHidesItsScreenView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoHuVideoViewWrapper wrapper = new SoHuVideoViewWrapper(activity, new VideoStateListener() {
            @Override
            public void onSurfaceAvailable(VideoView2 view) {
            }

            @Override
            public void onSurfaceDestroyed(VideoView2 view) {
            }
        });

        wrapper.setVisible(false);

        assertTrue(wrapper.getView() instanceof SohuScreenView);
        assertEquals(View.GONE, wrapper.getView().getVisibility());
    }
}
