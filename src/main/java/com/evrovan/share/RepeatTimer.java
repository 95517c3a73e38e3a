/*
 * Uses the same sleep, tick, sleep loop as PeriodicTimer, but counts down. Each tick posts onTick
 * with the count left and then decrements it. The first wake-up after the count reaches zero calls
 * stop instead of ticking, which ends the loop with onFinish. Listener calls run on the main
 * looper.
 */
package com.evrovan.share;

import android.os.Handler;
import android.os.Looper;

public class RepeatTimer {

    private int remaining;
    private boolean cancelled = false;
    private Thread thread;
    private RepeatListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RepeatTimer() {}

    public void start(final long intervalMillis, final long delayMillis, int repeat, RepeatListener listener) {
        remaining = repeat;
        cancelled = false;
        this.listener = listener;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!cancelled) {
                    try {
                        Thread.sleep(intervalMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        notifyFinish();
                        break;
                    }

                    if (cancelled) {
                        notifyFinish();
                        break;
                    }

                    notifyTick();

                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        notifyFinish();
                        break;
                    }
                }
            }
        });

        thread.start();
    }

    public void stop() {
        cancelled = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void notifyTick() {
        if (listener != null) {
            if (remaining > 0) {
                // The count is captured before the decrement, since the posted runnable runs later
                // on another thread. With repeat 3 the listener sees onTick(3), onTick(2),
                // onTick(1), then onFinish after the fourth interval; repeat 0 or less gives
                // onFinish only.
                final int tickRemaining = remaining;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTick(tickRemaining);
                    }
                });

                remaining--;
            } else {
                // This runs on the worker thread itself: the interrupt makes the next sleep throw
                // at once, which posts onFinish.
                stop();
            }
        }
    }

    private void notifyFinish() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }

    public interface RepeatListener {
        void onFinish();

        void onTick(int remaining);
    }
}
