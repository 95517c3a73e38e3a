/*
 * A PrefStore subclass with no keys of its own; callers use the inherited helpers over the
 * download_pref file that PrefManager assigns.
 */
package com.evrovan.app.prefs;

/**
 * 管理下载文件相关preference
 */
public class DownloadPref extends PrefStore {
    protected DownloadPref(String name) {
        super(name);
    }
}
