/*
 * Holds the channel builds' persistent flags in the store file channel_solution_pref. They cover
 * whether this is a no-search-history build, whether the app was opened from the no-search-history
 * scheme, whether its toast is still due, and one-shot flags for the pages to open on first start.
 * Every flag is a boolean read with a fixed default and written through PrefStore.putBoolean. Many
 * flags have a second accessor name; both names read and write the same key, so clearing a flag
 * through one name is seen through the other.
 */
package com.evrovan.app.prefs;

/**
 * 优化方案相关
 */
public class ChannelSolutionPref extends PrefStore {
    /**
     * These strings are the stored key names. Renaming one makes existing installs read the
     * default again.
     */
    private static final String KEY_NO_SEARCH_HISTORY_APK = "key.nosearchhistory.apk";
    private static final String KEY_FROM_NO_SEARCH_HISTORY_SCHEMA = "key.is.from.no.search.history.schema";
    private static final String KEY_SHOW_NO_SEARCH_HISTORY_TOAST = "key.show.nosearchhistory.toast";

    /**
     * The constructor is protected, so outside this package only subclasses can build a store.
     * PrefManager.getChannelSolutionPref keeps the shared instance.
     */
    protected ChannelSolutionPref() {
        super("channel_solution_pref");
    }

    /**
     * 是否是无搜索记录包
     */
    public boolean isNoSearchHistoryApk() {
        // Defaults to true: until something writes false, the app treats this as a
        // no-search-history build.
        return getBoolean(KEY_NO_SEARCH_HISTORY_APK, true);
    }

    public void setNoSearchHistoryApk(boolean var) {
        putBoolean(KEY_NO_SEARCH_HISTORY_APK, var);
    }

    /**
     * 是否是从无搜索记录的schema进入
     */
    public boolean isFromNoSearchHistorySchema() {
        // Defaults to false, so a normal launch counts as not coming from the scheme until
        // setFromNoSearchHistorySchema(true) is called.
        return getBoolean(KEY_FROM_NO_SEARCH_HISTORY_SCHEMA, false);
    }

    public void setFromNoSearchHistorySchema(boolean var) {
        putBoolean(KEY_FROM_NO_SEARCH_HISTORY_SCHEMA, var);
    }

    /**
     * 是否显示无搜索记录的toaster
     */
    public boolean isShowNoSearchHistoryToast() {
        // True until setNoSearchHistoryToastShown runs; nothing in this class sets it back to
        // true.
        return getBoolean(KEY_SHOW_NO_SEARCH_HISTORY_TOAST, true);
    }

    /**
     * Writes false, and this class offers no way back, which makes the toast flag one-shot.
     */
    public void setNoSearchHistoryToastShown() {
        putBoolean(KEY_SHOW_NO_SEARCH_HISTORY_TOAST, false);
    }

    //first start goto page
    private static final String IS_NEED_GOTO_BOOKRACK_FIRST_START = "is_need_goto_bookrack_first_start";
    private static final String IS_NEED_GOTO_CARTOON_FAV_FIRST_START = "is_need_goto_cartoon_fav_first_start";
    private static final String IS_NEED_OPEN_URL_FIRST_START = "is_need_open_url_first_start";
    private static final String IS_NEED_GOTO_SCAN_FIRST_START = "is_need_goto_scan_first_start";
    private static final String IS_NEED_GOTO_SCAN_NORMAL_FIRST_START = "is_need_goto_scan_normal_first_start";
    private static final String IS_NEED_GOTO_SCAN_AFANTI_FIRST_START = "is_need_goto_scan_afanti_first_start";
    private static final String IS_NEED_GOTO_SPEECH_FIRST_START = "is_need_goto_speech_first_start";
    private static final String IS_NEED_GOTO_FINDTAB_FIRST_START = "is_need_goto_findtab_first_start";
    private static final String IS_NEED_GOTO_WEIXINDETAIL_FIRST_START = "is_need_goto_weixindetail_first_start";

    /**
     * Each first-start getter defaults to true, so a fresh install sees every page as still due.
     * Calling the matching setter with false marks that page done.
     */
    public boolean isNeedGotoBookrackFirstStart() {
        return getBoolean(IS_NEED_GOTO_BOOKRACK_FIRST_START, true);
    }

    public void setNeedGotoBookrackFirstStart(boolean var) {
        putBoolean(IS_NEED_GOTO_BOOKRACK_FIRST_START, var);
    }

    public boolean isNeedGotoCartoonFavFirstStart() {
        return getBoolean(IS_NEED_GOTO_CARTOON_FAV_FIRST_START, true);
    }

    public void setNeedGotoCartoonFavFirstStart(boolean var) {
        putBoolean(IS_NEED_GOTO_CARTOON_FAV_FIRST_START, var);
    }

    public boolean isNeedOpenUrlFirstStart() {
        return getBoolean(IS_NEED_OPEN_URL_FIRST_START, true);
    }

    public void setNeedOpenUrlFirstStart(boolean var) {
        putBoolean(IS_NEED_OPEN_URL_FIRST_START, var);
    }

    public boolean isNeedGotoScanFirstStart() {
        return getBoolean(IS_NEED_GOTO_SCAN_FIRST_START, true);
    }

    public void setNeedGotoScanFirstStart(boolean var) {
        putBoolean(IS_NEED_GOTO_SCAN_FIRST_START, var);
    }

    /**
     * The normal and afanti scan flags and the find tab flag have no second name in this class and
     * are reached only through these methods.
     */
    public boolean isNeedGotoScanNormalFirstStart() {
        return getBoolean(IS_NEED_GOTO_SCAN_NORMAL_FIRST_START, true);
    }

    public void setNeedGotoScanNormalFirstStart(boolean var) {
        putBoolean(IS_NEED_GOTO_SCAN_NORMAL_FIRST_START, var);
    }

    public boolean isNeedGotoScanAfantiFirstStart() {
        return getBoolean(IS_NEED_GOTO_SCAN_AFANTI_FIRST_START, true);
    }

    public void setNeedGotoScanAfantiFirstStart(boolean var) {
        putBoolean(IS_NEED_GOTO_SCAN_AFANTI_FIRST_START, var);
    }

    public boolean isNeedGotoSpeechFirstStart() {
        return getBoolean(IS_NEED_GOTO_SPEECH_FIRST_START, true);
    }

    public void setNeedGotoSpeechFirstStart(boolean var) {
        putBoolean(IS_NEED_GOTO_SPEECH_FIRST_START, var);
    }

    public boolean isNeedGotoFindtabFirstStart() {
        return getBoolean(IS_NEED_GOTO_FINDTAB_FIRST_START, true);
    }

    public void setNeedGotoFindtabFirstStart(boolean var) {
        putBoolean(IS_NEED_GOTO_FINDTAB_FIRST_START, var);
    }

    public boolean isNeedGotoWeixindetailFirstStart() {
        return getBoolean(IS_NEED_GOTO_WEIXINDETAIL_FIRST_START, true);
    }

    public void setNeedGotoWeixindetailFirstStart(boolean var) {
        putBoolean(IS_NEED_GOTO_WEIXINDETAIL_FIRST_START, var);
    }

    // The channel builds' one-shot "open on first start" flags under the names the launcher code
    // uses (ChannelSolutionUtils). Each defaults to true and is cleared once its page opened.

    public boolean needOpenActivityPage() {
        return isNeedOpenUrlFirstStart();
    }

    public void setNeedOpenActivityPage(boolean need) {
        setNeedOpenUrlFirstStart(need);
    }

    public boolean needOpenBookrack() {
        return isNeedGotoBookrackFirstStart();
    }

    public void setNeedOpenBookrack(boolean need) {
        setNeedGotoBookrackFirstStart(need);
    }

    public boolean needOpenCartoon() {
        return isNeedGotoCartoonFavFirstStart();
    }

    public void setNeedOpenCartoon(boolean need) {
        setNeedGotoCartoonFavFirstStart(need);
    }

    public boolean needOpenSpeech() {
        return isNeedGotoSpeechFirstStart();
    }

    public void setNeedOpenSpeech(boolean need) {
        setNeedGotoSpeechFirstStart(need);
    }

    public boolean needOpenWeixinArticle() {
        return isNeedGotoWeixindetailFirstStart();
    }

    public void setNeedOpenWeixinArticle(boolean need) {
        setNeedGotoWeixindetailFirstStart(need);
    }

    /**
     * Maps to the plain scan flag, not to the normal or afanti ones, so those two stay true until
     * they are set directly.
     */
    public boolean needOpenQrCodeFromHome() {
        return isNeedGotoScanFirstStart();
    }

    public void setNeedOpenQrCodeFromHome(boolean need) {
        setNeedGotoScanFirstStart(need);
    }

    /**
     * These four flags have a single name each. They follow the same pattern: default true,
     * written false once handled.
     */
    private static final String IS_NEED_OPEN_QRCODE_FROM_BROWSER = "is_need_open_qrcode_from_browser";
    private static final String IS_NEED_OPEN_QRCODE_FROM_WEIXIN = "is_need_open_qrcode_from_weixin";
    private static final String IS_NEED_OPEN_SETTING_TAB = "is_need_open_setting_tab";
    private static final String IS_NEED_SHOW_TRACELESS_NOTICE = "is_need_show_traceless_notice";

    public boolean needOpenQrCodeFromBrowser() {
        return getBoolean(IS_NEED_OPEN_QRCODE_FROM_BROWSER, true);
    }

    public void setNeedOpenQrCodeFromBrowser(boolean need) {
        putBoolean(IS_NEED_OPEN_QRCODE_FROM_BROWSER, need);
    }

    public boolean needOpenQrCodeFromWeixin() {
        return getBoolean(IS_NEED_OPEN_QRCODE_FROM_WEIXIN, true);
    }

    public void setNeedOpenQrCodeFromWeixin(boolean need) {
        putBoolean(IS_NEED_OPEN_QRCODE_FROM_WEIXIN, need);
    }

    public boolean needOpenSettingTab() {
        return getBoolean(IS_NEED_OPEN_SETTING_TAB, true);
    }

    public void setNeedOpenSettingTab(boolean need) {
        putBoolean(IS_NEED_OPEN_SETTING_TAB, need);
    }

    /**
     * The traceless notice stays due until setNeedShowTracelessNotice(false) is called.
     */
    public boolean needShowTracelessNotice() {
        return getBoolean(IS_NEED_SHOW_TRACELESS_NOTICE, true);
    }

    public void setNeedShowTracelessNotice(boolean need) {
        putBoolean(IS_NEED_SHOW_TRACELESS_NOTICE, need);
    }

    /** The scheme page's name for {@link #setFromNoSearchHistorySchema}. */
    public void setEnabled(boolean fromSchema) {
        // For example, setEnabled(true) makes isFromNoSearchHistorySchema return true, while
        // isNoSearchHistoryApk is left untouched.
        setFromNoSearchHistorySchema(fromSchema);
    }
}
