package com.evrovan.credit.task;

/**
 * Outcome of a credit task started with CreditTaskManager2.startTaskWithCallback: the user and
 * the task name the result belongs to.
 */
public interface TaskCallback {
    void onSuccess(String userId, String taskName);

    void onFailure(String userId, String taskName);
}
