/*
 * Wraps the private SharedPreferences file "sogou" as a lazily created singleton, with static put
 * and get helpers that forward to the instance's commit and read methods, all of which write
 * through apply(). Feature helpers build keys in three ways: fixed names, names with a start-page
 * slot index appended, and names with "_" plus the current user id from LoginManager for
 * last-shown times. Skin data is saved as JSON text and parsed back with Gson on read. The
 * private-mode flag is not kept in this file; it is read from and written to the switcher
 * registry.
 */
package com.evrovan.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.SwitcherState;
import com.evrovan.search.skin.SkinItem;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.MidUtils;

import org.json.JSONObject;

public class SogouPrefs {

    private static SogouPrefs instance = null;
    /**
     * Shared handle; set by the constructor and reopened by getInstance whenever it is null.
     */
    private static SharedPreferences prefs = null;

    private SogouPrefs() {
        prefs = openPreferences();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the handle check runs
     * on every call.
     */
    public static synchronized SogouPrefs getInstance() {
        if (instance == null) {
            instance = new SogouPrefs();
        }
        if (prefs == null) {
            prefs = openPreferences();
        }
        return instance;
    }

    private static SharedPreferences openPreferences() {
        return SogouApplication.getInstance().getSharedPreferences("sogou", Context.MODE_PRIVATE);
    }


    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    /**
     * The static helpers forward to the instance methods; although they are named commit, those
     * methods call apply(), so the disk write is asynchronous.
     */
    public static void putString(String key, String value) {
        getInstance().commitString(key, value);
    }

    public void commitString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getInstance().readString(key, defValue);
    }

    public String readString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        getInstance().commitInt(key, value);
    }

    public void commitInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getInstance().readInt(key, defValue);
    }

    public int readInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getInstance().commitBoolean(key, value);
    }

    public void commitBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getInstance().readBoolean(key, defValue);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putLong(String key, long value) {
        getInstance().commitLong(key, value);
    }

    public void commitLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getInstance().readLong(key, defValue);
    }

    public Long readLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * 查询是否有新的漫画
     *
     * @return true:有    false:无
     */
    public boolean isHaveNewCartoon() {
        return readBoolean("is_have_new_cartoon", false);
    }


    /**
     * 设置是否有新的漫画
     */
    public void setHaveNewCartoon(boolean value) {
        commitBoolean("is_have_new_cartoon", value);
    }

    /**
     * 皮肤Logo 保存当前展示logo的点击配置
     */
    public void setCurrentHomeLogoClick(SkinItem.Click click) {
        // A null click, or a click whose toJson returns null, stores an empty string rather than
        // removing the key.
        if (click == null) {
            commitString("CURRENT_HOME_LOGO_CLICK", "");

        } else {
            JSONObject object = click.toJson();
            commitString("CURRENT_HOME_LOGO_CLICK", object == null ? "" : object.toString());
        }
    }

    public void setCurrentSkinBean(String skinBean) {
        // Null is stored as "", which getCurrentSkinBean reads as no skin.
        commitString("current_skin_bean", skinBean != null ? skinBean.toString() : "");
    }

    @Nullable
    public SkinItem getCurrentSkinBean() {
        // Returns null both for empty text and when Gson parsing throws; the exception is printed,
        // not rethrown.
        String skinObjectStr = readString("current_skin_bean", "");
        if (TextUtils.isEmpty(skinObjectStr)) {
            return null;
        }
        try {
            SkinItem skinItem = GsonProvider.getGson().fromJson(skinObjectStr, SkinItem.class);
            return skinItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 收藏提示框是否已显示
     */
    public boolean isCollectAlertShowed() {
        return readBoolean("collect_alert_if_showed", false);
    }

    public void setCollectAlertShowed(boolean value) {
        commitBoolean("collect_alert_if_showed", value);
    }

    public boolean isCommentAlertShowed() {
        return readBoolean("comment_alert_if_showed", false);
    }

    public void setCommentAlertShowed(boolean value) {
        commitBoolean("comment_alert_if_showed", value);
    }

    public boolean isPrivateMode() {
        // Reads the switch state from SwitcherRegistry, not from this preferences file.
        return SwitcherRegistry.get("private_mode").isSwitching();
    }

    public void setPrivateMode(boolean value) {
        // true is passed as state 0 and false as 1. isPrivateMode reads the state back through
        // isSwitching().
        SwitcherRegistry.get("private_mode").setSwitcherState(value ? SwitcherState.ON : SwitcherState.OFF);
    }


    public void setChannelListNotifyShown(boolean value) {
        commitBoolean("channel_list_notify_shown", value);
    }

    public boolean isChannelDataUpload() {
        // Defaults to true until a value is stored.
        return readBoolean("flag_is_channel_data_upload", true);
    }

    public void setChannelDataUpload(boolean value) {
        commitBoolean("flag_is_channel_data_upload", value);
    }

    /*
        记录切换城市前使用的城市
     */
    public int getSwitchBeforeCitySubid() {
        // -1 means no city has been recorded; the same holds for getSwitchedCitySubid.
        return readInt("switch_before_city_subid", -1);
    }

    public void setSwitchBeforeCitySubid(int subid) {
        commitInt("switch_before_city_subid", subid);
    }

    /*
       记录切换后的城市
     */
    public int getSwitchedCitySubid() {
        return readInt("switched_city_subid", -1);
    }

    public void setSwitchedCitySubid(int subid) {
        commitInt("switched_city_subid", subid);
    }

    /*
    切换城市时的时间
    */
    public String getCheckIsCityChangedTimeAnchor() {
        return readString("check_is_city_changed_time_anchor", "");
    }

    public void setCheckIsCityChangedTimeAnchor(String timeAnchor) {
        commitString("check_is_city_changed_time_anchor", timeAnchor);
    }

    //设置是否自动更新
    public void setAutoUpdate(boolean value) {
        commitBoolean("autoUpdate", value);
    }

    //是否自动更新
    public boolean isAutoUpdate() {
        // Only the default for an absent key depends on featureFlag (true when set, false
        // otherwise); a stored value wins either way.
        if (SogouConstants.featureFlag) {
            return readBoolean("autoUpdate", true);
        } else {
            return readBoolean("autoUpdate", false);
        }
    }

    public void setBookrackRecommendCloseTime(long mills) {
        commitLong("bookrack_recommend_close_time", mills);
    }

    public long getBookrackRecommendCloseTime() {
        return readLong("bookrack_recommend_close_time", 0l);
    }

    public boolean isNeedRecallCartoon5201New() {
        return readBoolean("is_need_recall_cartoon5201New", true);
    }

    public void clearNeedRecallCartoon5201New() {
        commitBoolean("is_need_recall_cartoon5201New", false);
    }

    public static String getScanApkKey() {
        // The key varies with the source channel and the channel, so with values a and b it is
        // "scan_apk_a_b" and each pair keeps its own entry.
        return "scan_apk_" + MidUtils.getSourceChannel(SogouApplication.getInstance()) + "_" + MidUtils.getChannel(SogouApplication.getInstance());
    }

    /**
     * True for counts 0 and 1, that is, until the second increment.
     */
    public boolean isEnterEntryActFew() {
        return getEnterEntryActCount() <= 1;
    }

    public void incrementEnterEntryActCount() {
        int original = getEnterEntryActCount();
        // Caps the counter: it goes 0, 1, 2, 3, 4, and from 4 every call returns without writing.
        if (original > 3) {
            return;
        }
        int updatedCount = original + 1;
        commitInt("enter_entry_act_count", updatedCount);
    }

    private int getEnterEntryActCount() {
        return readInt("enter_entry_act_count", 0);
    }

    public void markShown(String key) {
        // Times are kept per user: key "x" for user id "u" is stored under "x_u", and
        // getLastShownTime reads it with the current id, so each user has a separate time.
        setLastShownTime(key, LoginManager.getInstance().getUserIdOrDefault());
    }

    public void setLastShownTime(String key, String name) {
        commitLong(key + "_" + name, System.currentTimeMillis());
    }

    /**
     * Gives 0 when nothing has been stored for the current user.
     */
    public long getLastShownTime(String key) {
        return getLastShownTimeWithDefault(key, 0);
    }

    public long getLastShownTimeWithDefault(String key, long defaultValue) {
        return readLastShownTime(key, LoginManager.getInstance().getUserIdOrDefault(), defaultValue);
    }

    public long readLastShownTime(String key, String name, long defaultValue) {
        return readLong(key + "_" + name, defaultValue);
    }

    public void setStartPageShowCount(int index, int count) {
        // The slot index is appended with no separator, so slot 1 uses "START_PAGE_SHOW_COUNT1";
        // the other start-page keys follow the same pattern.
        commitInt("START_PAGE_SHOW_COUNT" + index, count);
    }

    public int getStartPageShowCount(int index) {
        return readInt("START_PAGE_SHOW_COUNT" + index, 0);
    }

    public void setStartPageLastShowTime(int index, long time) {
        commitLong("START_PAGE_LAST_SHOW_TIME" + index, time);
    }

    public long getStartPageLastShowTime(int index) {
        return readLong("START_PAGE_LAST_SHOW_TIME" + index, 0);
    }

    public void setStartPageSig(int index, String sig) {
        commitString("START_PAGE_SIG" + index, sig);
    }

    public String getStartPageSig(int index) {
        return readString("START_PAGE_SIG" + index, "");
    }

    public void setStartPageId(int index, String id) {
        commitString("START_PAGE_ID" + index, id);
    }

    public String getStartPageId(int index) {
        return readString("START_PAGE_ID" + index, "");
    }

    public boolean isNightMode() {
        return readBoolean("NIGHT_MODE", false);
    }

    public void setNightMode(boolean night) {
        commitBoolean("NIGHT_MODE", night);
    }

    public static void setChannelListNewTipShown(String channelJsonArray) {
        getInstance().commitString("CHANNEL_LIST_NEW_TIP_SHOWN", channelJsonArray);
    }

    public static String getChannelListNewTipShown() {
        return getInstance().readString("CHANNEL_LIST_NEW_TIP_SHOWN", "");
    }

    public boolean isSaveFocusId() {
        return readBoolean("SAVE_FOCUS_ID", false);
    }

    public void setSaveFocusId(boolean saveFocus) {
        commitBoolean("SAVE_FOCUS_ID", saveFocus);
    }

    public void setGalleryRecentImageFile(String absolutePathString) {
        commitString("gallery_recent_image_file", absolutePathString);
    }

    public String getGalleryRecentImageFile() {
        // Defaults to null rather than "", unlike the other string getters here.
        return readString("gallery_recent_image_file", null);
    }
}
