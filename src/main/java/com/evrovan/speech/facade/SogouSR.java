package com.evrovan.speech.facade;

/**
 * One speech recognition session of the speech panel (SogouSRImpl drives the speech SDK).
 */
public interface SogouSR {
    /** Starts recording and recognising; realtime gives part results, needVAD ends on silence. */
    void start(boolean realtime, boolean needVAD);

    /** Seconds of silence before a timeout; canResetCount restarts the count on speech. */
    void setCountDown(int countTime, boolean canResetCount);

    void setCallback(SogouSRCallback callback);

    /** Ends the recording and waits for the result; false when nothing was started. */
    boolean stop();

    /** Drops the session without a result. */
    void cancel();
}
