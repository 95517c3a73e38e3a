/*
 * Keeps the rubbish-clean notification push count in its own store, which PrefManager opens over
 * push_pref.
 */
package com.evrovan.app.prefs;

/**
 * 管理push相关preference
 */
public class PushPref extends PrefStore {

    protected PushPref(String name) {
        super(name);
    }

    private static final String KEY_RUBBISH_CLEAN_NOTI_PUSH_NUM = "key.rubbish.clean.noti.push.num";

    /**
     * 清理手机垃圾的常驻通知栏推送数量自增
     */
    public void increaseRubbishCleanNotiPushNum() {
        // Reads, then writes. From an unset key this reads the default 1 and stores 2; a stored 5
        // becomes 6.
        putInt(KEY_RUBBISH_CLEAN_NOTI_PUSH_NUM, getRubbishCleanNotiPushNum() + 1);
    }

    /**
     * 清理手机垃圾的常驻通知栏推送数量
     */
    public int getRubbishCleanNotiPushNum() {
        // Starts at 1, not 0, so a reset count and one that was never set read the same.
        return getInt(KEY_RUBBISH_CLEAN_NOTI_PUSH_NUM, 1);
    }

    /**
     * 清理手机垃圾的常驻通知栏推送数量重置为1
     */
    public void resetRubbishCleanNotiPushNum() {
        putInt(KEY_RUBBISH_CLEAN_NOTI_PUSH_NUM, 1);
    }

    public PushPref getInstance() {
        return this;
    }

    public void remove(String key) {
        // Removes the key, so the next read returns the caller's default.
        edit().remove(key).apply();
    }
}
