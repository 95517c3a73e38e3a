package com.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player's test screen: full screen surface, the video opens once the surface exists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideotestTest {

    @Test
    public void opensThePlayerWhenTheSurfaceIsCreated() {
        ActivityController<Videotest> controller = Robolectric.buildActivity(Videotest.class).setup();
        Videotest activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.surface);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(activity.player);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.path), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertNotNull(activity.player);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(60_000, activity.player.getDuration());
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingBeforeTheSurfaceExistsDoesNotCrash() {
        Robolectric.buildActivity(Videotest.class).setup().pause().stop().destroy();
    }

    @Test
    public void losingTheSurfaceReleasesThePlayer() {
        ActivityController<Videotest> controller = Robolectric.buildActivity(Videotest.class).setup();
        Videotest activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.surface);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertNotNull(activity.player);

        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        assertNull(activity.player);
        controller.pause().stop().destroy();
    }
}
