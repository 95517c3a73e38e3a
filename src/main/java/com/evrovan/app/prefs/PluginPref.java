/*
 * Stores plugin preferences. Its one named key holds the recommended rubbish-clean apps as a
 * single string written through PrefStore.putString.
 */
package com.evrovan.app.prefs;

/**
 * 管理插件相关preference
 */
public class PluginPref extends PrefStore {

    protected PluginPref(String name) {
        super(name);
    }

    private static final String PLUGIN_KEY_RUBBISH_CLEAN_RECOMMEND = "key.rubbish.clean.recommend";

    /**
     * 保存推荐清理的应用
     */
    public void setRubbishCleanRecommend(String str) {
        // Passing null removes the entry, since SharedPreferences treats a null string as a
        // removal.
        putString(PLUGIN_KEY_RUBBISH_CLEAN_RECOMMEND, str);
    }

}
