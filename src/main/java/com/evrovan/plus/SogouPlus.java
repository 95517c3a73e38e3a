package com.evrovan.plus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evrovan.plus.model.usage.ActivityInfoData;
import com.evrovan.plus.model.usage.SessionData;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The app's usage and log recorder. onResume/onPause of the screens that report to it build usage
 * sessions: a session is the screens shown (ActivityInfoData: name and time in front) until the
 * app stays away longer than SESSION_GAP; interval is the time since the session before. Log
 * entries and exceptions go to the system log and are kept, the latest MAX_LOGS of them.
 */
public class SogouPlus {
    static final String TAG = "SogouPlus";
    static final long SESSION_GAP = 30 * 1000L;
    static final int MAX_SESSIONS = 20;
    static final int MAX_LOGS = 100;

    private static SessionData current;
    private static String resumedName;
    private static long resumedAt;
    private static long lastPausedAt;
    private static final LinkedList<SessionData> finished = new LinkedList<>();
    private static final LinkedList<String> logs = new LinkedList<>();

    public static synchronized void onResume(Activity activity) {
        long now = System.currentTimeMillis();
        if (current == null || now - lastPausedAt > SESSION_GAP) {
            if (current != null) {
                keep(finished, current, MAX_SESSIONS);
            }
            SessionData session = new SessionData();
            session.start = now;
            session.interval = lastPausedAt == 0 ? 0 : now - lastPausedAt;
            session.activities = new ArrayList<>();
            current = session;
        }
        resumedName = activity.getClass().getName();
        resumedAt = now;
    }

    public static synchronized void onPause(Activity activity) {
        long now = System.currentTimeMillis();
        if (current != null && resumedName != null) {
            current.activities.add(new ActivityInfoData(resumedName, now - resumedAt));
            current.duration = now - current.start;
        }
        resumedName = null;
        lastPausedAt = now;
    }

    /** Records an error entry. */
    public static void e(Context context, String tag, String msg) {
        Log.e(tag, msg);
        log("E/" + tag + ": " + msg);
    }

    /** Records an info entry. */
    public static void i(Context context, String tag, String msg) {
        Log.i(tag, msg);
        log("I/" + tag + ": " + msg);
    }

    public static void onException(Throwable e) {
        Log.e(TAG, "exception", e);
        log("X/" + e);
    }

    /** The sessions so far, oldest first, the open one last. */
    public static synchronized ArrayList<SessionData> getSessions() {
        ArrayList<SessionData> all = new ArrayList<>(finished);
        if (current != null) {
            all.add(current);
        }
        return all;
    }

    /** The kept log entries, oldest first. */
    public static synchronized ArrayList<String> getLogs() {
        return new ArrayList<>(logs);
    }

    private static synchronized void log(String entry) {
        keep(logs, System.currentTimeMillis() + " " + entry, MAX_LOGS);
    }

    private static <T> void keep(LinkedList<T> list, T item, int max) {
        list.add(item);
        while (list.size() > max) {
            list.removeFirst();
        }
    }
}
