/*
 * Owns one process-wide SohuVideoPlayer and moves its screen view and controls between their page
 * parent and the activity window. open binds a PlayerViews set to the player and calls playVideo,
 * which starts from the position VideoSeekCache holds for the album. stop caches the current
 * position unless markFinished already reset it to 0. stop(false) also tears the views down and
 * forgets the video, and enterFullScreen remembers the original parent so exitFullScreen can
 * restore it. The methods share videoInfo, views and the finished flag, so they assume open ran
 * first; open, stop and the full-screen methods print exceptions instead of throwing.
 */
package com.video.player.sohu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evrovan.utils.DebugLog;
import com.sohuvideo.api.SohuPlayerItemBuilder;
import com.sohuvideo.api.SohuPlayerSDK;
import com.sohuvideo.api.SohuVideoPlayer;
import com.video.player.VideoSeekCache;
import com.video.player.sogo.VideoPlayerManager;
import com.video.player.util.DisplayHelper;

public class SohuPlayerManager {

    /**
     * Catches Throwable, so even an Error from SDK init is only printed; open still runs its own
     * one-time init.
     */
    public static final void initSdk(Context context) {
        try {
            SohuPlayerSDK.init(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private SohuPlayerManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes it a single instance.
     */
    private static class SingletonHolder {
        private static final SohuPlayerManager INSTANCE = new SohuPlayerManager();
    }

    /**
     * Holds the last resumable argument passed to stop, so it reads true after a resumable stop
     * and false after a final one.
     */
    private boolean stopped = false;
    private boolean inFullScreen = false;

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isInFullScreen() {
        return inFullScreen;
    }

    public void setInFullScreen(boolean inFullScreen) {
        this.inFullScreen = inFullScreen;
    }

    public static SohuPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PlayerViews views;
    private ViewGroup fullScreenParent;
    private SohuVideoPlayer player;
    private Context context;
    /**
     * open initialises the SDK only on its first call and keeps only that first context, which
     * stop later passes to DisplayHelper.
     */
    private boolean needsSdkInit = true;

    private ControlMode titleMode;

    public SohuVideoPlayer getPlayer() {
        return player;
    }

    public void open(Context context, PlayerViews views, VideoInfo videoInfo) {
        try {
            this.videoInfo = videoInfo;
            if (needsSdkInit) {
                SohuPlayerSDK.init(context);
                needsSdkInit = false;
                this.context = context;
            }
            // Reuses the single player; current playback is stopped with false before new data is
            // set.
            if (player == null) {
                player = new SohuVideoPlayer();
            } else {
                player.stop(false);
            }
            //全屏下打开视频，关闭需要回退正常竖屏模式
            DisplayHelper.onShow(context);

            VideoPlayerManager.getInstance().setLastPlayType(videoInfo.siteId);
            VideoPlayerManager.getInstance().setLastPlayId(videoInfo.siteId);
            this.views = views;
            // The screen view is detached, bound to the player and re-added, with the controller
            // added after it; a view without a parent is only bound.
            ViewGroup oldParent = (ViewGroup) this.views.screenView.getParent();
            if (oldParent != null) {
                oldParent.removeView(this.views.screenView);
                oldParent.removeView(this.views.controller.getContentView());
            }
            player.setSohuScreenView(this.views.screenView);
            player.setSohuPlayerMonitor(this.views.monitor);
            player.setSohuPlayerStatCallback(this.views.statCallback);
            if (oldParent != null) {
                oldParent.addView(this.views.screenView);
                oldParent.addView(this.views.controller.getContentView());
            }
            if (!this.views.screenView.isShown()) {
                this.views.screenView.setVisibility(View.VISIBLE);
            }
            playVideo(videoInfo);
        } catch (Exception e) {
            // Any failure, such as a null screen view or controller, is printed and not rethrown.
            e.printStackTrace();
        }

    }

    public void playVideo(VideoInfo videoInfo) {
        if (player != null) {
            // albumId keys both the resume cache and getAlbumId.
            albumId = videoInfo.albumId;
            SohuPlayerItemBuilder builder = new SohuPlayerItemBuilder("", videoInfo.videoId, videoInfo.albumId, videoInfo.quality);
            // The resume position is cached per album, not per video.
            int seek = VideoSeekCache.getInstance().getSeekPosition(videoInfo.albumId + "");
            if (DebugLog.debugEnabled)
                DebugLog.debug("nimbus", "play  [sohuInfo] " + seek);
            builder.setStartPosition(seek);
            player.setDataSource(builder);
            player.play();
            // Cleared so the next stop saves the position again.
            finished = false;
        }
    }

    public void resume() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }


    /**
     * @param resumable 是否可恢复播放
     */
    public void stop(boolean resumable) {
        try {
            if (context != null) {
                DisplayHelper.onShow(context);
            }
            setStopped(resumable);
            if (player != null) {
                // Skips caching after markFinished, which already stored 0, so a finished album
                // restarts from the beginning.
                if (!finished && videoInfo != null) {
                    if (DebugLog.debugEnabled)
                        DebugLog.info("nimbus", "stop " + resumable + " [resumable] " + player.getCurrentPosition());
                    VideoSeekCache.getInstance().cacheSeekPosition(videoInfo.albumId + "", player.getCurrentPosition());
                }
                player.stop(resumable);
            }
            // A final stop hides the screen, notifies the monitor, releases the controller's
            // handler and forgets the video; this part is skipped while views is still null
            // because open never ran.
            if (!resumable) {
                hideScreen();
                if (views != null) {
                    if (views.monitor != null) {
                        views.monitor.onStop();
                    }
                    if (views.controller != null) {
                        views.controller.release();
                    }
                    views.removeAllScreenViews();
                    release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forgets the saved full-screen parent and the current video; the player and views stay. Until
     * the next open, stop caches nothing and markFinished does nothing.
     */
    public void release() {
        fullScreenParent = null;
        videoInfo = null;
    }

    public boolean isPlaying() {
        return player == null ? false : player.isPlaybackState();
    }

    private VideoInfo videoInfo;
    private boolean finished = false;
    public void markFinished() {
        if(videoInfo != null) {
            if (DebugLog.debugEnabled)
                DebugLog.info("nimbus", "stop  [isFinish] " + videoInfo.albumId);
            // Set so the following stop won't overwrite the zeroed position with the end position.
            finished = true;
            // 播发完毕就把缓存的进度清空
            VideoSeekCache.getInstance().cacheSeekPosition(videoInfo.albumId + "", 0);
        }
    }

    public void enterFullScreen(Activity context, ViewGroup decorView, ControlMode titleMode) {
        try {
            setFullScreenFlags(context);
            // Sampled before the views move; playback is resumed afterwards only if it was
            // running.
            boolean isPlaying = isPlaying(); // 全屏前是否在播放
            this.titleMode = titleMode;
            // Kept so exitFullScreen can return the views here; a screen view without a parent
            // throws, and the error is printed.
            fullScreenParent = (ViewGroup) views.screenView.getParent();
            fullScreenParent.removeView(views.screenView);
            fullScreenParent.removeView(views.controller.getContentView());
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The views go into the activity's window decor view, a FrameLayout, hence the
            // FrameLayout params below.
            decorView = (ViewGroup) context.getWindow().getDecorView();
            decorView.addView(views.screenView);
            decorView.addView(views.controller.getContentView());
            if (!views.screenView.isShown()) {
                views.screenView.setVisibility(View.VISIBLE);
            }
            // 视频控制器全屏
            {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                views.screenView.setLayoutParams(lp);
                views.controller.getContentView().setLayoutParams(lp);
            }

            if (isPlaying) {
                resume();
            }

            views.controller.showControl(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void clearFullScreenFlags(Activity activity) {
        if (activity != null) {
            // 清除全屏判断
            try {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Clears only the FLAG_FULLSCREEN bit and keeps every other window flag.
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(params);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setFullScreenFlags(Activity activity) {
        if (activity != null) {
            try {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().getDecorView().invalidate();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public void exitFullScreen(Activity context) {
        try {
            clearFullScreenFlags(context);
            boolean isPlaying = isPlaying(); // 返回前是否正播放
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup oldParent = (ViewGroup) (views.screenView.getParent());
            // Detaches the views from the decor view; if no parent was saved, they stay detached.
            if (oldParent != null) {
                oldParent.removeView(views.screenView);
                oldParent.removeView(views.controller.getContentView());
            }
            if (fullScreenParent != null) {
                fullScreenParent.addView(views.screenView);
                fullScreenParent.addView(views.controller.getContentView());
            }
            if (!views.screenView.isShown()) {
                views.screenView.setVisibility(View.VISIBLE);
            }
            if (isPlaying) {
                resume();
            }
            // Reapplies to the small layer the title mode remembered by enterFullScreen.
            views.controller.showControl(this.titleMode, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideScreen() {
        if (views != null && views.screenView != null) {
            views.screenView.setVisibility(View.GONE);
        }
    }

    public long getAlbumId() {
        return albumId;
    }

    /**
     * Stays -11 until playVideo first runs.
     */
    private long albumId = -11;

}
