/*
 * Runs two credit tasks for a page, a deposit reward and an invite-code binding, and reports each
 * outcome to a CreditResultListener and, in most cases, through a result dialog. Each start method
 * reads the task's quota into credits and builds a CreditDialogHelper whose callback reads the
 * shared state field. It then either fails locally or submits the task through CreditApi.
 * notifyState must run before a dialog is shown, because the dialog reads its message and button
 * texts from state as it appears, and the clicks read state again later. The fields are shared by
 * both tasks of one instance.
 */
package com.evrovan.credit;

import android.support.annotation.NonNull;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.credit.task.QuotaInfo;
import com.evrovan.credit.task.TaskResult;
import com.evrovan.credit.task.TaskType;
import com.evrovan.search.profile.FeedbackActivity;
import com.taltevel.common.util.NetworkUtils;

/**
 * Submits deposit and invite credit tasks and shows the result dialogs.
 */
public class CreditActionHandler {

    /**
     * Set by the first start call and never cleared in this class, so one instance submits at most
     * one task. Later calls only overwrite credits (and, for deposit, sodouCount) before the
     * check.
     */
    private boolean isRunning = false;
    /**
     * Credit count passed to onResult. It is taken from the task's quota before submission and
     * reset to 0 on every failure path.
     */
    private int credits;
    /**
     * Card count passed to onResult and to BQKActivity. Only a successful result fills it, from
     * buqiankaInfo.currentQuantity.
     */
    private int sodouCount;
    /**
     * Last outcome set by notifyState: 1 for success, 2 and 3 for failures, and 0 until the first
     * outcome. Dialog texts and click actions switch on it.
     */
    private int state;

    public void startDeposit(final BaseActivity activity,
                             @NonNull final String taskId,
                             final String userId,
                             final CreditResultListener resultListener) {
        // A missing quota yields 0 credits. A quota with currentQuantity 5 gives credits 5, which
        // onResult reports unchanged on success.
        final QuotaInfo quotaInfo = CreditApi.getTaskInfo(taskId);
        credits = quotaInfo != null ? quotaInfo.currentQuantity : 0;
        sodouCount = 0;

        // Only the first call on this instance gets past here.
        if (!isRunning) {
            isRunning = true;

            // CreditDialogHelper calls these methods. Texts are fetched when a dialog is shown and
            // clicks arrive after it is dismissed, and both read state at that moment.
            CreditDialogHelper.DialogCallback callback = new CreditDialogHelper.DialogCallback() {
                @Override
                public void onLeftClick() {
                    // Only the failure states send the left button to the feedback page. In state
                    // 1 the left button just closes the dialog.
                    switch (state) {
                        case 2:
                        case 3:
                            DataSend.sendLogWithValue("2000", "49",
                                    userId + ":" + taskId);
                            FeedbackActivity.startFeedbackActivity(activity, "33005");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onRightClick() {
                    switch (state) {
                        case 1:
                            DataSend.sendLogWithValue("2000", "50",
                                    userId + ":" + taskId);
                            // Opens the card screen with this run's counts, e.g. credits 5 and
                            // sodouCount 1.
                            BQKActivity.openAct(activity, credits, sodouCount, 3, 0);
                            break;
                        case 2:
                        case 3:
                            DataSend.sendLogWithValue("2000", "51",
                                    userId + ":" + taskId);
                            // The retry goes through CreditManager rather than this instance,
                            // whose isRunning flag would stop a second startDeposit here.
                            CreditManager.startDeposit(activity, taskId, userId, resultListener);
                            break;
                        default:
                            break;
                    }
                }

                // Besides returning the label, this sends a log of which failure or success
                // variant is displayed. The two-button dialog calls it once per display, so each
                // such dialog in state 2 or 3 sends one entry.
                @Override
                public String getLeftText() {
                    String text;
                    switch (state) {
                        case 1:
                            DataSend.sendLogWithValue("2000", "52",
                                    userId + ":" + taskId);
                            text = "取消";
                            break;
                        case 2:
                        case 3:
                            DataSend.sendLogWithValue("2000", "53",
                                    userId + ":" + taskId);
                            text = "联系客服";
                            break;
                        default:
                            text = "";
                            break;
                    }
                    return text;
                }

                @Override
                public String getRightText() {
                    String text;
                    switch (state) {
                        case 1:
                            text = "查看补签卡";
                            break;
                        case 2:
                        case 3:
                            text = "重试";
                            break;
                        default:
                            text = "";
                            break;
                    }
                    return text;
                }

                // State 2 reports a failed deposit with no card. State 3 reports a deposit that
                // succeeded while issuing the card failed. Default covers state 0.
                @Override
                public String getMessage() {
                    String text;
                    switch (state) {
                        case 1:
                            text = "充值成功，获得一张补签卡";
                            break;
                        case 2:
                            text = "抱歉，小说充值异常\n无法获得补签卡";
                            break;
                        case 3:
                            text = "充值成功，补签卡遇到问题\n发放失败，请重试";
                            break;
                        default:
                            text = "发放失败，请重试";
                            break;
                    }
                    return text;
                }
            };
            // Created before the branch, so the local failure and the async result both show
            // dialogs through the same callback and state.
            final CreditDialogHelper dialogHelper = new CreditDialogHelper(activity, callback);
            // Without a user the task is not submitted: state 2 is reported and the two-button
            // dialog offers feedback or retry. The logged value then contains the text null, since
            // string concatenation prints a null reference that way.
            if (null == userId) {
                credits = 0;
                sodouCount = 0;
                notifyState(2, resultListener, "发放失败");
                dialogHelper.showTwoButtonDialog();
                DataSend.sendLogWithValue("67", "51", "2");
                DataSend.sendLogWithValue("2000", "30",
                        userId + ":" + taskId);
            } else {
                DataSend.sendLogWithValue("2000", "31",
                        userId + ":" + taskId);
                // This callback handles success as well as errors in onRequestError. The branches
                // below tell the cases apart by isSuccess and isStatusOk.
                CreditApi.submitTaskWithFlag(new CreditListener() {
                    @Override
                    public void onRequestError(TaskResult taskResult) {
                        // If the activity is finishing or destroyed, only a log is sent. The
                        // listener gets no callback, no dialog appears and state stays unchanged.
                        if (activity.isFinishOrDestroy()) {
                            DataSend.sendLogWithValue("2000", "43",
                                    userId + ":" + taskId);
                            return;
                        }
                        DataSend.sendLogWithValue("2000", "44",
                                userId + ":" + taskId);
                        // A good status without success maps to state 3, e.g. isStatusOk true and
                        // isSuccess false.
                        if (!taskResult.isSuccess() && taskResult.isStatusOk()) {
                            credits = 0;
                            sodouCount = 0;
                            notifyState(3, resultListener,
                                    taskResult.message);
                            dialogHelper.showTwoButtonDialog();
                            DataSend.sendLogWithValue("67", "51", "2");
                            DataSend.sendLogWithValue("2000", "45",
                                    userId + ":" + taskId);
                        } else if (!taskResult.isStatusOk()) {
                            // Any bad status lands here whatever isSuccess says. Status 2 is
                            // reported as state 2 and any other bad status as state 3, and both
                            // then share the dialog shown after the branch.
                            if (taskResult.status == 2) {
                                DataSend.sendLogWithValue("2000", "46",
                                        userId + ":" + taskId);
                                credits = 0;
                                sodouCount = 0;
                                DataSend.sendLogWithValue("67", "51", "3");
                                notifyState(2, resultListener,
                                        taskResult.message);
                            } else {
                                DataSend.sendLogWithValue("2000", "47",
                                        userId + ":" + taskId);
                                credits = 0;
                                sodouCount = 0;
                                DataSend.sendLogWithValue("67", "51", "2");
                                notifyState(3, resultListener,
                                        taskResult.message);
                            }
                            dialogHelper.showTwoButtonDialog();
                        } else {
                            // 领取成功
                            DataSend.sendLogWithValue("2000", "48",
                                    userId + ":" + taskId);
                            // credits keeps the quota value read at the start, so onResult gets
                            // e.g. (5, 1).
                            sodouCount = taskResult.buqiankaInfo.currentQuantity;
                            notifyState(1, resultListener,
                                    taskResult.message);
                            // Success uses the single-button dialog, whose one button runs case 1
                            // of onRightClick.
                            dialogHelper.showSingleButtonDialog();
                            DataSend.sendLogWithValue("67", "51", "1");
                        }
                    }
                }, taskId, TaskType.DEPOSIT, null, userId, true);
            }
        }
    }

    /**
     * Same flow as startDeposit for binding an invite code, but a dialog appears only on success
     * and only when showToast is true. Failures are shown by toast when showToast is set. action
     * is handed to BQKActivity when the success button is clicked.
     */
    public void startInvite(final BaseActivity activity,
                            @NonNull final String taskId,
                            final String inviteCode,
                            final CreditResultListener resultListener,
                            final boolean showToast,
                            @BQKActivity.BackAction final int action) {
        final QuotaInfo quotaInfo = CreditApi.getTaskInfo(taskId);
        // Unlike startDeposit, sodouCount is not reset here. It keeps any value from an earlier
        // call on this instance until a result overwrites it.
        credits = quotaInfo != null ? quotaInfo.currentQuantity : 0;

        if (!isRunning) {
            isRunning = true;
            CreditDialogHelper.DialogCallback callback = new CreditDialogHelper.DialogCallback() {
                @Override
                public void onLeftClick() {
                    switch (state) {
                        case 2:
                        case 3:
                            FeedbackActivity.startFeedbackActivity(activity, "33005");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onRightClick() {
                    switch (state) {
                        case 1:
                            DataSend.sendLog("67", "66");
                            // Opens the card screen with a 0 and the caller's action, then closes
                            // the current activity.
                            BQKActivity.openAct(activity, 0, action);
                            activity.finish();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public String getLeftText() {
                    String text;
                    switch (state) {
                        case 1:
                            text = "取消";
                            break;
                        case 2:
                        case 3:
                            text = "联系客服";
                            break;
                        default:
                            text = "";
                            break;
                    }
                    return text;
                }

                @Override
                public String getRightText() {
                    String text;
                    switch (state) {
                        case 1:
                            text = "查看补签卡";
                            break;
                        case 2:
                        case 3:
                            text = "重试";
                            break;
                        default:
                            text = "";
                            break;
                    }
                    return text;
                }

                @Override
                public String getMessage() {
                    String text;
                    switch (state) {
                        case 1:
                            text = "绑定成功，获得一张补签卡";
                            break;
                        case 3:
                            text = "发放失败，请重试";
                            break;
                        default:
                            text = "发放失败，请重试";
                            break;
                    }
                    return text;
                }
            };
            final CreditDialogHelper dialogHelper = new CreditDialogHelper(activity, callback);
            // The network is checked before the invite code. Both local failures report state 3
            // and never show a dialog, only an optional toast.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                credits = 0;
                sodouCount = 0;
                notifyState(3, resultListener, "无网络，请检查网络后重试~");
                if (showToast) {
                    new ToastView(activity).showMessage("无网络，请检查网络后重试~");
                }
            } else if (null == inviteCode) {
                credits = 0;
                sodouCount = 0;
                notifyState(3, resultListener, "发放失败");
                if (showToast) {
                    new ToastView(activity).showMessage("发放失败");
                }
            } else {
                // As with deposit, success also arrives in onRequestError. A finished or destroyed
                // activity drops the result without notifying the listener.
                CreditApi.submitTask(new CreditListener() {
                    @Override
                    public void onRequestError(TaskResult taskResult) {
                        if (!activity.isFinishOrDestroy()) {
                            // Success needs both isSuccess and isStatusOk. Any other combination
                            // is state 3 with the server message.
                            if (taskResult.isSuccess() && taskResult.isStatusOk()) {
                                sodouCount = taskResult.buqiankaInfo.currentQuantity;
                                notifyState(1, resultListener,
                                        taskResult.message);
                                // showToast also gates the success dialog, so a caller passing
                                // false learns the result only through the listener.
                                if (showToast) {
                                    dialogHelper.showSingleButtonDialog();
                                }
                            } else {
                                if (showToast) {
                                    new ToastView(activity).showMessage(taskResult.message);
                                }
                                credits = 0;
                                sodouCount = 0;
                                notifyState(3, resultListener,
                                        taskResult.message);
                            }
                        }
                    }
                }, taskId, TaskType.INVITE, inviteCode, null);
            }
        }
    }

    /**
     * Records the state before notifying, so a dialog shown right after reads the new value. State
     * 1 passes the current credits and sodouCount to onResult, and 2 and 3 pass data to onError.
     * Any other value only updates state, and a null listener just skips the callback.
     */
    private void notifyState(int state, CreditResultListener resultListener, String data) {
        this.state = state;
        switch (state) {
            case 1:
                if (resultListener != null) {
                    resultListener.onResult(credits, sodouCount);
                }
                break;
            case 2:
            case 3:
                if (resultListener != null) {
                    resultListener.onError(data);
                }
                break;
        }
    }
}
