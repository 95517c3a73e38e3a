/*
 * Keeps the credit task repository's data in HashMaps and plain fields for the life of the
 * instance, as the first layer under CompositeTaskCache. Every getter returns null when nothing
 * has been stored, and the composite reads that as a miss. Most per-user data is keyed by user id.
 * Tasks and signing data are keyed by a TaskKey of user id and an int hash, and tasks are then
 * mapped by task name.
 */
package com.evrovan.credit.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.credit.CreditActivity;
import com.evrovan.credit.CreditRecord;
import com.evrovan.credit.UserState;
import com.evrovan.search.gamecenter.bean.PopupGameBean;
import com.taltevel.common.util.DateUtils;

import java.util.HashMap;
import java.util.List;

public class MemoryTaskCache implements CreditTaskRepository {

    private HashMap<String, Integer> counts;
    private HashMap<String, List<CreditRecord>> taskRecords;
    /**
     * Two-level map from TaskKey(user id, hash) to task name to task. findTask and saveTask must
     * build the key the same way or lookups miss.
     */
    private HashMap<TaskKey, HashMap<String, CreditTask>> tasks;
    private HashMap<TaskKey, ContinuousSignInfo> signData;
    /**
     * This field, popupGame, notices and onlineTasks start null, so their getters miss until a
     * setter runs.
     */
    private List<CreditActivity> creditItems;
    private PopupGameBean popupGame;
    private List<Notice> notices;
    private HashMap<String, CopyInfo> shareParams;
    private HashMap<String, Integer> userStates;
    /**
     * Read by getTaskIds and written by setBlockedTaskIds, so the two methods share this one list.
     */
    private List<String> onlineTasks;
    private HashMap<String, List<String>> searchKeys;


    public MemoryTaskCache() {
        counts = new HashMap<>();
        taskRecords = new HashMap<>();
        tasks = new HashMap<TaskKey, HashMap<String, CreditTask>>();
        signData = new HashMap<TaskKey, ContinuousSignInfo>();
        shareParams = new HashMap<>();
        userStates = new HashMap<>();
        searchKeys = new HashMap<>();
    }


    @Nullable
    @Override
    public Integer getCreditCount(@NonNull String userId) {
        return counts.get(userId);
    }

    @Override
    public void setTaskCount(@NonNull String userId, int count) {
        counts.put(userId, count);
    }

    @Override
    public List<CreditRecord> getTaskSteps(@NonNull String userId) {
        return taskRecords.get(userId);
    }

    @Override
    public void setTaskSteps(@NonNull String userId, List<CreditRecord> records) {
        taskRecords.put(userId, records);
    }

    @Nullable
    @Override
    public CreditTask findTask(@NonNull String userId, long userIdLong, @NonNull String taskType) {
        // The not-logged-in user always uses hash 0, matching saveTask. Other users use the day
        // index of userIdLong, so a task filed under a different day index is not found.
        int hash = "user_id_not_login".equals(userId) ? 0 : DateUtils.getDayIndex(userIdLong);
        HashMap<String, CreditTask> userMap = tasks.get(new TaskKey(userId, hash));
        return userMap != null ? userMap.get(taskType) : null;
    }

    @Override
    public void saveTask(@NonNull CreditTask task) {
        TaskKey userKey;
        // Files the task under its stored hash rather than recomputing it, so a hash set through
        // setUserHash decides where the task lands.
        if ("user_id_not_login".equals(task.getUserId())) {
            userKey = new TaskKey(task.getUserId(), 0);
        } else {
            userKey = new TaskKey(task.getUserId(), task.getUserHash());
        }
        HashMap<String, CreditTask> userMap = tasks.get(userKey);
        // A new key gets a fresh inner map, which the put on tasks below stores. A second task
        // with the same name replaces the first.
        if (userMap == null) {
            userMap = new HashMap<String, CreditTask>();
        }

        userMap.put(task.getTaskName(), task);

        tasks.put(userKey, userMap);
    }

    @Override
    public void saveTasks(@NonNull List<CreditTask> tasks) {
        // Later tasks in the list overwrite earlier ones that have the same key and name.
        for (CreditTask task : tasks) {
            saveTask(task);
        }
    }

    @Nullable
    @Override
    public List<CreditActivity> getCreditRecords() {
        return creditItems;
    }

    @Override
    public void setCreditRecords(List<CreditActivity> result) {
        creditItems = result;
    }

    @Nullable
    @Override
    public ContinuousSignInfo getTaskResult(@NonNull String userId, int userHash) {
        // The hash is used as given, with none of the not-logged-in handling that findTask
        // applies.
        return signData.get(new TaskKey(userId, userHash));
    }

    @Override
    public void setTaskResult(@NonNull String userId, int userHash, ContinuousSignInfo result) {
        signData.put(new TaskKey(userId, userHash), result);
    }

    @Nullable
    @Override
    public PopupGameBean getPopupGame() {
        return popupGame;
    }

    @Override
    public void setPopupGame(PopupGameBean popupGame) {
        this.popupGame = popupGame;
    }

    @Nullable
    @Override
    public List<Notice> getCreditHistory() {
        return notices;
    }

    @Override
    public void setCreditHistory(List<Notice> result) {
        notices = result;
    }

    @Nullable
    @Override
    public CopyInfo getTaskInfo(@NonNull String userId) {
        return shareParams.get(userId);
    }

    @Override
    public void setTaskInfo(@NonNull String userId, CopyInfo info) {
        shareParams.put(userId, info);
    }

    @Override
    public void setTaskStep(@NonNull String userId, @UserState int state) {
        userStates.put(userId, state);
    }

    @Nullable
    @Override
    public Integer getTaskStep(@NonNull String userId) {
        return userStates.get(userId);
    }

    @Override
    public void setBlockedTaskIds(@Nullable List<String> blockedTaskIds) {
        onlineTasks = blockedTaskIds;
    }

    @Nullable
    @Override
    public List<String> getTaskIds() {
        return onlineTasks;
    }

    @Override
    public void setTaskIds(@NonNull String userId, @Nullable List<String> taskIds) {
        // A null list is stored as a value, which reads back the same as no entry.
        searchKeys.put(userId, taskIds);
    }

    @Nullable
    @Override
    public List<String> getTaskIdsByUser(@NonNull String userId) {
        return searchKeys.get(userId);
    }
}
