package com.ralrorex.playerbase.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrorex.playerbase.entity.DataSource;
import com.ralrorex.playerbase.event.OnPlayerEventListener;
import com.ralrorex.playerbase.render.AspectRatio;

import java.io.IOException;

/**
 * 用系统 MediaPlayer 播放、画在 TextureView（mRender）上的视频 View，状态见 STATE_* 常量，事件报给
 * {@link OnPlayerEventListener}。
 */
public class BaseVideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    /** 画面，TextureView。 */
    public View mRender;

    private MediaPlayer player;
    private Surface surface;
    private DataSource dataSource;
    private OnPlayerEventListener eventListener;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private int startPosition;
    private boolean mute;
    private int videoWidth;
    private int videoHeight;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderType(0);
    }

    /** 画面类型；只有 TextureView（0）。 */
    public void setRenderType(int renderType) {
        if (mRender != null) {
            return;
        }
        TextureView texture = new TextureView(getContext());
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (player != null) {
                    player.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        mRender = texture;
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        applyAspectRatio();
    }

    /** 解码器；只有系统播放器（0）。 */
    public void switchDecoder(int decoderPlanId) {
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        eventListener = listener;
    }

    private void dispatch(int eventCode) {
        if (eventListener != null) {
            eventListener.onPlayerEvent(eventCode, null);
        }
    }

    public int getState() {
        return state;
    }

    /** 已准备好、在播放或暂停。 */
    public boolean isInPlaybackState() {
        return player != null && (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED);
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        releasePlayer();
        state = STATE_IDLE;
        startPosition = 0;
        String data = dataSource != null ? dataSource.getData() : null;
        if (TextUtils.isEmpty(data)) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START);
                }
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_PLAYBACK_COMPLETE;
                dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_RELOAD);
                return true;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                applyAspectRatio();
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(data));
            if (surface != null) {
                player.setSurface(surface);
            }
            applyVolume();
            state = STATE_INITIALIZED;
            dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            state = STATE_ERROR;
            dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_RELOAD);
        }
    }

    /** 开始播放；还没准备好时准备好后开始。 */
    public void start() {
        if (player == null) {
            return;
        }
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETE) {
            player.start();
            state = STATE_STARTED;
            startWhenPrepared = false;
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        if (player != null && state == STATE_STARTED) {
            player.pause();
            state = STATE_PAUSED;
        }
        startWhenPrepared = false;
    }

    public void resume() {
        if (player != null && state == STATE_PAUSED) {
            player.start();
            state = STATE_STARTED;
            dispatch(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME);
        }
    }

    /** 从 msc 毫秒处重新播放当前数据源。 */
    public void rePlay(int msc) {
        if (dataSource == null) {
            return;
        }
        setDataSource(dataSource);
        startPosition = msc;
        start();
    }

    public void stop() {
        if (player != null && (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_PLAYBACK_COMPLETE)) {
            player.stop();
            state = STATE_STOPPED;
        }
        startWhenPrepared = false;
    }

    /** 停止并释放播放器。 */
    public void stopPlayback() {
        stop();
        releasePlayer();
        state = STATE_IDLE;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        startWhenPrepared = false;
    }

    public boolean isMute() {
        return mute;
    }

    public void mute() {
        mute = true;
        applyVolume();
    }

    public void openVoice() {
        mute = false;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float v = mute ? 0f : 1f;
            player.setVolume(v, v);
        }
    }

    private void applyAspectRatio() {
        if (mRender == null || videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        LayoutParams lp = (LayoutParams) mRender.getLayoutParams();
        switch (aspectRatio) {
            case AspectRatio_FILL_PARENT:
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                break;
            case AspectRatio_FILL_WIDTH:
                lp.width = w;
                lp.height = (int) ((long) w * videoHeight / videoWidth);
                break;
            case AspectRatio_ORIGIN:
                lp.width = videoWidth;
                lp.height = videoHeight;
                break;
            case AspectRatio_FIT_PARENT:
            default:
                if ((long) videoWidth * h > (long) w * videoHeight) {
                    lp.width = w;
                    lp.height = (int) ((long) w * videoHeight / videoWidth);
                } else {
                    lp.height = h;
                    lp.width = (int) ((long) h * videoWidth / videoHeight);
                }
                break;
        }
        lp.gravity = Gravity.CENTER;
        mRender.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyAspectRatio();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayback();
    }
}
