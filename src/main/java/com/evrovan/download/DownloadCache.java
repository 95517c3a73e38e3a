package com.evrovan.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/** In-memory table of the running download tasks, by id. */
public class DownloadCache {
    private static DownloadCache instance;
    private final LinkedHashMap<Long, DownloadTask> tasks = new LinkedHashMap<>();

    private DownloadCache() {
    }

    public static synchronized DownloadCache getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCache();
        }
        return instance;
    }

    public synchronized void saveTask(DownloadTask task) {
        tasks.put(task.id, task);
    }

    public synchronized void saveTasks(Collection<DownloadTask> list) {
        for (DownloadTask task : list) {
            tasks.put(task.id, task);
        }
    }

    public synchronized DownloadTask getTask(long id) {
        return tasks.get(id);
    }

    public synchronized List<DownloadTask> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized void removeById(long id) {
        tasks.remove(id);
    }

    public synchronized void deleteTask(DownloadTask task) {
        tasks.remove(task.id);
    }

    public synchronized void clearCache() {
        tasks.clear();
    }
}
