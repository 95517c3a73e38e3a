/*
 * Drives an AutoVideoHolder's player UI from SohuPlayerMonitor callbacks: the cover image and
 * loading view in holder.mBinding.playerLayout, and the play/pause state and progress on
 * mMediaController. onPrepared and onPlay both call refreshControls, which shows the cover with
 * controller and loading hidden; onPlay then hides the cover. An error or a completion hides the
 * cover and controller and shows loading. Play and stop go to the holder tagged
 * VideoPingback.cjSh. Callbacks with no UI work call super and, when DebugLog.debugEnabled is set,
 * write a debug line.
 */
package com.evrovan.video.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.utils.DebugLog;
import com.sohuvideo.api.SohuPlayerError;
import com.sohuvideo.api.SohuPlayerItemBuilder;
import com.sohuvideo.api.SohuPlayerLoadFailure;
import com.sohuvideo.api.SohuPlayerMonitor;
import com.video.player.sohu.ControlMode;
import com.video.player.sohu.SohuPlayerManager;

public class AutoVideoSohuListener extends SohuPlayerMonitor {

    /**
     * Only the videoPlay, videoStop and onFinish calls check this for null. The view helpers,
     * onPause, onError, onLoadFail and onProgressUpdated dereference it directly, so it must be
     * non-null when those run.
     */
    AutoVideoHolder videoHolder;

    public AutoVideoSohuListener(AutoVideoHolder videoHolder){
        this.videoHolder = videoHolder;
    }

    @Override
    public void onPreparing() {
        super.onPreparing();
        if (DebugLog.debugEnabled)
            DebugLog.debug("dev", "onPreparing  [] ");
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (DebugLog.debugEnabled)
            DebugLog.debug("dev", "onPrepared  [] ");
        // After preparation the cover stays visible and loading and the controller are hidden
        // until playback starts.
        refreshControls(false);
    }

    @Override
    public void onPlay() {
        if (DebugLog.debugEnabled)
            DebugLog.debug("dev", "[]  onPlay ");
        if (videoHolder != null) {
            videoHolder.videoPlay(VideoPingback.cjSh);
        }
        // The order nets out to cover hidden, loading hidden and controller hidden:
        // refreshControls shows the cover and hideCover removes it again. The play/pause control
        // is then set to playing.
        refreshControls(false);
        hideCover();
        videoHolder.mMediaController.updatePlayPauseState(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "onPause  [] ");
        videoHolder.mMediaController.updatePlayPauseState(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The control is switched to paused only when the manager does not report stopped; the
        // holder gets videoStop in either case.
        if (!SohuPlayerManager.getInstance().isStopped()) {
            videoHolder.mMediaController.updatePlayPauseState(false);
        }

        if (videoHolder != null) {
            videoHolder.videoStop(VideoPingback.cjSh);
        }
    }

    @Override
    public void onError(SohuPlayerError error) {
        super.onError(error);
        // After an error the cover and controller are hidden and loading is shown. The holder is
        // then notified and an error log tagged cjSh is sent.
        hideCover();
        hideController();
        showLoading();
        videoHolder.onError();
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "[]   ");
        DataSend.sendLogWithValue("-120", "-120", VideoPingback.cjSh + " onError() ");

    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
    }

    @Override
    public void onLoadSuccess() {
        super.onLoadSuccess();
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "[]   ");
    }

    @Override
    public void onLoadFail(SohuPlayerLoadFailure failure) {
        super.onLoadFail(failure);
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "[failure]  failure " + failure.name());
        // A load failure reaches holder.onError without the view changes or the log that
        // onError(SohuPlayerError) makes.
        videoHolder.onError();
    }

    @Override
    public void onBuffering(int percent) {
        super.onBuffering(percent);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // The manager is marked finished first. Fullscreen is left if active, then the holder gets
        // onFinish, and handleVideoEnd then reports onVideoCompleted.
        SohuPlayerManager.getInstance().markFinished();
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "onComplete  [] ");
        if (SohuPlayerManager.getInstance().isInFullScreen()) {
            toggleFullscreen();
        }

        if (videoHolder != null) {
            videoHolder.onFinish();
        }
        handleVideoEnd();
    }

    @Override
    public void onPausedAdvertShown() {
        super.onPausedAdvertShown();
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "onPausedAdvertShown  [] ");
    }

    @Override
    public void onPausedAdvertClosed() {
        super.onPausedAdvertClosed();
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "onPausedAdvertClosed  [] ");
    }

    @Override
    public void onProgressUpdated(int progress, int secondaryProgress) {
        super.onProgressUpdated(progress, secondaryProgress);
        // Both progress values go to the controller unchanged.
        videoHolder.mMediaController.updateProgress(progress, secondaryProgress);
    }

    @Override
    public void onPlayItemChanged(SohuPlayerItemBuilder builder, int index) {
        super.onPlayItemChanged(builder, index);
        if (DebugLog.debugEnabled)
            DebugLog.debug("dev", "onPlayItemChanged  [builder, index] ");
    }

    @Override
    public void onSkipHeader() {
        super.onSkipHeader();
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "onSkipHeader  [] ");
    }

    @Override
    public void onSkipTail() {
        super.onSkipTail();
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "onSkipTail  [] ");
    }

    @Override
    public void onPreviousNextStateChange(boolean previous, boolean next) {
        super.onPreviousNextStateChange(previous, next);
        if (DebugLog.debugEnabled)
            DebugLog.debug("dev", "onPreviousNextStateChange  [previous, next] ");
    }

    @Override
    public void onDefinitionChanged() {
        super.onDefinitionChanged();
        if (DebugLog.debugEnabled) DebugLog.debug("dev", "onDefinitionChanged  [] ");
    }

    @Override
    public void onPlayOver(SohuPlayerItemBuilder builder) {
        super.onPlayOver(builder);
    }

    @Override
    public void onDecodeChanged(boolean newState, int videoId, int state) {
        super.onDecodeChanged(newState, videoId, state);
    }

    @Override
    public void onAppPlayStart() {
        super.onAppPlayStart();
    }

    @Override
    public void onAppPlayOver() {
        super.onAppPlayOver();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
    }

    /**
     * Same toggle as in the controller listener: flip the manager's flag, then enter fullscreen on
     * the Activity's decor view or exit it. It does nothing without a player and a controller.
     */
    public void toggleFullscreen() {
        if (SohuPlayerManager.getInstance().getPlayer() != null && videoHolder.mMediaController != null) {
            SohuPlayerManager.getInstance().setInFullScreen(!SohuPlayerManager.getInstance().isInFullScreen());
            if (SohuPlayerManager.getInstance().isInFullScreen()) {

                SohuPlayerManager.getInstance().enterFullScreen((Activity) videoHolder.context, (ViewGroup) ((Activity) videoHolder.context).getWindow().getDecorView(), ControlMode.ALLHIDE);

            } else {
                SohuPlayerManager.getInstance().exitFullScreen((Activity) videoHolder.context);
            }

        }
    }

    /**
     * Sets the prepared-state UI: controller and loading view hidden, cover image visible.
     */
    public void refreshControls(boolean show) {
        hideController();
        hideLoading();
        showCover();
    }

    private void showCover() {
        videoHolder.mBinding.playerLayout.coverImage.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        videoHolder.mBinding.playerLayout.loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        videoHolder.mBinding.playerLayout.loadingView.setVisibility(View.VISIBLE);

    }

    public void hideCover() {
        videoHolder.mBinding.playerLayout.coverImage.setVisibility(View.GONE);
    }

    public void hideController() {
        videoHolder.mMediaController.hideControl();
    }

    /**
     * Leaves the end-of-video state with controller and cover hidden and the loading view visible,
     * then tells the holder the video completed.
     */
    public void handleVideoEnd() {
        hideController();
        showLoading();
        hideCover();
        videoHolder.onVideoCompleted();
    }

}
