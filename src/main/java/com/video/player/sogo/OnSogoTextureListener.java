package com.video.player.sogo;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Passes only surface creation on to the player view; size changes, updates and destruction are
 * ignored here.
 */
public class OnSogoTextureListener implements TextureView.SurfaceTextureListener {
    public VideoPlayerView videoPlayerView;

    public OnSogoTextureListener(VideoPlayerView playerView) {
        videoPlayerView = playerView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A listener built with a null player view drops the callback.
        if (videoPlayerView != null) {
            videoPlayerView.onSurfaceTextureAvailable(surface, width, height);
        }


    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // True lets the TextureView release the SurfaceTexture once the player has stopped; while
        // it plays (e.g. moving to full screen), false keeps it for the player still drawing to it.
        return videoPlayerView != null && videoPlayerView.getVideoPlayState() == PlayState.STOP;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {


    }

}
