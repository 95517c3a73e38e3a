package com.ralrorex.playerbase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.ralrorex.playerbase.entity.DataSource;
import com.ralrorex.playerbase.event.OnPlayerEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The video view's play, pause, resume and completion path, and a source without a url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseVideoViewTest {

    @Test
    public void playsPausesResumesAndCompletes() {
        String url = "http://127.0.0.1/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseVideoView view = new BaseVideoView(activity);
        final List<Integer> events = new ArrayList<>();
        view.setOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                events.add(eventCode);
            }
        });

        view.setDataSource(new DataSource(url));
        assertEquals(BaseVideoView.STATE_INITIALIZED, view.getState());
        assertEquals(Integer.valueOf(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET), events.get(0));
        view.start();                       // not prepared yet: starts once prepared
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BaseVideoView.STATE_STARTED, view.getState());
        assertTrue(view.isInPlaybackState());

        view.pause();
        assertEquals(BaseVideoView.STATE_PAUSED, view.getState());
        view.resume();
        assertEquals(BaseVideoView.STATE_STARTED, view.getState());
        assertTrue(events.contains(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME));

        view.mute();
        assertTrue(view.isMute());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(BaseVideoView.STATE_PLAYBACK_COMPLETE, view.getState());
        assertTrue(events.contains(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE));

        view.stopPlayback();
        assertFalse(view.isInPlaybackState());
    }

    @Test
    public void sourceWithoutUrlPlaysNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        BaseVideoView view = new BaseVideoView(activity);
        view.setDataSource(new DataSource());
        view.start();
        assertEquals(BaseVideoView.STATE_IDLE, view.getState());
        assertFalse(view.isInPlaybackState());
    }
}
