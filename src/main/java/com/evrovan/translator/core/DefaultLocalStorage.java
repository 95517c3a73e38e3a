package com.evrovan.translator.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.translator.utils.PathUtil;

/**
 * LocalStorage in the app's shared preferences; the transcode rules live in the app's files.
 */
public class DefaultLocalStorage implements LocalStorage {
    private static final String PREF_NAME = "novel_translator";
    private static final String KEY_CONFIG = "reader_config";

    private final Context context;
    private final SharedPreferences prefs;

    public DefaultLocalStorage(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The folder of the transcode rules, in the app's files. */
    public String getRuleDir() {
        return PathUtil.getTransCodeRuleDir(context);
    }

    @Override
    public void saveConfig(String config) {
        prefs.edit().putString(KEY_CONFIG, config).apply();
    }

    @Override
    public String loadConfig() {
        return prefs.getString(KEY_CONFIG, null);
    }
}
