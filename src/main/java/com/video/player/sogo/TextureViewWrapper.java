/*
 * Adapts SogoTextureView to VideoView2 by turning its SurfaceTexture callbacks into Surface
 * availability events for a VideoStateListener. When a texture becomes available it is wrapped in
 * a new Surface, which getVideoSurface hands out. When the texture is destroyed the listener is
 * told first, and the wrapper Surface is released afterwards. A TextureView has no SurfaceHolder,
 * so that getter returns null.
 */
package com.video.player.sogo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

/**
 * ANDROID 4.0以上，TextureViewWrapper模式
 *
 */
@TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureViewWrapper implements  TextureView.SurfaceTextureListener, VideoView2 {
    SogoTextureView mTextureView;
    VideoStateListener stateListener;
    android.view.Surface playSurface;

    protected TextureViewWrapper(Context context, VideoStateListener stateListener) {
        mTextureView = new SogoTextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        this.stateListener = stateListener;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    public void setVisible(boolean visible) {
        mTextureView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Keep-screen-on is set on every call, whether the view is being shown or hidden.
        mTextureView.setKeepScreenOn(true);
    }

    @Override
    public android.view.Surface getVideoSurface() {
        return playSurface;
    }

    @Override
    public SurfaceHolder getVideoSurfaceHolder() {

        return null;

    }

    @Override
    public Context getContext() {
        return mTextureView.getContext();
    }


    @Override
    public void refreshView() {
        // Runs only while a Surface exists: the listener gets a destroy, the view is hidden and
        // reshown, and then the same Surface is offered again.
        if (playSurface != null) {
            stateListener.onSurfaceDestroyed(this);
            clearSurface(playSurface);
            stateListener.onSurfaceAvailable(this);
        }
    }

    private void clearSurface(android.view.Surface surface) {
        mTextureView.setVisibility(View.GONE);
        mTextureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        playSurface = new android.view.Surface(surface);

        stateListener.onSurfaceAvailable(this);

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // Notifying before release lets the listener stop drawing while the Surface is still
        // valid.
        stateListener.onSurfaceDestroyed(this);

        if (playSurface != null) {
            playSurface.release();
            playSurface = null;
        }

        // True lets the TextureView release the SurfaceTexture, per the TextureView contract.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
