/*
 * Holds the app's general settings and one-off UI flags in the setting_pref file. These include
 * feed refresh mode, data saving, full screen, the privacy dialog and private mode first entry,
 * tips already shown, search history sync state, device identifiers, hint and default word JSON,
 * and several System.currentTimeMillis timestamps. Most values are plain get and set pairs over
 * PrefStore. Many have extra names for other screens, and each such name reads or writes the same
 * key as the method it calls, so a value set through one name is seen through all. Defaults differ
 * by key and decide what a fresh install sees.
 */
package com.evrovan.app.prefs;

/**
 * 管理设置项preference
 */
public class SettingPref extends PrefStore {
    /**
     * Unlike the other stores, the constructor is public; PrefManager still keeps the shared
     * instance.
     */
    public SettingPref() {
        super("setting_pref");
    }

    //信息流刷新开关key
    private static final String KEY_FEED_AUTO_REFRESH = "key.feed.auto.refresh";

    /**
     * 信息流自动刷新是否开启
     */
    public boolean isFeedAutoRefresh() {
        // The setting is stored as an int, not a boolean: 2 means on, 1 means off, and an unset
        // key reads as 2. Any other stored value, such as 0, makes this return false.
        int val = getInt(KEY_FEED_AUTO_REFRESH, 2);
        return val == 2;
    }

    public void setFeedAutoRefreshOff() {
        putInt(KEY_FEED_AUTO_REFRESH, 1);
    }

    public void setFeedAutoRefreshOn() {
        putInt(KEY_FEED_AUTO_REFRESH, 2);
    }

    //省流量模式
    private static final String KEY_SHENG_LIU_LIANG = "key.sheng.liu.liang";

    public boolean isShengLiuLiang() {
        // Defaults to false, so data saving is off until it is turned on.
        return getBoolean(KEY_SHENG_LIU_LIANG, false);
    }

    public void setShengLiuLiang(boolean shengLiuLiang) {
        putBoolean(KEY_SHENG_LIU_LIANG, shengLiuLiang);
    }

    //是否从后台运行的状态转入到前台
    private static final String KEY_IS_BACKGROUND_FLAG = "key.is.app.brought.to.background";

    public void setAppBroughtToBackground(boolean var) {
        putBoolean(KEY_IS_BACKGROUND_FLAG, var);
    }

    /**
     * 字里行间打开时间
     */
    private static final String KEY_FIND_PAGES_OPEN_TIME = "key.find.pages.open.time";

    /**
     * 从后台运行的状态转入到前台
     */
    public boolean isAppBroughtToBackground() {
        return getBoolean(KEY_IS_BACKGROUND_FLAG, false);
    }

    /**
     * 保存当前字里行间打开的时间
     */
    public void saveFindPagesOpenTime() {
        // Stores the current wall-clock time in milliseconds.
        putLong(KEY_FIND_PAGES_OPEN_TIME, System.currentTimeMillis());
    }

    public Long getFindPagesOpenTime() {
        // When nothing was saved, the default is the current time. A caller measuring time since
        // the last open therefore gets about 0 on a fresh install, not a huge gap.
        return getLong(KEY_FIND_PAGES_OPEN_TIME, System.currentTimeMillis());
    }

    /**
     * 保存推送提醒时的当前系统时间
     */
    private static final String KEY_PUSH_OPEN_REMIND_TIME = "key.push.open.remind.time";

    public long getPushOpenRemindTime() {
        // Returns 0 when nothing was saved; savePushOpenRemindTime below writes the current time.
        return getLong(KEY_PUSH_OPEN_REMIND_TIME, 0);
    }


    //通知栏显示数字
    private static final String KEY_BADGER_NUM = "key_badger_num";

    public int getBadgerNum() {
        return getInt(KEY_BADGER_NUM, 0);
    }

    public void setBadgerNum(int badgerNum) {
        putInt(KEY_BADGER_NUM, badgerNum);
    }


    //heaven推送气泡的desc关联的个性化云控 sig值
    private static final String KEY_HOMPAGE_BUBBLE_SIG = "key.hompage.bubble.sig";

    //heaven推送气泡的desc的过期时间
    private static final String KEY_HOMPAGE_BUBBLE_END_TIME = "key.hompage.bubble.end.time";

    public void setHompageBubbleEndTime(Long timeStamp) {
        // timeStamp is unboxed for putLong, so it must not be null.
        putLong(KEY_HOMPAGE_BUBBLE_END_TIME, timeStamp);
    }

    /**
     * 用户是否浏览过发现
     */
    private static final String KEY_FIND_FRAGMENT_IS_VISITED = "key.find.fragment.is.visited";

    public boolean isFindFragmentVisited() {
        return getBoolean(KEY_FIND_FRAGMENT_IS_VISITED, false);
    }

    public void markFindFragmentVisited() {
        putBoolean(KEY_FIND_FRAGMENT_IS_VISITED, true);
    }


    public Long getHompageBubbleEndTime() {
        // 0 means no end time is stored.
        return getLong(KEY_HOMPAGE_BUBBLE_END_TIME, 0);
    }

    public String getHompageBubbleSig() {
        // Returns null when no signature was stored.
        return getString(KEY_HOMPAGE_BUBBLE_SIG, null);
    }

    /** The home page's name for {@link #setHompageBubbleSig}: the bubble with this signature was closed. */
    public void openPreferences(String sig) {
        // Shares its name with PrefStore's private openPreferences but has nothing to do with it:
        // it only writes the bubble signature key.
        setHompageBubbleSig(sig);
    }

    public void setHompageBubbleSig(String str) {
        putString(KEY_HOMPAGE_BUBBLE_SIG, str);
    }

    public void savePushOpenRemindTime() {
        putLong(KEY_PUSH_OPEN_REMIND_TIME, System.currentTimeMillis());
    }


    //个性化推荐文章
    private static final String KEY_ARTICLE_SWITCH = "key.article.switch";

    public void setArticleSwitch(boolean var) {
        putBoolean(KEY_ARTICLE_SWITCH, var);
    }

    public boolean isArticleSwitch() {
        // The article, clean, focus and lock-screen switches all default to true, so each one is
        // on until it is set to false.
        return getBoolean(KEY_ARTICLE_SWITCH, true);
    }

    //清理按钮显示
    private static final String KEY_CLEAN_SWITCH = "key.clean.switch";

    public void setCleanSwitch(boolean var) {
        putBoolean(KEY_CLEAN_SWITCH, var);
    }

    public boolean isCleanSwitch() {
        return getBoolean(KEY_CLEAN_SWITCH, true);
    }

    //有料显示
    private static final String KEY_FOCUS_SWITCH = "key.focus.switch";

    public void setFocusSwitch(boolean var) {
        putBoolean(KEY_FOCUS_SWITCH, var);
    }

    public boolean isFocusSwitch() {
        return getBoolean(KEY_FOCUS_SWITCH, true);
    }

    //锁屏显示
    private static final String KEY_LOCK_SCREEN_SWITCH = "key.lock.screen.switch";

    public void setLockScreenSwitch(boolean var) {
        putBoolean(KEY_LOCK_SCREEN_SWITCH, var);
    }

    public boolean isLockScreenSwitch() {
        return getBoolean(KEY_LOCK_SCREEN_SWITCH, true);
    }

    //消息中心未读求数量
    private static final String KEY_MESSAGE_CENTER_UNREAD = "key.message.center.unread";

    public Integer getMessageCenterUnread() {
        // Returns -1 when nothing was set, which is distinct from a stored 0 unread count. The
        // value comes back boxed.
        return getInt(KEY_MESSAGE_CENTER_UNREAD, -1);
    }

    public void setMessageCenterUnread(int var) {
        putInt(KEY_MESSAGE_CENTER_UNREAD, var);
    }


    //是否点击过消息中心
    private static final String KEY_IS_CLICK_MESSAGE_CENTER = "key.is_click_message_center";

    public boolean isClickMessageCenter() {
        return getBoolean(KEY_IS_CLICK_MESSAGE_CENTER, false);
    }


    public void setClickMessageCenter(boolean var) {
        putBoolean(KEY_IS_CLICK_MESSAGE_CENTER, var);
    }

    //是否需要更新搜索历史
    private static final String KEY_UPDATE_SEARCH_HISTORY = "key.update.search.history";

    public boolean isUpdateSearchHistory() {
        return getBoolean(KEY_UPDATE_SEARCH_HISTORY, false);
    }

    public void setUpdateSearchHistory(boolean var) {
        putBoolean(KEY_UPDATE_SEARCH_HISTORY, var);
    }

    //退出app的系统时间
    private static final String KEY_EXIT_APP_TIME = "key.exit.app.time";

    /**
     * 保存退出App的当前系统时间
     */
    public void saveExitAppTime() {
        // Stores the current time in milliseconds.
        putLong(KEY_EXIT_APP_TIME, System.currentTimeMillis());
    }

    //刷新feedview的系统时间
    private static final String KEY_LAST_REFRESH_FEED_TIME = "key.last.refresh.feed.time";

    /**
     * 保存上次刷新feedview的当前系统时间
     */
    public void saveLastRefreshFeedTime() {
        putLong(KEY_LAST_REFRESH_FEED_TIME, System.currentTimeMillis());
    }

    /**
     * 全屏模式
     */
    public void setFullScreen(boolean full) {
        // The same key literal appears in isFullScreen. Both must stay identical, or reads fall
        // back to the default.
        putBoolean("key.full.screen", full);
    }

    public boolean isFullScreen() {
        // 默认为非全屏模式
        return getBoolean("key.full.screen", false);
    }

    /**
     * 搜狗hotword
     */
    private static final String KEY_SEARCH_HINT = "key.search.hint.list";

    public String getSearchHintList() {
        // Returns null when no hint list was saved.
        return getString(KEY_SEARCH_HINT, null);
    }

    public void setSearchHintList(String hint) {
        putString(KEY_SEARCH_HINT, hint);
    }

    /**
     * 无痕模式首次进入
     */
    private static final String KEY_FIRST_ENTRY_PRIVATE = "key.first.entry.private.mode";

    public boolean isFirstEntryPrivateMode() {
        // True until clearFirstEntryPrivateMode runs. Every private-mode tip name further down
        // reads or clears this one key.
        return getBoolean(KEY_FIRST_ENTRY_PRIVATE, true);
    }

    public void clearFirstEntryPrivateMode() {
        putBoolean(KEY_FIRST_ENTRY_PRIVATE, false);
    }

    // 隐私协议弹窗相关
    private static final String KEY_SHOW_PRIVACY_DIALOG = "key.isshow.privacy.dialog";

    public boolean isShowPrivacyDialog() {
        // Defaults to true, so a fresh install shows the privacy dialog. clearShowPrivacyDialog,
        // also reached as setPrivacyAgreed, turns it off, and this class has no way to turn it
        // back on.
        return getBoolean(KEY_SHOW_PRIVACY_DIALOG, true);
    }

    public void clearShowPrivacyDialog() {
        putBoolean(KEY_SHOW_PRIVACY_DIALOG, false);
    }

    //首次拒绝定位权限的时间
    private static final String KEY_FIRST_REFUSE_LOC_PERM_DATE = "key.first.refuse.loc.perm.date";

    public void saveFirstRefuseLocPermDate() {
        putLong(KEY_FIRST_REFUSE_LOC_PERM_DATE, System.currentTimeMillis());
    }

    //重置拒绝定位权限保存的系统时间
    public void clearFirstRefuseLocPermDate() {
        // Writes 0, the same value as the getter's default, so a cleared date and a never-saved
        // one read alike.
        putLong(KEY_FIRST_REFUSE_LOC_PERM_DATE, 0);
    }

    public long getFirstRefuseLocPermDate() {
        return getLong(KEY_FIRST_REFUSE_LOC_PERM_DATE, 0L);
    }

    //搜索历史列表上一次更新时间ms
    private static final String KEY_SEARCH_HISTORY_UPDATE_LIST = "key.search.history.update.list";

    public void setSearchHistoryUpdateList(long hotWord) {
        // Stores whatever long it is given; setHistorySyncTime writes to the same key.
        putLong(KEY_SEARCH_HISTORY_UPDATE_LIST, hotWord);
    }

    public long getSearchHistoryUpdateList() {
        return getLong(KEY_SEARCH_HISTORY_UPDATE_LIST, 0L);
    }

    //判断是否更新热词
    private static final String KEY_UPDATE_SEARCH_HISTORY_BACKGROUND = "key.update.search.history.background";

    public boolean isUpdateSearchHistoryBackground() {
        return getBoolean(KEY_UPDATE_SEARCH_HISTORY_BACKGROUND, false);
    }

    public void setUpdateSearchHistoryBackground(Boolean var) {
        // var is unboxed for putBoolean, so passing null throws NullPointerException.
        putBoolean(KEY_UPDATE_SEARCH_HISTORY_BACKGROUND, var);
    }

    //保存 Entry界面logo点击的选项
    private static final String KEY_ENTRY_LOGO_CLICK_ITEM = "key.entry.logo.click.item";

    public void setEntryLogoClickItem(int key) {
        putInt(KEY_ENTRY_LOGO_CLICK_ITEM, key);
    }

    public int getEntryLogoClickItem() {
        // Returns 0 when no choice was saved.
        return getInt(KEY_ENTRY_LOGO_CLICK_ITEM, 0);
    }

    private static final String KEY_OAID = "key.oaid";

    public String getOaid() {
        // An unset value reads as an empty string rather than null; the VAID and AAID getters
        // below behave the same way.
        return getString(KEY_OAID, "");
    }

    public void setOaid(String oaid) {
        putString(KEY_OAID, oaid);
    }

    //顶部图标气泡提示，文件助手图标是否还显示
    private static final String KEY_TRANS_IMAGES = "key.trans.images";
    public boolean isTransImages() {
        // Stays false until markTransImages runs, and nothing in this class resets it. The
        // long-touch and trans-tips flags follow the same one-way pattern.
        return getBoolean(KEY_TRANS_IMAGES, false);
    }
    public void markTransImages() {
        putBoolean(KEY_TRANS_IMAGES, true);
    }

    //长按插件提示，语音是否还显示
    private static final String KEY_LONG_TOUCH_TIPS = "key.long.touch.tips";

    public boolean isLongTouchTips() {
        return getBoolean(KEY_LONG_TOUCH_TIPS, false);
    }

    public void markLongTouchTips() {
        putBoolean(KEY_LONG_TOUCH_TIPS, true);
    }

    private static final String KEY_VAID = "key.vaid";
    public String getVaid() {
        return getString(KEY_VAID, "");
    }
    public void setVaid(String Vaid) {
        putString(KEY_VAID, Vaid);
    }

    private static final String KEY_AAID = "key.aaid";
    public String getAaid() {
        return getString(KEY_AAID, "");
    }
    public void setAaid(String Aaid) {
        putString(KEY_AAID, Aaid);
    }

    //桌面小部件弹窗是否已弹过
    private static final String PREF_KEY_ADD_WIDGET_DIALOG = "pref_key_add_widget_dialog";
    public void setAddWidgetDialog(boolean var) {
        putBoolean(PREF_KEY_ADD_WIDGET_DIALOG, var);
    }

    public boolean isAddWidgetDialog() {
        return getBoolean(PREF_KEY_ADD_WIDGET_DIALOG, false);
    }


    public boolean isBadgerNumAlreadySetting() {
        // The key is built from KEY_BADGER_NUM and becomes key_badger_num_already_setting. It is a
        // boolean kept separately from the int badge count.
        return getBoolean(KEY_BADGER_NUM + "_already_setting", false);
    }
    public void markBadgerNumAlreadySetting() {
        putBoolean(KEY_BADGER_NUM + "_already_setting", true);
    }

    //手机文件栏是否显示“扫一扫”引导words气泡
    private static final String KEY_TRANS_TIPS = "key.trans.tips";
    public boolean isTransTips() {
        return getBoolean(KEY_TRANS_TIPS, false);
    }
    public void markTransTips() {
        putBoolean(KEY_TRANS_TIPS, true);
    }

    // The forms the splash screen uses for the privacy setting.

    public boolean needShowPrivacyDialog() {
        // Uses the same key as isShowPrivacyDialog; once setPrivacyAgreed has run, this returns
        // false.
        return isShowPrivacyDialog();
    }

    public void setPrivacyAgreed() {
        clearShowPrivacyDialog();
    }

    //用户是否为自然活跃（非push唤起）用户
    private static final String KEY_NATURAL_ACTIVE_USER = "key.natural.active.user";

    public boolean isNaturalActiveUser() {
        return getBoolean(KEY_NATURAL_ACTIVE_USER, false);
    }

    public void setNaturalActiveUser(boolean value) {
        putBoolean(KEY_NATURAL_ACTIVE_USER, value);
    }

    // The finds page's names for its open time and visited flag, and its refresh flag.

    public void saveFindRefreshTime() {
        saveFindPagesOpenTime();
    }

    public Long getFindRefreshTime() {
        // Returns the same stored value as getFindPagesOpenTime, including its current-time
        // default.
        return getFindPagesOpenTime();
    }

    public boolean isFindPageEntered() {
        return isFindFragmentVisited();
    }

    public void setFindPageEntered() {
        markFindFragmentVisited();
    }

    private static final String KEY_FIND_NEED_REFRESH = "key.find.need.refresh";

    public boolean isFindNeedRefresh() {
        return getBoolean(KEY_FIND_NEED_REFRESH, false);
    }

    public void setFindNeedRefresh(boolean value) {
        putBoolean(KEY_FIND_NEED_REFRESH, value);
    }

    // The names the search, profile, feed and login screens use for the settings above.

    public boolean isFullScreenMode() {
        return isFullScreen();
    }

    public void setFullScreenMode(boolean full) {
        setFullScreen(full);
    }

    /** The feed refreshes on any network (otherwise on WiFi only). */
    public boolean isFeedAllNetwork() {
        // Reads the int feed refresh key, so it is true only when that key holds 2 or is unset.
        return isFeedAutoRefresh();
    }

    public boolean isRefreshOnAllNetworks() {
        return isFeedAutoRefresh();
    }

    public void useFeedAllNetwork() {
        // Writes 2; useFeedWifiOnly writes 1, which makes both feed getters return false.
        setFeedAutoRefreshOn();
    }

    public void useFeedWifiOnly() {
        setFeedAutoRefreshOff();
    }

    public boolean isSaveNetFlowOn() {
        return isShengLiuLiang();
    }

    public void setSaveNetFlowOn(boolean on) {
        setShengLiuLiang(on);
    }

    public String getHintsJson() {
        // One of three names for the same stored hint list; all three return null when nothing was
        // saved.
        return getSearchHintList();
    }

    public String getHintListJson() {
        return getSearchHintList();
    }

    public String getHintJson() {
        return getSearchHintList();
    }

    public boolean hasShownLongTouchTips() {
        return isLongTouchTips();
    }

    public void setLongTouchTipsShown() {
        markLongTouchTips();
    }

    public boolean isLongTouchTipsShown() {
        return isLongTouchTips();
    }

    public void markLongTouchTipsShown() {
        markLongTouchTips();
    }

    public boolean isWidgetDialogShown() {
        return isAddWidgetDialog();
    }

    public void setWidgetDialogShown(boolean shown) {
        setAddWidgetDialog(shown);
    }

    /** The private mode tip shows until the user has entered private mode once. */
    public boolean shouldShowPrivateTip() {
        // The shouldShow names here and the mark and set names below all use the first-entry
        // private mode key, so any single mark call turns every shouldShow off.
        return isFirstEntryPrivateMode();
    }

    public boolean shouldShowPrivateModeTip() {
        return isFirstEntryPrivateMode();
    }

    public boolean shouldShowPrivateModeTips() {
        return isFirstEntryPrivateMode();
    }

    public void markPrivateTipShown() {
        clearFirstEntryPrivateMode();
    }

    public void markPrivateModeTipShown() {
        clearFirstEntryPrivateMode();
    }

    public void markPrivateModeTipsShown() {
        clearFirstEntryPrivateMode();
    }

    public void setPrivateModeTipsShown() {
        clearFirstEntryPrivateMode();
    }

    public Integer getFeedbackUnread() {
        // Shares the message center unread key, including its -1 default.
        return getMessageCenterUnread();
    }

    public void setFeedbackUnread(int count) {
        setMessageCenterUnread(count);
    }

    /** After a login the user is asked whether to upload the search history. */
    public void setFlag(boolean value) {
        // Writes the same key as setShouldPromptSync and setUpdateSearchHistory.
        setUpdateSearchHistory(value);
    }

    public boolean shouldPromptSync() {
        return isUpdateSearchHistory();
    }

    public void setShouldPromptSync(boolean value) {
        setUpdateSearchHistory(value);
    }

    /** The search history still has to be uploaded in the background. */
    public boolean isHistorySyncPending() {
        return isUpdateSearchHistoryBackground();
    }

    public void setHistorySyncPending(boolean value) {
        setUpdateSearchHistoryBackground(value);
    }

    public long getHistorySyncTime() {
        // Returns 0 when nothing was ever stored.
        return getSearchHistoryUpdateList();
    }

    public void setHistorySyncTime(long time) {
        setSearchHistoryUpdateList(time);
    }

    //搜索框默认词
    private static final String KEY_DEFAULT_WORD = "key.default.word.json";

    public String getDefaultWordJson() {
        // Returns null when no default word JSON was saved.
        return getString(KEY_DEFAULT_WORD, null);
    }

    public void setDefaultWordJson(String json) {
        putString(KEY_DEFAULT_WORD, json);
    }

    //翻译插件下载提示是否已显示
    private static final String KEY_TRANSLATE_PLUGIN_TIP = "key.translate.plugin.tip";

    public boolean isTranslatePluginTipShown() {
        // Defaults to false. markTranslatePluginTipShown only ever writes true.
        return getBoolean(KEY_TRANSLATE_PLUGIN_TIP, false);
    }

    public void markTranslatePluginTipShown() {
        putBoolean(KEY_TRANSLATE_PLUGIN_TIP, true);
    }
}
