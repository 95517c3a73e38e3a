package com.evrovan.credit;

import com.evrovan.base.BaseActivity;
import com.evrovan.credit.task.CreditTaskManager;

/**
 * Entry for the credit actions started from other screens: each deposit or invite runs on a new
 * CreditActionHandler, which submits the task and shows the result dialogs. The account id is the
 * task id the credit tasks are kept under.
 */
public class CreditManager {

    private CreditManager() {
    }

    public static void startDeposit(BaseActivity activity, String taskId, String userId, CreditResultListener listener) {
        new CreditActionHandler().startDeposit(activity, taskId, userId, listener);
    }

    /** Reports a paid order as a deposit, so the make-up sign cards it earns are granted. */
    public static void reportPayOrder(BaseActivity activity, String userId, String orderId, CreditResultListener listener) {
        new CreditActionHandler().startDeposit(activity, userId, orderId, listener);
    }

    public static void submitInviteCode(BaseActivity activity, String userId, String inviteCode,
                                        CreditResultListener listener, boolean showToast,
                                        @BQKActivity.BackAction int action) {
        new CreditActionHandler().startInvite(activity, userId, inviteCode, listener, showToast, action);
    }

    /** Signs in for a past day (date as the sign list gives it) with a make-up sign card. */
    public static void makeUpSign(BaseActivity activity, String userId, String date, CreditListener listener) {
        CreditTaskManager manager = CreditApi.getTaskManager();
        if (manager != null) {
            manager.submitBuqian(listener, userId, date);
        }
    }
}
