/*
 * Layers an in-memory cache over a persistent one to serve the credit task repository contract.
 * Each getter asks the memory layer first. On a miss it reads the persistent layer and, in most
 * getters, copies the result back into memory so the next read is served from memory. Each setter
 * writes memory first and then the persistent layer, so both hold the value after it returns. Both
 * layers are created once in the constructor and owned by this instance.
 */
package com.evrovan.credit.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.credit.CreditActivity;
import com.evrovan.credit.CreditRecord;
import com.evrovan.credit.UserState;
import com.evrovan.search.gamecenter.bean.PopupGameBean;

import java.util.List;

/**
 * 两级缓存 内存+本地
 * 第一级：内存
 * 第二级：用本地数据库(Pref)做缓存
 */
public class CompositeTaskCache implements CreditTaskRepository{

    /**
     * First-level cache. A null answer from it means not cached, which sends the read on to
     * diskStore.
     */
    private MemoryTaskCache memoryStore;
    /**
     * Second-level cache backed by the database and key-value store. It is read only after a
     * memory miss and written by every setter.
     */
    private PrefTaskCache diskStore;


    public CompositeTaskCache() {
        memoryStore = new MemoryTaskCache();
        diskStore = new PrefTaskCache();
    }

    @Nullable
    @Override
    public Integer getCreditCount(@NonNull String userId) {
        // A disk value is copied into memory only when it is non-null. A user with no stored
        // credit therefore misses memory and reaches the database on every call.
        Integer count = memoryStore.getCreditCount(userId);
        if (count == null) {

            count = diskStore.getCreditCount(userId);
            if (count != null) {
                memoryStore.setTaskCount(userId, count);
            }
        }
        return count;
    }

    @Override
    public void setTaskCount(@NonNull String userId, int count) {
        // PrefTaskCache ignores this write, so the count set here lives only in memory. After a
        // restart, getCreditCount falls back to the latest credit in the database.
        memoryStore.setTaskCount(userId, count);
        diskStore.setTaskCount(userId, count);
    }

    @Nullable
    @Override
    public List<CreditRecord> getTaskSteps(@NonNull String userId) {
        List<CreditRecord> result = memoryStore.getTaskSteps(userId);
        if (result == null) {
            result = diskStore.getTaskSteps(userId);
            // The disk result is stored in memory even when it is null. A null entry still reads
            // back as null, so the next call retries disk.
            memoryStore.setTaskSteps(userId, result);
        }
        return result;
    }

    @Override
    public void setTaskSteps(@NonNull String userId, List<CreditRecord> records) {
        memoryStore.setTaskSteps(userId, records);
        diskStore.setTaskSteps(userId, records);
    }


    @Nullable
    @Override
    public CreditTask findTask(@NonNull String userId, long userIdLong, @NonNull String taskType) {
        CreditTask task = memoryStore.findTask(userId, userIdLong, taskType);
        // The hidden task is always reloaded from disk, even after a memory hit, so its persisted
        // state wins over the cached object. The reloaded task then replaces the memory entry.
        if (task == null || "hidden_task".equals(taskType)) {
            task = diskStore.findTask(userId, userIdLong, taskType);
            if (task != null) {
                memoryStore.saveTask(task);
            }
        }
        return task;
    }

    @Override
    public void saveTask(@NonNull CreditTask task) {
        memoryStore.saveTask(task);
        diskStore.saveTask(task);
    }

    @Override
    public void saveTasks(@NonNull List<CreditTask> tasks) {
        // Each layer saves the whole list. Memory does it task by task, while PrefTaskCache hands
        // the list to the task table in one call.
        memoryStore.saveTasks(tasks);
        diskStore.saveTasks(tasks);
    }

    @Nullable
    @Override
    public List<CreditActivity> getCreditRecords() {
        List<CreditActivity> result = memoryStore.getCreditRecords();
        if (result == null) {
            result = diskStore.getCreditRecords();
            memoryStore.setCreditRecords(result);
        }
        return result;
    }

    @Override
    public void setCreditRecords(List<CreditActivity> activities) {
        memoryStore.setCreditRecords(activities);
        diskStore.setCreditRecords(activities);
    }

    @Nullable
    @Override
    public ContinuousSignInfo getTaskResult(@NonNull String userId, int userHash) {
        ContinuousSignInfo result = memoryStore.getTaskResult(userId, userHash);
        if (result == null) {
            result = diskStore.getTaskResult(userId, userHash);
            // Signing data is keyed by user id and userHash together, so one user gets a separate
            // entry for each hash value.
            memoryStore.setTaskResult(userId, userHash, result);
        }
        return result;
    }

    @Override
    public void setTaskResult(@NonNull String userId, int userHash, ContinuousSignInfo result) {
        memoryStore.setTaskResult(userId, userHash, result);
        diskStore.setTaskResult(userId, userHash, result);
    }

    @Nullable
    @Override
    public PopupGameBean getPopupGame() {
        PopupGameBean result = memoryStore.getPopupGame();
        // Unlike the other getters, a disk hit is not copied into memory. Every read while memory
        // holds null goes to the key-value store.
        if (result == null) {
            result = diskStore.getPopupGame();
        }
        return result;
    }

    @Override
    public void setPopupGame(PopupGameBean popupGame) {
        memoryStore.setPopupGame(popupGame);
        diskStore.setPopupGame(popupGame);
    }

    @Nullable
    @Override
    public List<Notice> getCreditHistory() {
        List<Notice> result = memoryStore.getCreditHistory();
        if (result == null) {
            result = diskStore.getCreditHistory();
            memoryStore.setCreditHistory(result);
        }
        return result;
    }

    @Override
    public void setCreditHistory(List<Notice> result) {
        memoryStore.setCreditHistory(result);
        diskStore.setCreditHistory(result);
    }

    @Nullable
    @Override
    public CopyInfo getTaskInfo(@NonNull String userId) {
        CopyInfo info = memoryStore.getTaskInfo(userId);
        if (info == null) {
            info = diskStore.getTaskInfo(userId);
            // Only a non-null disk value is cached, matching getCreditCount.
            if (info != null) {
                memoryStore.setTaskInfo(userId, info);
            }
        }
        return info;
    }

    @Override
    public void setTaskInfo(@NonNull String userId, CopyInfo info) {
        memoryStore.setTaskInfo(userId, info);
        diskStore.setTaskInfo(userId, info);
    }

    @Override
    public void setTaskStep(@NonNull String userId, @UserState int state) {
        memoryStore.setTaskStep(userId, state);
        diskStore.setTaskStep(userId, state);
    }

    @Nullable
    @Override
    public Integer getTaskStep(@NonNull String userId) {
        Integer count = memoryStore.getTaskStep(userId);
        if (count == null) {
            count = diskStore.getTaskStep(userId);
            if (count != null) {
                memoryStore.setTaskStep(userId, count);
            }
        }
        return count;
    }

    @Override
    public void setBlockedTaskIds(@Nullable List<String> blockedTaskIds) {
        memoryStore.setBlockedTaskIds(blockedTaskIds);
        diskStore.setBlockedTaskIds(blockedTaskIds);
    }

    @Nullable
    @Override
    public List<String> getTaskIds() {
        List<String> result = memoryStore.getTaskIds();
        if (result == null) {
            result = diskStore.getTaskIds();

            // The disk list goes back through setBlockedTaskIds, which stores it in memory and
            // also rewrites it to disk. getTaskIds and setBlockedTaskIds share one list in both
            // layers.
            setBlockedTaskIds(result);
        }
        return result;
    }

    @Override
    public void setTaskIds(@NonNull String userId, @Nullable List<String> taskIds) {
        memoryStore.setTaskIds(userId, taskIds);
        diskStore.setTaskIds(userId, taskIds);
    }

    @Nullable
    @Override
    public List<String> getTaskIdsByUser(@NonNull String userId) {
        List<String> result = memoryStore.getTaskIdsByUser(userId);
        if (result == null) {
            result = diskStore.getTaskIdsByUser(userId);
            // Per-user ids are kept apart from getTaskIds. On a miss, memory receives the disk
            // result, even null, and disk is not written again.
            memoryStore.setTaskIds(userId, result);
        }
        return result;
    }

}
