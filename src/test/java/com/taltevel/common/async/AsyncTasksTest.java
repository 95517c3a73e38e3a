package com.taltevel.common.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AsyncTasks.submit: work off the main thread, exactly one callback back on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncTasksTest {

    @Test
    public void resultsAndFailuresComeBackOnTheMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        final Thread main = Thread.currentThread();
        AsyncTasks.submit(new AsyncTasks.ResultTask<String>() {
            @Override
            public String doInBackground() {
                return Thread.currentThread() == main ? "main" : "worker";
            }

            @Override
            public void onResult(String result) {
                calls.add(result + (Thread.currentThread() == main ? "->main" : "->worker"));
            }
        }).get(5, TimeUnit.SECONDS);
        AsyncTasks.submit(new AsyncTasks.VoidTask() {
            @Override
            public void doInBackground() {
                throw new IllegalStateException("boom");
            }

            @Override
            public void onCompleted() {
                calls.add("completed");
            }

            @Override
            public void onException(Exception e) {
                calls.add("exception " + e.getMessage());
            }
        }).get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[worker->main, exception boom]", calls.toString());
    }
}
