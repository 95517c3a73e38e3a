/*
 * Keeps skin package state in its store file. Per-skin values live under a fixed prefix joined to
 * the upper-cased skin md5. The md5 of the skin currently shown and a few global skin flags are
 * stored as well. Per-skin setters ignore a null or empty md5, and the getters then return false
 * or 0, so a missing md5 never reads or writes a shared key. Many extra method names forward to
 * these, and all the one-argument skin id, skin name and current skin forms refer to the shown
 * md5.
 */
package com.evrovan.app.prefs;

import android.text.TextUtils;

/**
 * 管理皮肤包相关
 */
public class SkinPref extends PrefStore {

    protected SkinPref(String name) {
        super(name);
    }


    //判断皮肤包是否解压缩成功，成功的话设置为true
    public void setSkinUnpackSuccess(String skin, boolean bool) {
        if (!TextUtils.isEmpty(skin)) {
            // The prefix is joined without a separator, and upper-casing makes the md5
            // case-insensitive: "ab12" and "AB12" both map to key.skin.unpack.successAB12.
            putBoolean("key.skin.unpack.success" + skin.toUpperCase(), bool);
        }
    }

    public boolean isSkinUnpackSuccess(String skin) {
        // Stays false for a null or empty skin, and the store is not touched.
        boolean success = false;
        if (!TextUtils.isEmpty(skin)) {
            success = getBoolean("key.skin.unpack.success" + skin.toUpperCase(), false);
        }
        return success;
    }


    //记录皮肤配置信息最近修改时间
    public void setSkinModifyTime(String md5, long updateTime) {
        if (!TextUtils.isEmpty(md5)) {
            // Uses the same md5 upper-casing as the unpack flag, so callers may pass either case.
            putLong("key.skin.modify.time" + md5.toUpperCase(), updateTime);
        }
    }

    public long getSkinModifyTime(String md5) {
        long result = 0;
        if (!TextUtils.isEmpty(md5)) {
            result = getLong("key.skin.modify.time" + md5.toUpperCase(), 0L);
        }
        return result;
    }

    //保存皮肤ID
    public void setSkinUnpackSkid(String md5, int skid) {
        if (!TextUtils.isEmpty(md5)) {
            putInt("key.skin.unpack.skid" + md5.toUpperCase(), skid);
        }
    }

    public int getSkinUnpackSkid(String md5) {
        int skid = 0;
        if (!TextUtils.isEmpty(md5)) {
            skid = getInt("key.skin.unpack.skid" + md5.toUpperCase(), 0);
        }
        return skid;
    }


    //皮肤包，解压缩后的皮肤配置文件信息
    public void setSkinUnpackInfo(String md5, String result) {
        if (!TextUtils.isEmpty(md5)) {
            putString("key.skin.unpack.info" + md5.toUpperCase(), result);
        }
    }

    //保存当前显示的皮肤md5值
    public void setSkinCurrentShowMd5(String skinMd5) {
        // A null or empty md5 stores null, which SharedPreferences treats as removing the key; the
        // getter then returns its null default.
        putString("key.skin.current.show.md5", TextUtils.isEmpty(skinMd5) ? null
                : skinMd5.toUpperCase());
    }

    public String getSkinCurrentShowMd5() {
        // The value is stored upper-cased, so compare it with an upper-case md5.
        return getString("key.skin.current.show.md5", null);
    }

    //皮肤版本号升级
    public void setSkinVersion(String md5, int pVersion) {
        if (!TextUtils.isEmpty(md5)) {
            putInt("key.skin.version" + md5.toUpperCase(), pVersion);
        }
    }

    private static final String KEY_SKIN_LAST_SHOW_PREF = "key.skin.last.show";

    public void setSkinLastShow(boolean bool) {
        putBoolean(KEY_SKIN_LAST_SHOW_PREF, bool);
    }


    public boolean isSkinLastShow() {
        // Defaults to true.
        return getBoolean(KEY_SKIN_LAST_SHOW_PREF, true);
    }


    private static final String KEY_SKIN_CHANNEL_FIRST_PAGE_PREF = "key.skin.channel.first.page";

    public boolean isSkinChannelFirstPage() {
        // Defaults to true. needOpenSkinPage and setNeedOpenSkinPage read and write this same key.
        return getBoolean(KEY_SKIN_CHANNEL_FIRST_PAGE_PREF, true);
    }

    public void setSkinChannelFirstPage(boolean bool) {
        putBoolean(KEY_SKIN_CHANNEL_FIRST_PAGE_PREF, bool);
    }

    private static final String KEY_SKIN_SEND_CONFIG_STATUS = "key.skin.send.config.status";

    public void setSkinSendConfigStatus(boolean bool) {
        putBoolean(KEY_SKIN_SEND_CONFIG_STATUS, bool);
    }

    public boolean isSkinSendConfigStatus() {
        return getBoolean(KEY_SKIN_SEND_CONFIG_STATUS, false);
    }


    /** A downloaded skin is shown (its md5 is stored). */
    public boolean isSkinApplied() {
        // True only when a non-empty md5 is stored. After setSkinCurrentShowMd5 is called with an
        // empty value, this returns false.
        return !TextUtils.isEmpty(getSkinCurrentShowMd5());
    }

    /** The shown skin, named by its md5; null when none. */
    public String getSkinName() {
        return getSkinCurrentShowMd5();
    }

    // The names the skin, search and entry code use for the settings above. A skin is identified
    // by its md5; the shown skin is the stored "current show" md5.

    public String getSkinId() {
        return getSkinCurrentShowMd5();
    }

    public void setSkinId(String md5) {
        setSkinCurrentShowMd5(md5);
    }

    public String getCurrentSkinId() {
        return getSkinCurrentShowMd5();
    }

    public String getCurrentSkin() {
        return getSkinCurrentShowMd5();
    }

    public String getCurrentSkinMd5() {
        return getSkinCurrentShowMd5();
    }

    public String getCurrentSkinName() {
        return getSkinCurrentShowMd5();
    }

    public void setCurrentSkin(String md5) {
        setSkinCurrentShowMd5(md5);
    }

    public void setCurrentSkinName(String md5) {
        setSkinCurrentShowMd5(md5);
    }

    public void setSkinReady(String md5, boolean ready) {
        setSkinUnpackSuccess(md5, ready);
    }

    public boolean isSkinInstalled(String md5) {
        return isSkinUnpackSuccess(md5);
    }

    public void setSkinTimestamp(String md5, long time) {
        setSkinModifyTime(md5, time);
    }

    public long getSkinTimestamp(String md5) {
        return getSkinModifyTime(md5);
    }

    /**
     * The one-argument setSkinId changes the shown md5. This two-argument form instead stores the
     * int skid for the given skin.
     */
    public void setSkinId(String md5, int skid) {
        setSkinUnpackSkid(md5, skid);
    }

    /**
     * Returns 0 for an unknown, null or empty md5.
     */
    public int getSkinId(String md5) {
        return getSkinUnpackSkid(md5);
    }

    public void setSkinJson(String md5, String json) {
        setSkinUnpackInfo(md5, json);
    }

    public void setSkinUploaded(boolean uploaded) {
        setSkinSendConfigStatus(uploaded);
    }

    public boolean needOpenSkinPage() {
        return isSkinChannelFirstPage();
    }

    public void setNeedOpenSkinPage(boolean need) {
        setSkinChannelFirstPage(need);
    }

    /**
     * Writes the last-show flag, whose default is true.
     */
    public void setSkinFlag(boolean flag) {
        setSkinLastShow(flag);
    }

    //服务端强制下发的皮肤
    private static final String KEY_FORCE_SKIN = "key.skin.force";

    public boolean isForceSkin() {
        // Defaults to false.
        return getBoolean(KEY_FORCE_SKIN, false);
    }

    public void setForceSkin(boolean force) {
        putBoolean(KEY_FORCE_SKIN, force);
    }

    //首页皮肤视图是否已按当前皮肤更新
    private static final String KEY_SKIN_VIEW_UPDATED = "key.skin.view.updated";

    public boolean isSkinViewUpdated() {
        return getBoolean(KEY_SKIN_VIEW_UPDATED, false);
    }

    public void setSkinViewUpdated(boolean updated) {
        putBoolean(KEY_SKIN_VIEW_UPDATED, updated);
    }
}
