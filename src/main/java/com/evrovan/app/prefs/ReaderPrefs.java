/*
 * Stores reader settings and counters in the private SharedPreferences file "reader_config",
 * opened through the application object. A lazily created singleton shares the file handle through
 * a static field, and getInstance reopens it whenever that field is null, so every static helper
 * goes through getInstance before it reads or writes. The typed put and get wrappers are the only
 * access to the file; the named helpers just fix a key and a default, and every write uses
 * apply(). The static flag autoEnterReadModeEnabled lives only in memory and starts false again
 * each time the process starts.
 */
package com.evrovan.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.app.SogouApplication;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.utils.NovelUtils;

public class ReaderPrefs {
    /**
     * Shared by the single instance and all static helpers; it is set in the constructor and
     * restored by getInstance when null.
     */
    private static SharedPreferences readerPrefs;

    public static String autoBuyCheckBoxDisable = "AUTO_BUY_CHECK_BOX_DISABLE";

    /**
     * 用户数据初始化时间.
     */
    public static String userInitTime = "user_init_time";

    /**
     * These keys are mutable public strings, and the KEY_ constants below repeat the same values,
     * so changing one spelling without the other splits reads from writes.
     */
    public static String ttsMode = "tts_mode";
    public static String ttsModeWithoutNovel = "tts_mode_without_novel";
    /** The names the speech code reads the two voice settings under (the same keys). */
    public static final String KEY_VOICE_MODE = "tts_mode";
    public static final String KEY_VOICE_MODE_IN_NEWS = "tts_mode_without_novel";

    private ReaderPrefs() {
        readerPrefs = openPreferences();
    }

    private static ReaderPrefs instance = null;

    /**
     * Synchronized so that concurrent first calls build only one instance; the null check on
     * readerPrefs runs on every call, so the handle is reopened even when the instance already
     * exists.
     */
    public static synchronized ReaderPrefs getInstance() {
        if (instance == null) instance = new ReaderPrefs();

        if (readerPrefs == null)
            readerPrefs = openPreferences();
        return instance;
    }

    /**
     * Gate for autoEnterReadMode; it is not persisted, so nothing is recorded until
     * setAutoEnterReadModeEnabled(true) runs in the current process.
     */
    public static boolean autoEnterReadModeEnabled = false;

    public static void setAutoEnterReadModeEnabled(boolean enabled) {
        ReaderPrefs.autoEnterReadModeEnabled = enabled;
    }

    // 仅在未记录过时保存一次
    public static void autoEnterReadMode(int categoryId) {
        // Stores true for categoryId 1 and false for any other id, but only the first time: once
        // the key exists, later calls leave it unchanged, so calls with 2 and then 1 keep false.
        if (autoEnterReadModeEnabled) {
            if (!ReaderPrefs.getInstance().contains("auto_enter_read_mode")) {
                ReaderPrefs.getInstance().putBoolean("auto_enter_read_mode", categoryId == 1);
            }
        }
    }

    public static void setReaderInstance(String instance) {
        ReaderPrefs.getInstance().putString("reader_instance", instance);
    }

    public static String getReaderInstance() {
        return ReaderPrefs.getInstance().getString("reader_instance", null);
    }

    public static void setPageHotWordIndex(int index) {
        ReaderPrefs.getInstance().putInt("page_hot_word_index", index);
    }

    public static void setDlgHotWordIndex(int index) {
        ReaderPrefs.getInstance().putInt("dlg_hot_word_index", index);
    }

    public static int getDlgHotWordIndex() {
        return ReaderPrefs.getInstance().getInt("dlg_hot_word_index", 0);
    }

    public static int getPageHotWordIndex() {
        return ReaderPrefs.getInstance().getInt("page_hot_word_index", 0);
    }

    public static boolean isVrRequestEncryptDisabled() {
        return ReaderPrefs.getInstance().getBoolean("disable_vr_request_encrypt", false);
    }

    public void setEnterBookrackCount(int count) {
        ReaderPrefs.getInstance().putInt("enter_boorkack_count", count);
    }

    /**
     * Acts only while the stored mode is still unchosen (0 or 3, per isSexModeValid), and a new
     * value of 0 or 3 is ignored; for example, with 0 stored, a call with 2 stores 2 and loads the
     * built-in books for 2, and a later call with 1 then returns early because 2 fails the check.
     */
    public void setChoosedSexMode(int sex_mode) {
        if (!isSexModeValid(ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0))) {
            return;
        }
        if (sex_mode != 0 && sex_mode != 3) {
            ReaderPrefs.getInstance().putInt("choosed_sex_mode", sex_mode);
            NovelUtils.loadBuiltinBooks(sex_mode, null);
        }
    }

    /**
     * True means no real choice is stored: 0 (the default when never set) or 3.
     */
    public boolean isSexModeValid(int sex_mode) {
        return sex_mode == 3 || sex_mode == 0;
    }

    public int getEnterBookrackCount() {
        return ReaderPrefs.getInstance().getInt("enter_boorkack_count", 0);
    }

    public void setAddNovelCount(int count) {
        ReaderPrefs.getInstance().putInt("add_novel_count", count);
    }

    public int getAddNovelCount() {
        return ReaderPrefs.getInstance().getInt("add_novel_count", 0);
    }

    public void setSearchNovelCount(int count) {
        ReaderPrefs.getInstance().putInt("search_novel_count", count);
    }

    public int getSearchNovelCount() {
        return ReaderPrefs.getInstance().getInt("search_novel_count", 0);
    }

    public boolean isNovelCardSwitcherChanged() {
        return ReaderPrefs.getInstance().getBoolean("novel_card_switcher_changed", false);
    }

    public boolean isNovelCardEnabled() {
        return !ReaderPrefs.getInstance().getBoolean("disable_novel_card", false);
    }

    /**
     * True only when the switcher was never marked changed and the disable flag is set; both
     * values come from this same file.
     */
    public boolean isNovelCardDefault() {
        return !ReaderPrefs.getInstance().isNovelCardSwitcherChanged() && !ReaderPrefs.getInstance().isNovelCardEnabled();
    }

    /**
     * Defaults to true, so a user counts as new until clearNewUser writes false.
     */
    public boolean isNewUser() {
        return getBoolean("is_new_user", true);
    }

    public void clearNewUser() {
        putBoolean("is_new_user", false);
    }

    public boolean isNovelSearchReddotShown() {
        return getBoolean("novel_search_reddot_shown", false);
    }

    public void markNovelSearchReddotShown() {
        putBoolean("novel_search_reddot_shown", true);
    }

    public static int getChoosedSexMode() {
        return ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
    }

    /**
     * Needs the application object to exist already; MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences openPreferences() {
        return SogouApplication.getInstance().getSharedPreferences("reader_config", Context.MODE_PRIVATE);
    }

    /**
     * Returns a fresh editor; nothing is saved until the caller calls apply() or commit() on it.
     */
    public SharedPreferences.Editor edit() {
        return readerPrefs.edit();
    }

    /**
     * apply() updates the in-memory values at once, so a following get sees the value, while the
     * disk write happens asynchronously.
     */
    public void putString(String key, String value) {
        readerPrefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return readerPrefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        readerPrefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return readerPrefs.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        readerPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return readerPrefs.getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        readerPrefs.edit().putLong(key, value).apply();
    }

    /**
     * The primitive result is boxed into Long, so callers that unbox it get the default when the
     * key is absent.
     */
    public Long getLong(String key, long defValue) {
        return readerPrefs.getLong(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return readerPrefs.getFloat(key, defValue);
    }

    public boolean contains(String key) {
        return readerPrefs.contains(key);
    }

    public void remove(String key) {
        readerPrefs.edit().remove(key).apply();
    }

    /**
     * Only 1 and 2 count as chosen; 0 and 3 give false, the reverse of isSexModeValid for those
     * two values.
     */
    public static boolean isSexModeSet() {
        int mode = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
        return mode == 1 || mode == 2;
    }

    public static boolean isUploadNovelCardStatSuccess() {
        return ReaderPrefs.getInstance().contains("upload_novel_card_stat_success") && !ReaderPrefs.getInstance().getBoolean("upload_novel_card_stat_success", false);
    }

    public static void setUploadNovelCardStatSuccess(boolean success) {
        ReaderPrefs.getInstance().putBoolean("upload_novel_card_stat_success", success);
    }

    public static boolean isAutoUploadNovelCardStatSuccess() {
        return ReaderPrefs.getInstance().contains("auto_upload_novel_card_stat_success") && !ReaderPrefs.getInstance().getBoolean("auto_upload_novel_card_stat_success", false);
    }

    public static void setAutoUploadNovelCardStatSuccess(boolean success) {
        ReaderPrefs.getInstance().putBoolean("auto_upload_novel_card_stat_success", success);
    }

    public void setRuleAccepted() {
        ReaderPrefs.getInstance().putBoolean("is_rule", true);
    }

    public boolean isRuleAccepted() {
        return ReaderPrefs.getInstance().getBoolean("is_rule", false);
    }

    public static void setAutoAddNovelCard(int count) {
        ReaderPrefs.getInstance().putInt("AUTO_ADD_NOVELCARD", count);
    }

    public static int getAutoAddNovelCard() {
        return ReaderPrefs.getInstance().getInt("AUTO_ADD_NOVELCARD", 0);
    }

    public static void setChapterReversed(boolean reversed) {
        ReaderPrefs.getInstance().putBoolean("chapter_reversed", reversed);
    }

    public static boolean isChapterReversed() {
        return ReaderPrefs.getInstance().getBoolean("chapter_reversed", false);
    }

    public static int getEnterBookrackCountForSexDialog() {
        return ReaderPrefs.getInstance().getInt("enter_bookrack_count_for_sex_dialog", 0);
    }

    public static void setEnterBookrackCountForSexDialog(int count) {
        ReaderPrefs.getInstance().putInt("enter_bookrack_count_for_sex_dialog", count);
    }

    /**
     * Reads the current count (0 when absent) and stores one more, so 4 becomes 5.
     */
    public static void increaseSodouExchangeCount() {
        int count = ReaderPrefs.getSodouExchangeCount();
        ReaderPrefs.getInstance().putInt("sodou_exchange_count", count + 1);
    }

    public static int getSodouExchangeCount() {
        return ReaderPrefs.getInstance().getInt("sodou_exchange_count", 0);
    }

    public static void markAutoExchangeSodouDlgShown() {
        ReaderPrefs.getInstance().putBoolean("auto_exchange_sodou_dlg_shown", true);
    }

    public static boolean isAutoExchangeSodouDlgShown() {
        return ReaderPrefs.getInstance().getBoolean("auto_exchange_sodou_dlg_shown", false);
    }

    /**
     * Since && short-circuits, the stored flag is read only when the app-level check passes; any
     * exception is printed and the result is false.
     */
    public static boolean isAutoExchangeSodou() {
        try {
            return NovelInfoDataManager.isAppSettingsEnabled() && ReaderPrefs.getInstance().getBoolean("is_auto_exchange_sodou", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both brightness values default to 70 until set; the setters store any int without a range
     * check.
     */
    public static int getNightBright() {
        return getInstance().getInt("night_bright", 70);
    }

    public static void setNightBright(int value) {
        getInstance().putInt("night_bright", value);
    }

    public static int getDayBright() {
        return getInstance().getInt("day_bright", 70);
    }

    public static void setDayBright(int value) {
        getInstance().putInt("day_bright", value);
    }


    /**
     * Gives the same kind of fresh editor as edit(), with the same need to apply or commit.
     */
    public SharedPreferences.Editor getEditor() {
        return edit();
    }

    /** True for a mode that is no real choice (0 or 3, see isSexModeValid): it is reported as 0. */
    public boolean shouldResetSexMode(int sexMode) {
        return isSexModeValid(sexMode);
    }
}
