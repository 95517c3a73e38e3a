package com.evrovan.download;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Record of the persistent download tasks, kept in preferences (one JSON entry per task id), so
 * that unfinished ones can be taken up after the app restarts.
 */
public class DownloadRecordStore {
    private static DownloadRecordStore instance;
    private final SharedPreferences prefs;

    private DownloadRecordStore(Context context) {
        prefs = context.getSharedPreferences("download_records", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadRecordStore(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public void saveTask(DownloadTask task) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", task.id);
            json.put("url", task.url);
            json.put("fileName", task.fileName);
            json.put("filePath", task.filePath);
            json.put("status", task.status);
            json.put("totalBytes", task.totalBytes);
            json.put("currentBytes", task.currentBytes);
            json.put("autoOpen", task.autoOpen);
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(String.valueOf(task.id), json.toString()).apply();
    }

    public void deleteTask(DownloadTask task) {
        prefs.edit().remove(String.valueOf(task.id)).apply();
    }

    /** The recorded tasks, all marked persistent. */
    public List<DownloadTask> loadTasks() {
        List<DownloadTask> result = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(e.getValue()));
                DownloadTask task = new DownloadTask();
                task.id = json.getLong("id");
                task.url = json.optString("url", null);
                task.fileName = json.optString("fileName", null);
                task.filePath = json.optString("filePath", null);
                task.status = json.optInt("status");
                task.totalBytes = json.optLong("totalBytes");
                task.currentBytes = json.optLong("currentBytes");
                task.autoOpen = json.optBoolean("autoOpen");
                task.persistent = true;
                result.add(task);
            } catch (JSONException ignored) {
                // a broken entry is skipped
            }
        }
        return result;
    }
}
