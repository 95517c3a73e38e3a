package com.video.player.sogo;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * 承载视频画面的 View（TextureView、SurfaceView 或搜狐播放器的画面）。
 */
public interface VideoView2 {

    void init(Context context);

    View getView();

    void setVisible(boolean visible);

    /** 画面的 Surface，还不可用时为 null。 */
    Surface getVideoSurface();

    /** SurfaceView 的 SurfaceHolder，其他画面为 null。 */
    SurfaceHolder getVideoSurfaceHolder();

    Context getContext();

    void refreshView();
}
