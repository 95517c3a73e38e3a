/*
 * A singleton that routes video calls to VideoPlayerManager and, through the static playSohu, to
 * SohuPlayerManager. Building the facade calls VideoPlayerManager.init(), so the first getInstance
 * call starts the manager. Starting or resuming playback first calls TTSPlayerController
 * pauseOnFocusLoss. Each instance method checks VideoPlayerManager.getInstance() for null and then
 * returns a default: FINISH, NORMAL, 0, false or null, or does nothing.
 */
package com.evrovan.video.fragment;

import android.content.Context;
import android.content.res.Configuration;

import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.video.player.sogo.PlayMode;
import com.video.player.sogo.PlayRequest;
import com.video.player.sogo.PlayState;
import com.video.player.sogo.VideoInfo;
import com.video.player.sogo.VideoPlayerManager;
import com.video.player.sohu.PlayerViews;
import com.video.player.sohu.SohuPlayerManager;

public class PlayerFacade {

    /**
     * Volatile so double-checked locking in getInstance publishes the built object to other
     * threads.
     */
    private static volatile PlayerFacade instance;

    private PlayerFacade() {
        VideoPlayerManager.init();
    }

    public static PlayerFacade getInstance() {
        if (instance == null) {
            synchronized (PlayerFacade.class) {
                if (instance == null) {
                    instance = new PlayerFacade();
                }
            }
        }
        return instance;
    }

    public void play(Context context, PlayRequest request, VideoInfo videoInfo) {
        // Speech from the TTS controller is paused before video starts.
        TTSPlayerController.getInstance().pauseOnFocusLoss();
        if (VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().play(context, request, videoInfo);
        }
    }

    /**
     * Static and separate from the singleton, so calling it does not trigger
     * VideoPlayerManager.init.
     */
    public static void playSohu(Context context, PlayerViews playerViews, com.video.player.sohu.VideoInfo videoInfo) {
        TTSPlayerController.getInstance().pauseOnFocusLoss();
        SohuPlayerManager.getInstance().open(context, playerViews, videoInfo);
    }

    /**
     * 暂停播放视频
     */
    public void pause() {
        if (VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().pause();
        }
    }

    /**
     * 恢复播放视频
     */
    public void start() {
        TTSPlayerController.getInstance().pauseOnFocusLoss();
        if (VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().resume();
        }
    }

    /**
     * 设置视频播放状态
     */
    public void setPlayState(PlayState state) {
        // Passes the state to the manager's exitFullScreen; any Throwable there is caught and only
        // printed.
        try {
            if (VideoPlayerManager.getInstance() != null) {
                VideoPlayerManager.getInstance().exitFullScreen(state);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Silences the manager without releasing it; stop releases it.
     */
    public void destroy() {
        if (VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().silence();
        }
    }

    /**
     * 返回视频播放状态，例：Pause,Play....
     */
    public PlayState getPlayState() {
        if (VideoPlayerManager.getInstance() != null) {
            return VideoPlayerManager.getInstance().getVideoPlayState();
        } else {
            // With no manager the state reads as FINISH.
            return PlayState.FINISH;
        }
    }

    /**
     * 返回视频播放屏幕样式
     */
    public PlayMode getScreenMode() {
        if (VideoPlayerManager.getInstance() != null) {
            return VideoPlayerManager.getInstance().getPlayScreenState();
        } else {
            // With no manager the screen mode reads as NORMAL.
            return PlayMode.NORMAL;
        }
    }

    /**
     * 返回当前视频长度
     */
    public int getDuration() {
        // Returns the manager's getLastPlayId value, or 0 with no manager.
        return VideoPlayerManager.getInstance() != null ? VideoPlayerManager.getInstance().getLastPlayId() : 0;
    }

    /**
     * 返回当前播放位置
     */
    public int getCurrentPosition() {
        // Returns the manager's getLastPlayType value, or 0 with no manager.
        return VideoPlayerManager.getInstance() != null ? VideoPlayerManager.getInstance().getLastPlayType() : 0;
    }

    /**
     * 跳转到特定位置
     */
    public void seekTo(int msec) {
        if (VideoPlayerManager.getInstance() != null) {
            // Stores msec through setLastPlayType; nothing happens with no manager.
            VideoPlayerManager.getInstance().setLastPlayType(msec);
        }
    }

    /**
     * 是否播放中
     */
    public boolean isPlaying() {
        return VideoPlayerManager.getInstance() != null ? VideoPlayerManager.getInstance().isPlaying() : false;
    }

    /**
     * 返回音量大小
     */
    public int getVolume() {
        // Returns the manager's getLastState value, or 0 with no manager.
        return VideoPlayerManager.getInstance() != null ? VideoPlayerManager.getInstance().getLastState() : 0;
    }

    /**
     * 设置音量
     */
    public void setVolume(int volume) {
        if (VideoPlayerManager.getInstance() != null) {
            // Stores the value through setLastState.
            VideoPlayerManager.getInstance().setLastState(volume);
        }
    }

    /**
     * 返回视频地址
     */
    public String getPlayingUrl() {
        return VideoPlayerManager.getInstance() != null ? VideoPlayerManager.getInstance().getVideoUrl() : null;
    }

    /**
     * 销毁
     */
    public void stop() {
        if (VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().stop();
        }
    }

    public boolean isPrepared() {
        // Reads the manager's isPlaying, so it always matches isPlaying().
        return VideoPlayerManager.getInstance() != null ? VideoPlayerManager.getInstance().isPlaying() : false;
    }

    public boolean isBuffering() {
        // Reads the manager's isStopped; false with no manager.
        return VideoPlayerManager.getInstance() != null ? VideoPlayerManager.getInstance().isStopped() : false;
    }

    public boolean isCompleted() {
        // Reads the manager's isPaused; false with no manager.
        return VideoPlayerManager.getInstance() != null ? VideoPlayerManager.getInstance().isPaused() : false;
    }

    public VideoInfo getCurrentItem() {
        if (VideoPlayerManager.getInstance() != null) {
            return VideoPlayerManager.getInstance().getVideoInfo();
        }
        // Null when the manager is absent.
        return null;
    }

    public void setItem(VideoInfo item) {
        if (VideoPlayerManager.getInstance() != null) {
            VideoPlayerManager.getInstance().setVideoInfo(item);
        }
    }

    public void handleConfigurationChange(Configuration newConfig) {
        if (VideoPlayerManager.getInstance() != null) {
            // Passes the new configuration to the manager, for example after a rotation.
            VideoPlayerManager.getInstance().onConfigurationChanged(newConfig);
        }
    }
}
