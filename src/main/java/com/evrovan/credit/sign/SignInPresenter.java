/*
 * Runs a single check-in attempt for the credit pages and reports how it ends through a
 * SignInCallback. start stores the callback in a CallbackGuard and opens the loading page through
 * LoadingViewHelper, which then calls setListener, show, hide, reset and release. hide makes sure
 * the user is logged in, either directly or through a LoginObserver that waits for login source
 * 22, and then runs checkIn. checkIn asks CreditApi for the check-in result and turns each status
 * into one guarded callback. Because the guard lets only one terminal callback through, release
 * can send result 1 as a fallback without overwriting an earlier outcome.
 */
package com.evrovan.credit.sign;

import android.app.Activity;
import android.content.Context;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.credit.ActivityData;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.CreditGiftItem;
import com.evrovan.credit.CreditPageHost;
import com.evrovan.credit.CreditPresenter;
import com.evrovan.credit.LoadingViewHelper;
import com.evrovan.credit.SignIn;
import com.evrovan.credit.task.ContinuousSignInfo;
import com.evrovan.credit.task.CreditTask;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.share.LoginManager;
import com.evrovan.share.LoginObserver;
import com.evrovan.share.UserInfo2;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

/**
 * The SignInPresenter is responsible for sign in.
 */
public class SignInPresenter implements CreditPresenter {

    /**
     * Created fresh in start. Every later lifecycle call reaches it, so start must run before
     * reset, release or the login callbacks.
     */
    private CallbackGuard signInTask;

    private Context context;

    private LoginObserver shareListener;
    private CreditPageHost page;

    @SignIn
    int signInType;

    /**
     * Makes each presenter instance single-use: a second start call returns without doing
     * anything, even after the first attempt has ended.
     */
    private boolean started = false;

    @Override
    public void setListener(CreditPageHost host) {
        page = host;
    }

    public void start(Context context, SignInCallback signInCallback, @SignIn int signInType) {
        if (started || context == null) {
            return;
        }

        started = true;

        signInTask = new CallbackGuard(signInCallback);
        this.context = context;
        this.signInType = signInType;
        signInTask.notifyStart();

        // When the loading page cannot be launched, the attempt ends at once with result 0 and no
        // page callbacks follow.
        if (!LoadingViewHelper.launchSign(context, this)) {
            signInTask.notifyResult(0);
        }
    }

    @Override
    public void show() {
        page.onStart();
    }

    /**
     * The observer is registered before the login check so that a login started by ensureLogin can
     * resume the check-in when it succeeds.
     */
    @Override
    public void hide() {
        registerShareListener();
        if (ensureLogin()) {
            checkIn();
        }
    }

    @Override
    public void reset() {
        if (page != null) {
            page.onProgress(0, 0);
        }

        // Ends the attempt with onReady, unless an outcome has already been delivered.
        signInTask.notifyReady();
    }

    @Override
    public void release() {
        unregisterShareListener();

        //未签到释放资源，确保有消息回调
        signInTask.notifyResult(1);
        // Setting the field to null makes a later registerShareListener create a new observer
        // instead of reusing this one.
        shareListener = null;
    }

    @Override
    public String getTitle() {
        return "正在签到";
    }

    private void registerShareListener() {
        if (shareListener == null) {
            shareListener = new LoginObserver() {

                @Override
                public void onLoginSuccess(UserInfo2 userInfo, int from) {
                    super.onLoginSuccess(userInfo, from);
                    // Only login events from source 22, the code ensureLogin passes, belong to
                    // this attempt. Logins started elsewhere are ignored.
                    if (from == 22) {
                        unregisterShareListener();
                        checkIn();
                    }
                }

                @Override
                public void onLoginFail(int errCode, String msg, int from) {
                    super.onLoginFail(errCode, msg, from);
                    if (from == 22) {
                        page.onProgress(R.anim.no_move, R.anim.no_move);
                        unregisterShareListener();
                        signInTask.notifyResult(2);
                    }
                }

                @Override
                public void onLoginCancel(int from) {
                    super.onLoginCancel(from);
                    if (from == 22) {
                        page.onProgress(R.anim.no_move, R.anim.no_move);
                        unregisterShareListener();
                        signInTask.notifyResult(2);
                    }
                }
            };
        }
        // The observer is added on every call, including when an existing one is reused.
        LoginManager.getInstance().addObserver(shareListener);
    }

    /**
     * @return 是否已登录
     */
    private boolean ensureLogin() {
        // When not logged in this returns false either way, but it opens the login screen only if
        // the host activity is still alive. Otherwise nothing ends the attempt until release sends
        // result 1.
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (page.getActivity() != null && !page.getActivity().isFinishOrDestroy())
                LoginManager.getInstance().loginFromActivity(page.getActivity(), 22);
            return false;
        }
        return true;
    }

    private void checkIn() {
        final String uid = LoginManager.getInstance().getUserId();
        long currentTimeMillis = System.currentTimeMillis();
        CreditTask task = CreditTaskManager2.getTaskRecord(uid, currentTimeMillis, "check_in");
        // The task status is fetched only when a check_in task record exists and is available.
        // Otherwise hasGifts receives null.
        boolean hasGifts = ContinuousSignInfo.hasGifts(task != null && task.isAvailable()
                ? CreditApi.getTaskStatus(uid, currentTimeMillis) : null);
        // A pending gift ends the attempt through onFailure with no gift object, and no network
        // check-in is made.
        if (hasGifts) {
            signInTask.notifyFailure(null);
            page.onProgress(R.anim.no_move, R.anim.no_move);
        } else {
            signInTask.notifyResume();
            page.onStop();
            // Asynchronous. The page is stopped first, so every branch below that ends the attempt
            // also calls onProgress to let the page go.
            CreditApi.fetchTaskResult(new CreditApi.TaskResultCallback() {
                @Override
                public void onResult(ActivityData result, String userId, String taskName) {
                    // The callback can report other tasks. Only check_in results end this attempt.
                    if (!"check_in".equals(taskName)) {
                        return;
                    }

                    // When the account changed while the request was running, the result is
                    // dropped and the attempt ends as result 0.
                    if (!userId.equals(LoginManager.getInstance().getUserId())) {
                        signInTask.notifyResult(0);
                        return;
                    }

                    if (result.errorCode != 0) {
                        page.onProgress(R.anim.activity_in_from_right, R.anim.no_move);
                        signInTask.notifyResult(3);
                        ToastUtils.showToast(context, "签到失败，请再试试吧", 0);
                        return;
                    }
                    // Status 2 ends as 0, status 1 as dismiss, status 0 as the credits earned (for
                    // example 5 credits gives onResult(5)), and -24 as 3. Any other status leaves
                    // the guard open until release sends 1.
                    switch (result.status) {
                        case 2:
                            signInTask.notifyResult(0);
                            break;
                        case 1:
                            page.onProgress(R.anim.activity_in_from_right, R.anim.no_move);
                            signInTask.notifyDismiss();
                            ToastUtils.showToast(context, "已签到", 0);
                            break;
                        case 0:
                            page.onProgress(R.anim.activity_in_from_right, R.anim.no_move);
                            signInTask.notifyResult(result.taskCredits);
                            ToastUtils.showToast(context, "签到成功", 0);
                            break;
                        case -24:
                            page.onProgress(R.anim.activity_in_from_right, R.anim.no_move);
                            signInTask.notifyResult(3);
                            DataSend.sendLogPair("67", "53");
                            // This cast requires the context given to start to be an Activity
                            // whenever status -24 arrives.
                            LoginManager.getInstance().showReaderDialogWithCallback((Activity) context, new DialogActionListener() {
                                @Override
                                public void onPositiveButtonClick() {
                                    DataSend.sendLogPair("67", "54");
                                }

                                @Override
                                public void onNegativeButtonClick() {
                                    DataSend.sendLogPair("67", "55");
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }, uid, "check_in");
        }
    }

    private void unregisterShareListener() {
        if (shareListener != null) {
            LoginManager.getInstance().removeObserver(shareListener);
        }
    }

    /**
     * Lets onStart and onResume through any number of times while the attempt is open. The first
     * of onReady, onResult, onFailure or onDismiss sets finished, and every later notification is
     * dropped. A null callback still marks the attempt finished.
     */
    static class CallbackGuard {
        boolean finished = false;
        SignInCallback callback;

        CallbackGuard(SignInCallback callback) {
            this.callback = callback;
        }

        private void notifyStart() {
            if (finished || callback == null) {
                return;
            }
            callback.onStart();
        }

        private void notifyResume() {
            if (finished || callback == null) {
                return;
            }
            callback.onResume();
        }

        private void notifyReady() {
            if (finished) {
                return;
            }
            finished = true;

            if (callback != null) {
                callback.onReady();
            }
        }

        private void notifyResult(int result) {
            if (finished) {
                return;
            }
            finished = true;

            if (callback != null) {
                callback.onResult(result);
            }
        }

        private void notifyFailure(CreditGiftItem gift) {
            if (finished) {
                return;
            }
            finished = true;

            if (callback != null) {
                callback.onFailure(gift);
            }
        }

        private void notifyDismiss() {
            if (finished) {
                return;
            }
            finished = true;

            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

}
