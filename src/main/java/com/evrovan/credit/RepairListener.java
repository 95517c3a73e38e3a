package com.evrovan.credit;

import com.evrovan.credit.task.CheckInResult;

/**
 * Hears the outcome of a make-up sign-in (CreditRepairTask): at most one of the three calls.
 */
public interface RepairListener {

    void onRepairSuccess(CheckInResult result);

    void onRepairFailed(CheckInResult result);

    void onCancel();
}
