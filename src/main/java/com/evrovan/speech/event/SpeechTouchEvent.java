package com.evrovan.speech.event;

import android.view.MotionEvent;

/**
 * Posted when the microphone entry is pressed; mMotionEvent is the press that is still held (null
 * for a plain tap), so the panel can keep recording while the finger stays down.
 */
public class SpeechTouchEvent {
    public final MotionEvent mMotionEvent;

    public SpeechTouchEvent(MotionEvent motionEvent) {
        mMotionEvent = motionEvent;
    }
}
