/*
 * Runs a background thread that repeatedly sleeps intervalMillis, posts onTimeChanged to the main
 * thread, then sleeps delayMillis, so ticks come every interval plus delay. stop sets the cancel
 * flag and interrupts the thread, which ends the loop and posts onTimeEnd. All listener calls run
 * on the main looper.
 */
package com.evrovan.share;

import android.os.Handler;
import android.os.Looper;

public class PeriodicTimer {

    private boolean cancelled = false;
    private Thread thread;
    private TimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start(final long intervalMillis, final long delayMillis, TimerListener listener) {
        cancelled = false;
        this.listener = listener;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With intervalMillis 1000 and delayMillis 500, a tick arrives about every 1.5
                // seconds.
                while (!cancelled) {
                    try {
                        Thread.sleep(intervalMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        notifyTimeEnd();
                        break;
                    }

                    // A cancel seen after the first sleep ends the loop with onTimeEnd instead of
                    // one more tick.
                    if (cancelled) {
                        notifyTimeEnd();
                        break;
                    }

                    notifyTimeChanged();

                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        notifyTimeEnd();
                        break;
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Can be called before start, since the thread is checked for null.
     */
    public void stop() {
        cancelled = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void notifyTimeChanged() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeChanged();
                }
            });
        }
    }

    private void notifyTimeEnd() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeEnd();
                }
            });
        }
    }

    public interface TimerListener {
        void onTimeChanged();
        void onTimeEnd();
    }
}
