/*
 * Forwards control-bar events from the player UI to the NewsFragment or to the current player held
 * by the player manager singleton. Play/pause and screen changes go to the fragment. Next,
 * previous, definition and seek act on the player and do nothing when it is null. The full-screen
 * buttons and seeks also log stats pairs.
 */
package com.evrovan.weixintopic.read.player.callback;

import com.evrovan.app.stats.DataSend;
import com.evrovan.weixintopic.read.NewsFragment;
import com.video.player.sohu.SohuMediaController;
import com.video.player.sohu.SohuPlayerManager;

/**
 * 播放器控制栏事件
 *
 */
public class MediaControllerListener implements SohuMediaController.ControlListener {

    private NewsFragment fragment;

    public MediaControllerListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 返回箭头点击事件
     */
    @Override
    public void onBackClick() {

    }

    /**
     * 播放、暂停按钮点击事件
     */
    @Override
    public void onCenterPlayClick() {
        // false marks the small-screen play control; the full-screen play button passes true.
        fragment.playPuaseClicked(false);
    }

    /**
     * 全屏/退出全屏按钮点击事件
     */
    @Override
    public void onSmallFullscreenClick() {
        fragment.changeScreen();
    }

    /**
     * 全屏播放全屏按钮事件（只有在全屏界面出现）
     */
    @Override
    public void onFullFullscreenClick() {
        DataSend.sendLogPair("38","264");
        // Logs its stats pair first, then toggles the screen mode just as the small-screen button
        // does.
        fragment.changeScreen();
    }

    /**
     * 全屏状态下，返回按钮点击时间（只有在全屏状态下才会出现）
     */
    @Override
    public void onFullBackClick() {
        DataSend.sendLogPair("38","261");
        fragment.changeScreen();
    }

    /**
     * 播放按钮点击事件
     */
    @Override
    public void onFullPlayClick() {
        fragment.playPuaseClicked(true);
    }

    /**
     * 下一个按钮点击事件
     */
    @Override
    public void onNextClick() {
        if (SohuPlayerManager.getInstance().getPlayer() != null) {
            SohuPlayerManager.getInstance().getPlayer().next();
        }
    }

    /**
     * 上一个按钮点击时间
     */
    @Override
    public void onPreviousClick() {
        if (SohuPlayerManager.getInstance().getPlayer() != null) {
            SohuPlayerManager.getInstance().getPlayer().previous();
        }
    }

    /**
     * 清晰度切换点击事件
     */
    @Override
    public void onDefinitionSelect(int definition) {
        if (SohuPlayerManager.getInstance().getPlayer() != null) {
            SohuPlayerManager.getInstance().getPlayer().changeDefinition(definition);
        }
    }

    /**
     * 控制条的seekbar操作回调方法
     */
    @Override
    public void onSeek(int position) {
        if (SohuPlayerManager.getInstance().getPlayer() != null) {
            // Auto-play is set from the pause state before seeking, so a paused video stays paused
            // after the seek and a playing one keeps playing.
            if (SohuPlayerManager.getInstance().getPlayer().isPauseState()) {
                SohuPlayerManager.getInstance().getPlayer().setAutoPlay(false);
            } else {
                SohuPlayerManager.getInstance().getPlayer().setAutoPlay(true);
            }

            SohuPlayerManager.getInstance().getPlayer().seekTo(position);

            // The stats pair logged after the seek depends on whether the player is in full
            // screen.
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
                DataSend.sendLogPair("38","265");
            } else {
                DataSend.sendLogPair("38","260");
            }
        }
    }
}
