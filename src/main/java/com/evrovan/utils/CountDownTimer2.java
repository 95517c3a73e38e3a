package com.evrovan.utils;

import android.os.CountDownTimer;

/**
 * A countdown with ticks every interval on the main thread, ending in onFinish; cancel stops it.
 */
public abstract class CountDownTimer2 extends CountDownTimer {
    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
