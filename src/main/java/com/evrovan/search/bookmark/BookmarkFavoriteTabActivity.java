/*
 * Shows one tab of saved favorites, picked by the "tab" intent extra, as a paged list read from
 * FavorDao. It also offers an edit mode for deleting many entries at once and a long-press menu to
 * open, edit, delete or share an entry. onCreate builds the views in init and then loads the first
 * page. A scroll listener loads later pages when the list's last row comes into view. After any
 * removal, deleteDataFromAdpater re-counts the stored rows and picks one of four outcomes: empty
 * view, reload, "no more" footer or next page. A receiver registered in onCreate and unregistered
 * in onDestroy reloads the list or drops entries when favorites change elsewhere, and isUpdate
 * makes back navigation return RESULT_CODE.
 */
package com.evrovan.search.bookmark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.translate.data.CollectDao;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.translate.view.CancelAllDialog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.collect.NewsEntity;
import com.evrovan.weixintopic.read.view.LoadMoreFooter;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏列表页面
 */
public class BookmarkFavoriteTabActivity extends BaseActivity implements View.OnClickListener, LongClickDialog.OnLongClickItemListener, CollectCallback {

    /**
     * Created in init when more than 15 rows are stored, or later by the scroll listener; other
     * code checks it for null before use.
     */
    public LoadMoreFooter mLoadingMoreFooterView;
    public BookmarkFavoriteAdapter mAdapter;
    /**
     * Stored row count for the current tab, compared with the adapter's count to tell whether more
     * pages remain; deleteDataFromAdpater refreshes it.
     */
    public int mFavorNewsCount;
    /**
     * Must be one of the labels handled in getDataFrombd; any other non-null label loads nothing
     * into the adapter.
     */
    public String tab;
    /**
     * Stays -1 when the extra is absent; only the value 2 makes gotoSogouSearchResult pass
     * show.index.window as true.
     */
    public int mFrom;
    /**
     * Refresh broadcasts carry OPERATE_FAVOR or OPERATE_UNFAVOR under this key, and the receiver
     * treats a missing value as OPERATE_FAVOR.
     */
    public static final String KEY_OPERATE = "key.action";
    public static final int OPERATE_FAVOR = 1;
    public static final int OPERATE_UNFAVOR = 2;
    /**
     * Holds the removed entity for OPERATE_UNFAVOR broadcasts; only its link is read.
     */
    public static final String KEY_ENTITY = "key.entity";

    public static final String TAB = "tab";
    public static final String FROM = "from";
    public static final String ACTION_REFRESH_BOOK_FAVOR_DATA = "action.refresh.book.favor.data";
    /**
     * Set as the result only when isUpdate is true.
     */
    public static final int RESULT_CODE = 1;

    public View emptyView;
    /**
     * Made visible in init and hidden again at the start of every getDataFrombd call, so it shows
     * only until the first load.
     */
    public View loadingView;

    public TitleBar titlebar;
    /**
     * Edit toggle in the title bar; its Boolean tag, not isEditMode, decides what the next click
     * does.
     */
    public TextView textView;
    /*编辑布局的取消*/
    public TextView tvCancel;
    /**
     * 切换编辑模式
     */
    public boolean isEditMode;
    /*全选状态*/
    public boolean isAllSelectState;

    /*是否更新了列表*/
    public boolean isUpdate;

    /**
     * Holds the select-all and delete actions; setEditMode shows it only while editing.
     */
    public View flCancel;
    public TextView tvAll;
    /**
     * Full list for the tab, loaded only when select-all is switched on and set back to null when
     * it is switched off.
     */
    public List<NewsEntity> allFavoriteNewsLists;
    public ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_tab);

        Intent intent = getIntent();
        tab = intent.getStringExtra(TAB);
        mFrom = intent.getIntExtra(FROM, -1);
        // Must run before getDataFrombd, which uses the adapter, title bar and views that init
        // assigns; tab is read first because init counts rows for it.
        init();
        getDataFrombd(tab, 0);
        IntentFilter intentFilter = new IntentFilter(ACTION_REFRESH_BOOK_FAVOR_DATA);
        registerReceiver(mRefreshCollectionDataReceiver, intentFilter);

        //埋点统计
        DataSend.sendLogWithValue("4", "31", this.tab);

        UmengStat.onEvent("collectpage_new_4");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(mRefreshCollectionDataReceiver);
    }

    /**
     * Reads one page from startId for the current tab and passes it to the adapter; tab must be
     * non-null, since a switch on a null String throws NullPointerException.
     */
    private void getDataFrombd(String tabValues, int startId) {
        loadingView.setVisibility(View.GONE);
        switch (tabValues) {
            case "资讯":
                DataSend.sendLogWithValue("33", "50", "4");
                titlebar.setTitle("资讯");
                List<NewsEntity> lists = FavorDao.getNewsPage(this, startId);
                mAdapter.setData(lists);
                // While select-all is on, rows loaded for the news tab are marked selected too, so
                // the whole list stays checked.
                if (isAllSelectState) {//拉去数据的时候也全选
                    mAdapter.setIsSelect(true);
                }

                break;
            case "网址":
                DataSend.sendLogWithValue("33", "50", "3");
                titlebar.setTitle("网址");
                List<NewsEntity> weblists = FavorDao.getWebPage(this, startId);
                mAdapter.setData(weblists);
                break;
            case "搜索":
                titlebar.setTitle("搜索");
                List<NewsEntity> searchlists = FavorDao.getSearchPage(this, startId);
                mAdapter.setData(searchlists);
                break;
            case "文字":
                titlebar.setTitle("文字");
                List<NewsEntity> textlists = FavorDao.getTextPageAlt(this, startId);
                mAdapter.setData(textlists);
                break;
            case "单词本":
                titlebar.setTitle("单词本");
                List<NewsEntity> wordbooklists = FavorDao.getWordBookPageAlt(this, startId);
                mAdapter.setData(wordbooklists);
                break;
        }
        // With zero rows the edit toggle is hidden and back is forced visible, because edit mode
        // may have hidden it.
        if (mAdapter.getCount() == 0) {
            /*没有数据的时候显示中间提示，*/
            emptyView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            titlebar.getBtnBack().setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.weixin_news_favorite_list);
        mAdapter = new BookmarkFavoriteAdapter(this);
        mListView.setAdapter(mAdapter);
        mFavorNewsCount = FavorDao.countByCategory(this, tab);
        // Above 15 stored rows, a footer is added at once, showing loading and not clickable.
        if (mFavorNewsCount > 15) {
            mLoadingMoreFooterView = new LoadMoreFooter(this, mListView);
            mLoadingMoreFooterView.showLoading();
            mLoadingMoreFooterView.setFooterClickable(false);
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mAdapter == null) {
                    return;
                }
                // When the adapter already holds every stored row, the footer switches to "no
                // more", and one is created if init made none; e.g. with 10 stored rows, any
                // scroll state change after loading all 10 shows "no more".
                if (mAdapter.getCount() >= mFavorNewsCount) {
                    if (mLoadingMoreFooterView == null) {
                        mLoadingMoreFooterView =
                                new LoadMoreFooter(BookmarkFavoriteTabActivity.this, mListView);
                    }
                    mLoadingMoreFooterView.showNoMore();
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (mAdapter.getCount() - 1 + mListView
                        .getFooterViewsCount())) {

                    // Reached when scrolling has stopped and the footer row is visible; e.g. with
                    // 15 rows and one footer, position 14 + 1 = 15 triggers a load from startId
                    // 15.
                    if (mLoadingMoreFooterView != null) {
                        mLoadingMoreFooterView.showLoading();
                    }

                    getDataFrombd(tab, mAdapter.getCount());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        emptyView = findViewById(R.id.fav_list_empty_view);
        emptyView.setVisibility(View.GONE);

        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);

        LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
        //添加标题
        titlebar = new TitleBar(this, 0, ll_title) {
            @Override
            public void onBack() {
                // Same result rule as onBackPressed, so the title bar back and the system back
                // report updates the same way.
                if (isUpdate) {
                    setResult(RESULT_CODE);
                }

                finishWithDefaultAnim();
            }
        };
        titlebar.back();

        // Any code that leaves edit mode must also reset this view's text and tag to "编辑"/false,
        // or the next click would invert the wrong state.
        textView = new TextView(this);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.rightMargin = ScreenUtils.dp2px(15);
        textView.setText("编辑");
        textView.setTag(false);
        textView.setTextColor(getResources().getColor(R.color.collect_edit_textcolor));
        textView.setTextSize(15);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true tag means editing is active, so the click leaves edit mode.
                boolean tag = (boolean) v.getTag();
                if (tag) {
                    DataSend.sendLogWithValue("4", "37", "2");
                    textView.setText("编辑");
                    textView.setTag(false);
                } else {
                    DataSend.sendLogWithValue("4", "22", "2");
                    textView.setText("取消");
                    textView.setTag(true);
                }
                //设置为相反的状态
                setEditMode(!tag);
            }
        });
        titlebar.right(textView, mLayoutParams);

        flCancel = findViewById(R.id.fl_cancle);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        // onClick unboxes this tag, so it must hold a Boolean before the first click.
        tvAll.setTag(false);
        tvAll.setOnClickListener(this);
    }


    private BroadcastReceiver mRefreshCollectionDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A null or empty action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Anything thrown while refreshing, such as an extra of an unexpected class, is only
            // printed.
            try {
                if (ACTION_REFRESH_BOOK_FAVOR_DATA.equals(action)) {
                    int operate = intent.getIntExtra(KEY_OPERATE, OPERATE_FAVOR);
                    switch (operate) {
                        case OPERATE_FAVOR:
                            if (mAdapter != null) {
                                // Cleared before the reload from startId 0, so the list is rebuilt
                                // from the first page.
                                mAdapter.resetData();
                            }
                            getDataFrombd(tab, 0);
                            if (mLoadingMoreFooterView != null) {
                                mLoadingMoreFooterView.showLoading();
                            }
                            break;
                        case OPERATE_UNFAVOR:
                            // The broadcast uses a different NewsEntity class; only its link is
                            // copied into the local type handed to deleteData.
                            com.evrovan.weixintopic.read.entity.NewsEntity entity = (com.evrovan.weixintopic.read.entity.NewsEntity) intent
                                    .getSerializableExtra(KEY_ENTITY);
                            if (entity != null) {
                                NewsEntity deleteEntity = new NewsEntity();
                                deleteEntity.link = entity.link;
                                mAdapter.deleteData(deleteEntity);
                                // The store is not touched here; the recount from FavorDao decides
                                // whether to refill the list or show the empty view.
                                deleteDataFromAdpater();
                            }
                            break;
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    };

    @Override
    public void gotoSogouSearchResult(String url, String keyword) {
        // A null or empty url does nothing.
        if (!TextUtils.isEmpty(url)) {
            try {
                //搜狗搜索结果浏览器处理
                Intent intent = new Intent(this, SogouSearchActivity.class);
                intent.putExtra("key.jump.url", url);
                intent.putExtra("key.search.words",
                        keyword);
                intent.putExtra("key.from",
                        8);
                intent.putExtra("search.source.from",
                        4);
                // Only mFrom 2 shows the index window; every other value, including the
                // missing-extra -1, passes false.
                if (mFrom == 2) {
                    intent.putExtra("show.index.window", true);
                } else {
                    intent.putExtra("show.index.window", false);
                }
                startActivityWithDefaultAnim(intent);
            } catch (Exception e) {
                // A failure to start the activity is only logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCancleState(int mCheckNum) {
        // The delete button is coloured and clickable only for a positive count; with 0 its
        // listener is removed, so taps do nothing.
        if (mCheckNum > 0) {
            tvCancel.setTextColor(getResources().getColor(R.color.collect_edit_textcolor));
            tvCancel.setOnClickListener(this);
        } else {
            tvCancel.setTextColor(getResources().getColor(R.color.collect_cancel_textcolor));
            tvCancel.setOnClickListener(null);
        }
    }

    @Override
    public void cancelCollect(List<NewsEntity> deleteList) {
        // In select-all, store removal walks allFavoriteNewsLists rather than deleteList, so rows
        // not yet paged into the adapter are removed too.
        if (isAllSelectState) {
            for (NewsEntity entity : allFavoriteNewsLists) {
                // Entries of type -103 also lose the translate record built from their title and
                // shareUrl.
                if (entity.type == -103) {
                    deleteTranslateCollect(entity);
                }
                FavorDao.removeFavor(this, entity.link);
                ArticleFavorHelper.sendRemoveFavor(entity);
            }
        } else {
            for (NewsEntity entity : deleteList) {
                if (entity.type == -103) {
                    deleteTranslateCollect(entity);
                }
                FavorDao.removeFavor(this, entity.link);
                ArticleFavorHelper.sendRemoveFavor(entity);
            }
        }
        // The adapter drops only deleteList; the recount then picks reload, "no more" or the next
        // page, and setCancleState(0) disables delete.
        mAdapter.deleteDataList(deleteList);
        deleteDataFromAdpater();
        setCancleState(0);
    }

    private void deleteTranslateCollect(NewsEntity entity) {
        TranslateRecord record = new TranslateRecord(entity.title, entity.shareUrl);
        CollectDao.remove(record);
    }

    @Override
    public void setEditSelectItem(boolean isSelect, NewsEntity entity) {
        // Per-row changes are tracked only while the full list is loaded; e.g. unchecking one row
        // after select-all removes it, so cancelCollect keeps it.
        if (!ListUtils2.isEmpty(allFavoriteNewsLists)) {
            if (isSelect) {
                allFavoriteNewsLists.add(entity);
            } else {
                allFavoriteNewsLists.remove(entity);

            }
        }
    }

    @Override
    public void onLongClickItem(int resId, Object o) {
        // The instanceof test also rejects null, so anything that is not a NewsEntity is ignored.
        if (o == null || !(o instanceof NewsEntity)) {
            return;
        }
        DataSend.sendLogWithValue("4", "32", "2");
        NewsEntity entity = (NewsEntity) o;
        // Any other resId is logged and then ignored.
        switch (resId) {
            case 1001: // 打开
                DataSend.sendLogWithValue("4", "1", "2");
                mAdapter.onNewsItemClick(entity);
                break;
            case 1002: // 编辑
                DataSend.sendLogWithValue("4", "4", "2");
                DataSend.sendLogPair("33", "52");
                if (entity != null) {
                    Intent intent = new Intent(this, BookmarkEditActivity.class);
                    intent.putExtra(BookmarkEditActivity.KEY_TITLE, entity.title);
                    intent.putExtra(BookmarkEditActivity.KEY_URL, entity.link);
                    startActivity(intent);
                }
                break;
            case 1003: // 删除
                DataSend.sendLogWithValue("4", "5", "2");
                if (entity.type == -100) {
                    DataSend.sendLogPair("33", "51");
                } else {
                    DataSend.sendLogPair("33", "10");
                }
                // Removes from the store and the adapter and re-counts, then shows the toast and
                // announces the removal.
                deleteData(entity);
                ToastUtils.showToast(this, R.string.delete_succeed);
                ArticleFavorHelper.sendRemoveFavor(entity);
                break;
            case 1004: // 分享
                // Type -102 entries are shared as plain text from title, source and link; all
                // others go through the share dialog.
                if (entity.type == -102) {
                    ShareHelper.shareText(this, entity.title, entity.source, entity.link);
                } else {
                    showShareDialog(entity);
                }
                break;
        }
    }

    /**
     * 收藏内容分享
     */
    private void showShareDialog(final NewsEntity entity) {
        // The title is reused as the content; app info is added only when needAppInfo is 1.
        ShareData shareData = ShareData.fromArticle(entity);
        shareData.setContent(shareData.getTitle());
        shareData.setNeedAppinfo(entity.needAppInfo == 1);
        shareData.contentType = 2;
        ShareUtils.shareWithListener(this, shareData, new ShareUtils.ItemClickCallback() {

            @Override
            public void onItemClick(String item) {
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                super.onComplete(platform, action, data);
                // A completed share starts the "wx_share" credit task; item clicks do nothing.
                CreditTaskManager2.startTask(BookmarkFavoriteTabActivity.this, "wx_share");
            }
        });
    }

    private void deleteData(NewsEntity entity) {
        // The store goes first, so the recount in deleteDataFromAdpater sees the new total.
        FavorDao.removeFavor(this, entity.link);
        mAdapter.deleteData(entity);
        deleteDataFromAdpater();
    }

    private void deleteDataFromAdpater() {
        // The fresh store count is compared with the adapter's count, and exactly one of four
        // branches runs.
        mFavorNewsCount = FavorDao.countByCategory(this, tab);
        //后台删除.需要判断是否需要加载底部
        if (mFavorNewsCount == 0) { // 所有的情况都删光;
            // Everything is gone, so the empty view shows and the edit toggle is hidden.
            DataSend.sendLogWithValue("4", "36", "2");

            emptyView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else if (mAdapter.getCount() == 0) {
            // 说明当前有数据,需要再次获取数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reached when stored rows remain but the adapter shows none, e.g. every
                    // loaded row was deleted; after 500 ms the footer is hidden and the list
                    // reloads from row 0.
                    if (mLoadingMoreFooterView != null) {
                        mLoadingMoreFooterView.setFooterVisible(false);
                    }
                    getDataFrombd(tab, 0);
                }
            }, 500);

        } else if (mFavorNewsCount == mAdapter.getCount()) {

            // The adapter now holds every remaining row.
            if (mLoadingMoreFooterView != null) {
                mLoadingMoreFooterView.showNoMore();
            }

        } else if (mFavorNewsCount > mAdapter.getCount()) {
            // Fewer rows are shown than stored, so the next page loads from the current count;
            // e.g. 30 stored and 14 shown after one delete gives startId 14.
            if (mLoadingMoreFooterView != null) {
                mLoadingMoreFooterView.showLoading();
            }
            getDataFrombd(tab, mAdapter.getCount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // The tag flips select-all; turning it on enables delete and loads the full list,
                // and turning it off disables delete and drops the list.
                boolean isSelect = (boolean) v.getTag();
                DataSend.sendLogWithValue("4", "34", "2");
                if (isSelect) {
                    v.setTag(false);
                    mAdapter.setIsSelect(false);
                    isAllSelectState = false;
                    mAdapter.notifyDataSetChanged();
                    setCancleState(0);
                    // Nulled so the next select-all reads the store again instead of reusing stale
                    // rows.
                    allFavoriteNewsLists = null;
                } else {
                    v.setTag(true);
                    mAdapter.setIsSelect(true);
                    isAllSelectState = true;
                    mAdapter.notifyDataSetChanged();
                    setCancleState(1);
                    getAllFavoriteList();
                }
                break;
            case R.id.tv_cancel:
                DataSend.sendLogWithValue("4", "35", "2");
                // Delete asks first; on confirm, the adapter's cancel runs, edit mode ends, the
                // toggle is reset and isUpdate is set.
                final CancelAllDialog cancelDialog = new CancelAllDialog(this);
                cancelDialog.new CancelAllDialogBuilder().setTitle("确定删除已选收藏").setConformString("确定").setCancelString(
                        "取消");
                cancelDialog.setonCancelAllDialogListener(new CancelAllDialog.CancelAllDialogListener() {
                    @Override
                    public void onCancleAll(CancelAllDialog dialogView) {
                        // Dismiss is skipped once the activity is finishing.
                        if (!isFinishing()) {
                            cancelDialog.dismiss();
                        }
                        mAdapter.cancel();
                        //此处需要set状态
                        setEditMode(false);
                        textView.setText("编辑");
                        textView.setTag(false);

                        // Makes both back paths return RESULT_CODE.
                        isUpdate = true;
                    }

                    @Override
                    public void onDismiss(CancelAllDialog dialogView) {
                        if (!isFinishing()) {
                            cancelDialog.dismiss();
                        }
                    }
                });
                cancelDialog.showDialog();
                break;
        }
    }

    //只有全选的情况才去拉去所有的数据
    private void getAllFavoriteList() {
        // Loaded once per select-all session with getTextPage and getWordBookPage, not the Alt
        // variants used for paging; any unmatched tab, including null, falls back to news.
        if (allFavoriteNewsLists == null) {
            if (TextUtils.equals(tab, "网址")) {
                allFavoriteNewsLists = FavorDao.getWebPage(this, 0);
            } else if (TextUtils.equals(tab, "搜索")) {
                allFavoriteNewsLists = FavorDao.getSearchPage(this, 0);
            } else if (TextUtils.equals(tab, "文字")) {
                allFavoriteNewsLists = FavorDao.getTextPage(this, 0);
            } else if (TextUtils.equals(tab, "单词本")) {
                allFavoriteNewsLists = FavorDao.getWordBookPage(this, 0);
            } else {
                allFavoriteNewsLists = FavorDao.getNewsPage(this, 0);
            }
        }
    }

    public void setEditMode(boolean isEdit) {
        // Entering and leaving edit mode both clear the selection and select-all, reset the
        // select-all tag and disable delete.
        isEditMode = isEdit;
        mAdapter.setIsEdit(isEdit);
        mAdapter.setIsSelect(false);
        isAllSelectState = false;
        setCancleState(0);
        tvAll.setTag(false);
        mAdapter.notifyDataSetChanged();
        if (isEdit) {
            flCancel.setVisibility(View.VISIBLE);
        } else {
            flCancel.setVisibility(View.GONE);
        }
        // The title bar back is hidden while editing and shown again on exit.
        titlebar.getBtnBack().setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CODE to the caller when a bulk delete happened.
        if (isUpdate) {
            setResult(RESULT_CODE);
        }
        super.onBackPressed();
    }
}
