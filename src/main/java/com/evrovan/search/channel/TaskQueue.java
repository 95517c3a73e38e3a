/*
 * Runs queued Runnables one at a time on the calling thread through one shared instance. idle
 * records whether a task is in progress. A chained task frees the queue as soon as run() returns.
 * Otherwise the queue stays busy, and later enqueues only wait until that task calls
 * onTaskFinished.
 */
package com.evrovan.search.channel;

import java.util.LinkedList;

public class TaskQueue {
    private static TaskQueue instance = new TaskQueue();
    private LinkedList<QueuedTask> tasks = new LinkedList<>();
    private boolean idle = true;


    public static TaskQueue getInstance() {
        return instance;
    }

    public void enqueue(QueuedTask queuedTask) {
        if (queuedTask != null) {
            tasks.add(queuedTask);
        }
        runNext();
    }

    private void runNext() {
        if (idle) {
            idle = false;
            if (tasks.size() > 0) {
                QueuedTask queuedTask = tasks.pollFirst();
                queuedTask.task.run();
                // A chained task starts the next one at once, recursing through onTaskFinished.
                if (queuedTask.chained) {
                    onTaskFinished();
                }
            } else {
                idle = true;
            }
        }
    }

    public void onTaskFinished() {
        idle = true;
        runNext();
    }

    static class QueuedTask {
        Runnable task;
        // when false, the task has to call onTaskFinished() itself
        boolean chained;

        public QueuedTask(Runnable task, boolean chained) {
            this.task = task;
            this.chained = chained;
        }
    }
}
