package com.evrovan.credit;

import com.evrovan.credit.task.ContinuousSignInfo;
import com.evrovan.credit.task.CreditTask;
import com.evrovan.credit.task.QuotaInfo;
import com.evrovan.reader.bean.SodouInfo;
import com.evrovan.search.gamecenter.bean.PopupGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the credit summary request (CreditTaskManager.fetchCreditSummary): the user's
 * credits and check-in state at serverTime, the latest credit changes, the sign-in gifts, the
 * activities and tasks, the make-up sign card quota, the invite code, the sodou info and the
 * game popup.
 */
public class CreditSummary {
    public String userId;
    public int credits;
    public boolean isSigned;
    public long serverTime;
    public final List<CreditRecord> records = new ArrayList<>();
    public ContinuousSignInfo signInfo;
    public PopupGameBean popupGame;
    public final List<CreditActivity> activities = new ArrayList<>();
    public QuotaInfo buqiankaInfo;
    public String inviteCode;
    public SodouInfo sodouInfo;
    public final List<CreditTask> tasks = new ArrayList<>();
}
