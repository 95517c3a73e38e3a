/*
 * Common control surface implemented by the ijk, system and Sohu players. In each of the three,
 * setCallback creates a fresh underlying player, so it must precede setDataSource and start, which
 * do nothing before it.
 */
package com.video.player;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

import com.video.player.sohu.VideoInfo;

import java.io.IOException;

public interface VideoPlayerApi {
    public void setCallback(PlayerCallback callback);

    public void release();

    /**
     * The ijk and system players only prepare here, while the Sohu player calls play.
     */
    public void start() throws IllegalStateException;

    public void resume() throws IllegalStateException;

    public void pause() throws IllegalStateException;

    public void seekTo(long time) throws IllegalStateException;

    public int getCurrentPosition();

    public int getDuration();

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface mSurface);

    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException;

    public void setDataSource(VideoInfo video) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException;

    public void setVolume(float mLeftVolume, float mRightVolume);

}
