/*
 * Drives the search-box suggestion screen. On every text change it either shows the history panel
 * and recommendations (empty box) or schedules a suggestion query (non-empty box), plus a
 * local-app query when offline. Text changes are debounced through messages on mHandler, and
 * suggestion results come back on a per-request Handler that drops answers for text the user has
 * already replaced. History comes from the local SearchHistoryTable when logged out, or from a
 * cached and paged online list when logged in. searchHistoryLists is the one list that display,
 * deletion, paging, merging and sync all read and replace. Every search leaves through
 * startSearch, which routes to the novel page, the cartoon page or the host activity's
 * SuggestionCallback.
 */
package com.evrovan.search.result;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.google.gson.JsonSyntaxException;
import com.evrovan.activity.immersionbar.ImmersionBarUtils;
import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.SimpleAnimation;
import com.evrovan.base.SwitchObserver;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.SwitcherView;
import com.evrovan.base.Switchable;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.base.view.SogouTextView;
import com.evrovan.base.view.UnsavedEditText;
import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.cartoon.CartoonWebviewActivity;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightImageButton;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.search.BrowserActivity2;
import com.evrovan.search.card.item.HintItem;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.coochannel.CooChannelUtil;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.search.suggestion.AppSearchThread;
import com.evrovan.search.suggestion.ConvenientInputView;
import com.evrovan.search.suggestion.HintEvent;
import com.evrovan.search.suggestion.SearchHistoryManageActivity;
import com.evrovan.search.suggestion.SuggestionClickListener;
import com.evrovan.search.suggestion.SuggestionHistoryListener;
import com.evrovan.search.suggestion.SuggestionRelativeLayout;
import com.evrovan.search.suggestion.SuggestionSearchThread;
import com.evrovan.search.suggestion.SuggestionTracker;
import com.evrovan.search.suggestion.history.HistoryExtendView;
import com.evrovan.search.suggestion.item.AppSuggestionItem;
import com.evrovan.search.suggestion.item.MoreSearchHistoryItem;
import com.evrovan.search.suggestion.item.MoreSuggestionItem;
import com.evrovan.search.suggestion.item.NormalSuggestionItem;
import com.evrovan.search.suggestion.item.SearchHistoryItem;
import com.evrovan.search.suggestion.item.SearchHistoryItemList;
import com.evrovan.search.suggestion.item.ShareSuggestionItem;
import com.evrovan.search.suggestion.item.SuggestionBean;
import com.evrovan.search.suggestion.item.SuggestionItem;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.search.suggestion.item.HistorySuggestionItem;
import com.evrovan.search.suggestion.recommend.SuggRecommentLayout;
import com.evrovan.search.suggestion.recommend.SuggTopView;
import com.evrovan.share.LoginManager;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.speech.event.ConvenientSpeechCloseEvent;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionFragment extends BaseFragment implements View.OnClickListener, SuggestionClickListener, SuggestionHistoryListener {

    /**
     * Prefix for this fragment's debug log lines.
     */
    private static final String TAG = "SuggestionFragment";
    /**
     * Preference key holding the last clipboard text offered in the share plate.
     * showShareplateLayout compares against it, so the same copied text is offered only once in a
     * row.
     */
    private static final String RECENT_REPLICATION = "recent_replication";

    private static final int REQUEST_CODE_SOGOU_VOICE = 0x65;

    /**
     * Bundle argument keys. onActivityCreated reads the query, channel, logo-animation, from and
     * title-style keys when the fragment is first created.
     */
    public static final String KEY_SEARCHBAR_HINT = "bar_hint";
    public static final String KEY_SEARCHBAR_LOCATION = "bar_location";
    public static final String KEY_SEARCHBAR_WIDTH = "bar_width";
    public static final String KEY_PLAYLOGOANIM = "playlogoanim";
    public static final String KEY_QUERY = "query";
    public static final String KEY_FROM = "from";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_TITLE_STYLE = "key_title_style";
    /**
     * Source values for the from argument. When KEY_FROM is absent, onActivityCreated falls back
     * to FROM_NOVEL (1), and from == 1 is also the value the stats maps label as the home-page
     * search box.
     */
    public static final int FROM_SEARCH = 0x00;
    public static final int FROM_NOVEL = 0x01;

    /**
     * Extra message ids for mHandler. They share the msg.what space with MSG_ID_SUGGESTION (1) and
     * MSG_ID_SEARCH_HISTORY (2), so new ids must stay distinct from those values. An id with no
     * case in the switch is ignored.
     */
    public static final int MSG_HIDE_INPUT_METHOD = 0x03;
    public static final int MSG_HIDE_HOTWORD_HINT_VIEW = 0x04;
    public static final int MSG_SEND_PINGBACK_HOTWORD_METHOD = 0x05;

    public static final int SUGGESTION_COUNT_MAX = 10;
    /**
     * Also caps the history panel: createHistoryView shows at most this many rows and sets hasMore
     * once the list reaches it. checkGetNextPage compares against it to choose between refilling a
     * row and fetching a server page.
     */
    public static final int HISTORY_COUNT_MAX = 20; // 历史记录最大条数
    /**
     * showAppList adds at most this many app rows at first. The rest sit behind a "more" row that
     * showMoreApp expands.
     */
    private static final int LOCAL_SUGG_MAX = 2; // 本地应用最大显示条数

    /**
     * Debounced work ids. prepareSuggestion removes any pending message with the same id before
     * posting, so only the last query typed within the delay window is processed.
     */
    private static final int MSG_ID_SUGGESTION = 0x01;
    private static final int MSG_ID_SEARCH_HISTORY = 0x02;

    /**
     * Duration in milliseconds of the set built by playEnterAnim.
     */
    private static final int ENTER_ANIM_DURATION = 180;

    /**
     * Online history page sizes: the first request asks for 30 items and later pages for 21. A
     * reply with fewer than 21 items clears hasNextPage. NUM_EVERY_MORE is how many extra app rows
     * each tap on the "more apps" row reveals.
     */
    private static final int NUMBER_FOR_FIRST_PAGE = 30;
    private static final int NUMBER_FOR_NEXT_PAGE = 21;
    private static final int NUM_EVERY_MORE = 8;

    public static final int MAX_CATEFGORY_ITEM_COUNT = 5;
    /**
     * Broadcast action that the receiver from registerHistoryChangeReceiver listens for. On
     * receipt the fragment reloads history through showSearchHistory.
     */
    public static final String ACTION_SEARCH_HISTORY_CHANGE = "com.evrovan.activity.src.searchhistory";

    private static boolean isShowEnterAnim = true;

    /**
     * Host activity viewed as its callback interface. onAttach sets it and throws when the
     * activity does not implement SuggestionCallback, so every later use may assume it is
     * non-null.
     */
    private SuggestionCallback mActivity;
    private LinearLayout suggSearchbar;

    private View searchBoxSuggBg;
    private ImageView divideLine;
    private SuggestionRelativeLayout suggLayout;
    private LinearLayout llSuggList;
    private LinearLayout llSuggListApp;
    private SogouTextView searchBtn;
    private SogouImageButton imSearchClear;
    private UnsavedEditText edSearch;

    private LottieAnimationView lavSkin;

    /**
     * Row that was long-pressed. It stays selected while the delete popup is up, and the popup's
     * dismiss listener clears the selection.
     */
    private View selectedView;

    /**
     * Shared history list. showSearchHistory, showSuggestion, online fetches and sync each replace
     * it, and addQuery2SearchList prepends to it. It can be null (for example from the merge with
     * no local records), so readers go through ListUtils2 or check for null.
     */
    private List<SuggestionItem2> searchHistoryLists;

    private LinearLayout llSuggNullItem;
    private LinearLayout rlsuggestionNull;
    private TextView tvSuggestionNull;

    private LinearLayout mLlRecommendContainer1;
    private LinearLayout mLlRecommendContainer2;

    private SuggTopView suggTopView;

    /**
     * Main-thread dispatcher for debounced suggestion and history refreshes, keyboard hiding and
     * the hot-word pingback. onSearchBtnClicked also posts its 300 ms re-enable runnable here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The query travels in msg.obj. prepareSuggestionAndLocalData drops it if the box
                // text changed while the message waited.
                case MSG_ID_SUGGESTION: {
                    String query = (String) msg.obj;
                    prepareSuggestionAndLocalData(query);
                    break;
                }
                case MSG_ID_SEARCH_HISTORY:
                    showSearchHistory();
                    break;
                case MSG_HIDE_INPUT_METHOD:
                    KeyboardUtils.hideKeyboard(getActivity());
                    break;
                // Sends the collected hot-word action items as one pingback.
                case MSG_SEND_PINGBACK_HOTWORD_METHOD:
                    ServiceLocator.getPingbackSender().sendPingback(getActivity(), pingBackHotWordInfos, "3_1");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * History item targeted by the next delete, set by a long press or by the history panel's
     * extend callback. deleteHistoryItem, deleteOnlineHistory, deleteLocalHistory and getNextPage
     * all read it, so it must be assigned before any of them runs.
     */
    private SuggestionItem2 delSuggestion;

    /**
     * Count of app rows already added to llSuggListApp. mSuggAppData holds the full app result
     * list that showMoreApp pages through.
     */
    private int mSuggCurrApp;
    private List<AppSuggestionItem> mSuggAppData;

    private View llClearAndPrivateMode;
    private SogouImageButton logoView;
    private SuggRecommentLayout mLayoutRecommend;
    private RelativeLayout mSharePlateItem;
    private TextView mSharePlateTitle;
    private NightImageButton mShareplateUpButton;
    private HistoryExtendView mLayoutHistoryView;

    /**
     * Delete popup shared by all history rows. initPopWindow creates it lazily and swaps its
     * content between an "up" and a "down" view depending on where the row sits on screen.
     */
    private PopupWindow mPopupWindow;
    private View popupViewUp;
    private View popupViewDown;
    private float categoryItemClickViewY;

    private View layoutView;

    //记录启动搜索的来源
    private int from;
    //记录渠道号
    private int channelId;

    /**
     * Current title style, 0 being the default. switchTitleStyle stores it, a watcher added in
     * enterSuggestionState resets style 1 to 0 on the next edit, and the clear button logs an
     * extra stat while it is 1.
     */
    @SearchBoxTitleStyle.Style
    private int titleStyle = 0;

    /**
     * Input helper bar shown above the soft keyboard. It offers text snippets and a voice button,
     * and its listener is installed in initConvenientInputLayout.
     */
    private ConvenientInputView mConvenientInputView;
    /**
     * Hot-word items collected for the MSG_SEND_PINGBACK_HOTWORD_METHOD message, which sends them
     * all in one pingback.
     */
    private ArrayList<ActionItem> pingBackHotWordInfos = new ArrayList<>();
    /**
     * Set by enterSuggestionState so that the next prepareSuggestion call posts with no delay
     * instead of 120 ms. That call then clears it.
     */
    private boolean immediateShowSuggFlag = false;

    /**
     * Together with the addDefaultSearch argument, gates the title row that
     * createSuggestionListView can put at the top of the suggestion list.
     */
    private boolean isShowHotwordList = true;
    private LinearLayout mSuggTitleLayout = null;

    /**
     * Whether the server may hold more history after the last page. getOnLineHistory sets it from
     * the page size and getNextPage checks it.
     */
    private boolean hasNextPage = false;

    /**
     * Cleared for channels 1, 3 and 1000000 on the reader, cartoon and source-20 entry paths.
     * While false, the share plate and the "no suggestions" row stay hidden.
     */
    private boolean isShowConvenientInputView = true;

    /**
     * Last query prepareSuggestion acted on. A repeated non-empty query is skipped, and
     * onNightModeChanged resets it to "" so the next call always refetches.
     */
    private String currQuery;
    /**
     * Per-request timing log built as "encodedQuery#requestStart#resultArrived#renderDone" and
     * sent once the suggestions have been rendered.
     */
    private StringBuffer suggestionSpeedLog;

    /**
     * Receiver for ACTION_SEARCH_HISTORY_CHANGE. It is registered when the view is created and
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver historyChangeReceiver;

    private View scrollView;

    /**
     * Entry animator built by playEnterAnim. It stays null until that runs.
     */
    @Nullable
    private AnimatorSet mEnterAnim;

    private String searchTextFromNotification;

    public void setSearchTextFromNotification(String searchTextFromNotification) {
        this.searchTextFromNotification = searchTextFromNotification;
    }

    /**
     * Skin name taken from the host activity in initView. When it is empty, skin images and the
     * Lottie effect are not used.
     */
    private String currentSkin;
    private ImageView ivSkin;

    /**
     * Current search channel; 0 selects the rotating hint list and channel-specific hints
     * otherwise.
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     * Stores the channel and, when the given text is null or empty, re-shows the recommendation
     * panel, the history panel, the private-mode row and the top hint view. It touches views, so
     * it may only run after onCreateView.
     */
    public void setChannelId(int channelId, String text) {
        this.channelId = channelId;

        if (text == null || text.equals("")) {
            mLayoutRecommend.showRecommendLayout();
            changeHistoryLayoutVisibility(View.VISIBLE);
            llClearAndPrivateMode.setVisibility(View.VISIBLE);
            suggTopView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isOpenSogouMTA() {
        return false;
    }

    /**
     * 当Activity被系统销毁、重建时不要重置Activity的状态
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Missing arguments fall back to channel 0, no logo animation, title style 0 and from
        // FROM_NOVEL. A null query leaves the box empty.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null && getArguments() != null) {
            Bundle arguments = getArguments();
            String query = arguments.getString(KEY_QUERY);
            int channel = arguments.getInt(KEY_CHANNEL, 0);

            boolean playLogoAnim = arguments.getBoolean(KEY_PLAYLOGOANIM, false);
            int fromSouce = arguments.getInt(KEY_FROM, FROM_NOVEL);

            int style = arguments.getInt(KEY_TITLE_STYLE, 0);
            enterSuggestionState(query, channel, fromSouce, playLogoAnim, style);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Fails fast on a host without the callback, because startSearch, onCancel and URL loading
        // all go through mActivity.
        if (activity instanceof SuggestionCallback) {
            this.mActivity = (SuggestionCallback) activity;
        } else {
            throw new IllegalArgumentException(
                    "编程错误, SuggestionFragment的activity必须实现ISuggestionActivity");
        }

        super.onAttach(activity);

        // Registration is deferred until the main thread is idle, so HintEvent or
        // ConvenientSpeechCloseEvent posted before then is not delivered here. onDetach
        // unregisters.
        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                EventBus.getDefault().register(SuggestionFragment.this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen is paused, so it is not left open over
        // another screen.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Undoes the receiver and the private-mode observer added during view creation, so the
        // shared switcher registry stops calling into this fragment's released views.
        super.onDestroyView();
        unRegisterHistoryChangeReceiver();
        SwitcherRegistry.get("private_mode").removeItem(privateModeObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before resetImmersionBar because the padding is applied to suggLayout,
        // which initView looks up.
        layoutView = inflater.inflate(R.layout.fragment_suggestion, container, false);
        initView();
        resetImmersionBar();

        // Deferred to the fragment's UI queue: registers the history receiver, loads hints,
        // attaches the edit-box listeners, refreshes the panels once for the current text, then
        // runs both history-sync checks.
        UiThreadUtils.runOnFragmentUi(this, new Runnable() {
            @Override
            public void run() {
                registerHistoryChangeReceiver();
                initSearchHintList();
                initEditSearchListener();
                afterEdSearchTextChanged();
                checkUpdateOnlineSearchHistory();
                checkUpdateOnlineSearchHistoryBackground();
            }
        });

        return layoutView;
    }

    /**
     * Retries an earlier failed upload flagged as pending. A logged-out user has no account to
     * sync to, so the flag is simply cleared. Otherwise the unsynced local records are uploaded
     * again.
     */
    private void checkUpdateOnlineSearchHistoryBackground() {
        if (PrefManager.getSettingPref().isHistorySyncPending()) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                PrefManager.getSettingPref().setHistorySyncPending(false);
            } else {
                List<SuggestionBean> list = getSearchHistoryList();
                if (!ListUtils2.isEmpty(list)) {
                    updateOnlineSearchHistory(list);
                }
            }
        }
    }

    /**
     * Returns the local records that are not yet synced, or null when there are none. With no
     * stored sync time the whole list is returned as is. Otherwise records are kept until the
     * first one whose time equals the stored sync time, and records with an empty subtitle are
     * skipped. For example, times [t5, t4, t3] with sync time t4 give [t5]. If no record matches,
     * every non-empty record is returned.
     */
    private List<SuggestionBean> getSearchHistoryList() {
        //获取本地历史纪录
        List<SuggestionBean> distinctList = null;

        List<SuggestionBean> list = SearchHistoryTable.getInstance()
                .queryRecordsWithDate(SearchHistoryManageActivity.SEARCH_TYPE_NORMAL);

        if (!ListUtils2.isEmpty(list)) {
            distinctList = list;
            final long lastSyncTime = PrefManager.getSettingPref().getHistorySyncTime();
            if (lastSyncTime != 0) {
                distinctList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SuggestionBean bean = list.get(i);
                    if (bean != null && !TextUtils.isEmpty(bean.getSubtitle())) {
                        if (bean.getTime() == lastSyncTime) {
                            break;
                        } else {
                            distinctList.add(list.get(i));
                        }
                    }
                }
            }
        }
        return distinctList;
    }

    /**
     * Asks once whether to upload local history to the account. Dismissing the dialog and pressing
     * either button all clear shouldPromptSync, and only the right button uploads the list. The
     * dialog is shown only when there is something unsynced.
     */
    private void checkUpdateOnlineSearchHistory() {
        if (PrefManager.getSettingPref().shouldPromptSync()) {
            final List<SuggestionBean> list = getSearchHistoryList();

            if (!ListUtils2.isEmpty(list)) {
                DataSend.sendLogPair("18", "64");
                final CustomDialog2 dialog = new CustomDialog2(getActivity());
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        PrefManager.getSettingPref().setShouldPromptSync(false);
                        dialog.dismiss();
                    }
                });
                dialog.show1("是否将本地搜索历史数据同步至该账号", null, 0, "取消", "同步", new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        PrefManager.getSettingPref().setShouldPromptSync(false);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        DataSend.sendLogPair("18", "65");
                        PrefManager.getSettingPref().setShouldPromptSync(false);
                        dialog.dismiss();
                        updateOnlineSearchHistory(list);
                    }
                });
            }
        }
    }

    /**
     * Merges the cached server history with the local records, shows the merged list, and uploads
     * the local records. The sync time and the pending flag are updated only from the upload
     * result. An empty or unreadable body, a total of 0 or less, or a failed request sets the
     * pending flag.
     * checkUpdateOnlineSearchHistoryBackground then retries on the next view creation.
     */
    private void updateOnlineSearchHistory(final List<SuggestionBean> list) {
        if (!ListUtils2.isEmpty(list)) {
            try {
                // Server history cached under "online_history_record". getOnLineHistory writes it
                // from the first page and clears it on a "nodata_ok" reply.
                String strHistoryRecord = SogouPrefs.getInstance()
                        .readString("online_history_record", null);
                SearchHistoryItemList historyItemList = null;
                if (strHistoryRecord != null) {
                    historyItemList = GsonProvider.getGson().fromJson(strHistoryRecord, SearchHistoryItemList.class);
                }

                // Merges the server and local lists newest first and renders the result at once,
                // before the upload below has finished.
                searchHistoryLists = convert2SuggestionList(historyItemList, list);
                createHistoryView();
                if (!ListUtils2.isEmpty(searchHistoryLists)) {
                    int size = searchHistoryLists.size();
                    // Walks the merged list from the last item back to the first, passing each
                    // text to cacheRecordLocally.
                    for (int i = size - 1; i >= 0; i--) {
                        OnlineSearchHistoryManager.getInstance().cacheRecordLocally(searchHistoryLists.get(i).getText());
                    }
                }

                JSONArray jsonArray = new JSONArray();
                long lastSyncTime = 0;
                // Builds the upload payload, scanning at most the first 1001 records (indices 0 to
                // 1000). Each record becomes one object whose time is formatted in the device's
                // default time zone. The first non-empty record's time becomes the candidate sync
                // time. On success that time is stored, and getSearchHistoryList later uses it as
                // the cutoff.
                for (int i = 0; i < list.size() && i <= 1000; i++) {
                    SuggestionBean bean = list.get(i);
                    if (!TextUtils.isEmpty(bean.getSubtitle())) {
                        if (lastSyncTime == 0) {
                            lastSyncTime = bean.getTime();
                        }
                        JSONObject jsonBean = new JSONObject();
                        jsonBean.put("query", bean.getSubtitle());
                        jsonBean.put("query_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bean.getTime())));
                        jsonBean.put("anonymous", "0");
                        jsonBean.put("platform", "app");
                        jsonArray.put(jsonBean);
                    }
                }

                // Final copy so the callback can store the sync time computed above.
                final long siceLastSynctime = lastSyncTime;
                ServiceLocator.getSuggestionItem().deleteHistory(getActivity(), jsonArray.toString(), new ParsedCallback<String>() {
                    @Override
                    public void onSuccess(HttpResponse2<String> response) {
                        if (response == null || TextUtils.isEmpty(response.getBody())) {
                            DataSend.sendLogPair("18", "67");
                            PrefManager.getSettingPref().setHistorySyncPending(true);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getBody());
                                // optInt yields 0 when "total" is absent, so a reply without it
                                // counts as a failure and leaves the sync pending.
                                int total = jsonObject.optInt("total");
                                if (total > 0) {
                                    DataSend.sendLogPair("18", "66");
                                    PrefManager.getSettingPref().setHistorySyncPending(false);
                                    PrefManager.getSettingPref().setHistorySyncTime(siceLastSynctime);
                                } else {
                                    DataSend.sendLogPair("18", "67");
                                    PrefManager.getSettingPref().setHistorySyncPending(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DataSend.sendLogPair("18", "67");
                                PrefManager.getSettingPref().setHistorySyncPending(true);
                            }
                        }
                    }

                    @Override
                    public void parseInBackground(HttpResponse2<String> response) {
                    }

                    @Override
                    public void onFailure(HttpResponse2<String> response) {
                        DataSend.sendLogPair("18", "67");
                        PrefManager.getSettingPref().setHistorySyncPending(true);
                    }
                });

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-applies the highlight and hint colours for the new mode. It also resets currQuery so that
     * the next text change refetches suggestions even when the text is unchanged.
     */
    public void onNightModeChanged() {
        if (edSearch != null) {
            edSearch.setHighlightColor(getResources().getColor(R.color.edittext_text_color_highlight));
            edSearch.setHintTextColor(getResources().getColor(R.color.suggestion_edit_text_hint_color));
        }
        currQuery = "";
    }

    /**
     * Rotating hint items. currentHintItemId is the index of the hint shown now and stays -1 until
     * the first rotation. defaultHintItem is a caller-supplied hint that takes precedence on
     * channel 0.
     */
    private List<HintItem> hintList = null;
    private int currentHintItemId = -1;
    private HintItem defaultHintItem = null;

    /**
     * Replaces the rotating hints with the list carried by the event, parsed the same way as the
     * cached list in initSearchHintList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HintEvent event) {
        if (event != null) {
            hintList = HintItem.fromJson(event.json, 4);
        }
    }

    /**
     * Attaches the three edit-box listeners. The text watcher drives every panel refresh, the
     * focus listener shows the keyboard, and the key listener turns Enter and Search into a
     * search.
     */
    private void initEditSearchListener() {
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refreshes the panels, then advances the hint. As a result, every edit
                // that leaves the box empty shows the next hint in the list.
                afterEdSearchTextChanged();
                updateSearchHint();
                if (!TextUtils.isEmpty(s)) {
                    if (!TextUtils.isEmpty(currentSkin)) {
                        if (lavSkin != null) {
                            // The skin animation appears only in day mode, only while a skin is
                            // active, and only when the home-page effect cannot be used.
                            if (!NightModeHelper.isNightModeOn() && !SkinUtils.hasNoCurrentSkin() && !SkinUtils.canUseCurrentHomeEffect()) {
                                String paths = SkinUtils.getSkinResourcePath(currentSkin, SkinUtils.getCurrentSkinItem().getSugg().getSuggAnimation());
                                showSdcardLottieEffects(lavSkin, paths);
                                lavSkin.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // An empty box always hides the skin animation.
                    lavSkin.setVisibility(View.GONE);
                }
            }
        });

        edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus returns with text already in the box, the history panel is hidden so
                // it does not cover the suggestions.
                if (hasFocus) {
                    if (DebugLog.debugEnabled) DebugLog.log(TAG + " -> onFocusChange hasFocus.");

                    KeyboardUtils.showKeyboard(getActivity(), edSearch);

                    if (!TextUtils.isEmpty(edSearch.getText().toString())) {
                        mLayoutHistoryView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Both Enter and Search act on ACTION_DOWN and report the key as consumed for either
        // action, so the edit box never handles these keys itself. All other keys fall through.
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 单独处理Enter和搜索按键
                if (DebugLog.debugEnabled)
                    DebugLog.logVerbose(TAG + " -> keyCode : " + keyCode + ", eventAction : " + event.getAction());

                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_SEARCH: {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            DataSend.sendLogPair("18", "37");

                            // An empty box searches the hint. If the hint is the caller's default
                            // item, and differs from the channel's default hint, that item's real
                            // query is used. Otherwise the hint must equal the current rotating
                            // item, or nothing happens. Example: three items with
                            // currentHintItemId 1 and hint "X" equal to item 1's text searches
                            // item 1's real query.
                            String query = edSearch.getText().toString().trim();
                            if (TextUtils.isEmpty(query)) {
                                query = edSearch.getHint().toString();
                                if (!TextUtils.isEmpty(query)) {
                                    if (defaultHintItem != null && query.equals(defaultHintItem.getText())
                                            && !query.equals(ChannelManager.getChannelById(channelId).getHint())) {
                                        startSearch(defaultHintItem.getReal(), false, SogouSearchActivity.FROM_SUGG_QUICK_HINT);
                                        DataSend.sendLogWithValue("18", "48", defaultHintItem.getChannel() + "");
                                        UmengStat.onEventWithLabel("search_hotword_click", defaultHintItem.getReal());
                                    } else {
                                        if (currentHintItemId < 0 || ListUtils2.isEmpty(hintList) || currentHintItemId >= hintList.size() || !hintList.get(currentHintItemId).getText().equals(query)) {
                                            return true;
                                        }
                                        startSearch(hintList.get(currentHintItemId).getReal(), false, SogouSearchActivity.FROM_SUGG_QUICK_HINT);
                                        UmengStat.onEventWithLabel("search_hotword_click", hintList.get(currentHintItemId).getReal());
                                        DataSend.sendLogWithValue("18", "48", hintList.get(currentHintItemId).getChannel() + "");
                                    }
                                }

                            } else {
                                // Typed text is searched as entered, trimmed.
                                startSearch(query, false, SogouSearchActivity.FROM_SUGGESTION);
                            }
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Central refresh on every text change. Non-empty text hides the recommendation panel, the
     * history panel, the private-mode row and the top view. Empty text restores them, showing
     * history only when it has items, and clears the suggestion lists. Both cases then schedule
     * suggestions and update the button.
     */
    private void afterEdSearchTextChanged() {
        if (DebugLog.debugEnabled) DebugLog.log(TAG, "afterEdSearchTextChanged: ");
        String query = edSearch.getText().toString().trim();
        showShareplateLayout(query);
        if (!TextUtils.isEmpty(query)) {
            mLayoutRecommend.setVisibility(View.INVISIBLE);
            mLayoutHistoryView.setVisibility(View.INVISIBLE);
            llClearAndPrivateMode.setVisibility(View.GONE);
            suggTopView.setVisibility(View.GONE);
        } else {
            if (!mLayoutHistoryView.isEmpty()) {
                changeHistoryLayoutVisibility(View.VISIBLE);
            } else {
                mLayoutHistoryView.setVisibility(View.GONE);
            }
            mLayoutRecommend.setVisibility(View.VISIBLE);
            llClearAndPrivateMode.setVisibility(View.VISIBLE);
            suggTopView.setVisibility(View.VISIBLE);
            clearSuggestion();
        }
        prepareSuggestion(query);
        updateSearchBarStatus();
    }

    /**
     * Loads the cached hint list from settings. An empty cache leaves hintList unchanged.
     */
    private void initSearchHintList() {

        String hintListString = PrefManager.getSettingPref().getHintListJson();
        if (!TextUtils.isEmpty(hintListString))
            hintList = HintItem.fromJson(hintListString, 4);
    }


    /**
     * Acts only on channel 0. With an empty box and hints available, the index advances and wraps:
     * with 3 hints, index 2 moves to 3 and wraps to 0. That hint goes into both the box and the
     * top view. Otherwise the channel's default hint is used.
     */
    private void updateSearchHint() {
        if (channelId == 0) {
            String query = edSearch.getText().toString().trim();
            if (TextUtils.isEmpty(query) && !ListUtils2.isEmpty(hintList)) {
                currentHintItemId++;
                if (currentHintItemId > (hintList.size() - 1)) {
                    currentHintItemId = 0;
                }
                String hint = hintList.get(currentHintItemId).getText();
                edSearch.setHint(hint);
                try {
                    // The top-view update can throw ConcurrentModificationException. It is caught
                    // so the hint rotation still completes.
                    suggTopView.NotifyDataChanged(hintList.get(currentHintItemId));
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(query)) {
                    DataSend.sendLogWithValue("18", "47", "4");
                }
            } else {
                edSearch.setHint(ChannelManager.getChannelById(channelId).getHint());
            }
        }
    }

    /**
     * Finds and wires all views. The order matters: rlsuggestionNull must be found before
     * initHistoryLayout, because that calls showSearchHistory, which reaches createHistoryView.
     * initConvenientInputLayout runs while isShowConvenientInputView still holds its default true,
     * so the bar's listener is always installed here.
     */
    private void initView() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG + " -> initView");
        }

        // The skin name is read only from the two host activity types checked here. Any other host
        // leaves currentSkin null, which disables skin effects.
        if (mActivity instanceof SuggestionActivity) {
            currentSkin = ((SuggestionActivity) mActivity).getCurrentShowSkin();
        } else if (mActivity instanceof SogouSearchActivity) {
            currentSkin = ((SogouSearchActivity) mActivity).getCurrentShowSkin();
        }

        scrollView = layoutView.findViewById(R.id.sugg_scrollview);
        suggSearchbar = (LinearLayout) layoutView.findViewById(R.id.sugg_searchbar);

        ivSkin = (ImageView) layoutView.findViewById(R.id.iv_skin);

        searchBoxSuggBg = suggSearchbar.findViewById(R.id.v_search_box_sugg_bg);
        divideLine = (ImageView) suggSearchbar.findViewById(R.id.divide_line);
        suggLayout = (SuggestionRelativeLayout) layoutView.findViewById(R.id.sugg_layout);
        // Hands mHandler to the root layout, so any message sent through it goes through the same
        // switch.
        suggLayout.setmHandler(mHandler);
        llSuggList = (LinearLayout) layoutView.findViewById(R.id.sugg_list);
        llSuggListApp = (LinearLayout) layoutView.findViewById(R.id.sugg_app_list);
        llSuggListApp.setVisibility(View.GONE);
        imSearchClear = (SogouImageButton) layoutView.findViewById(R.id.btn_clear);
        imSearchClear.setOnClickListener(this);
        logoView = (SogouImageButton) layoutView.findViewById(R.id.logo_ic);
        // The button comes from another module's resource class, and onClick matches that same id.
        searchBtn = (SogouTextView) layoutView.findViewById(com.video.R.id.search_button);
        searchBtn.setOnClickListener(this);
        edSearch = (UnsavedEditText) layoutView.findViewById(R.id.sugg_search_edittext);

        lavSkin = (LottieAnimationView) layoutView.findViewById(R.id.lav_skin);

        suggTopView = (SuggTopView) layoutView.findViewById(R.id.sugg_top_view);

        // Tapping a hint in the top view searches its real query rather than its displayed text.
        suggTopView.setSuggTopViewItemClickListener(new SuggTopView.SuggTopViewItemClickListener() {
            @Override
            public void onHintClick(HintItem hintItem) {
                startSearch(hintItem.getReal(), false, SogouSearchActivity.FROM_SUGG_QUICK_HINT);
                DataSend.sendLogPair("18", "75");
                UmengStat.onEventWithLabel("search_hotword_click", hintItem.getReal());
            }
        });

        initClearHistoryAndPrivateView();
        mConvenientInputView = (ConvenientInputView) layoutView.findViewById(R.id.convenient_input_view);
        mConvenientInputView.initTopSkin(currentSkin);

        initConvenientInputLayout();
        mSharePlateItem = (RelativeLayout) layoutView.findViewById(R.id.suggestion_item_content);
        mSharePlateTitle = (TextView) layoutView.findViewById(R.id.suggestion_title);
        mShareplateUpButton = (NightImageButton) layoutView.findViewById(R.id.suggestion_up_button);
        initShareplateLayout();

        rlsuggestionNull = (LinearLayout) layoutView.findViewById(R.id.suggestion_null_item);
        tvSuggestionNull = (TextView) layoutView.findViewById(R.id.tv_suggestion_null);

        llSuggNullItem = (LinearLayout) layoutView.findViewById(R.id.ll_sugg_null_item);

        initHistoryLayout();
        initRecommendLayout();
    }

    /**
     * On API 23 and above, for the two host types checked here, the root is padded by the
     * status-bar height so the content starts below the status bar.
     */
    private void resetImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (mActivity instanceof SuggestionActivity || mActivity instanceof SogouSearchActivity)) {
            int statusHigh = ScreenUtils.getStatusBarHeight((Context) getActivity());
            suggLayout.setPadding(0, statusHigh, 0, 0);
        }
    }

    /**
     * Binds the private-mode switch to the shared "private_mode" switcher and registers an
     * observer on it. onDestroyView removes that observer.
     */
    private void initClearHistoryAndPrivateView() {
        llClearAndPrivateMode = layoutView.findViewById(R.id.ll_suggestion_item_privatemode);
        SwitcherView mPrivateSwitcher = ((SwitcherView) layoutView.findViewById(R.id.suggestion_cb_private));
        Switchable switchable = SwitcherRegistry.get("private_mode");
        mPrivateSwitcher.setSwitcher(switchable);
        privateModeObserver = new SwitchObserver() {
            @Override
            public void onStateChange(String id, boolean newState, int value) {
                // The first time private mode is turned on, a tip dialog is shown and marked as
                // shown. Every other change only shows a toast. In all cases the history panel is
                // then reloaded and its visibility rechecked.
                if (newState && PrefManager.getSettingPref().shouldShowPrivateModeTip()) {
                    final CustomDialog1 dialog = new CustomDialog1(getActivity(), false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show(getActivity().getString(R.string.private_mode_tips_title),
                            getActivity().getString(R.string.private_mode_tips_content),
                            0, "知道了", new ActionCallback() {
                                @Override
                                public void onButtonClick() {
                                    // The casts require the host to be a BaseActivity. The dialog
                                    // is dismissed only while the host is alive and the dialog is
                                    // still showing.
                                    if (!((BaseActivity) getActivity()).isFinishOrDestroy() && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onCloseClick() {
                                    if (!((BaseActivity) getActivity()).isFinishOrDestroy() && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    PrefManager.getSettingPref().markPrivateModeTipShown();
                } else {
                    ToastUtils.showToast(getContext(), newState ? R.string.private_mode_open_tip
                            : R.string.private_mode_close_tip);
                }
                showSearchHistory();
                switchPrivateMode();
            }
        };

        switchable.addItem(privateModeObserver);
    }

    /**
     * Observer kept as a field so onDestroyView can remove this same instance from the registry.
     */
    private SwitchObserver privateModeObserver;

    /**
     * Tapping the share plate searches the clipboard text. The up arrow copies that text into the
     * box and selects it all, so typing replaces it.
     */
    private void initShareplateLayout() {
        mSharePlateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(mSharePlateTitle.getText().toString().trim(), false, SogouSearchActivity.FROM_SUGGESTION);
                DataSend.sendLogPair("18", "27");
                ServiceLocator.getPingbackSender().sendPingback(getActivity(),
                        new ActionItem(mSharePlateTitle.getText().toString().trim(), ""), "4_6");
            }
        });
        mShareplateUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edSearch.setText(mSharePlateTitle.getText().toString().trim());
                edSearch.selectAll();
                updateSearchBarStatus();
            }
        });
    }

    /**
     * Offers the clipboard text only when the box is empty and the clip differs from the last one
     * offered. Example: clip "abc" with no stored clip is shown and stored; the same "abc" next
     * time is hidden; a new clip "def" is shown again. Clips matching the wrapped or delivery
     * scheme are treated as empty.
     */
    private void showShareplateLayout(String query) {
        if (!isShowConvenientInputView) {
            mSharePlateItem.setVisibility(View.GONE);
            return;
        }
        String clipText = ClipboardUtils.getClipboardText(getActivity());
        if (CooChannelUtil.isWrappedScheme(clipText) || CooChannelUtil.isDeliveryScheme(clipText)) {
            clipText = "";
        }
        if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(clipText)) {
            String oldCopyTitle = SogouPrefs.getString(RECENT_REPLICATION, null);
            if (TextUtils.isEmpty(oldCopyTitle)) {
                SogouPrefs.putString(RECENT_REPLICATION, clipText);
                mSharePlateItem.setVisibility(View.VISIBLE);
                mSharePlateTitle.setText(clipText);
                DataSend.sendLogPair("18", "26");
                DataSend.sendLogPair("18", "30");
            } else {
                if (!oldCopyTitle.equals(clipText)) {
                    SogouPrefs.putString(RECENT_REPLICATION, clipText);
                    mSharePlateItem.setVisibility(View.VISIBLE);
                    mSharePlateTitle.setText(clipText);
                    DataSend.sendLogPair("18", "26");
                    DataSend.sendLogPair("18", "30");
                } else {
                    //重复一样的拷贝
                    mSharePlateItem.setVisibility(View.GONE);
                }
            }
        } else {
            mSharePlateItem.setVisibility(View.GONE);
        }
    }

    /**
     * Keyboard height the bar was last positioned for. It starts at -1, so the first
     * keyboard-shown event always lays the bar out.
     */
    int mKeyboardHeight = -1;

    /**
     * Nothing is installed when the bar is disabled or missing. Once installed, the listener stays
     * for the fragment's life.
     */
    private void initConvenientInputLayout() {
        if (!isShowConvenientInputView || mConvenientInputView == null) {
            return;
        }
        mConvenientInputView.setOnConvenientInputViewListener(new ConvenientInputView.ConvenientInputListener() {
            @Override
            public void onKeyboardStateChanged(boolean isShow, int height, int cursorY) {
                if (isShow) {
                    if (mKeyboardHeight != height) {
                        if (getActivity() == null || getActivity().getWindow() == null) {
                            return;
                        }
                        ViewGroup.LayoutParams lay = mConvenientInputView.getLayoutParams();
                        Rect r = new Rect();
                        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                        // Top margin = cursorY - visible frame top - keyboard height - 55dp.
                        // Example: cursorY 1800, frame top 72, height 900 and 55dp = 165px at 3x
                        // give 663px. It is recomputed only when the keyboard height changes.
                        int borderStart = r.top;
                        setMargins(mConvenientInputView,
                                0,
                                cursorY - borderStart - height - DensityUtils.dipToPx(getContext(), 55.0f), 0, 0);
                        // Re-applies the same params object that setMargins has just changed.
                        mConvenientInputView.setLayoutParams(lay);
                        mKeyboardHeight = height;
                    }
                    if (mConvenientInputView.getVisibility() == View.GONE) {
                        DataSend.sendLogPair("18", "20");
                        mConvenientInputView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mConvenientInputView.getVisibility() == View.VISIBLE) {
                        mConvenientInputView.setVisibility(View.GONE);
                    }
                }
            }

            // Replaces the current selection with the snippet and puts the cursor after it.
            // Example: "hello" with selection 1..3 plus "X" gives "hXlo" with the cursor at 2.
            // Because setText fires the watcher, the suggestions refresh.
            @Override
            public void onTextInput(String text) {
                int start = edSearch.getSelectionStart();
                int end = edSearch.getSelectionEnd();
                String append = edSearch.getText().toString().substring(end);
                String prefix = edSearch.getText().toString().substring(0, start) + text;
                edSearch.setText(prefix + append);
                edSearch.setSelection(prefix.length());
            }

            // Hides the keyboard and the bar, then opens the speech screen with no transition.
            // ConvenientSpeechCloseEvent later gives focus and the keyboard back to the box.
            @Override
            public void onVoiceClick() {
                KeyboardUtils.hideKeyboard(getActivity());
                mConvenientInputView.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), SpeechActivity.class);
                intent.putExtra("key.from", 1006);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Changes margins only for views whose params support them. Any other view is left untouched.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * After the speech screen closes, waits 334 ms, then refocuses the box and shows the keyboard.
     * The Handler is created on the main thread because the subscription uses ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConvenientSpeechCloseEvent event) {
        if (edSearch != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    edSearch.requestFocus();
                    KeyboardUtils.showKeyboard(getActivity(), edSearch);
                }
            }, 334);
        }
    }


    /**
     * Builds the popup once, with both content views routed to onClick.
     */
    private void initPopWindow() {
        if (mPopupWindow == null) {
            popupViewUp = LayoutInflater.from(SogouApplication.getInstance()).inflate(R.layout.popup_searchhistory_up_delete, null);
            popupViewUp.setOnClickListener(this);
            popupViewDown = LayoutInflater.from(SogouApplication.getInstance()).inflate(R.layout.popup_searchhistory_down_delete, null);
            popupViewDown.setOnClickListener(this);

            mPopupWindow = new SogouPopupWindow(popupViewUp, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so that outside touches dismiss the popup on older
            // Android versions.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.update();
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (selectedView != null)
                        selectedView.setSelected(false);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.video.R.id.search_button:
                onSearchBtnClicked();
                break;

            // Clearing the text fires the watcher first. switchTitleStyle then sees an empty box
            // and restores the default logo icon. Focus and the keyboard come back once the thread
            // is idle.
            case R.id.btn_clear:
                if (1 == titleStyle) {
                    DataSend.sendLogPair("3", "207");
                }
                DataSend.sendLogPair("3", "9");
                edSearch.setText("");
                switchTitleStyle(titleStyle);
                UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
                    @Override
                    public void onIdle() {
                        if (edSearch != null && getActivity() != null) {
                            edSearch.requestFocus();
                            KeyboardUtils.showKeyboard(getActivity(), edSearch);
                        }
                    }
                });
                break;

            // The "no suggestions" row searches exactly what is typed.
            case R.id.ll_sugg_null_item:
                DataSend.sendLogPair("18", "36");
                startSearch(getEditText(), false, SogouSearchActivity.FROM_SUGGESTION);
                break;

            // Delete button in the popup: the popup closes first, then delSuggestion is removed.
            case R.id.ll_delete:
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                deleteHistoryItem();
                break;
        }
    }

    /**
     * Index of the item being deleted, set by the history panel's extend callback.
     * deleteOnlineHistory uses it to find the server id.
     */
    private int deletePosition;

    /**
     * Removes the row and the list entry at once. Logged-out users then delete from the local
     * table. Logged-in users delete on the server, and the refill happens only when the server
     * confirms.
     */
    private void deleteHistoryItem() {
        llSuggList.removeView(delSuggestion.getView(getActivity()));
        searchHistoryLists.remove(delSuggestion);

        OnlineSearchHistoryManager.getInstance().deleteOnlineRecord(delSuggestion.getText());
        boolean isLogin = SearchHistoryManageActivity.isLogin();

        if (!isLogin) {
            deleteLocalHistory();
        } else {
            deleteOnlineHistory(false);
        }

        SuggestionTracker.trackKeywordType(isLogin, delSuggestion.getText());

        DataSend.sendLogPair("17", "7");
        UmengStat.onEvent("searchpage_history_del");
    }


    /**
     * After an online deletion: if at least 20 items remain, the 20th is pulled into view;
     * otherwise the next server page is requested.
     */
    private void checkGetNextPage() {//判断是否请求下一页
        if (searchHistoryLists.size() >= HISTORY_COUNT_MAX) {
            replaceLastHistoryItem();
        } else {
            getNextPage();
        }
    }


    /**
     * The deleted item's query field holds its server id and serves as the paging offset. Only
     * items built as NormalSuggestionItem carry it.
     */
    private void getNextPage() {
        if (hasNextPage) {
            String offset = ((NormalSuggestionItem) delSuggestion).getQuery();
            getOnLineHistory(offset, NUMBER_FOR_NEXT_PAGE, true);
        }
    }

    private MoreSearchHistoryItem moreSearchHistory;

    /**
     * Acts only when moreSearchHistory is set and at least 20 items remain. It inserts the 20th
     * item's view just before the "more" row and drops that row when exactly 20 remain. Example:
     * after a delete leaves 20 items, item index 19 is inserted and the "more" row is removed.
     */
    private void replaceLastHistoryItem() {//填充最后一个View
        try {
            if (moreSearchHistory != null && searchHistoryLists.size() >= HISTORY_COUNT_MAX) {
                int index = llSuggList.indexOfChild(moreSearchHistory.getView(getActivity()));
                SuggestionItem2 item = searchHistoryLists.get(HISTORY_COUNT_MAX - 1);
                if (item instanceof NormalSuggestionItem) {
                    ((NormalSuggestionItem) item).setHistoryListener((SuggestionHistoryListener) this);
                }
                llSuggList.addView(item.getView(getActivity()), index);
                if (searchHistoryLists.size() <= HISTORY_COUNT_MAX) {
                    llSuggList.removeView(moreSearchHistory.getView(getActivity()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag set here is what onSearchBtnClicked dispatches on. Empty text gives "cancel", a web
     * URL gives "request", and any other text gives "search". The bar switches between its voice
     * and input modes to match.
     */
    private void updateSearchBarStatus() {
        String query = edSearch.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            if (searchBtn != null) {
                searchBtn.setText(R.string.cancel);
                searchBtn.setTag("cancel");
            }
            if (imSearchClear != null) {
                imSearchClear.setVisibility(View.INVISIBLE);
            }
            if (mConvenientInputView != null) {
                mConvenientInputView.setVoiceViewShown();
            }
        } else {
            if (searchBtn != null) {
                if (UrlUtils2.isWebUrl(query)) {
                    searchBtn.setText(R.string.request);
                    searchBtn.setTag("request");
                } else {
                    searchBtn.setText(R.string.search_without_en);
                    searchBtn.setTag("search");
                }
            }
            if (imSearchClear != null) {
                imSearchClear.setVisibility(View.VISIBLE);
            }
            if (mConvenientInputView != null) {
                mConvenientInputView.setInputViewShown();
            }
        }
    }

    private String getEditText() {
        return edSearch.getText().toString().trim();
    }

    /**
     * The button is disabled for 300 ms so a double tap starts only one search.
     */
    private void onSearchBtnClicked() {
        if (DebugLog.debugEnabled) DebugLog.log((TAG + " -> onSearchBtnClicked."));

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBtn.setClickable(true);
            }
        }, 300);
        searchBtn.setClickable(false);


        KeyboardUtils.hideKeyboard(getActivity(), edSearch);

        String query = getEditText();
        if (DebugLog.debugEnabled) DebugLog.log((TAG), "query : " + query);

        // The "search" and "request" tags both log and send a pingback, but search only when the
        // box has text. "cancel" lets the host close, and the suggestion list is cleared
        // afterwards only when the host is the search activity type checked here.
        if ("search".equals(searchBtn.getTag()) || "request".equals(searchBtn.getTag())) {
            DataSend.sendLogPair("3", "40");
            ServiceLocator.getPingbackSender().sendPingback(getActivity(),
                    new ActionItem(query, ""), "4_6");
            if (!TextUtils.isEmpty(query)) {
                startSearch(query, false, SogouSearchActivity.FROM_SUGGESTION);
            }
        } else if ("cancel".equals(searchBtn.getTag())) {
            DataSend.sendLogPair("3", "11");
            mActivity.onCancel();
            if (mActivity instanceof SogouSearchActivity) {
                clearSuggestion();
            }
        }
    }

    /**
     * 跳转到搜小说搜索页面
     */
    private void goNovelSearch(String query, int from) {
        // Unless private mode is on, the query is recorded under history type 1. For from 27 the
        // novel page is started and this screen finishes with a slide. For 28 the intent is
        // returned as the result without a transition. Any other value just finishes with the
        // slide.
        KeyboardUtils.hideKeyboard(getActivity());
        if (!SogouPrefs.getInstance().isPrivateMode()) {
            SearchHistoryTable.getInstance().insertSearchRecord(query, 1);
        }
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), NovelWebViewActivity.class);
            intent.putExtra("search.source.from", 12);
            String searchUrl = NovelUtils.getNovelSearchUrl(query, getActivity());
            intent.putExtra("mOriginalUrl", searchUrl);
            if (from == 27) {
                startActivity(intent);
            } else if (from == 28) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return;
            }
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * 跳转到搜漫画界面
     *
     * @param query 搜索词
     */
    private void goCartoonSearch(String query) {
        // Same flow as goNovelSearch, recorded under history type 1000000. Opening from the
        // cartoon home starts the page, opening from the cartoon detail page returns the intent as
        // the result, and other sources just finish with the slide.
        KeyboardUtils.hideKeyboard(getActivity());
        if (!SogouPrefs.getInstance().isPrivateMode()) {
            SearchHistoryTable.getInstance().insertSearchRecord(query, 1000000);
        }
        Intent intent = CartoonWebviewActivity.getIntent(getActivity(), query);
        if (from == SogouSearchActivity.FROM_CARTOON_HOME) {
            startActivity(intent);
        } else if (from == SogouSearchActivity.FROM_CARTOON_DETAIL_PAGE) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    /**
     * 清空搜索建议列表、本地应用列表和无建议提示
     */
    private void clearSuggestion() {
        if (llSuggList != null) {
            llSuggList.setVisibility(View.GONE);
        }
        if (llSuggListApp != null) {
            llSuggListApp.setVisibility(View.GONE);
        }
        if (rlsuggestionNull != null) {
            rlsuggestionNull.setVisibility(View.GONE);
        }
    }

    /**
     * 进入搜索框状态
     *
     * @param query 此时搜索框中的文案
     */
    public void enterSuggestionState(String query, int channelId, int fromSource, boolean playLogoAnim
            , @SearchBoxTitleStyle.Style int titleStyle) {
        // Keeps the entry animation on.
        enterSuggestionState(query, channelId, fromSource, playLogoAnim, true, titleStyle);
    }

    /**
     * True when the screen was opened from the bookrack or the reader detail page. startSearch
     * then sends queries to the novel page.
     */
    private boolean fromReaderSearch() {
        return from == SogouSearchActivity.FROM_BOOKRACK || from == SogouSearchActivity.FROM_READER_DETAIL_PAGE;
    }

    /**
     * True for the two cartoon sources. startSearch then sends queries to the cartoon page.
     */
    private boolean fromCartoonSearch() {
        return from == SogouSearchActivity.FROM_CARTOON_HOME || from == SogouSearchActivity.FROM_CARTOON_DETAIL_PAGE;
    }

    /**
     * 进入搜索框状态
     *
     * @param query 此时搜索框中的文案
     */
    public void enterSuggestionState(String query, int channelId, int fromSource, boolean playLogoAnim, boolean animation
            , @SearchBoxTitleStyle.Style int titleStyle) {
        // Uses no start offset and no start location.
        enterSuggestionState(query, channelId, fromSource, playLogoAnim, animation, 0, null, titleStyle);
    }

    public void enterSuggestionState(String query, int channelId, int fromSource, boolean playLogoAnim, boolean animation
            , int extraStartPosition, int[] position, @SearchBoxTitleStyle.Style int titleStyle) {
        // Passes no default hint item.
        enterSuggestionState(query, channelId, fromSource, playLogoAnim, animation, 0, position, null, titleStyle);
    }

    public void enterSuggestionState(String query, int channelId, int fromSource, boolean playLogoAnim, boolean animation
            , int extraStartPosition, int[] position, HintItem defaultHintItem) {
        // Uses the default title style 0.
        enterSuggestionState(query, channelId, fromSource, playLogoAnim, animation, extraStartPosition, position, defaultHintItem, 0);
    }

    public void enterSuggestionState(String query, int channelId, final int fromSource, boolean playLogoAnim, boolean animation
            , int extraStartPosition, int[] position, HintItem defaultHintItem, @SearchBoxTitleStyle.Style int titleStyle) {
        // Makes the suggestion refresh caused by the setText below run with no delay.
        immediateShowSuggFlag = true;
        from = fromSource;

        edSearch.setText(query);
        // Style 1 is dropped on the first edit, which restores default size, hint and highlight.
        // Each call with style 1 adds another watcher, but each one acts only while titleStyle is
        // still 1.
        if (titleStyle == 1) {
            edSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (1 == SuggestionFragment.this.titleStyle) {
                        // 字号、hint、高亮需要恢复到默认
                        switchTitleStyle(0);
                    }
                }
            });
        }
        // Runs after setText, so the logo icon choice sees whether the box is empty.
        switchTitleStyle(titleStyle);

        initTopSkin();

        updateSearchBarStatus();
        // The reader, cartoon and source-20 paths pick a fixed hint per channel. Channels 1, 3 and
        // 1000000 also turn the input bar off, while any other channel gets the web hint with the
        // bar on.
        if (fromReaderSearch() || fromSource == 20 || fromCartoonSearch()) {
            setChannelId(channelId, query);
            String hint;
            switch (channelId) {
                case 1:
                    hint = getString(R.string.hints_novel);
                    isShowConvenientInputView = false;
                    break;
                case 3:
                    hint = getString(R.string.hints_weixin);
                    isShowConvenientInputView = false;
                    break;
                case 1000000:
                    hint = getString(R.string.hints_cartoon);
                    isShowConvenientInputView = false;
                    break;
                default:
                    hint = getString(R.string.hints_web);
                    isShowConvenientInputView = true;
                    break;
            }
            edSearch.setHint(hint);
        } else {
            // On channel 0, a caller-supplied hint item wins; otherwise the rotating list is
            // loaded if needed and advanced. Other channels use their default hint.
            setChannelId(channelId, query);
            if (channelId == 0) {
                if (defaultHintItem != null) {
                    edSearch.setHint(defaultHintItem.getText());
                    this.defaultHintItem = defaultHintItem;
                    try {
                        suggTopView.NotifyDataChanged(defaultHintItem);
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (ListUtils2.isEmpty(hintList)) {
                        initSearchHintList();
                    }
                    updateSearchHint();
                }
            } else {
                edSearch.setHint(ChannelManager.getChannelById(channelId).getHint());
            }
        }

        // 初始化推荐关键词数据
        initRecommendData();
        // Reloads history for the new channel and login state.
        showSearchHistory();

        // Selects the prefilled text so typing replaces it. The keyboard opens after 220 ms when
        // launched from a notification and after 60 ms otherwise.
        UiThreadUtils.runOnFragmentUi(this, new Runnable() {
            @Override
            public void run() {
                edSearch.requestFocus();
                edSearch.selectAll();

                long delay = SogouSearchActivity.FROM_NOTIFICATION_SEARCH == fromSource ? 220 : 60;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            KeyboardUtils.showKeyboard(getActivity(), edSearch);
                        }
                    }
                }, delay);
            }
        });
    }

    /**
     * The skin strip is 48dp tall, plus the status bar height on API 23 and above. Skin art is
     * used when a skin name and skin item exist, night mode is off and the home effect cannot be
     * used. Otherwise the default colour and logo are used and the Lottie view is hidden.
     */
    private void initTopSkin() {
        final int skinTopHeight = DensityUtils.dipToPx(getActivity(), 48.0f);
        int statusBarHeight = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0 : ImmersionBarUtils.getStatusBarHeight(getActivity());
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight + skinTopHeight);
        ivSkin.setLayoutParams(llp);

        SkinItem1 skinItem = SkinUtils.getCurrentSkinItem();
        if (!TextUtils.isEmpty(currentSkin) && skinItem != null && !NightModeHelper.isNightModeOn() && (skinItem == null || !SkinUtils.canUseCurrentHomeEffect())) {
            ivSkin.setBackground(SkinUtils.loadSkinDrawable(currentSkin, skinItem.getSearchTopBar().getBgImg()));
            logoView.setBackground(SkinUtils.loadSkinDrawable(currentSkin, skinItem.getSearchTopBar().getIcon()));
            showSdcardLottieEffects(lavSkin, SkinUtils.getSkinResourcePath(currentSkin, skinItem.getSugg().getSuggAnimation()));
        } else {
            ivSkin.setBackgroundColor(getResources().getColor(R.color.suggesion_top_bg));
            logoView.setBackgroundResource(R.drawable.searchbox_ic_logo);
            lavSkin.setVisibility(View.GONE);
        }
        mConvenientInputView.initTopSkin(currentSkin);
    }

    /**
     * Applies the style's text size, hint colour and highlight. Without a skin the logo follows
     * the style, except that an empty box always gets style 0's icon.
     */
    private void switchTitleStyle(@SearchBoxTitleStyle.Style int style) {
        titleStyle = style;
        if (edSearch != null) {
            edSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(SearchBoxTitleStyle.getStyle(style)
                    .getSizeRes()));
            NightViewUtils.applyTextColor(edSearch, SearchBoxTitleStyle.getStyle(style).getHintColorRes());
            edSearch.setHighlightColor(getResources().getColor(SearchBoxTitleStyle.getStyle(style)
                    .getHighlightColorRes()));
        }
        if (logoView != null && SkinUtils.hasNoCurrentSkin()) {
            if (edSearch != null && TextUtils.isEmpty(edSearch.getText())) {
                //无内容时使用默认风格的icon
                logoView.setBackgroundResource(SearchBoxTitleStyle.getStyle(0)
                        .getIconRes());
            } else {
                logoView.setBackgroundResource(SearchBoxTitleStyle.getStyle(style)
                        .getIconRes());
            }
        }
    }

    /**
     * Grows the box from the caller's bar into place while the page fades in. Example: start width
     * 540 and measured width 900 give scaleX 0.6 to 1, with the pivot on the left edge. The box
     * must already be measured, since a width of 0 divides to infinity.
     */
    private void playEnterAnim(int startWidth, int[] startLocation) {
        float scale = startWidth * 1.0f / edSearch.getMeasuredWidth();
        int[] endLocation = new int[2];
        edSearch.getLocationInWindow(endLocation);
        mEnterAnim = new AnimatorSet();
        mEnterAnim.playTogether(
                ObjectAnimator.ofFloat(layoutView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(layoutView, "translationY", startLocation[1] - endLocation[1], 0f),
                ObjectAnimator.ofFloat(edSearch, "scaleX", scale, 1f),
                ObjectAnimator.ofFloat(edSearch, "pivotX", 0f, 0f),
                ObjectAnimator.ofFloat(edSearch, "translationX", startLocation[0] - endLocation[0], 0f)
        );
        mEnterAnim.setDuration(ENTER_ANIM_DURATION);
        mEnterAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mEnterAnim.start();
    }

    /**
     * Reloads the recommendation words, then opens the keyboard if the fragment is still attached.
     */
    private void initAfterEnterAnim() {
        initRecommendData();
        // 弹出软键盘
        if (getActivity() != null) {
            KeyboardUtils.showKeyboard(getActivity(), edSearch);
        }
    }

    /**
     * 发送延时消息，如果之前已经发送了就取消之前的消息
     *
     * @param query 搜索关键字
     */
    private void prepareSuggestion(String query) {
        // The first call after entering suggestion state posts at once; later calls wait 120 ms.
        if (immediateShowSuggFlag) {
            if (DebugLog.debugEnabled) DebugLog.log("immediateShowSuggFlag.");
            prepareSuggestion(query, 0);
            immediateShowSuggFlag = false;
        } else {
            if (DebugLog.debugEnabled) DebugLog.log("delay.");
            prepareSuggestion(query, 120);
        }
    }

    private void prepareSuggestion(final String query, long delay) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("prepareSugg curQuery : " + currQuery);
            DebugLog.log("prepareSugg query : " + query);
        }

        // A repeated non-empty query is ignored. Example: "ab" followed by "ab" posts nothing.
        // Empty text always reposts the history message, and any new text replaces the pending
        // message of its kind.
        if (currQuery != null && currQuery.equals(query) && !currQuery.equals("")) {
            if (DebugLog.debugEnabled) DebugLog.log("prepareSugg query : use cache data");
        } else {
            currQuery = query;

            if (TextUtils.isEmpty(query)) {
                mHandler.removeMessages(MSG_ID_SEARCH_HISTORY);
                Message msg = mHandler.obtainMessage(MSG_ID_SEARCH_HISTORY, "");
                mHandler.sendMessageDelayed(msg, delay);
            } else {
                mHandler.removeMessages(MSG_ID_SUGGESTION);
                Message msg = mHandler.obtainMessage(MSG_ID_SUGGESTION, query);
                mHandler.sendMessageDelayed(msg, delay);
            }
        }
    }

    /**
     * 通过异步任务搜索
     *
     * @param query 搜索词
     */
    private void prepareSuggestionAndLocalData(final String query) {
        // Skips stale messages, then starts a suggestion thread whose results come back on a
        // Handler created for this request. The Handler captures query, so the answers can be
        // checked against the current text.
        if (DebugLog.debugEnabled)
            DebugLog.logVerbose(TAG + " -> prepareSuggestionAndLocalData -> query : " + query);

        String queryStr = edSearch.getText().toString().trim();
        if (!query.equals(queryStr)) {
            if (DebugLog.debugEnabled)
                DebugLog.logVerbose(TAG + " -> prepareSuggestionAndLocalData -> query has changed, do NOT prepare.");
            return;
        }

        if (mSuggTitleLayout != null) {
            mSuggTitleLayout.setVisibility(View.GONE);
        }

        suggestionSpeedLog = new StringBuffer();
        try {
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Results arriving after the host has finished are dropped.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        if (DebugLog.debugEnabled)
                            DebugLog.log(TAG + " -> 搜索异步返回 getActivity() == null or isFinish");
                        return;
                    }

                    switch (msg.what) {
                        // Failure: the lists are cleared only if the failed query is still the
                        // text in the box.
                        case -1:
                            String result = (String) msg
                                    .obj;
                            if (result != null
                                    && result.equals(getEditText())) {
                                clearSuggestion();
                                if (DebugLog.debugEnabled)
                                    DebugLog.log(TAG + " -> 获取服务端数据失败，clearSuggestion()");
                            }
                            break;

                        case 2:
                            List<AppSuggestionItem> appList = (List<AppSuggestionItem>) msg
                                    .obj;
                            showAppList(query, appList);
                            break;

                        // Suggestions are shown only for the current text. Timestamps are taken
                        // around rendering and the timing log is sent.
                        case 0:
                            if (query.equals(getEditText())) {
                                List<SuggestionItem2> list = (List<SuggestionItem2>) msg
                                        .obj;
                                suggestionSpeedLog.append(System.currentTimeMillis())
                                        .append("#");
                                showSuggestion(query, list);
                                suggestionSpeedLog.append(System.currentTimeMillis());
                                DataSend.sendLogPair("-5", suggestionSpeedLog.toString());
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            SuggestionSearchThread suggestionSearchThread = new SuggestionSearchThread(
                    SogouApplication.getInstance());
            suggestionSearchThread.setQuery(query);
            suggestionSearchThread.setSearchMode(getChannelId());
            suggestionSpeedLog.append(URLEncoder.encode(query)).append(
                    "#");
            suggestionSearchThread.setResultHandler(handler);
            suggestionSpeedLog.append(System.currentTimeMillis()).append(
                    "#");
            suggestionSearchThread.start();

            // 查询本地应用
            if (!NetworkUtils.isNetworkAvailable(getActivity()) && !TextUtils.isEmpty(query)
                    && SogouPrefs.getInstance().readBoolean(
                    "app_switch", true)) {
                AppSearchThread appSearchThread = new AppSearchThread(getActivity(),
                        handler);
                appSearchThread.setMessageType(2);

                appSearchThread.interrupt();

                appSearchThread.setQuery(query.toString().trim()
                );
                appSearchThread.start();
            } else {
                if (llSuggListApp != null) {
                    llSuggListApp.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows up to two apps and puts a "more" row of type -4 after them with the remaining count.
     * Example: five apps show two plus "more (3)". Results that arrive after the box was emptied
     * are ignored.
     */
    private void showAppList(String query, List<AppSuggestionItem> list) {
        if (list != null && !TextUtils.isEmpty(edSearch.getText().toString())) {
            if (DebugLog.debugEnabled) DebugLog.log(TAG + " -> showAppList.");

            mSuggAppData = list;

            llSuggListApp.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
            llSuggListApp.removeAllViews();
            mSuggCurrApp = 0;

            for (int i = 0; i < Math.min(LOCAL_SUGG_MAX, list.size()); i++) {
                mSuggCurrApp++;

                SuggestionItem2 data = list.get(i);

                View view = data.getView(getActivity());
                llSuggListApp.addView(view);

                // The first row's divider is hidden so the list does not start with a line.
                if (i == 0) {
                    View divider = view
                            .findViewById(R.id.sugg_item_divider);
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                }
            }

            if (list.size() - mSuggCurrApp > 0) {
                String text = SogouApplication.getInstance().getString(
                        R.string.more_local_apps)
                        + "("
                        + (list.size() - mSuggCurrApp)
                        + ")";

                MoreSuggestionItem moreSuggestionItem = new MoreSuggestionItem(-4, this);
                moreSuggestionItem.setText2(text);
                View view = moreSuggestionItem.getView(getActivity());
                llSuggListApp.addView(view);
            }
        }
    }

    /**
     * Assumes the last child is the "more" row. It removes that row, appends up to eight apps and
     * adds a new "more" row if any remain. Example: 13 apps with 2 shown become 10 plus "more
     * (3)", and the next tap adds the last 3 with no row.
     */
    private void showMoreApp() {
        DataSend.sendLogPair("18", "3");
        View view = llSuggListApp.getChildAt(llSuggListApp.getChildCount() - 1);
        llSuggListApp.removeView(view);

        int count = Math.min(NUM_EVERY_MORE,
                mSuggAppData.size() - mSuggCurrApp);
        for (int i = 0; i < count; i++) {

            mSuggCurrApp++;

            SuggestionItem2 data = mSuggAppData.get(mSuggCurrApp - 1);
            view = data.getView(getActivity());
            llSuggListApp.addView(view);
        }
        if (mSuggAppData.size() - mSuggCurrApp > 0) {
            String text = SogouApplication.getInstance().getString(
                    R.string.more_local_apps)
                    + "("
                    + (mSuggAppData.size() - mSuggCurrApp)
                    + ")";

            MoreSuggestionItem moreSuggestionItem = new MoreSuggestionItem(-4, this);
            moreSuggestionItem.setText2(text);
            view = moreSuggestionItem.getView(getActivity());
            llSuggListApp.addView(view);
        }
    }


    /**
     * 展示搜索历史记录
     */
    private void showSearchHistory() {
        // Logged in: the cached server list is shown at once, and the first page is refetched only
        // if more than 60 s have passed since "online_history_add_time" and no sync is pending.
        // The refetch updates searchHistoryLists later without re-rendering here. Logged out:
        // local records for the current channel are used.
        if (DebugLog.debugEnabled) DebugLog.log(TAG, "showSearchHistory: ");
        clearSuggestion();
        if (SearchHistoryManageActivity.isLogin()) {
            searchHistoryLists = getCachedOnlineHistory();
            long last = SogouPrefs.getInstance().readLong("online_history_add_time", 0);
            boolean shouldGetOnlineHisotry = System.currentTimeMillis() - last > 60000L;
            if (shouldGetOnlineHisotry) {
                if (!PrefManager.getSettingPref().isHistorySyncPending()) {
                    getOnLineHistory(Integer.toString(0), NUMBER_FOR_FIRST_PAGE, false);
                }
            }
        } else {
            searchHistoryLists = SearchHistoryTable.getInstance().queryAllSearchRecords(getChannelId());
        }
        // The panel stays hidden while text is typed, though its content is still rebuilt below.
        if (!TextUtils.isEmpty(edSearch.getText())) {
            mLayoutHistoryView.setVisibility(View.INVISIBLE);
        } else {
            if (mLayoutHistoryView != null && !mLayoutHistoryView.isEmpty()) {
                changeHistoryLayoutVisibility(View.VISIBLE);
            }
        }

        createHistoryView();

    }

    /**
     * 展示搜索建议的联想词
     */
    private void showSuggestion(String query, List<SuggestionItem2> list) {
        // History records matching the query replace the history list, so later deletions and
        // refills work on this filtered list.
        if (DebugLog.debugEnabled) DebugLog.log(TAG, "showSuggestion: ");
        searchHistoryLists = SearchHistoryTable.getInstance().querySearchRecords(query, getChannelId());
        // Suggestions that equal a history entry are marked selected, except in private mode. The
        // list is kept for the stats startSearch sends.
        if (list != null && list.size() > 0 && !SogouPrefs.getInstance().isPrivateMode()) {
            if (searchHistoryLists != null && searchHistoryLists.size() > 0) {
                for (SuggestionItem2 itemHistory : searchHistoryLists) {
                    for (SuggestionItem2 itemSuggestion : list) {
                        if (itemSuggestion.getText().equals(itemHistory.getText())
                                && itemSuggestion instanceof HistorySuggestionItem) {
                            ((HistorySuggestionItem) itemSuggestion)
                                    .setSelected(true);
                        }
                    }
                }
            }
            suggestionArrayList.clear();

            suggestionArrayList = list;
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            createSuggestionListView(list, false, activity);
        }
    }

    /**
     * Rebuilds the panel from searchHistoryLists, capped at 20 rows. Example: 25 items show 20
     * with hasMore set; 7 items show 7. The rebuild is skipped when the first item's text equals
     * the panel's current first item. The panel is hidden when history is empty or private mode is
     * on.
     */
    private void createHistoryView() {
        if (DebugLog.debugEnabled) DebugLog.log(TAG, "createHistoryView: ");
        if (rlsuggestionNull.getVisibility() != View.GONE) {
            rlsuggestionNull.setVisibility(View.GONE);
        }

        List<SuggestionItem2> currentItemList = mLayoutHistoryView.getHistoryItems();
        if (ListUtils2.isEmpty(searchHistoryLists)
                || SogouPrefs.getInstance().isPrivateMode()) {
            mLayoutHistoryView.setVisibility(View.GONE);
        } else {
            if (ListUtils2.isNotEmpty(currentItemList) && searchHistoryLists.get(0).getText()
                    .equals(currentItemList.get(0).getText())) {
                return;
            }
            List<SuggestionItem2> historyList = new ArrayList<>();
            ArrayList<ActionItem> actionItems = new ArrayList<>();
            boolean hasMore = false;
            int count = HISTORY_COUNT_MAX;

            DataSend.sendLogPair("18", "31");

            if (searchHistoryLists.size() >= HISTORY_COUNT_MAX) {
                hasMore = true;
            } else {
                count = searchHistoryLists.size();
            }

            for (int i = 0; i < count; ++i) {
                historyList.add(searchHistoryLists.get(i));
                ActionItem actionItem = new ActionItem(searchHistoryLists.get(i).getText(), "", i);
                actionItems.add(actionItem);
            }

            if (!ListUtils2.isEmpty(historyList)) {
                // Items are added only while the host window and decor view exist.
                if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
                    if (ListUtils2.isEmpty(historyList)) {
                        mLayoutHistoryView.setVisibility(View.GONE);
                    } else {
                        mLayoutHistoryView.addHistoryItems(historyList, hasMore);
                        changeHistoryLayoutVisibility(View.VISIBLE);
                    }
                }
            }

            DataSend.sendLogPair("17", "4");
            UmengStat.onEvent("searchpage_history_show");
        }
    }

    /**
     * Parses the cached server list. A missing or unparsable cache yields an empty list, never
     * null.
     */
    private List<SuggestionItem2> getCachedOnlineHistory() {
        List<SuggestionItem2> items = new ArrayList<>();
        try {
            String strHistoryRecord = SogouPrefs.getInstance()
                    .readString("online_history_record", null);
            if (strHistoryRecord != null) {
                SearchHistoryItemList historyItemList = GsonProvider.getGson()
                        .fromJson(strHistoryRecord, SearchHistoryItemList.class);
                items = convert2SuggestionList(historyItemList);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 展示联想词列表
     */
    private void createSuggestionListView(List<SuggestionItem2> list, boolean addDefaultSearch,
                                          Activity mHostActivity) {

        // No suggestions while the private-mode row is hidden means text is typed. In that case a
        // row offering a search for the typed text is shown, but only when the input bar is
        // enabled.
        if ((list == null || list.size() == 0) && llClearAndPrivateMode.getVisibility() == View.GONE) {

            llSuggList.setVisibility(View.GONE);

            if (isShowConvenientInputView) {
                rlsuggestionNull.setVisibility(View.VISIBLE);
                tvSuggestionNull.setText(getEditText());
                llSuggNullItem.setOnClickListener(this);
                DataSend.sendLogPair("18", "30");
            }
            return;
        }
        rlsuggestionNull.setVisibility(View.GONE);

        llSuggList.setVisibility(View.VISIBLE);
        llSuggList.removeAllViews();

        if (isShowHotwordList && addDefaultSearch) {
            mSuggTitleLayout = (LinearLayout) llSuggList.findViewById(R.id.sugg_list_title);
            mSuggTitleLayout.setVisibility(View.VISIBLE);
            llSuggList.addView(mSuggTitleLayout);
        }

        int size = list.size();
        SuggestionItem2 suggestionItem2;
        for (int i = 0; i < size; ++i) {
            suggestionItem2 = list.get(i);

            // Type 100 rows, which onSuggestionItemClicked treats as history, are left out in
            // private mode.
            if (suggestionItem2.getType() != 100
                    || !SogouPrefs.getInstance().isPrivateMode()) {
                View convertView = suggestionItem2.getView(mHostActivity);

                if (suggestionItem2 instanceof SuggestionItem) {
                    SuggestionItem suggestionItem = (SuggestionItem) suggestionItem2;
                    HashMap<String, String> extData = new HashMap<String, String>();
                    extData.put("sugg_type", suggestionItem.getSuggType());
                    extData.put("url_type", suggestionItem.getUrlType());
                    // Each shown suggestion is reported with its index and a label for the source
                    // search box.
                    extData.put("from", from == 1 ? "首页搜索框" : "结果页搜索框");
                    extData.put("position", String.valueOf(i));
                    DataSend.sendWithParams("18", "42", extData);
                    UmengStat.onEventWithMap("search_sugg_show", extData);
                }

                if (convertView != null) {
                    if (i == 0) {
                        View divider = convertView
                                .findViewById(R.id.sugg_item_divider);
                        if (divider != null) {
                            divider.setVisibility(View.GONE);
                        }
                    }
                    // Rows get this fragment as click listener. NormalSuggestionItem rows also get
                    // the history listener and the history icon.
                    suggestionItem2.setListener(this);
                    if (suggestionItem2 instanceof NormalSuggestionItem) {
                        ((NormalSuggestionItem) suggestionItem2).setHistoryListener((SuggestionHistoryListener) this);

                        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                        iv_icon.setImageResource(R.drawable.icon_history);
                    }

                    llSuggList.addView(convertView);
                }

            }
        }

        //添加分割线
        View divideView = new View(getContext());
        // A 0.6dp divider with the entry margins is appended after the last row.
        divideView.setBackground(getResources().getDrawable(R.color.suggestion_diliver3));
        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dipToPx(getContext(), 0.6f));
        divideParams.leftMargin = (int) getResources().getDimension(R.dimen.entry_margin_left);
        divideParams.rightMargin = (int) getResources().getDimension(R.dimen.entry_margin_right);
        divideView.setLayoutParams(divideParams);
        llSuggList.addView(divideView);
    }

    /**
     * 按query id获取在线历史记录
     */
    private void getOnLineHistory(final String id, int Num, final boolean repeat) {
        // An id of "0" requests the first page, which replaces the list and the cache. Any other
        // id is the offset of the last known item, and that page is appended and used to refill
        // the 20th row. repeat is passed through to the request.
        if (DebugLog.debugEnabled)
            DebugLog.log(TAG, "getOnLineHistory() called with: id = [" + id + "], num = [" + Num + "], repeat = [" + repeat + "]");
        ServiceLocator.getSuggestionItem().queryHistory(getActivity(), id, Num, repeat, new TransformCallback<String, SearchHistoryItemList>() {

            @Override
            public void onParsed(HttpResponse2<String> response, SearchHistoryItemList historyItemList) {

                if (historyItemList != null) {
                    //如果数据小于21个，则认为已经没有了
                    if (historyItemList.getSubitem().size() < NUMBER_FOR_NEXT_PAGE) {
                        if (DebugLog.debugEnabled)
                            DebugLog.log(TAG, "getOnLineHistory onSuccess: set hasNextPage false");
                        hasNextPage = false;
                    } else {
                        hasNextPage = true;
                    }
                    if (id.equals(Integer.toString(0))) {
                        searchHistoryLists = convert2SuggestionList(historyItemList);
                    } else {
                        searchHistoryLists.addAll(convert2SuggestionList(historyItemList));
                        replaceLastHistoryItem();
                    }
                }
            }

            @Override
            public SearchHistoryItemList parse(HttpResponse2<String> response) {
                try {
                    // The body is a JSON array whose first object carries "status" and "type".
                    JSONArray ja = new JSONArray(response.getBody().toString());
                    JSONObject jo = ja.getJSONObject(0);
                    if (isValidHistory(jo)) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log(TAG,
                                    "doInBackgroundAfterNetwork: ***getOnLineHistory ja= "
                                            + ja.toString());
                        }
                        // Only the first page is cached, so the cache always holds the newest
                        // page.
                        if (id.equals(Integer.toString(0)))
                            SogouPrefs.getInstance().commitString(
                                    "online_history_record", jo.toString());
                        return GsonProvider.getGson().fromJson(jo.toString(),
                                SearchHistoryItemList.class);
                    } else if (jo.getString("status").equals("nodata_ok")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SogouPrefs.getInstance().commitString(
                                        "online_history_record", null);
                                updateUIAfterClearHistory();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFailure(HttpResponse2 response) {
                if (DebugLog.debugEnabled)
                    DebugLog.logWarn(TAG, "getHistoryOnLine onFail: ");
            }

            /**
             * 检查取回的在线历史记录是否合法
             */
            private boolean isValidHistory(JSONObject jo) {
                try {
                    if (jo.getString("status").equals("ok") && jo.getString("type")
                            .equals("SEARCH_HISTORY"))
                        return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (DebugLog.debugEnabled)
                    DebugLog.log(TAG, "isValidHistoryData: return false, data =" + jo);
                return false;
            }
        });
    }

    /**
     * clearAll drops the cache even before the network check, so when offline the cache is gone
     * while the server list remains. For a single delete, the server id is taken from the last
     * page at deletePosition only if that entry's text matches delSuggestion; otherwise only the
     * query text is sent.
     */
    private void deleteOnlineHistory(final boolean clearAll) {
        String id = null;
        String query = null;
        if (clearAll) {
            SogouPrefs.getInstance().commitString("online_history_record", null);
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), "无网络,请检查网络后重试");
            return;
        } else {
            if (!clearAll) {
                if (!ListUtils2.isEmpty(SearchHistoryItemList) && SearchHistoryItemList.size() > deletePosition) {
                    SearchHistoryItem item = SearchHistoryItemList.get(deletePosition);
                    if (item != null && item.getQuery_string().equals(delSuggestion.getText())) {
                        id = item.getId();
                    }
                }
                query = delSuggestion.getText();
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "deleteOnlineHistory: id/query =" + id + "/" + query);
                }
            }
        }
        ServiceLocator.getSuggestionItem().batchAddHistory(getActivity(), id, query, new TransformCallback<String, Boolean>() {
            @Override
            public void onParsed(HttpResponse2<String> response, Boolean result) {
                if (DebugLog.debugEnabled)
                    DebugLog.log(TAG, "deleteOnlineHistory onSuccess: ");
                // On success, clearing everything refreshes the empty panel, while a single delete
                // refills or pages through checkGetNextPage.
                if (result) {
                    if (clearAll) {//点击清空按钮删除全部历史记录
                        updateUIAfterClearHistory();
                        ToastUtils.showToast(getActivity(), "数据已清空");
                    } else {//删除单项历史记录
                        checkGetNextPage();
                        ToastUtils.showToast(getActivity(), "删除成功");
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "操作失败，请再试试吧");
                }
            }

            @Override
            public Boolean parse(HttpResponse2<String> response) {
                try {
                    // Success means the first array object reports status "ok". Any parse error
                    // counts as failure.
                    String getDelMessage = response.getBody();
                    JSONArray obj = new JSONArray(getDelMessage);
                    JSONObject jo = obj.getJSONObject(0);
                    String status = jo.getString("status");
                    if ("ok".equals(status)) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onFailure(HttpResponse2 response) {
                if (DebugLog.debugEnabled)
                    DebugLog.log(TAG, "deleteOnlineHistory onFail: ");
                ToastUtils.showToast(getActivity(), "操作失败，请再试试吧");
            }
        });
    }

    /**
     * Deletes every local record with this text, then refills the 20th row if one is needed.
     */
    private void deleteLocalHistory() {
        SearchHistoryTable.getInstance().deleteByQuery(delSuggestion.getText());
        replaceLastHistoryItem();
    }


    /**
     * Raw items of the last server page, set by the single-argument convert2SuggestionList. A
     * paging call replaces it with just that page. deleteOnlineHistory uses it to map panel
     * positions to server ids.
     */
    private ArrayList<SearchHistoryItem> SearchHistoryItemList;

    /**
     * Each server item becomes a NormalSuggestionItem with the query string as text and the server
     * id as query. A null page or item list is caught, which yields an empty or partial list.
     */
    private List<SuggestionItem2> convert2SuggestionList(SearchHistoryItemList historyItemList) {
        List<SuggestionItem2> list = new ArrayList<>();
        try {
            NormalSuggestionItem suggItem;
            SearchHistoryItemList = historyItemList.getSubitem();
            for (SearchHistoryItem bean : SearchHistoryItemList) {
                suggItem = new NormalSuggestionItem();
                suggItem.setText2(bean.getQuery_string());
                suggItem.setQuery(bean.getId());
                list.add(suggItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Empty local list gives null. With no server items, local records are used, trimmed to the
     * local list's length. Otherwise both lists merge newest first, duplicate texts are dropped,
     * local type-0 records are skipped, and a tie goes to the local record. Example: server [A@10,
     * B@5] and local [C@8, A@3] give A, C, B.
     */
    private List<SuggestionItem2> convert2SuggestionList(SearchHistoryItemList historyItemList
            , List<SuggestionBean> localList) {
        List<SuggestionItem2> list = null;
        if (ListUtils2.isEmpty(localList)) {
            list = null;
        } else if (historyItemList == null || ListUtils2.isEmpty(historyItemList.getSubitem())) {
            list = SearchHistoryTable.getInstance().queryAllSearchRecords(getChannelId());
            if (list.size() > localList.size()) {
                list = list.subList(0, localList.size());
            }
        } else {
            List<SearchHistoryItem> oneItemlist = historyItemList.getSubitem();
            list = new ArrayList<>();
            List<String> querylist = new ArrayList<>();
            SearchHistoryItem onlIneItem = null;
            SuggestionBean localItem = null;
            NormalSuggestionItem suggItem;
            int o = 0;
            int l = 0;
            // Each pass consumes one item, and the size check lets the list grow to at most 21
            // entries.
            for (int k = 0; k < oneItemlist.size() + localList.size() && list.size() <= HISTORY_COUNT_MAX; k++) {
                if (onlIneItem == null && oneItemlist.size() > o) {
                    onlIneItem = oneItemlist.get(o);
                }
                if (localItem == null && localList.size() > l) {
                    localItem = localList.get(l);
                    if (localItem.getType() == 0) {
                        localItem = null;
                        l++;
                        continue;
                    }
                }
                suggItem = new NormalSuggestionItem();
                if (onlIneItem == null) {
                    if (querylist.contains(localItem.getSubtitle())) {//去重
                        localItem = null;
                        l++;
                    } else {
                        querylist.add(localItem.getSubtitle());
                        suggItem.setText2(localItem.getSubtitle());
                        suggItem.setQuery(localItem.getTitle());
                        localItem = null;
                        l++;
                        list.add(suggItem);
                    }
                } else if (localItem == null) {
                    if (querylist.contains(onlIneItem.getQuery_string())) {
                        onlIneItem = null;
                        o++;
                    } else {
                        querylist.add(onlIneItem.getQuery_string());
                        suggItem.setText2(onlIneItem.getQuery_string());
                        suggItem.setQuery(onlIneItem.getId());
                        onlIneItem = null;
                        o++;
                        list.add(suggItem);
                    }
                } else {
                    long time;
                    // A 13-digit server time is read as epoch milliseconds. Any other length is
                    // parsed as "yyyy-MM-dd HH:mm:ss".
                    if (onlIneItem.getQuery_time().length() == 13) {
                        time = Long.parseLong(onlIneItem.getQuery_time());
                    } else {
                        time = DateUtils.parseTime(onlIneItem.getQuery_time(), "yyyy-MM-dd HH:mm:ss");
                    }

                    if (time > localItem.getTime()) {
                        if (querylist.contains(onlIneItem.getQuery_string())) {
                            onlIneItem = null;
                            o++;
                        } else {
                            querylist.add(onlIneItem.getQuery_string());
                            suggItem.setText2(onlIneItem.getQuery_string());
                            suggItem.setQuery(onlIneItem.getId());
                            onlIneItem = null;
                            o++;
                            list.add(suggItem);
                        }

                    } else {
                        if (querylist.contains(localItem.getSubtitle())) {//去重
                            localItem = null;
                            l++;
                        } else {
                            querylist.add(localItem.getSubtitle());
                            suggItem.setText2(localItem.getSubtitle());
                            suggItem.setQuery(localItem.getTitle());
                            localItem = null;
                            l++;
                            list.add(suggItem);
                        }

                    }
                }

            }
        }
        return list;
    }

    /**
     * this.from selects the destination, while the from parameter is only the source passed to the
     * host. On the host path with source 20, the query is also saved locally unless private mode
     * is on. Once idle, the query is prepended to history, and every suggestion shown is reported
     * with its position before the list is cleared.
     */
    private void startSearch(final String query, boolean isAd, int from) {
        if (fromReaderSearch()) {
            goNovelSearch(query, this.from);
        } else if (fromCartoonSearch()) {
            goCartoonSearch(query);
        } else {
            mActivity.startSearchFromSugg(query, isAd, from);
            if (this.from == 20 && !SogouPrefs.getInstance().isPrivateMode()) {
                SearchHistoryTable.getInstance().insertSearchRecord(query, channelId);
            }
        }

        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                if (DebugLog.debugEnabled) DebugLog.log("Tiger", "startSearch -> onQueueIdle.");
                addQuery2SearchList(query);

                //发送search_initiative
                DataSend.sendLogPair("18", "41");
                UmengStat.onEvent("search_initiative");

                //上传联想列表
                if (!ListUtils2.isEmpty(suggestionArrayList)) {
                    for (int i = 0; i < suggestionArrayList.size(); i++) {
                        if (suggestionArrayList.get(i) instanceof SuggestionItem) {
                            SuggestionItem suggestionItem = (SuggestionItem) suggestionArrayList.get(i);
                            HashMap<String, String> extData = new HashMap<String, String>();
                            extData.put("sugg_type", suggestionItem.getSuggType());
                            extData.put("url_type", suggestionItem.getUrlType());
                            extData.put("from", SuggestionFragment.this.from == SogouSearchActivity.FROM_ENTRY ? "首页搜索框" : "结果页搜索框");
                            extData.put("postion", String.valueOf(i));
                            DataSend.sendWithParams("18", "44", extData);
                            UmengStat.onEventWithMap("search_sugg_last", extData);
                        }
                    }
                    suggestionArrayList.clear();
                }
            }
        });

    }

    /**
     * Prepends the query to the in-memory history only. It neither removes duplicates nor writes
     * to storage.
     */
    private void addQuery2SearchList(String query) {
        List<SuggestionItem2> list = new ArrayList<>();
        NormalSuggestionItem item = new NormalSuggestionItem();
        item.setText2(query);
        list.add(item);
        if (!ListUtils2.isEmpty(searchHistoryLists)) {
            list.addAll(searchHistoryLists);
        }
        searchHistoryLists = list;
    }

    /**
     * Suggestions last shown. They are reported after a search or click and then cleared.
     */
    private List<SuggestionItem2> suggestionArrayList = new ArrayList<>();

    @Override
    public void onSuggestionItemClicked(final SuggestionItem2 suggestionItem2) {
        if (DebugLog.debugEnabled) DebugLog.log(TAG + " -> onSuggestionItemClicked.");
        // -6 and -5 refresh history and panel visibility, -4 expands apps, -2 opens history
        // management and -1 asks to clear history. 0 and 201 search the item text, 100 searches it
        // as a history item, and 300 opens it in the market. Any other type is handled by default
        // below.
        switch (suggestionItem2.getType()) {
            case -6:
                showSearchHistory();
                switchPrivateMode();
                break;

            case -5:
                showSearchHistory();
                switchPrivateMode();
                break;

            case -4:
                showMoreApp();
                break;

            case -2:
                gotoSearchManagePage();
                DataSend.sendLogPair("17", "5");
                UmengStat.onEvent("searchpage_history_more");
                ServiceLocator.getPingbackSender().sendPingback(getActivity(),
                        new ActionItem("更多搜索历史", ""), "4_5");
                break;

            case -1:
                clearSearchHistory();
                break;

            case 0:
            case 201:
                startSearchFromSugg(suggestionItem2, true);
                if (suggestionItem2.getType() == 201) {
                    DataSend.sendLogPair("18", "83");
                }
                break;

            case 100:
                DataSend.sendLogPair("18", "29");
                startSearch(suggestionItem2.getText().toString().trim(), false, SogouSearchActivity.FROM_SUGG_HISTORY);
                break;
            case 300:
                BrowserActivity2.openUrlMarket(getActivity(), (ShareSuggestionItem) suggestionItem2);
                break;

            default:
                // For a valid type with no extra but a hint, the hint is searched and saved.
                if (suggestionItem2.isTypeValid()) {
                    if (TextUtils.isEmpty(suggestionItem2.getExtra())) {
                        if (!TextUtils.isEmpty(suggestionItem2.getHint())) {
                            mActivity.startSearchFromSugg(suggestionItem2.getHint(), false, SogouSearchActivity.FROM_SUGGESTION);
                            saveQuery(suggestionItem2.getHint());
                        }
                    }
                    if (suggestionItem2 instanceof SuggestionItem) {
                        HashMap<String, String> extData = new HashMap<>();
                        SuggestionItem suggestionItem = (SuggestionItem) suggestionItem2;
                        extData.put("sugg_type", suggestionItem.getSuggType());
                        extData.put("url_type", suggestionItem.getUrlType());
                        extData.put("from", from == 1 ? "首页搜索框" : "结果页搜索框");
                        DataSend.sendWithParams("18", "43", extData);
                        UmengStat.onEventWithMap("search_sugg_click", extData);
                    }
                }

                String extra = suggestionItem2.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    if (!UrlUtils2.isHttpOrHttpsUrl(extra)) {
                        extra = "http://" + extra;
                    }
                    mActivity.loadUrlFromSugg(extra);
                    if (!SogouPrefs.getInstance().isPrivateMode()) {
                        saveQuery(suggestionItem2.getText().toString().trim());
                    }
                }

                //发送search_initiative
                DataSend.sendLogPair("18", "41");
                UmengStat.onEvent("search_initiative");

                // Only the first suggestion shown is reported here, unlike startSearch, which
                // reports all of them.
                if (!ListUtils2.isEmpty(suggestionArrayList)) {
                    if (suggestionArrayList.get(0) instanceof SuggestionItem) {
                        SuggestionItem suggestionItem = (SuggestionItem) suggestionArrayList.get(0);
                        HashMap<String, String> extData = new HashMap<String, String>();
                        extData.put("sugg_type", suggestionItem.getSuggType());
                        extData.put("url_type", suggestionItem.getUrlType());
                        extData.put("from", from == 1 ? "首页搜索框" : "结果页搜索框");
                        DataSend.sendWithParams("18", "44", extData);
                        UmengStat.onEventWithMap("search_sugg_last", extData);
                    }
                }
                break;
        }
    }

    /**
     * isAd only picks the source constant, suggestion or history. startSearch always receives
     * false.
     */
    private void startSearchFromSugg(SuggestionItem2 suggestionItem2, boolean isAd) {
        String query = suggestionItem2.getText().trim();
        startSearch(query, false, isAd ? SogouSearchActivity.FROM_SUGG_SUGGESTION : SogouSearchActivity.FROM_SUGG_HISTORY);
        statPB(getEditText(), suggestionItem2);
    }

    /**
     * Runs when idle. An empty box means a history click, logged with index clickPosition - 1, or
     * -1 for other item types. Otherwise a suggestion click is logged with the item's type.
     */
    private void statPB(final String query, final SuggestionItem2 suggestionItem) {
        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                if (TextUtils.isEmpty(query)) {
                    int displayIndex = -1;
                    if (suggestionItem instanceof NormalSuggestionItem) {
                        displayIndex = ((NormalSuggestionItem) suggestionItem).clickPosition - 1;
                    }
                    if (DebugLog.debugEnabled)
                        DebugLog.log("search history item index : " + displayIndex);
                    DataSend.sendLogWithValue("17", "0", displayIndex + "");
                    UmengStat.onEvent("searchpage_history");

                    ServiceLocator.getPingbackSender().sendPingback(getActivity(),
                            new ActionItem(suggestionItem.getText(), "", displayIndex), "4_3");
                } else {
                    DataSend.sendLogPair("18", "0");
                    ServiceLocator.getPingbackSender().sendPingback(getActivity(),
                            new ActionItem(suggestionItem.getText(), "", -1, suggestionItem.getType()), "4_11");
                }
            }
        });
    }

    /**
     * After confirmation, a logged-out user has local type-0 records cleared at once, while a
     * logged-in user has the server list deleted. In both cases the panel is hidden and emptied
     * immediately, without waiting for the server.
     */
    private void clearSearchHistory() {
        final CustomDialog2 dialog1 = new CustomDialog2(getActivity());
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show2(getResources().getString(R.string.message_clear_searchhistory), null, 0, getResources().getString(R.string.btn_clear_searchhistory_cancel), getResources().getString(R.string.btn_clear_searchhistory_ok), new DialogButtonListener() {
            @Override
            public void onLeftBtnClicked() {
                dialog1.dismiss();
            }

            @Override
            public void onRightBtnClicked() {
                dialog1.dismiss();
                boolean loginState = SearchHistoryManageActivity.isLogin();
                if (!loginState) {
                    SearchHistoryTable.getInstance().clearRecordsByType(0);
                    updateUIAfterClearHistory();
                    DataSend.sendLogPair("17", "2");
                    UmengStat.onEvent("searchpage_history_clear");
                } else {
                    deleteOnlineHistory(true);
                }
                mLayoutHistoryView.setVisibility(View.GONE);
                mLayoutHistoryView.setListEmpty();
                SuggestionTracker.trackClear(loginState);
            }
        });
    }

    /**
     * Loads a Lottie animation from a JSON file and takes images from the sibling "images" folder.
     * Example: "/a/b/anim.json" reads "/a/b/images". A missing image becomes a 1x1 placeholder. A
     * path without "/", or any read or parse error, hides the view. The view is shown only if text
     * is present when loading ends.
     */
    private void showSdcardLottieEffects(final LottieAnimationView lottieAnimationView, String filePath) {

        if (lottieAnimationView != null) {
            try {
                File jsonFile = new File(filePath);
                File imageFileDir = new File(filePath.substring(0, filePath.lastIndexOf("/")) + "/images");

                BufferedReader br = new BufferedReader(new FileReader(jsonFile));
                StringBuilder sb = new StringBuilder();
                String line;
                try {
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    br.close();
                }

                JSONObject json = new JSONObject(sb.toString());
                final String imagesPath = imageFileDir.getAbsolutePath();
                lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {

                        FileInputStream fis1 = null;
                        Bitmap bitmap = null;
                        try {
                            fis1 = new FileInputStream(imagesPath + File.separator + asset.getFileName());
                            bitmap = BitmapFactory.decodeStream(fis1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // 图片读取失败时使用1x1的占位图
                                if (bitmap == null) {
                                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                                }
                                if (fis1 != null) {
                                    fis1.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return bitmap;
                    }
                });

                LottieComposition.Factory.fromJson(getResources(), json, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {

                        if (composition != null) {
                            lottieAnimationView.cancelAnimation();
                            lottieAnimationView.setProgress(0);
                            lottieAnimationView.setComposition(composition);
                            lottieAnimationView.playAnimation();
                            if (!TextUtils.isEmpty(edSearch.getText().toString())) {
                                lottieAnimationView.setVisibility(View.VISIBLE);
                                DataSend.sendLogPair("18", "76");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                lottieAnimationView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Logged out, the query is stored locally for the current channel. Logged in, it is prepended
     * in memory and added to the online history.
     */
    private void saveQuery(String query) {
        boolean isLogin = SearchHistoryManageActivity.isLogin();
        if (!isLogin) {
            SearchHistoryTable.getInstance().insertSearchRecord(query, getChannelId());
        } else {
            addQuery2SearchList(query);
            OnlineSearchHistoryManager.getInstance().addOnlineRecord(getActivity(), query);
        }
    }

    /**
     * Empties the history list in place, then rebuilds the panel, which hides it because the list
     * is now empty.
     */
    private void updateUIAfterClearHistory() {
        if (DebugLog.debugEnabled) DebugLog.log(TAG, "updateUIAfterClearHistory: ");
        clearSuggestion();
        if (searchHistoryLists != null) {
            searchHistoryLists.clear();
        }

        createHistoryView();

    }

    /**
     * Row top threshold = search bar height + status bar + row height - 6dp. A row above it gets
     * the popup below; otherwise the popup sits above, offset by -(row height + popup height).
     * Both are centred: a row 1080 wide with a popup 200 wide gives an x offset of 440.
     */
    @Override
    public void onSuggestionItemLongClicked(SuggestionItem2 suggestionItem2, View view) {

        selectedView = view;
        selectedView.setSelected(true);
        delSuggestion = suggestionItem2;
        try {
            View convertView = suggestionItem2.getView(getActivity());

            int threshold = suggSearchbar.getHeight() + ScreenUtils.getStatusBarHeight(SogouApplication.getInstance()) + convertView.getHeight() - ScreenUtils.dpToPx(6.0f);

            int[] location = new int[2];
            convertView.getLocationOnScreen(location);

            initPopWindow();

            if (location[1] < threshold) {
                popupViewDown.measure(0, 0);
                mPopupWindow.setContentView(popupViewDown);
                mPopupWindow.showAsDropDown(convertView, (convertView.getWidth() - popupViewDown.getMeasuredWidth()) / 2, 0);
            } else {
                popupViewUp.measure(0, 0);
                mPopupWindow.setContentView(popupViewUp);
                int y = -(convertView.getHeight() + popupViewUp.getMeasuredHeight());
                mPopupWindow.showAsDropDown(convertView, (convertView.getWidth() - popupViewUp.getMeasuredWidth()) / 2, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataSend.sendLogPair("17", "6");
        UmengStat.onEvent("searchpage_history_press");
    }

    /**
     * Opens the full history management screen.
     */
    private void gotoSearchManagePage() {
        Intent intent = new Intent(getActivity(), SearchHistoryManageActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Fills the box with the chosen text and selects it all. An empty string is logged as a
     * history "up" tap and anything else as a suggestion "up" tap.
     */
    @Override
    public void onSuggestionUpArrowClicked(String suggestion) {
        edSearch.setText(suggestion);
        edSearch.selectAll();
        updateSearchBarStatus();
        if (TextUtils.isEmpty(suggestion)) {
            DataSend.sendLogPair("17", "1");
            UmengStat.onEvent("searchpage_history_up");
        } else {
            DataSend.sendLogPair("18", "1");
        }
    }

    /**
     * Over 200 ms both the box and the logo slide from 26dp right to their place while the logo
     * fades out; the logo is set to GONE when its set ends.
     */
    private void animLogoLeft() {
        edSearch.clearAnimation();
        logoView.clearAnimation();
        logoView.setVisibility(View.VISIBLE);
        float moveX = ScreenUtils.dpToPx(26.0f);
        TranslateAnimation mHiddenLogoAction = new TranslateAnimation(moveX, 0, 0,
                0);
        mHiddenLogoAction.setDuration(200);
        edSearch.setAnimation(mHiddenLogoAction);
        mHiddenLogoAction.start();

        AnimationSet mAnimSet = new AnimationSet(true);
        Animation mHiddenLogoAction2 = new TranslateAnimation(moveX, 0, 0,
                0);
        Animation mAlphaAction = new AlphaAnimation(1.0f, 0.0f);
        mHiddenLogoAction2.setDuration(200);
        mAlphaAction.setDuration(200);
        mAnimSet.addAnimation(mHiddenLogoAction2);
        mAnimSet.addAnimation(mAlphaAction);
        logoView.setAnimation(mAnimSet);
        mAnimSet.start();
        mAnimSet.setAnimationListener(new SimpleAnimation() {
            @Override
            public void onAnimationEnd(Animation animation) {
                logoView.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * 负责历史记录的展示
     */
    private void initHistoryLayout() {
        // The panel starts hidden, and showSearchHistory decides whether to show it. When the
        // extend callback deletes the last remaining item, the panel is hidden and the list
        // cleared.
        mLayoutHistoryView = (HistoryExtendView) layoutView.findViewById(R.id.layout_history_view);
        mLayoutHistoryView.setVisibility(View.GONE);

        showSearchHistory();

        mLayoutHistoryView.setOnHistoryExtendViewClick(new HistoryExtendView.HistoryExtendViewListener() {
            @Override
            public void onClearClick() {
                DataSend.sendLogPair("49", "3");
                clearSearchHistory();
            }

            @Override
            public void onItemClick(SuggestionItem2 item) {
                startSearchFromSugg(item, false);
            }

            @Override
            public void onItemsExtended(SuggestionItem2 item, int position, int remainItemSize) {
                DataSend.sendLogPair("49", "6");
                deletePosition = position;
                delSuggestion = item;
                deleteHistoryItem();
                if (remainItemSize == 0) {
                    mLayoutHistoryView.setVisibility(View.GONE);
                    updateUIAfterClearHistory();
                }
            }

            @Override
            public void onHistoryHidden() {
                DataSend.sendLogPair("18", "52");
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });
    }

    /**
     * Private mode forces the panel to GONE. A VISIBLE request becomes GONE when the panel has no
     * items, and any other visibility is applied as given.
     */
    private void changeHistoryLayoutVisibility(int visibility) {
        if (SogouPrefs.getInstance().isPrivateMode()) {
            mLayoutHistoryView.setVisibility(View.GONE);
            return;
        }
        switch (visibility) {
            case View.VISIBLE:
                if (mLayoutHistoryView.isEmpty()) {
                    mLayoutHistoryView.setVisibility(View.GONE);
                } else {
                    mLayoutHistoryView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                mLayoutHistoryView.setVisibility(visibility);
                break;
        }
    }

    /**
     * A word click searches with a source constant for its tab, and "more" hides the keyboard and
     * lets the host cancel. A filled URL is loaded by the host. Changing tabs hides the keyboard
     * while the input bar is showing.
     */
    private void initRecommendLayout() {
        mLayoutRecommend = (SuggRecommentLayout) layoutView.findViewById(R.id.layout_recomment_view);
        mLayoutRecommend.setOnSuggRecommendItemClick(new SuggRecommentLayout.SuggRecommendItemClickListener() {
            @Override
            public void onWordClick(String query, int position) {
                DataSend.sendLogWithValue("18", "46", position + "");
                DataSend.sendLogPair("18", "61");
                startSearch(query, true, getSearchFromId(position));

            }

            @Override
            public void onMoreClick() {
                KeyboardUtils.hideKeyboard(getActivity(), edSearch);
                mActivity.onCancel();
            }

            @Override
            public void onWordFill(String url) {
                mActivity.loadUrlFromSugg(url);
            }

            @Override
            public void onTabChanged() {
                if (mConvenientInputView.getVisibility() == View.VISIBLE) {
                    KeyboardUtils.hideKeyboard(getActivity(), edSearch);
                }
            }
        });

    }

    /**
     * Positions 0 to 5 map to the six recommendation-tab sources; any other position returns 0.
     */
    private int getSearchFromId(int position) {
        switch (position) {
            case 0:
                return SogouSearchActivity.FROM_SUGG_RECOMMEND_TAB1;
            case 1:
                return SogouSearchActivity.FROM_SUGG_RECOMMEND_TAB2;
            case 2:
                return SogouSearchActivity.FROM_SUGG_RECOMMEND_TAB3;
            case 3:
                return SogouSearchActivity.FROM_SUGG_RECOMMEND_TAB4;
            case 4:
                return SogouSearchActivity.FROM_SUGG_RECOMMEND_TAB5;
            case 5:
                return SogouSearchActivity.FROM_SUGG_RECOMMEND_TAB6;
        }
        return 0;
    }

    /**
     * Reloads recommendation words and shows the panel only while the box is empty. INVISIBLE is
     * used otherwise, so the panel keeps its space.
     */
    private void initRecommendData() {
        if (mLayoutRecommend == null || edSearch == null) {
            return;
        }
        mLayoutRecommend.initData();
        if (TextUtils.isEmpty(edSearch.getText().toString())) {
            mLayoutRecommend.setVisibility(View.VISIBLE);
        } else {
            mLayoutRecommend.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Reloads history whenever another screen broadcasts a change. A registration error is printed
     * and ignored.
     */
    private void registerHistoryChangeReceiver() {
        historyChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showSearchHistory();
            }
        };
        try {
            IntentFilter filter = new IntentFilter(ACTION_SEARCH_HISTORY_CHANGE);
            getActivity().registerReceiver(historyChangeReceiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are swallowed so teardown continues even if the receiver was never registered.
     */
    private void unRegisterHistoryChangeReceiver() {
        try {
            if (historyChangeReceiver != null) {
                getActivity().unregisterReceiver(historyChangeReceiver);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换（开启或关闭）隐私模式时
     */
    private void switchPrivateMode() {
        // Rechecks panel visibility, which private mode forces to GONE.
        changeHistoryLayoutVisibility(View.VISIBLE);
    }

    /**
     * SuggestionFragment 中的 Activity 必须实现的回调接口
     */
    public interface SuggestionCallback {
        /**
         * 提供启动搜索的方法
         */
        void startSearchFromSugg(String query, boolean isAd, int from);

        /**
         * 提供加载 URL 的方法
         *
         * @param url 需加载的 URL 地址
         */
        void loadUrlFromSugg(String url);

        /**
         * Called when the user backs out, by both the "cancel" button state and the recommendation
         * panel's "more" link. For the button, the fragment clears its suggestions afterwards if
         * the host is the search activity type.
         */
        void onCancel();
    }
}
