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
        // Returning false leaves the SurfaceTexture for this side to release, per the TextureView
        // listener contract.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {


    }

}
