/*
 * Declares the storage contract for credit tasks and related per-user state. This covers tasks
 * found by user, timestamp and name; per-user, global and blocked task id lists; copy info;
 * continuous-sign results by type; step values and step records; credit counts; a popup game;
 * notice history; and activity records. Every getter is @Nullable, so callers must handle an
 * absent value.
 */
package com.evrovan.credit.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.credit.CreditActivity;
import com.evrovan.credit.CreditRecord;
import com.evrovan.search.gamecenter.bean.PopupGameBean;

import java.util.List;

public interface CreditTaskRepository {
    void saveTask(@NonNull CreditTask task);

    void saveTasks(@NonNull List<CreditTask> tasks);

    /**
     * The lookup combines user id, timestamp and task name, and may yield null when nothing
     * matches.
     */
    @Nullable
    CreditTask findTask(@NonNull String userId, long timestamp, @NonNull String taskName);

    void setTaskCount(@NonNull String userId, int count);

    @Nullable
    List<String> getTaskIdsByUser(@NonNull String userId);

    void setTaskIds(@NonNull String userId, @Nullable List<String> ids);

    @Nullable
    List<String> getTaskIds();

    void setBlockedTaskIds(@Nullable List<String> ids);

    @Nullable
    CopyInfo getTaskInfo(@NonNull String userId);

    void setTaskInfo(@NonNull String userId, CopyInfo copyInfo);

    /**
     * Results are kept per user and per integer type, so the same user can hold several.
     */
    @Nullable
    ContinuousSignInfo getTaskResult(@NonNull String userId, int type);

    void setTaskResult(@NonNull String userId, int type, ContinuousSignInfo result);

    void setTaskStep(@NonNull String userId, int step);

    @Nullable
    List<CreditRecord> getTaskSteps(@NonNull String userId);

    void setTaskSteps(@NonNull String userId, List<CreditRecord> steps);

    /**
     * Boxed so that null, meaning nothing stored, stays distinct from a stored zero.
     */
    @Nullable
    Integer getTaskStep(@NonNull String userId);

    @Nullable
    Integer getCreditCount(@NonNull String userId);

    @Nullable
    PopupGameBean getPopupGame();

    void setPopupGame(PopupGameBean popupGame);

    @Nullable
    List<Notice> getCreditHistory();

    void setCreditHistory(List<Notice> meta);

    @Nullable
    List<CreditActivity> getCreditRecords();

    void setCreditRecords(List<CreditActivity> log);
}
