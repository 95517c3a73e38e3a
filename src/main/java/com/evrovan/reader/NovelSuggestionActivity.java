/*
 * Runs the novel search screen. Empty input shows search history plus hot-word and hot-category
 * panels. Typed input schedules a debounced suggestion request on a background thread, whose reply
 * comes back through a main-thread handler and is shown only if the box still holds the same text.
 * onCreate reads the caller's mode, initView builds the views and the list manager, and
 * enterSuggestionState fills the box and posts the focus, keyboard, broadcast receiver and
 * listener setup. A search records history unless private mode is on, then starts a result screen
 * or hands the result intent back to the caller, depending on that mode.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.SwitcherView2;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.SwitchObserver;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.SogouTextView;
import com.evrovan.base.view.UnsavedEditText;
import com.evrovan.base.view.dlg.CustomAlertDialog;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.EmptyDialogListener;
import com.evrovan.base.Switchable;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.reader.bean.NovelSearchRecommandInfo;
import com.evrovan.reader.storage.NovelSearchHistoryTable;
import com.evrovan.reader.utils.NovelStatsReporter;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.suggestion.SuggestionCategoryView;
import com.evrovan.search.suggestion.SuggestionHotwordView;
import com.evrovan.search.suggestion.SuggestionRelativeLayout;
import com.evrovan.search.suggestion.SuggestionSearchThread;
import com.evrovan.search.suggestion.item.NormalSuggestionItem;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelSuggestionActivity extends BaseActivity implements View.OnClickListener,
        SuggestionListManager.SearchHistoryCallback {

    /**
     * Message ids for mHandler: MSG_ID_SUGGESTION carries the query as obj, while
     * MSG_ID_SEARCH_HISTORY carries an empty string the handler never reads.
     */
    private static final int MSG_ID_SUGGESTION = 1;
    private static final int MSG_ID_SEARCH_HISTORY = 2;
    /**
     * Public ids that mHandler handles; the same handler is given to suggLayout in initView.
     */
    public static final int MSG_HIDE_INPUT_METHOD = 0x03;
    public static final int MSG_SEND_PINGBACK_HOTNOVEL_METHOD = 0x04;

    private static final int SOFTINPUTBOARD_DELAY = 100;

    private UnsavedEditText edSearch;

    public static final String KEY_FROM = "from";
    public static final int FROM_BOOKRACK = 0;
    public static final int FROM_READER_DETAIL_PAGE = 1;
    /**
     * Chooses the exit path in goNovelSearch: FROM_BOOKRACK starts the result screen,
     * FROM_READER_DETAIL_PAGE returns the intent to the caller.
     */
    private int from;

    private RelativeLayout suggSearchbar;
    private SuggestionRelativeLayout suggLayout;
    private SuggestionListManager mSuggestionListManager;
    private BroadcastReceiver historyChangeReceiver;
    /**
     * Last query handed to the delayed handler; prepareSuggestion compares new text against it to
     * skip repeats.
     */
    private String currQuery;
    /**
     * Recreated for each suggestion request; it collects the encoded query and timestamps joined
     * by '#', as in query#requestStart#beforeShow#afterShow.
     */
    private StringBuffer suggestionSpeedLog;
    /**
     * Set by enterSuggestionState so the first scheduling after entry runs with no delay;
     * prepareSuggestion clears it after that single use.
     */
    private boolean immediateShowSuggFlag = false;
    private SogouImageButton imSearchClear;
    private SogouTextView searchBtn;

    private LinearLayout mSuggTitleLayout = null;
    /**
     * Appendix field from the cached recommendation JSON, sent with the page-switch pingback;
     * stays null when the cache is empty or fails to parse.
     */
    private String appendix;

    private View rlClearHistory;
    private View llClearAndPrivateMode;
    private SwitchObserver privateModeObserver;
    private boolean hasNextPage = false;

    /**
     * In-memory history with the newest query first, rebuilt by addQuery2SearchList on each
     * search; repeated queries are not merged.
     */
    private List<SuggestionItem2> searchHistoryLists;

    private SuggestionHotwordView mSuggestionHotwordView;
    private SuggestionCategoryView mSuggestionCategoryView;
    private String mHotword;

    /**
     * These two list instances are returned from the hot-word and category callbacks, so the
     * activity sends whatever entries they hold; they are never reassigned, which keeps the
     * references shared with the views.
     */
    private ArrayList<ActionItem> pingBackHotNovelInfos = new ArrayList<>();
    private ArrayList<ActionItem> pingBackHotCategoryInfos = new ArrayList<>();

    /**
     * Puts the caller's mode in the KEY_FROM extra. The slide-in transition is applied only when
     * context is an Activity, since overridePendingTransition exists only there. Any Throwable
     * from building or starting the intent is printed and swallowed, so the caller gets no failure
     * signal.
     */
    public static void startActivity(Context context, int from) {
        try {
            Intent intent = new Intent();
            intent.putExtra(KEY_FROM, from);
            intent.setClass(context, NovelSuggestionActivity.class);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right,
                        R.anim.no_move);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_suggestion);
        // Falls back to FROM_BOOKRACK when the extra is absent.
        from = getIntent().getIntExtra(KEY_FROM, FROM_BOOKRACK);
        // initView must run before enterSuggestionState, which reads edSearch, searchBtn and
        // imSearchClear.
        initView();
        enterSuggestionState("", from);
    }

    private void initView() {
        if (DebugLog.debugEnabled) {
            DebugLog.logDebug("NovelSuggestionActivity -> initView");
        }
        // May be null; enterSuggestionState then replaces it with the default hint string.
        mHotword = ReaderPrefs.getInstance().getString("hotword", null);
        suggSearchbar = (RelativeLayout) findViewById(R.id.sugg_searchbar);
        suggLayout = (SuggestionRelativeLayout) findViewById(R.id.novel_sugg_layout);
        suggLayout.setmHandler(mHandler);

        // Manager is built with mode 1 and the list view id; this activity serves as its callback
        // for history deletes, arrow clicks, searches and layout queries.
        mSuggestionListManager = new SuggestionListManager(this, 1, R.id.sugg_list);
        mSuggestionListManager.setCallback(this);

        imSearchClear = (SogouImageButton) findViewById(R.id.btn_clear);
        imSearchClear.setOnClickListener(this);
        // The search button id comes from a different resource class than the rest of the views.
        searchBtn = (SogouTextView) findViewById(com.video.R.id.search_button);
        searchBtn.setOnClickListener(this);
        edSearch = (UnsavedEditText) findViewById(R.id.sugg_search_edittext);

        //  初始化推荐布局
        initRecommandLayout();
        initClearHistoryAndPrivateView();
    }

    /**
     * The checkbox and the observer share the registry's private_mode switcher. The observer is
     * registered here and removed in onDestroy, so the registry does not keep calling into a
     * destroyed activity.
     */
    private void initClearHistoryAndPrivateView() {
        llClearAndPrivateMode = findViewById(R.id.ll_suggestion_item_clear_and_privatemode);
        SwitcherView2 privateCb = (SwitcherView2) findViewById(R.id.suggestion_cb_private);
        Switchable privateSwitcher = SwitcherRegistry.get("private_mode");
        privateCb.setSwitcher(privateSwitcher);
        privateModeObserver = new SwitchObserver() {
            @Override
            public void onStateChange(String type, boolean newValue, int enabled) {
                // Turning private mode on shows a one-time tips dialog while the settings say tips
                // are still due, and marks them shown right after showing. Every other change,
                // including turning it off, only shows a toast for the new state.
                if (newValue && PrefManager.getSettingPref().shouldShowPrivateModeTips()) {
                    final CustomDialog1 npDialog = new CustomDialog1(NovelSuggestionActivity.this, false);
                    npDialog.setCanceledOnTouchOutside(false);
                    npDialog.show(getString(R.string.private_mode_tips_title),
                            getString(R.string.private_mode_tips_content), 0, "知道了",
                            new ActionCallback() {
                                @Override
                                public void onButtonClick() {
                                    // Dialog buttons can fire after the activity is finishing;
                                    // returning early avoids touching a dialog whose window is
                                    // going away.
                                    if (isFinishOrDestroy()) {
                                        return;
                                    }
                                    if (npDialog.isShowing()) {
                                        npDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onCloseClick() {
                                    if (isFinishOrDestroy()) {
                                        return;
                                    }
                                    if (npDialog.isShowing()) {
                                        npDialog.dismiss();
                                    }
                                }
                            });
                    PrefManager.getSettingPref().setPrivateModeTipsShown();
                } else {
                    ToastUtils.showToast(NovelSuggestionActivity.this,
                            newValue ? R.string.private_mode_open_tip : R.string.private_mode_close_tip);
                }
                // Runs after either branch, so every toggle redraws the history list.
                mSuggestionListManager.showSearchHistory();
            }
        };
        privateSwitcher.addItem(privateModeObserver);
        rlClearHistory = findViewById(R.id.rl_clear_history);
        rlClearHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the search button, the clear-history row and the clear-text button;
        // other ids are ignored.
        switch (view.getId()) {
            case com.video.R.id.search_button:
                onSearchBtnClicked();
                break;
            case R.id.rl_clear_history: {
                // Clearing history needs confirmation. Only the positive button deletes the
                // database records and then tells the manager, so the list is refreshed after the
                // rows are gone.
                final CustomAlertDialog clearSearchHistoryDlg = new CustomAlertDialog(this);
                clearSearchHistoryDlg.setTitle(R.string.title_clear_searchhistory);
                clearSearchHistoryDlg.setMessage(R.string.message_clear_searchhistory);
                clearSearchHistoryDlg.setBtnResId(R.string.btn_clear_searchhistory_ok, R.string.btn_clear_searchhistory_cancel);
                clearSearchHistoryDlg.setDialogCallback(new EmptyDialogListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        super.onPositiveButtonClick();
                        NovelSearchHistoryTable.getInstance().clearSearchRecordFromDB();
                        mSuggestionListManager.onHistoryCleared();
                    }
                });
                clearSearchHistoryDlg.show();
            }
            break;
            case R.id.btn_clear:
                // Once the text watcher is attached, emptying the box runs
                // afterEdSearchTextChanged, which brings back history and the recommendation
                // panels.
                edSearch.setText("");
                break;
            default:
                break;
        }

    }

    /**
     * 进入 搜索建议状态
     */
    public void enterSuggestionState(String query, int from) {
        // Makes the next prepareSuggestion call schedule with zero delay instead of 120 ms.
        immediateShowSuggFlag = true;
        this.from = from;
        // Writes the fallback back into mHotword, so getCurrentTitle and empty-keyword hot-word
        // searches in onStartSearch use the same word as the hint.
        mHotword = TextUtils.isEmpty(mHotword) ? getString(R.string.bookrack_hint) : mHotword;
        edSearch.setHint(mHotword);
        // This setText runs before the text watcher exists, so it triggers nothing; the posted
        // runnable calls afterEdSearchTextChanged itself.
        edSearch.setText(query);
        updateSearchBarStatus();

        // Focus, keyboard, receiver and listener setup go through UiThreadUtils.runOnActivityUi
        // instead of running inline here.
        UiThreadUtils.runOnActivityUi(this, new Runnable() {

            @Override
            public void run() {
                edSearch.requestFocus();
                edSearch.selectAll();
                KeyboardUtils.showKeyboard(NovelSuggestionActivity.this, edSearch);
                registerHistoryChangeReceiver();
                initEditSearchListener();
                // Applies the initial text to the panels and suggestion scheduling, because the
                // watcher was attached after setText ran.
                afterEdSearchTextChanged();
            }
        });

    }

    /**
     * 获取cache里面的推荐词的appendiex信息
     */
    private void getCacheRecommandAppendixInfo() {
        // Parses the cached JSON and keeps only the appendix field; parse failures are printed and
        // leave appendix unchanged.
        String appendiexRecommand = KeyValueStore2.getInstance(this)
                .getValue("key_novel_search_recommand_info");
        if (!TextUtils.isEmpty(appendiexRecommand)) {
            try {
                JSONObject json = new JSONObject(appendiexRecommand);
                appendix = json.optString(NovelSearchRecommandInfo.APPENDIX_KEY);
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void registerHistoryChangeReceiver() {
        IntentFilter filter = new IntentFilter("com.evrovan.activity.src.searchhistory");
        // Any broadcast with this action redraws the history list. The receiver is kept in a field
        // so onDestroy can unregister it.
        historyChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                mSuggestionListManager.showSearchHistory();
            }
        };
        registerReceiver(historyChangeReceiver, filter);
    }

    private void unRegisterHistoryChangeReceiver() {
        // Guards the case where the activity is destroyed before the posted runnable registered
        // the receiver; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (historyChangeReceiver != null) {
            unregisterReceiver(historyChangeReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard and switches the window to ADJUST_PAN on leaving, the same steps
        // MSG_HIDE_INPUT_METHOD performs.
        KeyboardUtils.hideKeyboard(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterHistoryChangeReceiver();
        // Pairs with addItem in initClearHistoryAndPrivateView.
        SwitcherRegistry.get("private_mode").removeItem(privateModeObserver);
    }

    private void initEditSearchListener() {
        // Only afterTextChanged does work: each edit re-picks the panels, reschedules suggestions
        // and updates the button.
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                afterEdSearchTextChanged();
            }
        });

        edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Regaining focus reopens the soft keyboard, for example after a search hid it.
                if (hasFocus) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.logDebug("NovelSuggestionActivity -> onFocusChange hasFocus.");
                    }
                    KeyboardUtils.showKeyboard(NovelSuggestionActivity.this, edSearch);
                }
            }
        });

        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean bHandled = false;
                // 监听SOFT ENTER键，GO键（用来处理一些特殊情况）
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.logInfo("NovelSuggestionActivity -> keyCode : " + keyCode
                                    + event.getAction());
                        }

                        // 获取query
                        String query = edSearch.getText().toString().trim();
                        // 如果搜索关键字不为空，则执行搜索 或者query为空，是用户点击热词的时候
                        if (!TextUtils.isEmpty(query) || -1 != ReaderPrefs.getInstance()
                                .getInt("hotword_index", -1)) {
                            // 去搜索,隐藏键盘
                            onStartSearch(query);
                            // 统计
                            UmengStat.onEventWithLabel("book_search_PV", query);
                            DataSend.sendLogPair("46", "57");
                        }
                    }
                    // 不管是DOWN事件还是UP事件都返回true
                    bHandled = true;
                }
                return bHandled;
            }
        });

    }


    /**
     * 文字跟输入框搜索栏结果联动
     */
    private void afterEdSearchTextChanged() {

        if (DebugLog.debugEnabled) {
            DebugLog.logDebugWithTag(TAG, "afterEdSearchTextChanged: ");
        }
        // Text is trimmed, so a box holding only spaces counts as empty and shows the
        // recommendation panels and history.
        String query = edSearch.getText().toString().trim();

        if (!TextUtils.isEmpty(query)) {
            hideRecommandLayout();
        } else {
            showRecommandLayout();
        }

        prepareSuggestion(query);

        // 搜索按钮文字
        updateSearchBarStatus();

    }

    /**
     * 显示小说的热门搜索词
     */
    private void showHotNovelLayout() {
        // The hot-word exposure list is sent only if the view is visible after showing and the
        // list has entries. Exceptions are printed so a panel failure does not break text
        // handling.
        try {
            mSuggestionHotwordView.showHotWordLayout();
            if (mSuggestionHotwordView.isVisible() && !ListUtils2.isEmpty(pingBackHotNovelInfos))
                ServiceLocator.getPingbackSender().sendPingbackList(this, pingBackHotNovelInfos, "5_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示小说热门分类
     */
    private void showHotCategoryLayout() {
        try {
            // After showing, the category exposure list is sent only if the view is visible.
            mSuggestionCategoryView.showSearchCategoryLayout();
            if (mSuggestionCategoryView.isVisible())
                ServiceLocator.getPingbackSender().sendPingbackList(this, pingBackHotCategoryInfos, "5_2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备搜索建议
     */
    private void prepareSuggestion(String query) {
        // Debounce: the first call after entry uses 0 ms, later ones 120 ms. Typing "a", "ab",
        // "abc" quickly reposts the message each time, removing the pending one, so only "abc" is
        // requested once 120 ms pass without another edit.
        if (immediateShowSuggFlag) {
            prepareSuggestion(query, 0);
            immediateShowSuggFlag = false;
        } else {
            // 延迟120毫秒启动搜索建议
            prepareSuggestion(query, 120);
        }
    }

    /**
     * 准备搜索建议
     */
    private void prepareSuggestion(String query, long delayMillis) {
        if (DebugLog.debugEnabled) {
            DebugLog.logDebug("prepareSugg curQuery : " + currQuery);
            DebugLog.logDebug("prepareSugg query : " + query);
        }
        // 输入框文字没有变化,使用缓存, 直接return
        if (currQuery != null && currQuery.equals(query) && !currQuery.equals("")) {
            if (DebugLog.debugEnabled) {
                DebugLog.logDebug("prepareSugg query : use cache data");
            }
            return;
        }
        currQuery = query;

        if (TextUtils.isEmpty(query)) {
            // 初始状态，显示历史记录
            mHandler.removeMessages(MSG_ID_SEARCH_HISTORY);
            Message msg = mHandler.obtainMessage(MSG_ID_SEARCH_HISTORY, "");
            mHandler.sendMessageDelayed(msg, delayMillis);
        } else {
            mHandler.removeMessages(MSG_ID_SUGGESTION);
            Message msg = mHandler.obtainMessage(MSG_ID_SUGGESTION, query);
            mHandler.sendMessageDelayed(msg, delayMillis);
        }

    }

    /**
     * 更新小说搜索栏图标
     */
    private void updateSearchBarStatus() {
        // The tag set here drives onSearchBtnClicked. Empty text gives "cancel" and an invisible
        // clear button, which keeps its layout space. Text that UrlUtils2 treats as a web URL
        // gives "request"; anything else gives "search".
        String query = edSearch.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            searchBtn.setText(R.string.cancel);
            searchBtn.setTag("cancel");
            imSearchClear.setVisibility(View.INVISIBLE);
        } else {
            if (UrlUtils2.isWebUrl(query)) {
                searchBtn.setText(R.string.request);
                searchBtn.setTag("request");
            } else {
                searchBtn.setText(R.string.search);
                searchBtn.setTag("search");
            }

            imSearchClear.setVisibility(View.VISIBLE);
        }

    }

    private void onSearchBtnClicked() {
        if (DebugLog.debugEnabled) {
            DebugLog.logDebug("NovelSuggestionActivity -> onSearchBtnClicked.");
        }
        // 防止快速点击
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBtn.setClickable(true);
            }
        }, 300);
        searchBtn.setClickable(false);
        // 去搜索,隐藏键盘
        KeyboardUtils.hideKeyboard(this, edSearch);
        // 获取query
        String query = getEditText();
        if (DebugLog.debugEnabled) {
            DebugLog.logDebugWithTag(TAG, "query : " + query);
        }
        // "request" and "search" take the same path: the text is searched as a novel query and not
        // opened as a URL here.
        if ("search".equals(searchBtn.getTag()) || "request".equals(searchBtn.getTag())) {
            onStartSearch(query);
            DataSend.sendLogPair("46", "57");
            UmengStat.onEventWithLabel("book_search_PV", query);
            //  小说搜索Pingback，埋点id 6-5
            ActionItem searchTipItem = new ActionItem(query, "");
            ServiceLocator.getPingbackSender().sendPingback(this, searchTipItem, "6_5");
        } else if ("cancel".equals(searchBtn.getTag())) {

            // Cancel finishes after 100 ms through a new main-thread Handler, after the keyboard
            // hide call above.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();

                }
            }, 100);

        }

    }

    /**
     * 加载热门搜索和热门分类推荐
     */
    private void initRecommandLayout() {
        //  获取cache里面的推荐词的appendiex信息
        getCacheRecommandAppendixInfo();
        // 初始化热门搜索布局
        initHotNovelLayout();
        // 初始化热门分类布局
        initHotCategoryLayout();
    }


    private void initHotNovelLayout() {
        mSuggestionHotwordView = (SuggestionHotwordView) findViewById(R.id.layout_novel_sugg_hotword_view);
        mSuggestionHotwordView.setSuggHotwordCallBack(new SuggestionHotwordView.HotwordCallBack() {

            @Override
            public void onPageChanged() {
                // 清空数据
                pingBackHotNovelInfos.clear();
                //  换一换，埋点id 6-4
                DataSend.sendLogPair("46", "54");
                // pingBackHotNovelInfos is the list handed to the view through getExposureList.
                // It is cleared before the switch so old words are not reported again. Sending is
                // deferred 100 ms and skipped while the list is empty.
                mHandler.sendEmptyMessageDelayed(MSG_SEND_PINGBACK_HOTNOVEL_METHOD, 100);
                // The page-switch pingback is a fixed label together with the cached appendix.
                ActionItem switchItem = new ActionItem("换一换", appendix);
                ServiceLocator.getPingbackSender().sendPingback(NovelSuggestionActivity.this, switchItem, "6_4");
            }

            @Override
            public void onHotwordClick(String query) {
                // A hot-word tap follows the same search path as typed text.
                onStartSearch(query);
            }

            @Override
            public void onNovelOpened() {
            }

            @Override
            public ArrayList<ActionItem> getExposureList() {
                return pingBackHotNovelInfos;
            }

            @Override
            public String getCurrentTitle() {
                return mHotword;
            }

        });
        // The view is built with mode 1; the delayed message below sends the first hot-word
        // exposure 100 ms later, and only if the list has entries by then.
        mSuggestionHotwordView.initHotWordLayout(1);
        mHandler.sendEmptyMessageDelayed(MSG_SEND_PINGBACK_HOTNOVEL_METHOD, 100);
    }

    private void initHotCategoryLayout() {
        mSuggestionCategoryView = (SuggestionCategoryView) findViewById(R.id.layout_novel_sugg_category_view);
        // Emptied before the view is built, so only entries added during initialization are sent
        // below.
        pingBackHotCategoryInfos.clear();
        mSuggestionCategoryView.setSuggCategoryCallBack(
                new SuggestionCategoryView.CategoryCallBack() {

                    @Override
                    public void onCategoryClick(View clickView, Object clickData, int position) {
                        // Offline taps only show a toast. Online taps hide the keyboard, open the
                        // category URL in the novel web view with argument 0, then log and send a
                        // pingback with the category name, appendix and position.
                        if (!NetworkUtils.isNetworkAvailable(NovelSuggestionActivity.this)) {
                            ToastUtils.showToast(NovelSuggestionActivity.this, com.evrovan.base.R.string.no_network_alert);
                        } else {
                            KeyboardUtils.hideKeyboard(NovelSuggestionActivity.this);
                            // clickData is cast without a check, so the category view must pass a
                            // HotCategoryBean.
                            NovelSearchRecommandInfo.HotCategoryBean categoryInfo = (NovelSearchRecommandInfo.HotCategoryBean) clickData;
                            String url = categoryInfo.getUrl();
                            NovelWebViewActivity.startNovelWebViewActivity(NovelSuggestionActivity.this, url, 0);
                            DataSend.sendLogPair("46", "55");
                            ActionItem categoryItem = new ActionItem(categoryInfo.getName(), categoryInfo.getAppenddix(), position);
                            ServiceLocator.getPingbackSender().sendPingback(NovelSuggestionActivity.this, categoryItem,
                                    "6_2");
                        }
                    }

                    @Override
                    public ArrayList<ActionItem> getSearchItems() {
                        return pingBackHotCategoryInfos;
                    }
                });
        mSuggestionCategoryView.initSearchCategoryLayout(1);
        // The first category exposure is sent only if the view is visible after initialization.
        if (mSuggestionCategoryView.isVisible())
            ServiceLocator.getPingbackSender().sendPingbackList(this, pingBackHotCategoryInfos, "5_2");
    }

    /**
     * 显示热门推荐
     */
    private void showRecommandLayout() {
        showHotNovelLayout();
        showHotCategoryLayout();
    }

    /**
     * 隐藏热门推荐
     */
    private void hideRecommandLayout() {
        // Both panels are hidden while the box holds text, leaving room for suggestions.
        mSuggestionCategoryView.hideSearchCategoryLayout();
        mSuggestionHotwordView.hideHotWordLayout();

    }

    /**
     * Builds a new list with the query first, then the old entries. For example, existing [b, a]
     * plus query c gives [c, b, a]. The keyword is added as given, even if empty.
     */
    private void addQuery2SearchList(String query) {
        List<SuggestionItem2> srList = new ArrayList<>();
        NormalSuggestionItem catItem = new NormalSuggestionItem();
        catItem.setText2(query);
        srList.add(catItem);
        if (!ListUtils2.isEmpty(searchHistoryLists)) {
            srList.addAll(searchHistoryLists);
        }
        searchHistoryLists = srList;
    }


    /**
     * Saves the query with the current time unless private mode is on. The target is the search
     * activity when the result-page switch or the data manager's flag is on; otherwise it is the
     * web view with a search URL and source 12. FROM_BOOKRACK starts the target and finishes with
     * the slide transition. FROM_READER_DETAIL_PAGE returns the intent via setResult and finishes
     * without a transition. Any other value starts nothing and just finishes with the transition.
     */
    private void goNovelSearch(String query, int bResult) {
        // 隐藏键盘
        KeyboardUtils.hideKeyboard(this);
        if (!SogouPrefs.getInstance().isPrivateMode()) {
            NovelSearchHistoryTable.getInstance().insertSearchRecord(query,
                    System.currentTimeMillis());
        }

        Intent intent;
        if (SwitchConfig.getInstance().isSwitchOn("NovelSearchResultPageShowTab")
                || NovelInfoDataManager.getInstance().isMishuoEnabled()) {
            intent = new Intent(this, NovelSearchActivity.class);
            intent.putExtra("query_word", query);
        } else {
            intent = new Intent(this, NovelWebViewActivity.class);
            String url = NovelUtils.getNovelSearchUrl(query, this);
            intent.putExtra("mOriginalUrl", url);
            intent.putExtra("search.source.from", 12);
        }

        if (bResult == FROM_BOOKRACK) {
            startActivity(intent);
        } else if (bResult == FROM_READER_DETAIL_PAGE) {
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        finish();

        overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    @Override
    public void onStartSearch(String keyword) {
        // 如果是热词，点击额外打一个标记
        if (-1 != ReaderPrefs.getInstance().getInt("hotword_index", -1)) {
            // 暂且认为是热词index是-1的时候，就是搜索，不是热词的时候，存着一个有意义的index
            if (TextUtils.isEmpty(keyword)) {
                keyword = mHotword;
            }
            DataSend.sendLogPair("46", "103");
        }
        // 去搜索
        addQuery2SearchList(keyword);
        // 跳转搜索结果
        goNovelSearch(keyword, from);
        // 发送统计
        sendInterestRecommandStatics(keyword);

        // 搜索建议的Pingback
        if (!ListUtils2.isEmpty(mSuggestionListManager.getSuggestionItems())) {
            ArrayList<ActionItem> items = new ArrayList<>();
            List<SuggestionItem2> l = mSuggestionListManager.getSuggestionItems();
            for (int idx = 0; idx < l.size(); idx++) {
                SuggestionItem2 item = l.get(idx);
                items.add(new ActionItem(item.getText(), "", idx, item.getType()));
            }
            l.clear();
        }
    }

    private void sendInterestRecommandStatics(String query) {
        // Empty queries are not reported.
        if (!TextUtils.isEmpty(query)) {
            HashMap<String, String> tagMap = new HashMap<>();
            tagMap.put("query", query);
            NovelStatsReporter.reportEvent("5", tagMap);
        }
    }

    /**
     * Created at field initialization on the main thread, so every case runs on the UI thread. It
     * handles the debounced suggestion and history requests, hiding the keyboard, and the delayed
     * hot-word exposure.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_SUGGESTION:
                    String query = (String) msg.obj;
                    prepareSuggestionAndLocalData(query);
                    break;
                case MSG_ID_SEARCH_HISTORY:
                    mSuggestionListManager.showSearchHistory();
                    break;
                case MSG_HIDE_INPUT_METHOD:
                    KeyboardUtils.hideKeyboard(NovelSuggestionActivity.this);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    break;
                case MSG_SEND_PINGBACK_HOTNOVEL_METHOD:
                    // Skipped while the exposure list is empty, for example when the hot-word view
                    // has not filled it yet.
                    if (!ListUtils2.isEmpty(pingBackHotNovelInfos))
                        ServiceLocator.getPingbackSender().sendPingbackList(NovelSuggestionActivity.this, pingBackHotNovelInfos,
                                "5_1");
                    break;
            }
        }
    };

    /**
     * 获取搜索框EditText输入内容
     */
    private String getEditText() {
        // Trimmed, so it matches the query strings scheduled by prepareSuggestion.
        return edSearch.getText().toString().trim();
    }

    @Override
    public int getSearchBarHeight() {
        // Reported to the list manager through the callback; it is 0 until the search bar has been
        // laid out.
        return suggSearchbar.getHeight();
    }

    @Override
    public void onDeleteSearchHistory(SuggestionItem2 refData) {
        // Only the database is changed here; updating the list view is left to the manager that
        // calls this.
        NovelSearchHistoryTable.getInstance().deleteByQuery(refData.getText());
    }

    /**
     * 准备搜索本地、网络 数据库、网络建议
     */
    private void prepareSuggestionAndLocalData(final String query) {
        if (DebugLog.debugEnabled) {
            DebugLog.logInfo(" -> prepareSuggestionAndLocalData -> query : " + query);
        }
        final String editQuery = getEditText();
        // Stale-message guard: if the box changed after this query was scheduled, nothing is
        // fetched.
        if (!query.equals(editQuery)) {
            if (DebugLog.debugEnabled) {
                DebugLog
                        .logInfo("NovelSuggestionActivity -> prepareSuggestionAndLocalData -> query has changed, do NOT prepare.");
            }
            return;
        }

        if (mSuggTitleLayout != null) {
            mSuggTitleLayout.setVisibility(View.GONE);
        }
        suggestionSpeedLog = new StringBuffer();
        try {
            // Created on the main thread, so the worker thread's replies are handled on the UI
            // thread. what 0 carries the suggestion list and -1 carries the failed query. Both are
            // applied only while the box still holds that query; for example, if "ab" is answered
            // after the user typed "abc", the reply is dropped.
            Handler resultHandler = new Handler() {
                private static final int SEARCH_FAIL = -1;

                @Override
                public void handleMessage(Message msg) {
                    // Replies that arrive after finish() are ignored, so no views of a closing
                    // screen are updated.
                    if (isFinishing()) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.logDebug("NovelSuggestionActivity"
                                    + " -> 搜索异步返回 getActivity() == null or isFinish");
                        }
                        return;
                    }
                    switch (msg.what) {
                        case 0:
                            String tmpQuery = NovelSuggestionActivity.this.getEditText();
                            if (query.equals(tmpQuery)) {
                                suggestionSpeedLog.append(System.currentTimeMillis()).append(
                                        "#");
                                mSuggestionListManager.showSuggestion(query, (List) msg.obj);
                                suggestionSpeedLog.append(System.currentTimeMillis());
                            }
                            break;
                        case SEARCH_FAIL:
                            String ss = (String) msg.obj;
                            if (ss != null && ss.equals(NovelSuggestionActivity.this.getEditText())) {
                                // On failure the history view is hidden instead of showing stale
                                // entries.
                                mSuggestionListManager.hideHistoryView();
                                if (DebugLog.debugEnabled) {
                                    DebugLog
                                            .logDebug("NovelSuggestionActivity -> 获取服务端数据失败，clearSuggestion()");
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }

            };
            // A new thread is used for each request and started only after the result handler and
            // speed log are set. Setup exceptions are printed and leave the current list as it is.
            SuggestionSearchThread suggestionSearchThread = new SuggestionSearchThread(
                    SogouApplication.getInstance());
            suggestionSearchThread.setQuery(query);
            suggestionSearchThread.setSearchMode(1);
            // Uses the single-argument URLEncoder.encode, which applies the platform default
            // charset.
            suggestionSpeedLog.append(URLEncoder.encode(query)).append("#");
            suggestionSearchThread.setResultHandler(resultHandler);
            suggestionSpeedLog.append(System.currentTimeMillis()).append("#");
            suggestionSearchThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clickHistoryItemArrowUp(String query) {
        // Fills the box with the history item's text and selects it for easy replacement; the text
        // watcher then reschedules suggestions for it.
        edSearch.setText(query);
        edSearch.selectAll();
        updateSearchBarStatus();
        // 统计
        if (TextUtils.isEmpty(query)) {
            DataSend.sendLogPair("17", "1");
            UmengStat.onEvent("searchpage_history_up");
        } else {
            DataSend.sendLogPair("18", "1");
        }
    }

    @Override
    public void updateClearAndPrivateModeViewStatus(boolean isShowing, boolean isClearHistoryBtnClickable) {
        // Clickability and visibility are set separately: the row can be shown while its clear
        // button is inactive.
        rlClearHistory.setClickable(isClearHistoryBtnClickable);
        llClearAndPrivateMode.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

}
