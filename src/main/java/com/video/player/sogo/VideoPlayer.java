/*
 * Contract for a player that VideoPlayerManager drives: starting, pausing, resuming and stopping
 * playback, switching screen mode, reporting play and screen state, and forwarding configuration
 * changes.
 */
package com.video.player.sogo;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

public interface VideoPlayer {

    void fullScreen(final ViewGroup container, final FullScreenCallback callback);

    void exitFullScreen(PlayState stopPlay);

    /**
     * Starts playback of new content. The no-argument play below is what VideoPlayerManager.resume
     * calls to continue.
     */
    void play(Context context, PlayRequest request, VideoInfo videoInfo);

    public void play();

    void updatePlayProgress();

    void pause();

    void onVideoStop();

    PlayState getVideoPlayState();

    PlayMode getPlayScreenState();

    VideoInfo getVideoInfo();

    void setVideoInfo(VideoInfo videoInfo);

    void doOnConfigurationChanged(Configuration configuration);

    /**
     * Returns the player, so the call can be chained.
     */
    VideoPlayer setTextureViewClickListener(final View.OnClickListener textureViewClickListener);

    public void setSilence();

}
