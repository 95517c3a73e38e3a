/*
 * Callback base class whose methods all do nothing, so a caller overrides only the results it
 * needs; CreditRepairTask, for example, overrides just onTaskSuccess and passes the listener to
 * the credit task manager.
 */
package com.evrovan.credit;

import java.util.List;

import com.evrovan.credit.task.CheckInResult;
import com.evrovan.credit.task.CreditResponse;
import com.evrovan.credit.task.TaskResult;

public class CreditListener {

    public void onRequestDone(CreditResponse response) {
    }

    public void onRequestError(TaskResult result) {
    }

    public void onActivityResult(ActivityData activities, String activityUrl, String failMessage) {
    }

    public void onAdResult(boolean success, CreditSummary summary) {
    }

    public void onListLoaded(boolean success, List<CreditChange> list) {
    }

    public void onStateChanged(boolean ret) {
    }

    public void onStringResult(boolean success, String result) {
    }

    public void onTaskSuccess(CheckInResult result) {
    }

}
