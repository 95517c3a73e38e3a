/*
 * Measures active reading time as a sum of running segments. segmentStart holds the start of the
 * open segment, or -1 while paused. pause adds the open segment to elapsedMillis, resume opens a
 * new segment only when paused, and stop may be called once.
 */
package com.evrovan.weixintopic.read.model;

import com.evrovan.utils.DebugLog;

public class ReadingTimer {

    private boolean stopped = false;

    private long elapsedMillis;
    private long segmentStart = -1;

    private ReadingTimer() {
    }

    public synchronized static ReadingTimer start() {
        ReadingTimer timer = new ReadingTimer();
        timer.segmentStart = System.currentTimeMillis();
        DebugLog.log("ReadingTimer","readtimer, startNewTimer");
        return timer;
    }

    public void pause() {
        if (segmentStart != -1) {
            elapsedMillis += System.currentTimeMillis() - segmentStart;
            segmentStart = -1;
            DebugLog.log("ReadingTimer","readtimer, pause");
        }
    }

    public void resume() {
        if (segmentStart == -1) {
            segmentStart = System.currentTimeMillis();
        }
        DebugLog.log("ReadingTimer","readtimer, resume");
    }

    public long stop() {
        if (stopped) {
            throw new IllegalStateException("ReadingTimer allready stop!");
        }
        stopped = true;
        pause();
        DebugLog.log("ReadingTimer","readtimer, stop");
        // 毫秒转成秒
        return elapsedMillis / 1000;
    }
}
