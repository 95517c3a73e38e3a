/*
 * Shows the saved search history for one search type and lets the user reopen, delete or clear its
 * entries. Novel and scan history, and any history while logged out, come from local tables in one
 * load; logged-in normal and account history is paged from the server and appended. Either way the
 * rows live in one flat list of SuggestionBean, with type 0 as a date header and type 1 as a
 * record, which the pinned-section adapter reads directly. A long press stores the row index and
 * opens a delete popup whose click handler deletes from the matching store. The title-bar button
 * clears everything after a confirmation dialog.
 */
package com.evrovan.search.suggestion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.PinnedSectionListView;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.pullrefreshview.PullToRefreshBase;
import com.evrovan.base.view.pullrefreshview.PullToRefreshListView;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.storage.NovelSearchHistoryTable;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.result.SearchHistoryTable;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.suggestion.item.SearchHistoryItem;
import com.evrovan.search.suggestion.item.SearchHistoryItemList;
import com.evrovan.search.suggestion.item.SuggestionBean;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜索历史管理页
public class SearchHistoryManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page size for every online request. A page that returns fewer records than this is treated
     * as the last one.
     */
    private static final int NUMBER_FOR_FIRST_PAGE = 30;
    public static String TAG = "SearchHistoryManageActivity";
    public static String TITLE = "TITLE";
    public static String SEARCH_TYPE = "SEARCH_TYPE";
    /**
     * Compared with the adapter's row count, headers included, rather than with a number of days.
     * After a page is appended, fewer rows than this triggers another page.
     */
    public static final int HISTORY_REMIAN_DAYS = 15;

    /**
     * Read from the SEARCH_TYPE extra. Together with login state it picks the data source, the
     * delete path and the report codes.
     */
    public static int SEARCH_TYPE_NORMAL = 0;
    public static int SEARCH_TYPE_SCAN = 1;
    public static int SEARCH_TYPE_NOVEL = 2;
    public static int SEARCH_TYPE_ACCOUNT = 3;


    private PullToRefreshListView mRefreshView;
    private ListView mListView;
    private View layoutMain;
    private HistoryListAdapter mAdapter;
    /**
     * Adapter backing list. Local loads replace it and online pages append to it. ListView
     * positions are one ahead of indices here, so the click handlers subtract 1.
     */
    private List<SuggestionBean> mSearchHistoryPageItems = new ArrayList<SuggestionBean>();
    private LoadingView2 mErrPage;
    private PopupWindow mPopupWindow;
    private View popupViewUp;
    private View popupViewDown;
    /**
     * Index of the long-pressed row in mSearchHistoryPageItems. The delete handler,
     * deleteOnlineHistory and updateUIAfterDeleteItem read it later, the last one possibly inside
     * an asynchronous callback.
     */
    private int selectedPosition;
    /**
     * Row highlighted during a long press. The popup's dismiss listener clears the highlight.
     */
    private View selectedView;

    /**
     * Day label of the last header emitted. It persists across online pages so a page that
     * continues the same day adds no second header.
     */
    private String mCurrDate = "";
    private Context mContext;

    private LoadMoreFooter mFooterView;

    /**
     * Set from the size of the latest online page. getNextPage and checkGetNextPage request more
     * only while it is true.
     */
    private boolean hasNextPage;

    /**
     * True while an online history request is in flight. fetchOnLineHistory ignores calls until
     * the callback resets it.
     */
    private boolean isFetching;
    private int mSearchType = SEARCH_TYPE_NORMAL;

    private String mTitle = "搜索历史";

    private View noRecordHint;
    /**
     * Query of the last record added by the conversion, used to drop a repeat of the same query
     * directly after it on the same day.
     */
    private String lastQuery;
    /**
     * Empty-state image. It is kept invisible while night mode is on.
     */
    private View mNoRecordImage=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView looks up views. mTitle must be read before
        // initView builds the title bar. initView must run before initData, which uses
        // mRefreshView and mFooterView.
        super.onCreate(savedInstanceState);

        mContext = this;
        layoutMain = LayoutInflater.from(this).inflate(R.layout.activity_search_history_manage, null);
        setContentView(layoutMain);

        if (getIntent().hasExtra(TITLE)) {
            mTitle = getIntent().getStringExtra(TITLE);
        }

        initView();
        initData();

        DataSend.sendLogPair("49", "1");
        DataSend.sendLogPair("17", "8");
        UmengStat.onEvent("historypage_more");
    }


    /**
     * Picks the source. Both local paths load everything at once, detach the last-item listener so
     * no paging happens, and show the no-more footer. The online path requests the first page.
     */
    private void initData() {
        mSearchType = getIntent().getIntExtra(SEARCH_TYPE, SEARCH_TYPE_NORMAL);

        if (mSearchType == SEARCH_TYPE_NOVEL) {
            mSearchHistoryPageItems = NovelSearchHistoryTable.getInstance().queryRecentRecords();
            mRefreshView.setOnLastItemVisibleListener(null);
            mFooterView.showNoMore(mSearchType);
            if (mSearchHistoryPageItems.size() <= 0) {
                showNoRecordHint();
            }
        } else {
            //普通搜索和账号管理 可以走线上搜索历史
            if (mSearchType == SEARCH_TYPE_SCAN || !isLogin()) {
                mSearchHistoryPageItems = SearchHistoryTable.getInstance().queryRecordsWithDate(mSearchType);
                mRefreshView.setOnLastItemVisibleListener(null);
                mFooterView.showNoMore(mSearchType);
                if (mSearchHistoryPageItems.size() <= 0) {
                    showNoRecordHint();
                }
            } else {
                // Id "0" marks the first page. onFailure compares against it to decide whether to
                // show the full error page.
                fetchOnLineHistory(Integer.toString(0), NUMBER_FOR_FIRST_PAGE, true);
            }
        }
    }

    /**
     * Adds a full-size error view over the history container and starts it hidden. Its retry only
     * refetches the first page when a network is available, otherwise it shows a toast.
     */
    private void initErrorPage(View rootView) {
        ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.history_container);
        mErrPage = new LoadingView2(mContext, null, new LoadingView2.RefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, "无网络,请检查网络后重试");
                } else {
                    fetchOnLineHistory(Integer.toString(0), NUMBER_FOR_FIRST_PAGE, true);
                }
            }
        });
        viewGroup.addView(mErrPage.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mErrPage.hide();
    }

    /**
     * Flattens one server page into display rows. Fields are reused: title holds the server id,
     * subtitle the query, imageUrl the date (or a fixed label when the time is missing) and link
     * the hour and minute. A header is inserted whenever the relative day changes. Trace with
     * mCurrDate "" and items A today, A today, B yesterday: A gets a header for today, the second
     * A is dropped because it repeats lastQuery on the same day, and B gets a header for
     * yesterday, giving [header, A, header, B].
     */
    private List<SuggestionBean> convert2HistoryPageItemList(SearchHistoryItemList itemList) {
        List<SuggestionBean> resultList = new ArrayList<SuggestionBean>();
        if (itemList != null && itemList.getSubitem() != null) {
            for (SearchHistoryItem item : itemList.getSubitem()) {
                // 1: 搜索记录
                SuggestionBean suggestionBean = new SuggestionBean(1);
                suggestionBean.setSubtitle(item.getQuery_string());
                suggestionBean.setTitle(item.getId());
                String queryTime = item.getQuery_time();
                if (queryTime == null) {
                    //queryTime可能为null
                    suggestionBean.setImageUrl("历史搜索");
                    suggestionBean.setLink("");
                } else {
                    suggestionBean.setImageUrl(DateUtils.toIsoDate(queryTime, "yyyy-MM-dd HH:mm:ss"));
                    suggestionBean.setLink(DateUtils.toHourMinute(queryTime, "yyyy-MM-dd HH:mm:ss"));
                }


                // The day label is also computed when queryTime is null, so a null-time item is
                // grouped under whatever label DateUtils returns for it.
                String curDate = DateUtils.toRelativeDay(queryTime, "yyyy-MM-dd HH:mm:ss");
                if (curDate.equals(mCurrDate)) {
                    //同一天的数据
                    if (lastQuery == null || !item.getQuery_string().equals(lastQuery)) {
                        resultList.add(suggestionBean);
                        lastQuery = item.getQuery_string();
                    }
                } else {
                    // 0: 日期分组
                    SuggestionBean dateBean = new SuggestionBean(0);
                    mCurrDate = curDate;
                    dateBean.setImageUrl(mCurrDate);
                    resultList.add(dateBean);
                    resultList.add(suggestionBean);
                    lastQuery = item.getQuery_string();
                }

            }
        }

        return resultList;
    }

    /**
     * Holds the row views, plus the type they were inflated for so getView can tell whether a
     * recycled view fits.
     */
    private class ViewHolder2 {
        TextView contentView;
        TextView timeView;
        int position;
        int viewType;
    }

    /**
     * Reads straight from mSearchHistoryPageItems, so every change to that list must be followed
     * by notifyDataSetChanged. Type 0 rows are pinned as section headers.
     */
    private class HistoryListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        @Override
        public int getCount() {
            return mSearchHistoryPageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchHistoryPageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 0: 日期分组, 1: 搜索记录
        @Override
        public int getItemViewType(int position) {
            // Any failure, such as index -1 or an index past the end, is reported as a record row
            // (type 1) rather than thrown.
            try {
                return mSearchHistoryPageItems.get(position).getType();
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }

        }


        @Override
        public int getViewTypeCount() {
            // Matches the two type values, 0 and 1, returned by getItemViewType.
            return 2;
        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            ViewHolder2 holder2;
            // A recycled view is reused only if its holder was built for the same type. Otherwise
            // a new view of the right layout is inflated.
            if (convertView == null || type != ((ViewHolder2) convertView.getTag()).viewType) {
                holder2 = new ViewHolder2();
                if (type == 0) {
                    convertView = LayoutInflater.from(SearchHistoryManageActivity.this).inflate(R.layout.item_searchhistory_section, parent, false);
                    holder2.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    holder2.viewType = type;
                } else if (type == 1) {
                    convertView = LayoutInflater.from(SearchHistoryManageActivity.this).inflate(R.layout.item_searchhistory_data, null);
                    holder2.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    holder2.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    holder2.viewType = type;
                }
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            // A header shows its day label from imageUrl. A record shows its query from subtitle
            // and its time from link.
            switch (getItemViewType(position)) {
                case 0:
                    holder2.contentView.setText(mSearchHistoryPageItems.get(position).getImageUrl());
                    break;
                case 1:
                    holder2.contentView.setText(mSearchHistoryPageItems.get(position).getSubtitle());
                    holder2.timeView.setText(mSearchHistoryPageItems.get(position).getLink());
                    break;
                default:
                    break;
            }
            holder2.position = position;
            return convertView;

        }

        @Override
        public boolean isItemViewTypePinned(int type) {
            return type == 0;
        }
    }

    /**
     * Builds the title bar, whose text button opens the clear dialog, then the popup, the list and
     * the error page. The popup views must exist before the long-press handler can show them.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        RelativeLayout titleBarRelativeLayout = (RelativeLayout) findViewById(R.id.rl_title);
        new TitleBar(this, 0, titleBarRelativeLayout) {
            @Override
            public void onBack() {
                SearchHistoryManageActivity.this.finish();

            }

            @Override
            public void onTextBtnClick(String string) {
                showClearHistoryDialog();
                DataSend.sendLogPair("49", "3");
                UmengStat.onEvent("historypage_history_clear");
                if (mSearchType == SEARCH_TYPE_SCAN) {
                    DataSend.sendLogPair("63", "20");
                }
            }


        }.back().title(mTitle).right("清空");
        noRecordHint = findViewById(R.id.ll_norecord_hint);

        initDeletePopWindow();

        initListView();

        initErrorPage(layoutMain);

        mNoRecordImage=findViewById(R.id.lv_norecord_hint);
    }


    private void initListView() {
        mRefreshView = (PullToRefreshListView) findViewById(R.id.pslv_content);
        // Pulling is only enabled for logged-in users, whose normal and account history can be
        // paged. Logged-out sources are loaded in full.
        if (!isLogin()) {
            mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        //上拉 列表
        mListView = mRefreshView.getRefreshableView();
        // The footer click and the last-item listener both go through getNextPage, so both respect
        // hasNextPage.
        mFooterView = new LoadMoreFooter(mContext, mListView);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNextPage();
            }
        });

        mRefreshView.onRefreshComplete();

        mAdapter = new HistoryListAdapter();
        mListView.setAdapter(mAdapter);

        mRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                DebugLog.log("onLastItemVisible hasNextPage : " + hasNextPage);
                getNextPage();
            }
        });


        // Long-pressing a record opens the delete popup and returns true. A header returns false
        // and nothing opens.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the ListView position to a list index. The delete handler reads this
                // index later.
                selectedPosition = position - 1;
                if (!mAdapter.isItemViewTypePinned(mAdapter.getItemViewType(selectedPosition))) {
                    selectedView = view;
                    selectedView.setSelected(true);
                    // A row whose top is less than its own height sits near the top, so the popup
                    // drops below it. Otherwise the popup is lifted above it. The x offset centres
                    // the popup: a 1080 px row with a 300 px popup gives (1080 - 300) / 2 = 390.
                    if (view.getTop() < view.getHeight()) {
                        popupViewDown.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        mPopupWindow.setContentView(popupViewDown);
                        mPopupWindow.showAsDropDown(view, (view.getWidth() - popupViewDown.getMeasuredWidth()) / 2, 0);
                    } else {
                        popupViewUp.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        mPopupWindow.setContentView(popupViewUp);
                        // Negative y offset of row height plus popup height plus a 0.6 dp gap. For
                        // a 120 px row and an 80 px popup, the popup is shown about 200 px up from
                        // the row's bottom, just above it.
                        mPopupWindow.showAsDropDown(view, (view.getWidth() - popupViewUp.getMeasuredWidth()) / 2,
                                -(view.getHeight() + popupViewUp.getMeasuredHeight() + ScreenUtils.dp2px(0.6f)));
                    }
                    DataSend.sendLogPair("49", "5");
                    UmengStat.onEvent("historypage_history_press");

                    return true;
                } else {
                    return false;
                }
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-position offset as the long-press handler. Header rows are ignored.
                int clickPosition = position - 1;
                if (!mAdapter.isItemViewTypePinned(mAdapter.getItemViewType(clickPosition))) {
                    try {
                        SuggestionBean suggestionBean = mSearchHistoryPageItems.get(clickPosition);
                        if (mSearchType == SEARCH_TYPE_NOVEL) {
                            String query = suggestionBean.getSubtitle();
                            //小说搜索历史,搜索后,以当前时间重新记录;调整历史记录顺序
                            NovelSearchHistoryTable.getInstance().insertSearchRecord(query, System.currentTimeMillis());
                            gotoNovelSearchPage(query);
                        } else {
                            // Only sends anything for logged-in users and queries that are web
                            // URLs.
                            addOnlineHistoryRecord(suggestionBean.getSubtitle());
                            gotoSearchPage(suggestionBean);
                        }
                        reportSearchClick(suggestionBean);

                        if (mSearchType == SEARCH_TYPE_SCAN) {
                            //扫码入口搜索历史项目点击
                            if (UrlUtils2.isWebUrl(suggestionBean.getSubtitle())) {
                                DataSend.sendLogPair("63", "18");
                            } else {
                                DataSend.sendLogPair("63", "21");
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
                // These logs are sent for every click, header rows included.
                DataSend.sendLogPair("49", "2");
                UmengStat.onEvent("historypage_history");
            }

            // Starts at -1 and counts each entry whose isDefaultType() is false, stopping at the
            // bean that is the same instance. The result is the zero-based rank among those
            // entries. A bean that is not found gives the count minus one.
            private int findVisiblePosition(SuggestionBean suggestionBean) {
                int position = -1;
                for (SuggestionBean s : mSearchHistoryPageItems) {
                    if (s.isDefaultType()) {
                        continue;
                    }
                    position++;
                    if (suggestionBean == s) {
                        break;
                    }
                }
                return position;
            }

            // Reports the query and its rank, with a report code chosen by whether this is novel
            // history.
            private void reportSearchClick(SuggestionBean suggestionBean) {
                int position = findVisiblePosition(suggestionBean);
                if (mSearchType == SEARCH_TYPE_NOVEL) {
                    ServiceLocator.getPingbackSender().reportClick(SearchHistoryManageActivity.this, new ActionItem(suggestionBean.getSubtitle(), "", position),
                            "6_3");
                } else {
                    ServiceLocator.getPingbackSender().reportClick(SearchHistoryManageActivity.this, new ActionItem(suggestionBean.getSubtitle(), "", position),
                            "4_3");
                }

            }
        });

    }


    /**
     * Records a reopened URL query on the server. parse always returns null, so the outcome only
     * affects the log: a total of -1 or -2 is logged as a failure, anything else as success.
     */
    private void addOnlineHistoryRecord(final String query) {
        if (!isLogin() || !UrlUtils2.isWebUrl(query)) {
            return;
        }
        DebugLog.log(TAG, "addOnlineHistoryRecord() called with: query = [" + query + "]");
        ServiceLocator.getSuggestionItem().addHistory(mContext, query, new TransformCallback<String, Boolean>() {
            @Override
            public void onParsed(HttpResponse2<String> response, Boolean aBoolean) {
                DebugLog.log(TAG, "addOnlineHistoryRecord onSuccess: query = " + query);
            }

            @Override
            public void onFailure(HttpResponse2 response) {
                DebugLog.warn(TAG, "addOnlineHistoryRecord onFail: query = " + query);
            }

            @Override
            public Boolean parse(HttpResponse2<String> response) {
                try {
                    String line = response.getBody();
                    JSONObject object = new JSONObject(line);
                    int total = Integer.parseInt(object.getString("total"));
                    if (-1 == total) {
                        DebugLog.warn(TAG, "addOnlineHistoryRecord  插入操作失败");
                    } else if (-2 == total) {
                        DebugLog.warn(TAG, "addOnlineHistoryRecord  用户校验失败");
                    } else {
                        DebugLog.warn(TAG, "addOnlineHistoryRecord  insert query = " + query + "success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });


    }


    /**
     * Uses the id of the last entry as the cursor for the next page. That entry is a record,
     * because each header is added together with a record. An empty list throws inside the try and
     * nothing is fetched.
     */
    private void getNextPage() {
        DebugLog.log(TAG, "getNextPage: hasNextPage = " + hasNextPage);
        try {
            if (hasNextPage) {
                String query = mSearchHistoryPageItems.get(mSearchHistoryPageItems.size() - 1).getSubtitle();
                String id = mSearchHistoryPageItems.get(mSearchHistoryPageItems.size() - 1).getTitle();
                DebugLog.log(TAG, "getNextPage: from query/id=" + query + "/" + id);
                fetchOnLineHistory(id, NUMBER_FOR_FIRST_PAGE, true);
            } else {
                mFooterView.showNoMore(mSearchType);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The channel extra comes from the bean's count, which the online conversion never sets.
     */
    protected void gotoSearchPage(SuggestionBean suggestionBean) {
        Intent intent = new Intent(SogouApplication.getInstance(), SogouSearchActivity.class);
        intent.putExtra("key.from", SogouSearchActivity.FROM_SEARCH_HISTORY_MANAGER);
        intent.putExtra("key.search.words", suggestionBean.getSubtitle());
        intent.putExtra("key.channel", suggestionBean.getCount());
        startActivity(intent);
    }

    /**
     * getNovelSearchUrl may return null if building the URL fails.
     */
    protected void gotoNovelSearchPage(String query) {
        Intent intent = new Intent(this, NovelWebViewActivity.class);
        intent.putExtra("search.source.from", 12);
        intent.putExtra("mOriginalUrl", getNovelSearchUrl(query));
        startActivity(intent);
    }


    /**
     * Shared click listener for both popup layouts. Only the delete id is handled, and the popup
     * is dismissed before the row is removed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_delete:
                hideDeletePopWindow();

                try {
                    String query = mSearchHistoryPageItems.get(selectedPosition).getSubtitle();
                    // SEARCH_TYPE_NORMAL and SEARCH_TYPE_ACCOUNT with a logged-in user, the pages
                    // initData loads online, delete on the server, and the list is updated in the
                    // callback. All other cases delete locally and update at once. The local table
                    // is keyed by query plus timestamp, the novel table by query alone.
                    if (mSearchType == SEARCH_TYPE_NOVEL) {
                        NovelSearchHistoryTable.getInstance().deleteByQuery(query);
                        updateUIAfterDeleteItem();
                    } else if (isLogin() && (mSearchType == SEARCH_TYPE_NORMAL || mSearchType == SEARCH_TYPE_ACCOUNT)) {
                        deleteOnlineHistory(false);
                    } else {
                        long timeStamp = mSearchHistoryPageItems.get(selectedPosition).getTime();
                        SearchHistoryTable.getInstance().deleteByQueryAndTimeStamp(query, timeStamp, mSearchType);
                        updateUIAfterDeleteItem();
                    }
                    // Tracking runs after either delete path, even though the online path finishes
                    // its delete later in a callback.
                    SuggestionTracker.trackKeywordType(isLogin(), query);

                    //扫码入口  删除单条搜索历史
                    if (mSearchType == SEARCH_TYPE_SCAN) {
                        DataSend.sendLogPair("63", "19");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Removes the selected record, and its header too when it was the only record left under that
     * day. Trace [H1, A, H2, B]: deleting B (index 3) finds the list end after it and H2 before
     * it, so it removes 3 then 2, leaving [H1, A]. Deleting A (index 1) finds header H2 after it
     * and H1 before it, leaving [H2, B]. The higher index is removed first so the lower one still
     * points at the header.
     */
    private void updateUIAfterDeleteItem() {
        try {
            // 删除后若分组下已无记录，同时删除日期分组
            if (mSearchHistoryPageItems.size() == (selectedPosition + 1)
                    || mSearchHistoryPageItems.get(selectedPosition + 1).getType() == 0) {
                if (mSearchHistoryPageItems.get(selectedPosition - 1).getType() == 0) {
                    mSearchHistoryPageItems.remove(selectedPosition);
                    mSearchHistoryPageItems.remove(selectedPosition - 1);
                } else {
                    mSearchHistoryPageItems.remove(selectedPosition);
                }
            } else {
                mSearchHistoryPageItems.remove(selectedPosition);
            }
            mAdapter.notifyDataSetChanged();
            // Broadcasts the change after the list is updated. Showing the empty hint follows when
            // nothing is left.
            notifyDelete();
            if (mSearchHistoryPageItems.size() <= 0) {
                showNoRecordHint();
            }
            DataSend.sendLogPair("49", "6");
            UmengStat.onEvent("historypage_history_del");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty hint once. The image stays hidden in night mode.
     */
    private void showNoRecordHint() {
        if (noRecordHint != null && noRecordHint.getVisibility() != View.VISIBLE) {
            mNoRecordImage.setVisibility(NightModeNotifier.isNightModeOn()?View.INVISIBLE:View.VISIBLE);
            noRecordHint.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoRecordHint() {
        if (noRecordHint != null && noRecordHint.getVisibility() == View.VISIBLE) {
            noRecordHint.setVisibility(View.GONE);
        }
    }

    /**
     * Dismissing is skipped once the activity is finishing.
     */
    private void hideDeletePopWindow() {
        if (!isFinishing()) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }


    /**
     * Called after an online single delete so the list can be topped up with another page.
     */
    private void checkGetNextPage() {
        if (hasNextPage) {
            getNextPage();
        }
    }


    /**
     * 线上搜索历史解析
     */
    private void fetchOnLineHistory(final String id, final int number, final boolean refresh) {
        // While a request is running, further calls return without sending another one.
        if (!isFetching) {
            DebugLog.log(TAG, "fetchOnLineHistory() called with: id = [" + id + "], number = [" + number + "], repeat = [" + refresh + "]");
            isFetching = true;
            mFooterView.showLoading();
        } else {
            return;
        }
        // The id is "0" for the first page and a record id after that. The refresh flag is passed
        // through unchanged.
        ServiceLocator.getSuggestionItem().queryHistory(this, id, number, refresh, new TransformCallback<String, SearchHistoryItemList>() {
            @Override
            public void onParsed(HttpResponse2<String> response, SearchHistoryItemList itemList) {

                if (itemList != null && !ListUtils2.isEmpty(itemList.getSubitem())) {
                    List<SuggestionBean> list = convert2HistoryPageItemList(itemList);
                    // Decided on the raw record count, not on the converted rows. For example, 12
                    // records means this was the last page, even if deduplication left fewer rows.
                    if (itemList.getSubitem().size() < NUMBER_FOR_FIRST_PAGE) {
                        DebugLog.log(TAG, "fetchOnLineHistory onSuccess: set hasNextPage false ");
                        hasNextPage = false;
                        mFooterView.showNoMore(mSearchType);
                    } else {
                        hasNextPage = true;
                    }
                    mSearchHistoryPageItems.addAll(list);
                    hideNoRecordHint();
                    mErrPage.hide();
                    mRefreshView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    // Cleared before the top-up call below, otherwise the in-flight guard would
                    // discard it.
                    isFetching = false;

                    // Heavy deduplication can leave few rows. For example, 30 identical same-day
                    // queries give 2 rows, which is fewer than 15, so the next page is requested
                    // at once.
                    if (mAdapter.getCount() < HISTORY_REMIAN_DAYS) {
                        getNextPage();
                    }
                } else {
                    // An empty or unparsable page only updates the footer and releases the guard.
                    // The list is left unchanged.
                    mFooterView.showNoMore(mSearchType);
                    isFetching = false;
                }
            }

            @Override
            public void onFailure(HttpResponse2 response) {
                mFooterView.showRefreshEmpty();
                isFetching = false;
                // 初次获取历史失败
                if (id.equals(Integer.toString(0))) {
                    mErrPage.show();
                }
                DebugLog.warn(TAG, "getHistoryOnLine onFail: ");
            }


            @Override
            public SearchHistoryItemList parse(HttpResponse2<String> response) {
                // The body is a JSON array whose first object is mapped with Gson. Any error
                // returns null, which onParsed handles like an empty page.
                SearchHistoryItemList searchHistoryItemList = null;
                try {
                    String resultString = response.getBody().toString();
                    JSONArray ja = new JSONArray(resultString);
                    DebugLog.log(TAG, "doInBackgroundAfterNetwork: ***getNextPage ja= " + ja.toString());
                    searchHistoryItemList = GsonProvider.getGson().fromJson(ja.getJSONObject(0).toString(), SearchHistoryItemList.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return searchHistoryItemList;
            }
        });
    }


    /**
     * 删除线上搜索历史
     */
    private void deleteOnlineHistory(final boolean deleteAll) {
        // Deletes one record, or everything when deleteAll is set, through the same server call.
        // For a full clear the cached online history in prefs is cleared first, before the network
        // check, so it is cleared even when offline.
        if (deleteAll) {
            //删除本地缓存线上搜索历史
            SogouPrefs.getInstance().commitString("online_history_record", null);
        }

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, "无网络,请检查网络后重试");
        } else {
            String deleteString = null;
            String id = null;
            // For a single delete the id and query come from the long-pressed row. For a full
            // clear both stay null.
            if (!deleteAll) {
                try {
                    id = mSearchHistoryPageItems.get(selectedPosition).getTitle();
                    deleteString = mSearchHistoryPageItems.get(selectedPosition).getSubtitle();
                } catch (Exception e) {
                    // 取不到时按已取得的值继续
                }
            }
            ServiceLocator.getSuggestionItem().batchAddHistory(this, id, deleteString, new TransformCallback<String, Boolean>() {
                @Override
                public void onParsed(HttpResponse2<String> response, Boolean resultBoolean) {
                    DebugLog.log(TAG, "deleteOnlineHistory onSuccess: ");
                    // Success requires parse to return true, which it does only when the first
                    // array element has status "ok". Anything else shows a failure toast.
                    if (!Boolean.TRUE.equals(resultBoolean)) {
                        ToastUtils.showToast(mContext, "操作失败，请再试试吧");
                        return;
                    }
                    // A full clear empties the list and turns paging off. A single delete removes
                    // the row at the current selectedPosition and then tops up the list.
                    if (deleteAll) {
                        //提交清空线上搜索历史请求
                        mSearchHistoryPageItems.clear();
                        mAdapter.notifyDataSetChanged();
                        hasNextPage = false;
                        showNoRecordHint();
                        notifyDelete();
                        ToastUtils.showToast(mContext, "数据已清空");
                    } else {
                        updateUIAfterDeleteItem();
                        checkGetNextPage();
                        ToastUtils.showToast(mContext, "删除成功");
                    }
                }

                @Override
                public void onFailure(HttpResponse2 response) {
                    DebugLog.log(TAG, "deleteOnlineHistory onFail: ");
                    ToastUtils.showToast(mContext, "操作失败，请再试试吧");
                }

                @Override
                public Boolean parse(HttpResponse2<String> response) {
                    try {
                        String line = response.getBody();
                        JSONArray ja = new JSONArray(line);
                        String status = ja.getJSONObject(0).getString("status");
                        if ("ok".equals(status)) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

        }
    }


    /**
     * Two popup layouts are inflated, one to show below a row and one above. A background drawable
     * is set together with outside-touchable so a tap outside dismisses the popup. Dismissing
     * always clears the row highlight.
     */
    private void initDeletePopWindow() {
        popupViewUp = LayoutInflater.from(SogouApplication.getInstance()).inflate(R.layout.popup_searchhistory_up_delete, null);
        popupViewUp.setOnClickListener(this);
        popupViewDown = LayoutInflater.from(SogouApplication.getInstance()).inflate(R.layout.popup_searchhistory_down_delete, null);
        popupViewDown.setOnClickListener(this);
        mPopupWindow = new SogouPopupWindow(popupViewUp, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
            }
        });
    }


    private void showClearHistoryDialog() {
        final CustomDialog2 dialog = new CustomDialog2(this);
        dialog.setCanceledOnTouchOutside(false);
        // Only scan history gets its own wording. Every other type uses the search-history text.
        String title = mSearchType == SEARCH_TYPE_SCAN ? "确定要清除所有扫码历史吗？" : "确定要清除所有搜索历史吗？";
        dialog.show2(title, null, Gravity.NO_GRAVITY, "取消", "清除", new DialogButtonListener() {
            @Override
            public void onLeftBtnClicked() {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked() {
                dialog.dismiss();
                boolean isLogin = isLogin();
                // Clearing online mirrors single delete: logged-in SEARCH_TYPE_NORMAL and
                // SEARCH_TYPE_ACCOUNT go to the server and update in the callback. The rest is
                // cleared locally and the list is emptied at once. isLogin is read once, so
                // tracking uses the same value.
                if (isLogin && (mSearchType == SEARCH_TYPE_NORMAL || mSearchType == SEARCH_TYPE_ACCOUNT)) {
                    deleteOnlineHistory(true);
                } else {
                    if (mSearchType == SEARCH_TYPE_NOVEL) {
                        NovelSearchHistoryTable.getInstance().clearSearchRecordFromDB();
                    } else {
                        SearchHistoryTable.getInstance().clearRecordsByType(mSearchType);
                    }

                    mSearchHistoryPageItems.clear();
                    mAdapter.notifyDataSetChanged();
                    showNoRecordHint();
                    notifyDelete();
                    DataSend.sendLogPair("49", "4");
                    UmengStat.onEvent("historypage_press_clear");
                }
                // Clear tracking only applies to normal search history, whichever path was taken.
                if (mSearchType == SEARCH_TYPE_NORMAL) {
                    SuggestionTracker.trackClear(isLogin);
                }
            }
        });

    }

    /**
     * Sent after each single delete and each clear that updates the list here, so receivers
     * registered for this action can react.
     */
    private void notifyDelete() {
        Intent intent = new Intent("com.evrovan.activity.src.searchhistory");
        sendBroadcast(intent);
    }

    /**
     * Read live from LoginManager each time, so different calls can see different login states.
     */
    public static boolean isLogin() {
        return LoginManager.getInstance().isLoggedIn();
    }


    @Override
    public void onNightModeChanged(boolean isNightModeOn) {
        super.onNightModeChanged(isNightModeOn);
        // Keeps the empty-state image in step with the night mode check in showNoRecordHint.
        mNoRecordImage.setVisibility(isNightModeOn?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * Builds a channel 1 search URL for the query, then replaces channel 1's search URL inside it
     * with the configured novel search URL. With no configured URL, "&newapp=true" is appended
     * instead. A configured URL ending in "?" replaces the base as is. Otherwise the part up to
     * and including the first "?" replaces the base and the rest is appended after "&". On any
     * exception the value built so far is returned, which may be null.
     */
    private String getNovelSearchUrl(String query) {
        String ouputUrl = null;
        try {
            String originalUrl = NovelInfoDataManager.getInstance().getLinks().getSearchUrl();
            ouputUrl = UrlUtils2.buildChannelUrl(null, query, 1, 0, this);
            String originalSearchUrl = ChannelManager.getChannelById(1).getSearchUrl();
            if (TextUtils.isEmpty(originalUrl)) {
                ouputUrl = ouputUrl + "&newapp=true";
            } else {
                if (originalUrl.endsWith("?")) {
                    ouputUrl = ouputUrl.replace(originalSearchUrl, originalUrl);
                } else {
                    int index = originalUrl.indexOf("?");
                    String urlPre = originalUrl.substring(0, index + 1);
                    String urlPost = originalUrl.substring(index + 1, originalUrl.length());
                    ouputUrl = ouputUrl.replace(originalSearchUrl, urlPre) + "&" + urlPost;
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "getNovelSearchUrl: go configure url  = " + ouputUrl);
                }
            }

            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "getNovelSearchUrl: final url = " + ouputUrl);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ouputUrl;
    }
}
