/*
 * Wraps a SurfaceView for the player, relaying its SurfaceHolder lifecycle to a
 * VideoStateListener. surfaceCreated caches the holder and Surface before notifying, and
 * surfaceDestroyed clears them before notifying, so the getters reflect the current surface
 * whenever the listener queries them.
 */
package com.video.player.sogo;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 *
 * Surface Wrapper
 */
public class SurfaceVideoViewWrapper implements SurfaceHolder.Callback, VideoView2 {
    SurfaceView view;
    SurfaceHolder surfaceHolder;
    Surface playSurface;
    VideoStateListener stateListener;

    public SurfaceVideoViewWrapper(Context context, VideoStateListener stateListener) {
        view = new SurfaceView(context);
        view.getHolder().addCallback(this);
        this.stateListener = stateListener;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE, unlike the GONE used by the other wrappers, keeps the view's space in the
        // layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public Surface getVideoSurface() {
        return playSurface;
    }

    @Override
    public SurfaceHolder getVideoSurfaceHolder() {

        return surfaceHolder;

    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        playSurface = holder.getSurface();

        stateListener.onSurfaceAvailable(this);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Both fields are cleared together, and only if a surface was cached; the listener is
        // notified either way.
        if (playSurface != null) {
            playSurface = null;
            surfaceHolder = null;
        }

        stateListener.onSurfaceDestroyed(this);
    }

    @Override
    public void refreshView() {
        // Does nothing until a surface exists. Otherwise the listener sees a destroy, the view is
        // hidden and reshown, and then the surface is offered again.
        if (playSurface != null) {
            stateListener.onSurfaceDestroyed(this);
            clearSurface(playSurface);
            stateListener.onSurfaceAvailable(this);
        }
    }

    private void clearSurface(Surface surface) {
        view.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }
}
