/*
 * Turns touch drags into seek, volume and brightness steps, but only while the player manager
 * reports full-screen mode. ACTION_DOWN records an anchor point. Each ACTION_MOVE that passes the
 * touch slop on one axis, while staying within it on the other, fires a step and moves the anchor
 * to the current point, so a long drag fires repeated steps. Horizontal drags seek; vertical drags
 * change the volume on the right half of the screen and the brightness on the left.
 */
package com.video.player.sogo;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class VideoOnTouchListener implements View.OnTouchListener {
    private static final float BRIGHTNESS_STEP = 0.08F;
    private static final float MAX_BRIGHTNESS = 1.0F;
    /**
     * Anchor in raw screen coordinates, reset after each step that fires.
     */
    float mDownX, mDownY;
    private int mTouchSlop = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    private float mVolumeDistance = 0;
    private float mBrightnessDistance = 0;

    VideoOnTouchListener(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }


    private boolean isFlingRight(float downX, float downY, MotionEvent event) {
        return (event.getRawX() - downX) > mTouchSlop && Math.abs(event.getRawY() - downY) < mTouchSlop;
    }

    private boolean isFlingLeft(float downX, float downY, MotionEvent event) {
        return (downX - event.getRawX()) > mTouchSlop && Math.abs(event.getRawY() - downY) < mTouchSlop;
    }

    private boolean isScrollVertical(float downX, float downY, MotionEvent event) {
        return Math.abs(event.getRawX() - downX) < mTouchSlop && Math.abs(event.getRawY() - downY) > mTouchSlop;
    }

    /**
     * The anchor and the current point must both lie on the same half, so a vertical drag that
     * crosses the midline fires nothing.
     */
    private boolean isScrollVerticalRight(float downX, MotionEvent event) {
        return (downX > mWidth / 2) && (event.getRawX() > mWidth / 2);
    }

    private boolean isScrollVerticalLeft(float downX, MotionEvent event) {
        return (downX < mWidth / 2) && (event.getRawX() < mWidth / 2);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (VideoPlayerManager.getInstance().getPlayScreenState() == PlayMode.FULL_SCREEN) {

            // Screen size and step distances are computed once, on the first full-screen touch.
            // For a height of 1080 and 15 volume levels, a third of the height is 360 px, giving
            // one volume step per 24 px and one brightness step per 28.8 px.
            if (mWidth == 0) {
                mWidth = ((Activity) v.getContext()).getWindowManager().getDefaultDisplay().getWidth();
                mHeight = ((Activity) v.getContext()).getWindowManager().getDefaultDisplay().getHeight();
                mVolumeDistance = mHeight / 3.0f / mMaxVolume;
                mBrightnessDistance = mHeight / 3.0f / 12.5f;
            }

            boolean volume_up;
            boolean brightness_up;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:/* 按下 */
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:

                    if (isFlingLeft(mDownX, mDownY, event)) {
                        videoSeek(false);
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                    } else if (isFlingRight(mDownX, mDownY, event)) {
                        videoSeek(true);

                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                    } else if (isScrollVertical(mDownX, mDownY, event)) {

                        if (isScrollVerticalRight(mDownX, event)) {
                            // A step fires only once the drag covers a full step distance from the
                            // anchor; smaller moves leave the anchor in place, so the distance
                            // keeps adding up.
                            if (Math.abs(event.getRawY() - mDownY) >= mVolumeDistance) {

                                // Raw y decreases upward, so dragging up raises the volume.
                                volume_up = (event.getRawY() < mDownY);
                                changeVideoVolume(mAudioManager, mMaxVolume, volume_up);

                                mDownX = event.getRawX();
                                mDownY = event.getRawY();
                            }
                        } else if (isScrollVerticalLeft(mDownX, event)) {
                            if (Math.abs(event.getRawY() - mDownY) >= mBrightnessDistance) {
                                brightness_up = (event.getRawY() < mDownY);
                                changeBrightness(brightness_up);
                                mDownX = event.getRawX();
                                mDownY = event.getRawY();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }


        // Returning false leaves every event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * 调整屏幕亮度
     *
     * @param brightness_up
     */
    public void changeBrightness(boolean brightness_up) {

    }

    /**
     * 视频视频，快进、快退，<br/>
     *
     * @param forward true：快进 false快退
     */
    public void videoSeek(boolean forward) {

    }

    /**
     * 调整视频音量
     *
     * @param audioManager
     * @param max_volume
     * @param volume_up
     */
    public void changeVideoVolume(AudioManager audioManager, int max_volume, boolean volume_up) {

    }
}
