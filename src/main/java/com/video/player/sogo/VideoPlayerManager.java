/*
 * Process-wide holder of at most one VideoPlayer at a time. Every playback command is forwarded to
 * that player, and each one does nothing when no player exists. play discards the current player
 * unless its state is STOP, and creates a VideoPlayerView when none is left. stop drops the player
 * and clears the remembered ids. State queries fall back to STOP and NORMAL when there is no
 * player, and failures in play, full-screen calls and stop are caught and printed instead of
 * thrown.
 */
package com.video.player.sogo;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.evrovan.utils.DebugLog;
import com.video.player.util.DisplayHelper;

public class VideoPlayerManager {

    /**
     * Volatile so the double-checked creation in init publishes a fully built instance.
     */
    private static volatile VideoPlayerManager instance = null;

    /**
     * -1 means no value. resetLastIds restores -1 for the id and type, while lastState changes
     * only through its setter.
     */
    private int lastPlayId = -1;
    private int lastPlayType = -1;
    private int lastState = -1;

    /**
     * Null when nothing is loaded or after stop. Every getter and command checks it first.
     */
    private VideoPlayer player;

    private VideoPlayerManager() {
    }

    /**
     * 单例模式
     */
    public static void init() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
    }

    /**
     * Creates the instance lazily without taking the lock that init uses.
     */
    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }


    public void play(Context context, PlayRequest request, VideoInfo videoInfo) {
        try {
            // A missing request, a missing container or a missing videoInfo makes the call do
            // nothing, without reporting it.
            if (request != null && request.container != null && videoInfo != null) {
                // Any state other than STOP, including PLAY and PAUSE, stops and discards the
                // current player. When the state is STOP, an existing player is kept and reused.
                if (getVideoPlayState() == PlayState.PLAY || getVideoPlayState() != PlayState.STOP) {// 停止之前的播放
                    if (player != null) {
                        player.onVideoStop();
                        player = null;
                    }
                }
                // The click listener is applied only to a player created here, not to one that is
                // reused.
                if (player == null) {
                    player = new VideoPlayerView(context);
                    player.setTextureViewClickListener(request.clickListener);
                }

                // With a null url nothing plays and the last ids are not updated, but a player
                // created above stays assigned.
                if (videoInfo.url != null) {
                    if (DebugLog.debugEnabled) DebugLog.debug("handy", "play videoUrl " + videoInfo.url);
                    DisplayHelper.onShow(context);
                    player.play(context, request, videoInfo);
                    // Records the started video's sourceId. stop later resets it to -1 through
                    // resetLastIds.
                    lastPlayId = videoInfo.sourceId;
                    lastPlayType = videoInfo.sourceId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.play();
        }
    }

    public void enterFullScreen(ViewGroup container, FullScreenCallback fullScreenCallback) {
        try {
            if (player != null) {
                player.fullScreen(container, fullScreenCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitFullScreen(PlayState stopPlay) {
        try {
            if (player != null) {
                player.exitFullScreen(stopPlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.onVideoStop();
                // Dropping the reference makes the next play build a new VideoPlayerView.
                player = null;
            }
            resetLastIds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no player this reports STOP, so isStopped is true and play skips the teardown branch.
     */
    public PlayState getVideoPlayState() {
        if (player == null)
            return PlayState.STOP;
        else
            return player.getVideoPlayState();
    }

    /**
     * With no player this reports NORMAL, so isFullScreen returns false.
     */
    public PlayMode getPlayScreenState() {
        if (player == null)
            return PlayMode.NORMAL;
        else
            return player.getPlayScreenState();
    }

    public int getLastPlayId() {
        return lastPlayId;
    }

    public void setLastPlayId(int lastPlayId) {
        this.lastPlayId = lastPlayId;
    }

    public int getLastPlayType() {
        return lastPlayType;
    }

    public void setLastPlayType(int lastPlayType) {
        this.lastPlayType = lastPlayType;
    }

    public boolean isFullScreen() {
        return PlayMode.FULL_SCREEN == getPlayScreenState();
    }

    public int getLastState() {
        return lastState;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public String getVideoUrl() {
        // Returns "" when either the player or its VideoInfo is missing.
        return player != null ? (player.getVideoInfo() != null ? player.getVideoInfo().url : "") : "";
    }

    public void silence() {
        if (player != null) {
            player.setSilence();
        }
    }

    public boolean isPlaying() {
        return getVideoPlayState() == PlayState.PLAY;
    }

    public boolean isStopped() {
        return getVideoPlayState() == PlayState.STOP;
    }

    public boolean isPaused() {
        return getVideoPlayState() == PlayState.PAUSE;
    }

    public void resetLastIds() {
        lastPlayId = -1;
        lastPlayType = -1;
    }

    public VideoInfo getVideoInfo() {
        return player != null ? player.getVideoInfo() : null;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        // Ignored when no player exists, so the info is not kept for a later play.
        if (player != null) player.setVideoInfo(videoInfo);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (player != null) player.doOnConfigurationChanged(newConfig);
    }
}
