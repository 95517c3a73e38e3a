/*
 * Runs one make-up check-in request behind a RepairLoadingView window and reports the result once.
 * When the window is shown, it switches to loading and the request goes to the CreditApi task
 * manager. The answer switches the view to success or fail, and the view closes a second later.
 * OnceCallback turns success, failure and dismiss-driven cancel into one listener call, and an
 * instance runs at most once because started is never cleared.
 */
package com.evrovan.credit;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.credit.base.WindowCallback;
import com.evrovan.credit.task.CheckInResult;

/**
 * 获取积分补签
 */
public class CreditRepairTask {

    /**
     * finished lets the first of success, failure or cancel win. Example: on success the view
     * closes a second later and onDismissed calls notifyCancel, which is ignored because finished
     * is already true.
     */
    static class OnceCallback {
        RepairListener listener;
        boolean finished = false;

        OnceCallback(RepairListener l) {
            listener = l;
        }

        private void notifyFailure(CheckInResult result) {
            if (!finished) {
                DataSend.sendLogPair("67", "44");
                finished = true;
                if (listener != null) {
                    listener.onRepairFailed(result);
                }
            }
        }

        private void notifyCancel() {
            if (!finished) {
                finished = true;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }

        private void notifySuccess(CheckInResult result) {
            if (!finished) {
                DataSend.sendLogPair("67", "43");
                finished = true;
                if (listener != null) {
                    listener.onRepairSuccess(result);
                }
            }
        }
    }

    private boolean started = false;
    private String userId;
    private String token;
    private RepairLoadingView view;
    private OnceCallback callback;

    public void start(@NonNull final BaseActivity activity, @NonNull final String userId, @NonNull String
            token, final RepairListener listener) {
        // A second call is ignored, even with a different user or listener.
        if (started) {
            return;
        }
        started = true;
        callback = new OnceCallback(listener);
        this.userId = userId;
        this.token = token;
        if (view == null) {
            view = new RepairLoadingView(activity);
        }
        view.show(new WindowCallback() {
            @Override
            public void onShown() {
                view.showLoading();
                CreditApi.getTaskManager().submitBuqian(new CreditListener() {
                    @Override
                    public void onTaskSuccess(final CheckInResult result) {
                        // Success needs both flags; a successful request with isSigned false is
                        // shown and reported as a failure.
                        if (result.isSuccess() && result.isSigned()) {
                            // If the user already closed the window, cancel was reported first, so
                            // the notifySuccess below is ignored.
                            if (view.isShowing()) {
                                view.showSuccess();
                                // new Handler() binds to the looper of the thread running
                                // onTaskSuccess, which must have one.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (view.isShowing()) {
                                            view.dismiss();
                                        }
                                    }
                                }, 1000L);
                            }
                            callback.notifySuccess(result);
                            // Requests a fresh summary for this user with no listener, after the
                            // listener has been told of success.
                            CreditApi.fetchCreditSummary((CreditApi.CreditSummaryListener) null, userId);
                        } else {
                            if (view.isShowing()) {
                                view.showFail();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (view.isShowing()) {
                                            view.dismiss();
                                        }
                                    }
                                }, 1000L);
                            }
                            callback.notifyFailure(result);
                        }
                    }
                }, CreditRepairTask.this.userId, CreditRepairTask.this.token);
            }

            @Override
            public void onDismissRequested() {
                // Both dismiss callbacks report cancel; OnceCallback ignores the second one.
                callback.notifyCancel();
            }

            @Override
            public void onDismissed() {
                callback.notifyCancel();
            }
        });
    }
}
