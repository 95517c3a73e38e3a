// Stand-in for the Sohu video SDK, which no registry serves: only the members this app calls.
package com.sohuvideo.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's player. There is no SDK decoder behind this stand-in: play() reports preparing, then
 * fails with SohuPlayerError.INTERNAL on the main thread; position and duration stay 0.
 */
public class SohuVideoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SohuPlayerMonitor monitor;
    private SohuPlayerStatCallback statCallback;
    private SohuScreenView screenView;
    private SohuPlayerItemBuilder item;
    private boolean playing;
    private boolean released;

    public void setSohuPlayerMonitor(SohuPlayerMonitor monitor) {
        this.monitor = monitor;
    }

    public void setSohuPlayerStatCallback(SohuPlayerStatCallback statCallback) {
        this.statCallback = statCallback;
    }

    public void setSohuScreenView(SohuScreenView screenView) {
        this.screenView = screenView;
    }

    public void setDataSource(SohuPlayerItemBuilder item) {
        this.item = item;
    }

    public void play() {
        if (released || item == null) {
            return;
        }
        final SohuPlayerMonitor m = monitor;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (m == null || released) {
                    return;
                }
                m.onPreparing();
                playing = false;
                m.onError(SohuPlayerError.INTERNAL);
            }
        });
    }

    public void pause() {
        if (playing) {
            playing = false;
            if (monitor != null) {
                monitor.onPause();
            }
        }
    }

    /** @param resumable whether the position may be resumed later */
    public void stop(boolean resumable) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        if (monitor != null && item != null) {
            monitor.onStop();
        }
    }

    public void release() {
        stop(false);
        released = true;
        item = null;
        monitor = null;
        statCallback = null;
        screenView = null;
    }

    public void seekTo(int position) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public boolean isPlaybackState() {
        return playing;
    }

    // ---- members the read pages' controls call (news-b) ----
    private boolean autoPlay = true;
    private int definition;

    /** No playlist behind the stand-in: there is no next item. */
    public void next() {
    }

    /** No playlist behind the stand-in: there is no previous item. */
    public void previous() {
    }

    /** Remembers the chosen definition; the stand-in has one stream only. */
    public void changeDefinition(int definition) {
        this.definition = definition;
    }

    public int getCurrentDefinition() {
        return definition;
    }

    /** The definitions the stream offers: only the current one. */
    public java.util.List<Integer> getSupportDefinitions() {
        return java.util.Collections.singletonList(definition);
    }

    /** Paused: an item is set and it is not playing. */
    public boolean isPauseState() {
        return item != null && !playing && !released;
    }

    /** Whether a seek resumes playing (kept for the caller; nothing plays here). */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    // ---- member the video pages' controls call (features) ----

    /** Whether an advert is playing before the video; this stand-in plays no adverts. */
    public boolean isAdvertInPlayback() {
        return false;
    }
}
