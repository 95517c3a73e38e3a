package com.evrovan.credit;

/**
 * Hears about changes of the user's credit data; override what the screen shows. Registered
 * through CreditApi.addListener, called on the main thread.
 */
public abstract class CreditObserver {

    /** The credit count changed. */
    public void onCreditChanged() {
    }

    /** The credit count changed (user credit view). */
    public void onUserCreditChanged() {
    }

    /** The credit count changed (entry button view). */
    public void onCreditUpdate() {
    }

    /** The make-up sign card (buqianka) counts changed: type, cards received, most cards. */
    public void onCreditChanged(int type, int received, int max) {
    }

    /** The credit records summary changed. */
    public void onSummaryChanged() {
    }

    public void onTaskListChanged() {
    }

    public void onActivityListChanged() {
    }

    public void onSignInfoChanged() {
    }

    public void onGameInfoChanged() {
    }

    public void onInviteCodeChanged() {
    }

    public void onNoticeChanged() {
    }

    /** A task was submitted; tag is the task type. */
    public void onTaskSubmitted(boolean success, String tag) {
    }

    /** The sodou balance changed. */
    public void onSodouChanged(int resCode, int errorCode, int newSodouCount) {
    }
}
