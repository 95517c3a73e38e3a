/*
 * Receives player lifecycle callbacks and mirrors them onto the NewsFragment: loading, buffering,
 * prepared and error UI, play/pause state on its media controller, and progress. It also measures
 * each play: onPrepared stamps startTime, onComplete sets completed, and onStop computes the
 * duration, reports it through fragment.pingBack and resets the timing fields. A stop with no
 * prepare since the last reset sends no pingback, because startTime is still 0. Once progress
 * passes a third of the duration, the fragment is asked to insert a video item. On completion the
 * recommend list is bound, if related articles are loaded.
 */
package com.evrovan.weixintopic.read.player.callback;

import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.NewsFragment;
import com.sohuvideo.api.SohuPlayerError;
import com.sohuvideo.api.SohuPlayerItemBuilder;
import com.sohuvideo.api.SohuPlayerLoadFailure;
import com.sohuvideo.api.SohuPlayerMonitor;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.util.ToastUtils;

/**
 * 播放程序回调
 *
 */
public class PlaybackMonitor extends SohuPlayerMonitor {

    private String tag = "SohuPlayerMonitorExt";

    /**
     * Epoch millis of the last onPrepared, or 0 after a reset; 0 is the guard that skips the
     * pingback.
     */
    private long startTime = 0;
    private long endTime = 0;
    private long playDuration = 0;
    /**
     * Set by onComplete, passed to pingBack on the next stop, then cleared by resetTimes.
     */
    private boolean completed = false;

    private NewsFragment fragment;

    public PlaybackMonitor(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreparing() {
        super.onPreparing();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onPreparing  [] ");
        fragment.updatePreparingUI();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onPrepared  [] ");


        // The measured play starts when the player is prepared, not when loading starts.
        startTime = System.currentTimeMillis();
        SohuPlayerManager.getInstance().getPlayer().getCurrentDefinition();
        SohuPlayerManager.getInstance().getPlayer().getSupportDefinitions();
        fragment.updatePreparedUI(false);
        DataSend.sendLogWithValue("-120", "-120", "lt_sh_onPrepared() startime " + startTime);
    }

    @Override
    public void onPlay() {

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "[]  onPlay ");

        fragment.updatePreparedUI(false);

        // The controller's play state is driven here, as the player reports it, rather than from
        // the click.
        fragment.mMediaController.updatePlayPauseState(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onPause  [] ");

        fragment.mMediaController.updatePlayPauseState(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "[]  stop " + !SohuPlayerManager.getInstance().isStopped());

        fragment.progressHide();
        // The play image is shown only when the manager does not report a stopped state.
        if (!SohuPlayerManager.getInstance().isStopped()) {
            fragment.showImgPlay();
        }

        fragment.hideScreenView();
        // The stop log is sent even when startTime is 0; duration is end minus start, e.g.
        // prepared at 10,000 ms and stopped at 70,000 ms gives 60,000 ms.
        endTime = System.currentTimeMillis();
        DataSend.sendLogWithValue("-120", "-120", VideoPingback.buildStopLog(VideoPingback.lbSh, startTime, endTime));
        playDuration = endTime - startTime;
        if (startTime != 0){
            fragment.pingBack(playDuration,completed,startTime,endTime);
        }

        // After this clear, the next play needs a new onPrepared before it is measured.
        resetTimes();
    }

    private void resetTimes(){
        startTime = 0;
        endTime = 0;
        playDuration = 0;
        completed = false;
    }

    @Override
    public void onError(SohuPlayerError error) {
        super.onError(error);

        // Errors restore the idle UI and show the error name as a toast; the timing fields are not
        // reset here, so a later onStop still measures from the last prepare.
        fragment.hideScreenView();
        fragment.progressHide();
        fragment.showImgPlay();
        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "[]   ");
        DataSend.sendLogWithValue("-120", "-120", "lt_sh_onErr()  " + error.name() + " startime " + startTime);
        ToastUtils.showToast(fragment.getContext(), error.name());
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "[]   ");
        // The fragment reads this flag; onLoadSuccess clears it.
        fragment.isDataSourceLoading = true;
        fragment.updateLoadingUI();
    }

    @Override
    public void onLoadSuccess() {
        super.onLoadSuccess();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "[]   ");

        fragment.showScreenView();
        fragment.isDataSourceLoading = false;
    }

    @Override
    public void onLoadFail(SohuPlayerLoadFailure failure) {
        super.onLoadFail(failure);

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "[failure]  failure " + failure.name());
        ToastUtils.showToast(fragment.getContext(), failure.name());
        fragment.hideScreenView();
        fragment.progressHide();
        fragment.showImgPlay();
    }

    @Override
    public void onBuffering(int percent) {
        // The fragment sees the percent before the superclass does.
        fragment.updateBufferingUI(percent);
        super.onBuffering(percent);
    }

    @Override
    public void onComplete() {

        super.onComplete();
        // Recorded for the pingback that the next onStop sends.
        completed = true;
        DataSend.sendLogPair("38","257");
        SohuPlayerManager.getInstance().markFinished();
        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onComplete  [] ");

        // Leaves full screen before showing the play image, then rebinds the recommend list into
        // the fragment's holder when related articles are loaded.
        if (SohuPlayerManager.getInstance().isInFullScreen()) {
            fragment.changeScreen();
        }
        fragment.showImgPlay();
        if(fragment.mRelativeArticleList != null){
            DataSend.sendLogPair("38","267");
            fragment.mAdapter.bindRecommendList(fragment.mHolder,fragment.mRelativeArticleList,fragment.mChannelEntity,fragment.mFeedType);
        }
    }

    @Override
    public void onPausedAdvertShown() {
        super.onPausedAdvertShown();

        fragment.mMediaController.hideControl();
        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onPausedAdvertShown  [] ");
    }

    @Override
    public void onPausedAdvertClosed() {
        super.onPausedAdvertClosed();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onPausedAdvertClosed  [] ");
    }

    @Override
    public void onProgressUpdated(int position, int duration) {
        super.onProgressUpdated(position, duration);
        // Integer division: with a duration of 90,000 the insert starts once position exceeds
        // 30,000, and it repeats on every later update past that point.
        if (position > duration / 3) {
            fragment.insertVideoItem(true);
        }

        fragment.mMediaController.updateProgress(position, duration);
    }

    @Override
    public void onPlayItemChanged(SohuPlayerItemBuilder builder, int index) {
        super.onPlayItemChanged(builder, index);

        // The controller title follows each item change, for example after next or previous.
        fragment.mMediaController.setTitle(builder.getTitle());
        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onPlayItemChanged  [builder, index] ");
    }

    @Override
    public void onSkipHeader() {
        super.onSkipHeader();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onSkipHeader  [] ");
    }

    @Override
    public void onSkipTail() {
        super.onSkipTail();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onSkipTail  [] ");
    }

    @Override
    public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
        super.onPreviousNextStateChange(hasPrevious, hasNext);

        fragment.mMediaController.setPreviousNextState(hasPrevious, hasNext);
        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onPreviousNextStateChange  [previous, next] ");
    }

    @Override
    public void onDefinitionChanged() {
        super.onDefinitionChanged();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onDefinitionChanged  [] ");
    }

    @Override
    public void onPlayOver(SohuPlayerItemBuilder builder) {
        super.onPlayOver(builder);

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onPlayOver  [sohuPlayitemBuilder] ");
    }

    @Override
    public void onDecodeChanged(boolean isHardware, int action, int reason) {
        super.onDecodeChanged(isHardware, action, reason);

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onDecodeChanged  [isHardware, action, reason] ");
    }

    @Override
    public void onAppPlayStart() {
        super.onAppPlayStart();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onAppPlayStart  [] ");
    }

    @Override
    public void onAppPlayOver() {
        super.onAppPlayOver();

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onAppPlayOver  [] ");
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);

        if (DebugLog.debugEnabled)
            DebugLog.log(tag, "onVideoSizeChanged  [width, height] ");
    }
}
