package com.evrovan.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Runs work on the main thread: after a view's next layout pass, once an activity's or fragment's
 * UI is set up, or when the main thread's queue has run dry.
 */
public class UiThreadUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** Work that can wait until the main thread has nothing else to do. */
    public interface IdleCallback {
        void onIdle();
    }

    /** Runs the callback once when the main thread's message queue is idle. */
    public static void runWhenIdle(final IdleCallback callback) {
        if (callback == null) {
            return;
        }
        final MessageQueue.IdleHandler handler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                callback.onIdle();
                return false;
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(handler);
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(handler);
                }
            });
        }
    }

    /** Runs the task on the main thread after the view's current layout; the view must be attached or be so soon. */
    public static void postToView(View view, Runnable task) {
        if (view != null) {
            view.post(task);
        } else {
            sMainHandler.post(task);
        }
    }

    public static void postToViewDelayed(View view, long delayMillis, Runnable task) {
        if (view != null) {
            view.postDelayed(task, delayMillis);
        } else {
            sMainHandler.postDelayed(task, delayMillis);
        }
    }

    /** Runs the task once the activity's window content has been laid out; not if it is finishing. */
    public static void runOnActivityUi(final Activity activity, final Runnable task) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        postToView(activity.getWindow().getDecorView(), new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    task.run();
                }
            }
        });
    }

    /** Runs the task once the fragment's view has been laid out, while the fragment is still added. */
    public static void runOnFragmentUi(final Fragment fragment, final Runnable task) {
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    task.run();
                }
            }
        };
        if (view != null) {
            view.post(guarded);
        } else {
            sMainHandler.post(guarded);
        }
    }
}
