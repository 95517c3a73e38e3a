package a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small task: a Callable run on an executor, whose result or failure later continuations read.
 * submit(callable) runs in the background; EXECUTOR runs on the main thread, where image callbacks
 * and UI work belong.
 */
public class ImageCallbackExecutor<T> {

    public static final Executor EXECUTOR = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private final Object lock = new Object();
    private boolean completed;
    private T result;
    private Exception error;
    private List<Runnable> continuations = new ArrayList<>();

    public static <T> ImageCallbackExecutor<T> submit(Callable<T> callable) {
        return submit(callable, BACKGROUND);
    }

    public static <T> ImageCallbackExecutor<T> submit(final Callable<T> callable, Executor executor) {
        final ImageCallbackExecutor<T> task = new ImageCallbackExecutor<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.complete(callable.call(), null);
                } catch (Exception e) {
                    task.complete(null, e);
                }
            }
        });
        return task;
    }

    /**
     * Runs the continuation on the background executor once this task has finished, and returns
     * a task for its result.
     */
    public <R> ImageCallbackExecutor<R> continueWith(final Continuation<T, R> continuation) {
        final ImageCallbackExecutor<R> next = new ImageCallbackExecutor<>();
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                BACKGROUND.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            next.complete(continuation.then(ImageCallbackExecutor.this), null);
                        } catch (Exception e) {
                            next.complete(null, e);
                        }
                    }
                });
            }
        };
        synchronized (lock) {
            if (!completed) {
                continuations.add(run);
                return next;
            }
        }
        run.run();
        return next;
    }

    public boolean isSucceeded() {
        synchronized (lock) {
            return completed && error == null;
        }
    }

    public T getResult() {
        synchronized (lock) {
            return result;
        }
    }

    private void complete(T value, Exception e) {
        List<Runnable> pending;
        synchronized (lock) {
            result = value;
            error = e;
            completed = true;
            pending = continuations;
            continuations = new ArrayList<>();
        }
        for (Runnable r : pending) {
            r.run();
        }
    }
}
