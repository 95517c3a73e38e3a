package com.evrovan.app.prefs;

import android.text.TextUtils;

/**
 * 管理皮肤包相关
 */
public class SkinPref extends PrefStore {

    /**
     * Per-skin entries are keyed by the skin name or md5, upper-cased, appended to a fixed prefix.
     */
    protected SkinPref(String name) {
        super(name);
    }


    //判断皮肤包是否解压缩成功，成功的话设置为true
    public void setSkinUnpackSuccess(String skin, boolean bool) {
        if (!TextUtils.isEmpty(skin)) {
            // Upper-casing makes "abc" and "ABC" share one entry. An empty or null skin writes
            // nothing.
            putBoolean("key.skin.unpack.success" + skin.toUpperCase(), bool);
        }
    }

    public boolean isSkinUnpackSuccess(String skin) {
        boolean success = false;
        // An empty or null skin reads as false without touching the file.
        if (!TextUtils.isEmpty(skin)) {
            success = getBoolean("key.skin.unpack.success" + skin.toUpperCase(), false);
        }
        return success;
    }


    //记录皮肤配置信息最近修改时间
    public void setSkinModifyTime(String md5, long updateTime) {
        if (!TextUtils.isEmpty(md5)) {
            putLong("key.skin.modify.time" + md5.toUpperCase(), updateTime);
        }
    }

    public long getSkinModifyTime(String md5) {
        // 0 for an empty md5 or an unset key.
        long result = 0;
        if (!TextUtils.isEmpty(md5)) {
            result = getLong("key.skin.modify.time" + md5.toUpperCase(), 0L);
        }
        return result;
    }

    //保存皮肤ID
    public void setSkinUnpackSkid(String md5, int skid) {
        // Same keying as the other per-md5 entries; an empty md5 writes nothing.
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
        // An empty md5 stores null, which removes the key, so the getter falls back to its null
        // default.
        putString("key.skin.current.show.md5", TextUtils.isEmpty(skinMd5) ? null
                : skinMd5.toUpperCase());
    }

    public String getSkinCurrentShowMd5() {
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
        // Defaults to true, as does the channel first page flag below.
        return getBoolean(KEY_SKIN_LAST_SHOW_PREF, true);
    }


    private static final String KEY_SKIN_CHANNEL_FIRST_PAGE_PREF = "key.skin.channel.first.page";

    public boolean isSkinChannelFirstPage() {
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
        // Defaults to false.
        return getBoolean(KEY_SKIN_SEND_CONFIG_STATUS, false);
    }


    /** A downloaded skin is shown (its md5 is stored). */
    public boolean isSkinApplied() {
        return !TextUtils.isEmpty(getSkinCurrentShowMd5());
    }

    /** The shown skin, named by its md5; null when none. */
    public String getSkinName() {
        return getSkinCurrentShowMd5();
    }
}
