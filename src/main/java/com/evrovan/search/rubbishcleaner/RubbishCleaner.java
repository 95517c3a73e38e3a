package com.evrovan.search.rubbishcleaner;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.PrefStore;

/**
 * Phone-cleaning score shown on the profile page. The cleaning itself runs in the clean_master
 * plugin, which calls PluginBridge.updateRubbishCleanPref (and so updatePref) after a clean. The
 * score is kept in the plugin preference file.
 */
public class RubbishCleaner {
    private static final String KEY_SCORE = "key.rubbish.clean.score";
    private static final String KEY_LAST_CLEAN_TIME = "key.rubbish.clean.last.time";

    /** Score right after a clean. */
    private static final int FULL_SCORE = 100;
    /** Score before the first clean, in the low range (60 and below). */
    private static final int DEFAULT_SCORE = 60;
    /** Points lost for each whole day since the last clean. */
    private static final int DAILY_LOSS = 5;
    private static final int MIN_SCORE = 0;
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * Called after the plugin has cleaned: the clean time is now and the score is full.
     */
    public static void updatePref() {
        PrefStore pref = PrefManager.getPluginPref();
        pref.putLong(KEY_LAST_CLEAN_TIME, System.currentTimeMillis());
        pref.putInt(KEY_SCORE, FULL_SCORE);
    }

    /**
     * Recomputes the stored score from the days passed since the last clean, e.g. two days after
     * a clean gives 90. Without any clean the default score stays.
     */
    public static void refreshScore() {
        PrefStore pref = PrefManager.getPluginPref();
        long lastClean = pref.getLong(KEY_LAST_CLEAN_TIME, 0L);
        if (lastClean <= 0) {
            pref.putInt(KEY_SCORE, DEFAULT_SCORE);
            return;
        }
        long days = Math.max(0L, (System.currentTimeMillis() - lastClean) / ONE_DAY);
        long score = FULL_SCORE - days * DAILY_LOSS;
        pref.putInt(KEY_SCORE, (int) Math.max(MIN_SCORE, score));
    }

    /** The stored score, the default one before the first clean. */
    public static int getScore() {
        return PrefManager.getPluginPref().getInt(KEY_SCORE, DEFAULT_SCORE);
    }
}
