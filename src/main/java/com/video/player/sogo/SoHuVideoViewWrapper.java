/*
 * Adapts a SohuScreenView to the VideoView2 interface so the player can host it like the other
 * wrappers. The listener hears of availability during construction, and refreshView reports a
 * destroy followed by a fresh availability. No Surface or SurfaceHolder is exposed, so both
 * getters return null and consumers get only the inner view.
 */
package com.video.player.sogo;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;

import com.sohuvideo.api.SohuScreenView;

/**
 * SohuScreenView 的包装
 *
 */
@TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SoHuVideoViewWrapper extends LinearLayout implements VideoView2 {
    SohuScreenView view;
    VideoStateListener stateListener;

    protected SoHuVideoViewWrapper(Context context, VideoStateListener stateListener) {
        super(context);
        view = new SohuScreenView(context);
        this.stateListener = stateListener;
        // This class registers no surface callbacks, so the listener is told the view is available
        // here, before the constructor returns.
        this.stateListener.onSurfaceAvailable(this);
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
        view.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    @Override
    public Surface getVideoSurface() {
        return null;
    }

    @Override
    public SurfaceHolder getVideoSurfaceHolder() {
        return null;
    }


    @Override
    public void refreshView() {
        if (stateListener != null) {
            stateListener.onSurfaceDestroyed(this);
            stateListener.onSurfaceAvailable(this);
        }
    }

}
