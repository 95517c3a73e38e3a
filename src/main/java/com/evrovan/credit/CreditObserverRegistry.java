package com.evrovan.credit;

import android.database.Observable;

import java.util.ArrayList;

/**
 * The registered CreditObservers; each notify call tells every one of them, newest first.
 */
public class CreditObserverRegistry extends Observable<CreditObserver> {

    public boolean isRegistered(CreditObserver observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }

    /** A copy, so an observer may unregister itself while being told. */
    private ArrayList<CreditObserver> snapshot() {
        synchronized (mObservers) {
            ArrayList<CreditObserver> list = new ArrayList<>(mObservers);
            java.util.Collections.reverse(list);
            return list;
        }
    }

    public void notifyCreditsChanged() {
        for (CreditObserver observer : snapshot()) {
            observer.onCreditChanged();
            observer.onUserCreditChanged();
            observer.onCreditUpdate();
        }
    }

    public void notifyRecordsChanged() {
        for (CreditObserver observer : snapshot()) {
            observer.onSummaryChanged();
        }
    }

    public void notifyTasksChanged() {
        for (CreditObserver observer : snapshot()) {
            observer.onTaskListChanged();
        }
    }

    public void notifyActivitiesChanged() {
        for (CreditObserver observer : snapshot()) {
            observer.onActivityListChanged();
        }
    }

    public void notifySignInfoChanged() {
        for (CreditObserver observer : snapshot()) {
            observer.onSignInfoChanged();
        }
    }

    public void notifyPopupGameChanged() {
        for (CreditObserver observer : snapshot()) {
            observer.onGameInfoChanged();
        }
    }

    public void notifyInviteCodeChanged() {
        for (CreditObserver observer : snapshot()) {
            observer.onInviteCodeChanged();
        }
    }

    public void notifyBuqiankaChanged(int type, int received, int max) {
        for (CreditObserver observer : snapshot()) {
            observer.onCreditChanged(type, received, max);
        }
    }

    public void notifyTaskResult(boolean success, String type) {
        for (CreditObserver observer : snapshot()) {
            observer.onTaskSubmitted(success, type);
        }
    }

    public void notifyNoticesChanged() {
        for (CreditObserver observer : snapshot()) {
            observer.onNoticeChanged();
        }
    }
}
