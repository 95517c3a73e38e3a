/*
 * Turns taps on the Sohu media controller into calls on the current player held by the
 * SohuPlayerManager singleton. Every action fetches the player from the manager again and does
 * nothing when there is none. The fullscreen toggle flips the manager's flag first, then enters or
 * leaves fullscreen according to the new value, using the holder's context as the Activity. Play
 * and pause are blocked while an advert plays, and each change sends a DataSend log pair chosen by
 * the fullscreen state.
 */
package com.evrovan.video.fragment;

import android.app.Activity;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.video.player.sohu.ControlMode;
import com.video.player.sohu.SohuMediaController;
import com.video.player.sohu.SohuPlayerManager;

public class AutoVideoControllerListener implements SohuMediaController.ControlListener {

    /**
     * Supplies the context, which is cast to Activity for fullscreen, and mMediaController;
     * fullscreen toggling does nothing while mMediaController is null.
     */
    AutoVideoHolder holder;

    public AutoVideoControllerListener(AutoVideoHolder holder) {
        this.holder = holder;
    }

    /**
     * Back taps on the small player have no effect here.
     */
    @Override
    public void onBackClick() {

    }

    @Override
    public void onCenterPlayClick() {

        // The small player's center button and the fullscreen play button both use the same
        // play/pause toggle.
        handlePlayPause(false);
    }

    @Override
    public void onSmallFullscreenClick() {

        toggleFullscreen();
    }

    @Override
    public void onFullFullscreenClick() {
        // The small fullscreen button, the fullscreen button and the fullscreen back button all
        // call the same toggle, so any second tap undoes the first.
        toggleFullscreen();
    }

    @Override
    public void onFullBackClick() {

        toggleFullscreen();
    }

    @Override
    public void onFullPlayClick() {

        handlePlayPause(true);
    }

    @Override
    public void onNextClick() {
        if (SohuPlayerManager.getInstance().getPlayer() != null) {
            SohuPlayerManager.getInstance().getPlayer().next();
        }
    }

    @Override
    public void onPreviousClick() {
        if (SohuPlayerManager.getInstance().getPlayer() != null) {
            SohuPlayerManager.getInstance().getPlayer().previous();
        }
    }

    @Override
    public void onDefinitionSelect(int definitionCode) {
        if (SohuPlayerManager.getInstance().getPlayer() != null) {
            SohuPlayerManager.getInstance().getPlayer().changeDefinition(definitionCode);
        }
    }

    @Override
    public void onSeek(int ms) {
        if (SohuPlayerManager.getInstance().getPlayer() != null) {
            // Before seeking, autoplay is set from the current state: false when the player is
            // paused, true otherwise.
            if (SohuPlayerManager.getInstance().getPlayer().isPauseState()) {
                SohuPlayerManager.getInstance().getPlayer().setAutoPlay(false);
            } else {
                SohuPlayerManager.getInstance().getPlayer().setAutoPlay(true);
            }
            SohuPlayerManager.getInstance().getPlayer().seekTo(ms);
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
            }
        }
    }

    /**
     * Does nothing unless both a player and the holder's controller exist. The context must be an
     * Activity or the casts throw ClassCastException. Fullscreen uses the window's decor view as
     * its container with ControlMode.ALLHIDE.
     */
    public void toggleFullscreen() {
        if (SohuPlayerManager.getInstance().getPlayer() != null && holder.mMediaController != null) {
            // The flag changes before the branch so the branch reads the new value. For example,
            // false becomes true and enterFullScreen runs; true becomes false and exitFullScreen
            // runs.
            SohuPlayerManager.getInstance().setInFullScreen(!SohuPlayerManager.getInstance().isInFullScreen());
            if (SohuPlayerManager.getInstance().isInFullScreen()) {

                SohuPlayerManager.getInstance().enterFullScreen((Activity) holder.context, (ViewGroup) ((Activity) holder.context).getWindow().getDecorView(), ControlMode.ALLHIDE);

            } else {
                SohuPlayerManager.getInstance().exitFullScreen((Activity) holder.context);
            }

        }
    }

    /**
     * Returns with no change when there is no player or an advert is playing. Pausing logs "38"
     * with "262" in fullscreen and "258" otherwise. Resuming logs "38","263" only in fullscreen
     * and sends nothing from the small player.
     */
    public void handlePlayPause(boolean fromFullscreen) {
        if (SohuPlayerManager.getInstance().getPlayer() != null) {
            if (SohuPlayerManager.getInstance().getPlayer().isAdvertInPlayback()) {
                return;
            }

            if (SohuPlayerManager.getInstance().isPlaying()) {
                SohuPlayerManager.getInstance().pause();
                if (SohuPlayerManager.getInstance().isInFullScreen()) {
                    DataSend.sendLogPair("38", "262");
                } else {
                    DataSend.sendLogPair("38", "258");
                }
            } else {
                SohuPlayerManager.getInstance().resume();
                if (SohuPlayerManager.getInstance().isInFullScreen()) {
                    DataSend.sendLogPair("38", "263");
                }
            }
        }
    }
}
