/*
 * Two reusable RxJava error callbacks: one passes the throwable to ErrorReporter, the other only
 * prints its stack trace; getErrorAction hands out the reporting one.
 */
package com.evrovan.base;

import com.evrovan.utils.ErrorReporter;

import rx.functions.Action1;

public class ErrorActions {
    private static Action1<Throwable> logAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    };


    /**
     * Public for callers that want only local stack output instead of a report.
     */
    public static Action1<Throwable> printStackAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    public static Action1<Throwable> getErrorAction() {
        return logAction;
    }

}
