package com.video.player.sohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sohuvideo.api.SohuPlayerError;
import com.sohuvideo.api.SohuPlayerMonitor;
import com.sohuvideo.api.SohuScreenView;
import com.video.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SohuPlayerManager.open, the call the list pages make for Sohu videos, and its full-screen moves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SohuPlayerManagerTest {

    @Test
    public void openReportsTheErrorAndFullScreenMovesTheViewsAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout cell = new FrameLayout(activity);
        activity.setContentView(cell);
        final List<String> events = new ArrayList<>();
        PlayerViews views = new PlayerViews();
        views.screenView = new SohuScreenView(activity);
        views.controller = new SohuMediaController(activity, null);
        views.monitor = new SohuPlayerMonitor() {
            @Override
            public void onPreparing() {
                events.add("preparing");
            }

            @Override
            public void onError(SohuPlayerError error) {
                events.add("error");
            }
        };
        cell.addView(views.screenView);
        cell.addView(views.controller.getContentView());
        VideoInfo info = new VideoInfo();
        info.videoId = 11;
        info.albumId = 22;

        SohuPlayerManager manager = SohuPlayerManager.getInstance();
        manager.open(activity, views, info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[preparing, error]", events.toString());
        assertEquals(22, manager.getAlbumId());

        manager.enterFullScreen(activity, null, ControlMode.SHOWTITLE);
        assertSame(activity.getWindow().getDecorView(), views.screenView.getParent());
        assertEquals(View.VISIBLE, views.controller.getContentView().getVisibility());
        manager.exitFullScreen(activity);
        assertSame(cell, views.screenView.getParent());
        assertSame(cell, views.controller.getContentView().getParent());

        manager.stop(false);
        assertEquals(View.GONE, views.screenView.getVisibility());
    }

    @Test
    public void theTotalTimeShowsOnceTheDurationFollowsAZeroOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout cell = new FrameLayout(activity);
        activity.setContentView(cell);
        PlayerViews views = new PlayerViews();
        views.screenView = new SohuScreenView(activity);
        views.controller = new SohuMediaController(activity, null);
        views.monitor = new SohuPlayerMonitor() {
        };
        cell.addView(views.screenView);
        cell.addView(views.controller.getContentView());
        VideoInfo info = new VideoInfo();
        info.videoId = 11;
        info.albumId = 22;
        SohuPlayerManager manager = SohuPlayerManager.getInstance();
        manager.open(activity, views, info);
        shadowOf(Looper.getMainLooper()).idle();
        views.controller.showControl(false);

        // Before the media is prepared the duration is 0; the real one follows.
        views.controller.updateProgress(0, 0);
        views.controller.updateProgress(5_000, 65_000);

        TextView total = views.controller.getContentView().findViewById(R.id.small_total_text);
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals("01:05", total.getText().toString());
        manager.stop(false);
    }

    @Test
    public void theBufferBarKeepsTheReportedShareWhenTheProgressMoves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SohuMediaController controller = new SohuMediaController(activity, null);
        controller.showControl(false);

        controller.upDateBufferProgress(40);
        controller.updateProgress(5_000, 60_000);

        SeekBar bar = controller.getContentView().findViewById(R.id.small_seekbar);
        assertEquals(24, bar.getSecondaryProgress());
        controller.release();
    }
}
