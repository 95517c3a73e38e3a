/*
 * Runs task objects on the shared pool from ThreadPoolHolder and delivers their outcome on the
 * main thread. Each task's run() does its background step, stores any result or exception in its
 * own field, then calls postResult with a code from 1 to 6. The main-looper handler's switch maps
 * that code back to the task's UI callback. The field is written before the message is sent, so
 * the handler always reads a finished value.
 */
package com.taltevel.common.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.utils.ThreadPoolHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 任务
 */
public class AsyncTasks {
    /**
     * Every submit overload goes through here, so all four task types and plain Runnables share
     * one pool.
     */
    public static ExecutorService executor() {
        return ThreadPoolHolder.getExecutor();
    }

    /**
     * The returned Future finishes when the background part ends; the UI callback is posted
     * separately and may run later.
     */
    public static <T> Future<?> submit(ResultTask<T> task) {
        return executor().submit(task);
    }

    public static <T> Future<?> submit(ValueTask<T> task) {
        return executor().submit(task);
    }

    public static Future<?> submit(ActionTask task) {
        return executor().submit(task);
    }

    public static Future<?> submit(VoidTask task) {
        return executor().submit(task);
    }

    public static Future<?> submit(Runnable task) {
        return executor().submit(task);
    }

    /**
     * Same as submit(ResultTask); the returned Future can be used to cancel the task before it
     * starts.
     */
    public static <T> Future<?> execute(ResultTask<T> task) {
        return submit(task);
    }
    /**
     * Background doWork followed by a main-thread onDone posted with code 4; no result or
     * exception is captured.
     */
    public static abstract class ActionTask implements Runnable {

        @Override
        public void run() {
            doWork();
            // Posted only after doWork returns, so onDone sees the finished work; if doWork
            // throws, nothing is posted.
            postResult(4, this);
        }

        public abstract void doWork();

        public abstract void onDone();
    }

    public static abstract class VoidTask implements Runnable {

        /**
         * Set on the worker thread before postResult(6), and read by the handler on the main
         * thread through getException.
         */
        private Exception mException;

        Exception getException() {
            return mException;
        }

        @Override
        public void run() {
            try {
                doInBackground();
                // Code 5 leads to onCompleted; it is reached only when doInBackground returned
                // normally.
                postResult(5, this);
            } catch (Exception e) {
                e.printStackTrace();
                // Stored before posting code 6, because the handler reads it back to pass to
                // onException.
                mException = e;
                postResult(6, this);
            }
        }

        /**
         * 非UI线程
         */
        public abstract void doInBackground();

        /**
         * UI线程,{@link #doInBackground()} 正常执行完成之后调用
         */
        public abstract void onCompleted();

        /**
         * UI线程,{@link #doInBackground()} 抛出异常时调用
         */
        public void onException(Exception e) {
            // Default failure handling only prints the stack trace; override to react on the UI
            // thread.
            e.printStackTrace();
        }
    }

    // 执行任务
    // 得到异步结果
    public abstract static class ResultTask<T> implements Runnable {

        /**
         * Written by run before postResult(1) and handed to onResult by the main-thread handler.
         */
        private T mResult;

        T getResult() {
            return mResult;
        }

        @Override
        public void run() {
            // Not wrapped in try, so an exception from doInBackground goes to the pool and
            // onResult is not posted.
            mResult = doInBackground();
            postResult(1, this);
        }

        public abstract T doInBackground();

        public abstract void onResult(T result);
    }

    /**
     * Like VoidTask but carries a value: code 2 passes the computed result to onSuccess, code 3
     * passes the caught exception to onError.
     */
    public static abstract class ValueTask<T> implements Runnable {

        private T result;
        private Exception error;

        T getResult2() {
            return result;
        }

        Exception getError() {
            return error;
        }

        @Override
        public void run() {
            try {
                result = compute();
                postResult(2, this);
            } catch (Exception e) {
                this.error = e;
                postResult(3, this);
            }
        }

        public abstract T compute();

        public void onError(Exception e) {
            e.printStackTrace();
        }

        public abstract void onSuccess(T result);
    }

    static Handler handler;
    static {
        // Bound to the main looper, so every callback below runs on the UI thread whichever thread
        // the task ran on.
        handler = new Handler(Looper.getMainLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // These codes must match the ones posted in the run methods; any other code is
                // ignored. The casts use Object because the type argument is erased.
                switch (msg.what) {
                    case 1:
                        ResultTask<Object> rt = (ResultTask<Object>) msg.obj;
                        rt.onResult(rt.getResult());
                        break;
                    case 2:
                        ValueTask<Object> vt = (ValueTask<Object>) msg.obj;
                        vt.onSuccess(vt.getResult2());
                        break;
                    case 3:
                        ValueTask<Object> vt2 = (ValueTask<Object>) msg.obj;
                        vt2.onError(vt2.getError());
                        break;
                    case 4:
                        ActionTask at2 = (ActionTask) msg.obj;
                        at2.onDone();
                        break;
                    case 5:
                        VoidTask vt3 = (VoidTask) msg.obj;
                        vt3.onCompleted();
                        break;
                    case 6:
                        VoidTask vt4 = (VoidTask) msg.obj;
                        vt4.onException(vt4.getException());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * obtainMessage reuses a pooled Message already targeted at the handler, and sendToTarget puts
     * it on the main queue.
     */
    private static void postResult(int dowhat, Runnable callback) {
        Message msg = handler.obtainMessage();
        msg.what = dowhat;
        msg.obj = callback;
        msg.sendToTarget();
    }
}
