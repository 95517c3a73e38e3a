/*
 * Shows the user's saved favorites as a paged list under a header of category tabs, loading each
 * page from FavorDao in a background task and passing it to the adapter. While the
 * "flag_load_favor_list" preference is unset, it first asks the remote service to fetch favorites,
 * sets the flag on success, and then reads the local database either way. The total link count
 * from FavorDao, kept in mFavorNewsCount and compared with the adapter's row count, decides footer
 * states and when to load more after scrolling or deleting. setEditMode switches to an edit state
 * that hides the tabs and shows a select-all and delete bar; deletions go through deleteData or
 * cancelCollect. A receiver registered in onCreate reloads the list or drops rows when another
 * screen broadcasts a favorite change.
 */
package com.evrovan.search.bookmark;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.translate.CollectTranslateActivity;
import com.evrovan.translate.TranslateShareActivity;
import com.evrovan.translate.data.CollectDao;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.translate.view.CancelAllDialog;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.collect.NewsEntity;
import com.evrovan.weixintopic.read.view.LoadMoreFooter;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Besides view clicks, the class takes long-click menu picks, tab clicks and the CollectCallback
 * methods (search navigation, delete-button state, batch delete and row selection) that the list
 * code calls back into.
 */
public class BookmarkFavoriteActivity extends BaseActivity implements View.OnClickListener,
        LongClickDialog.OnLongClickItemListener, HorizontalScrollTab.OnTabClickListener,
        CollectCallback {
    /**
     * The action and extras read by mRefreshCollectionDataReceiver: KEY_OPERATE holds one of the
     * OPERATE_* codes, and KEY_ENTITY holds the removed entity for OPERATE_UNFAVOR.
     */
    public static final String ACTION_REFRESH_BOOK_FAVOR_DATA = "action.refresh.book.favor.data";
    public static final String KEY_ENTITY = "key.entity";
    public static final String KEY_OPERATE = "key.action";

    /**
     * If KEY_OPERATE is missing the receiver treats it as OPERATE_FAVOR; OPERATE_FAVOR and
     * OPERATE_BATCH_UNFAVOR both cause a full reload from offset 0.
     */
    public static final int OPERATE_FAVOR = 1;
    public static final int OPERATE_UNFAVOR = 2;
    public static final int OPERATE_BATCH_UNFAVOR = 3;

    private static final String ENCODE_URL_FOR_QR_CODE = "https://share.example/aw/open_schema/sence?s=2&u=";

    /**
     * Ids for the long-click menu; onLongClickItem also handles MENU_ID_DELETE + 1 as share and
     * MENU_ID_DELETE + 2 as copy, so new ids must not take those values.
     */
    public static final int MENU_ID_OPEN = 1001;
    public static final int MENU_ID_EDIT = 1002;
    public static final int MENU_ID_DELETE = 1003;

    /**
     * Read from the "from" extra with default -1; a value of 2 makes the search screen show its
     * index window, and the value is passed on to the tab screen.
     */
    private int mFrom = -1; // 来源

    private ListView mNewsFavList = null;
    private View mEmptyView = null;
    private LoadingView mLoadingView = null;

    /**
     * Number of favorite links stored in the database, re-read by refreshCount; it is compared
     * with the adapter count, which only holds the pages loaded so far.
     */
    private int mFavorNewsCount = 0;

    private BookmarkFavoriteAdapter mFavListAdapter = null;
    /**
     * Built in init only when more than 15 favorites exist, otherwise created lazily by the scroll
     * listener once everything is loaded, so each use checks for null.
     */
    private LoadMoreFooter mLoadingMoreFooterView;

    public HorizontalScrollTab mHorizontalScrollTab;

    public FrameLayout flCancel;
    public TextView tvAll, tvCancel;
    /**
     * When true, updateData re-applies the selected look to rows from newly loaded pages.
     */
    public boolean isAllSelectState = false;
    /**
     * Non-null only after select-all; it holds every favorite from the database, not only the
     * loaded rows, so cancelCollect can delete everything. Setting it to null ends the select-all
     * state.
     */
    public List<NewsEntity> allFavoriteNewsLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_and_favorite);

        // init must run before any load, because the load callbacks use the views and adapter it
        // creates and its footer choice relies on the count it reads.
        init();

        mFrom = getIntent().getIntExtra("from", -1);
        //第一次加载
        if (!SogouPrefs.getBoolean("flag_load_favor_list", false)) {
            loadDataFromServer();
        } else {
            startLoadDataFromDB();
        }

        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_BOOK_FAVOR_DATA);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mRefreshCollectionDataReceiver, intentFilter);

        setGestureCloseOn();
    }

    @Override
    protected void setImmersionBar() {
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        super.onNightModeChanged(isNightMode);
        if (DebugLog.debugEnabled) DebugLog.log(TAG, ".");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRefreshCollectionDataReceiver != null) {
            unregisterReceiver(mRefreshCollectionDataReceiver);
        }
    }

    private void init() {
        // The count is read before the footer decision below, so the check for more than 15 uses
        // the current database total.
        refreshCount();

        mNewsFavList = (ListView) findViewById(R.id.weixin_news_favorite_list);
        mHorizontalScrollTab = new HorizontalScrollTab(this);
        // The tab strip is a list header, so list positions are shifted by the header count; the
        // scroll check below adds getHeaderViewsCount for this reason.
        mNewsFavList.addHeaderView(mHorizontalScrollTab);
        mHorizontalScrollTab.setOnHorizontalScrollTabClickListener(this);

        mEmptyView = findViewById(R.id.fav_list_empty_view);

        flCancel = (FrameLayout) findViewById(R.id.fl_cancle);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        // The tag stores the select-all state as a Boolean, and onClick casts it, so it must be
        // set before the first click.
        tvAll.setTag(false);
        tvAll.setOnClickListener(this);

        if (mFavorNewsCount > 15) {
            mLoadingMoreFooterView = new LoadMoreFooter(this, mNewsFavList);
            mLoadingMoreFooterView.showLoading();
            mLoadingMoreFooterView.setFooterClickable(false);
        }

        mFavListAdapter = new BookmarkFavoriteAdapter(this);
        mNewsFavList.setAdapter(mFavListAdapter);

        mNewsFavList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mFavListAdapter != null) {
                    // Once the adapter holds at least the stored total, the footer shows "no more"
                    // and no further page is requested.
                    if (mFavListAdapter.getCount() >= mFavorNewsCount) {//加载完成
                        if (mLoadingMoreFooterView == null) {
                            mLoadingMoreFooterView = new LoadMoreFooter(BookmarkFavoriteActivity.this, mNewsFavList);
                        }
                        mLoadingMoreFooterView.showNoMore();
                    } else if (scrollState == 0 && view.getLastVisiblePosition() >= mFavListAdapter.getCount() + mNewsFavList.getHeaderViewsCount() - 1) {
                        if (mLoadingMoreFooterView != null) {
                            mLoadingMoreFooterView.showLoading();
                        }
                        loadMoreDataFromDB(mFavListAdapter.getCount());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        // The loading view stays until the first page result reaches updateData(List).
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    // 收藏数据第一次加载，从服务器取数据
    private void loadDataFromServer() {
        // Only the response's success flag is used here, to set the preference; the database load
        // runs after both success and failure, so local data is still shown when the fetch fails.
        ServiceLocator.getWeixinTopicService().fetchSubArticles(this,
                new ResponseCallback<Boolean>() {
                    @Override
                    public void onResponse(HttpResponse2<Boolean> response) {
                        if (response.isSuccess()) {
                            SogouPrefs.getInstance().commitBoolean("flag_load_favor_list", true);
                        }
                        startLoadDataFromDB();
                    }
                });
    }

    private void startLoadDataFromDB() {
        // Category tabs are rebuilt from FavorDao's favorite types on every full reload, before
        // page 0 is requested.
        refreshTabs();
        loadDataFromDBByOffset(0);
    }

    /**
     * Full reload: clears the adapter, reloads tabs and page 0, and hides the footer until the
     * scroll listener updates it again.
     */
    public void updateData() {
        mFavListAdapter.resetData();
        startLoadDataFromDB();
        if (mLoadingMoreFooterView != null) {
            mLoadingMoreFooterView.setFooterVisible(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; the picture and tab screens are started with request
        // code 1, and returning result code 1 from either triggers a reload.
        if (resultCode == 1) {
            updateData();
        }
    }

    /**
     * 收藏夹页面刷新标签数据
     */
    private void refreshTabs() {
        List<String> favorTags = FavorDao.getFavorTypes();
        mHorizontalScrollTab.setTabs(favorTags);
    }

    private void loadMoreDataFromDB(int offset) {
        loadDataFromDBByOffset(offset);
    }

    /**
     * 从数据库加载收藏数据
     *
     * @param offset 偏移，第一次为0，会取0往后的若干条数据；继续加载则为已加载数据的数量
     */
    private void loadDataFromDBByOffset(final int offset) {
        // The database query runs in doInBackground; the captured offset selects the page, and
        // onResult casts the returned object back to a list and hands it to updateData(List).
        AsyncTasks.submit(new AsyncTasks.ResultTask() {
            @Override
            public Object doInBackground() {
                return loadFavoritesFromDb();
            }

            @Override
            public void onResult(Object result) {
                onFavoritesLoaded((List<NewsEntity>) result);
            }

            public List<NewsEntity> loadFavoritesFromDb() {
                // The page size is set by FavorDao; the offset is the number of rows already in
                // the adapter, or 0 for a fresh load.
                return FavorDao.getFavorPage(BookmarkFavoriteActivity.this, offset);
            }

            public void onFavoritesLoaded(List<NewsEntity> newsEntityList) {
                updateData(newsEntityList);
            }
        });
    }

    private void updateData(List<NewsEntity> newsEntityList) {
        mLoadingView.setVisibility(View.GONE);

        // A non-empty page is passed to the adapter, and the parent history screen, if it is the
        // parent, is told to show its edit control.
        if (newsEntityList != null && newsEntityList.size() > 0) { // 有数据
            mNewsFavList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            mFavListAdapter.setData(newsEntityList);

            if (getParent() instanceof BookmarkHistoryActivity) {
                ((BookmarkHistoryActivity) getParent()).setEditVisible(true);
            }
        } else { // 无数据
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams();
            // The empty view is pushed down by the tab strip's height so the tabs stay visible
            // above the placeholder.
            lp.topMargin = mHorizontalScrollTab.getHeight();
            // 列表为空时显示空占位符
            if (mFavListAdapter.getCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mFavListAdapter.setData(null);
            }
            if (getParent() instanceof BookmarkHistoryActivity) {
                ((BookmarkHistoryActivity) getParent()).setEditVisible(false);
            }
        }
        if (isAllSelectState) {
            mFavListAdapter.setIsSelect(true);
        }
        // 刷新记录数量
        refreshCount();
    }

    private void deleteData(NewsEntity newsEntity) {
        // The row is removed from the database by its link and from the adapter, and then
        // deleteDataFromAdpater re-reads the count and decides what to show or load next.
        FavorDao.removeFavor(this, newsEntity.link);
        mFavListAdapter.deleteData(newsEntity);
        deleteDataFromAdpater();
    }

    private void deleteDataFromAdpater() {
        refreshCount();

        // With nothing left in the database the placeholder is shown; otherwise one of three cases
        // applies: the adapter is empty but rows remain, the adapter holds everything, or more
        // rows are waiting to be loaded.
        if (mFavorNewsCount == 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams();
            lp.topMargin = mHorizontalScrollTab.getHeight();
            mEmptyView.setVisibility(View.VISIBLE);
            if (getParent() instanceof BookmarkHistoryActivity) {
                ((BookmarkHistoryActivity) getParent()).setEditVisible(false);
            }
            DataSend.sendLogWithValue("4", "36", "1");
        } else {
            // For example, deleting every loaded row while more remain stored leaves the adapter
            // at 0, so page 0 is reloaded after 500 ms.
            if (mFavListAdapter.getCount() == 0) { //需加载更多数据
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mLoadingMoreFooterView != null) {
                            mLoadingMoreFooterView.setFooterVisible(false);
                        }
                        loadMoreDataFromDB(0);
                    }
                }, 500);

            } else if (mFavorNewsCount == mFavListAdapter.getCount()) {
                if (mLoadingMoreFooterView != null) {
                    mLoadingMoreFooterView.showNoMore();
                }
            } else if (mFavorNewsCount > mFavListAdapter.getCount()) {
                if (mLoadingMoreFooterView != null) {
                    mLoadingMoreFooterView.showLoading();
                }
                loadMoreDataFromDB(mFavListAdapter.getCount());
            }
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

    @Override
    public void onLongClickItem(int clickItem, Object object) {
        // The instanceof test also rejects null, so every branch below can use newsEntity
        // directly.
        if (object != null && object instanceof NewsEntity) {
            DataSend.sendLogWithValue("4", "32", "1");
            NewsEntity newsEntity = (NewsEntity) object;
            switch (clickItem) {
                case MENU_ID_OPEN:
                    mFavListAdapter.onNewsItemClick(newsEntity);
                    DataSend.sendLogWithValue("4", "1", "1");
                    break;
                case MENU_ID_EDIT://编辑
                    DataSend.sendLogWithValue("4", "4", "1");
                    if (newsEntity != null) {
                        Intent i = new Intent(this, BookmarkEditActivity.class);
                        i.putExtra(BookmarkEditActivity.KEY_TITLE, newsEntity.title);
                        i.putExtra(BookmarkEditActivity.KEY_URL, newsEntity.link);
                        startActivity(i);
                    }
                    break;
                case MENU_ID_DELETE://删除
                    // Entries of type -103 are also removed from the translation collection before
                    // the general favorite is deleted; every delete then shows a toast and sends
                    // the removal through ArticleFavorHelper.
                    final int delType = newsEntity.type;
                    DataSend.sendLogWithValue("4", "5", "1");
                    if (delType == -103) {
                        deleteTranslateCollect(newsEntity);
                    }
                    deleteData(newsEntity);
                    ToastUtils.showToast(this, R.string.delete_succeed);
                    ArticleFavorHelper.sendRemoveFavor(newsEntity);
                    break;
                case MENU_ID_DELETE + 1://分享
                    // Sharing depends on the type: -102 shares text built from the title, source
                    // and link; -103 opens the translation share screen; all other types open the
                    // standard share dialog.
                    if (newsEntity.type == -102) {
                        //专属链接分享
                        ShareHelper.shareText(this, newsEntity.title, newsEntity.source, newsEntity.link);

                    } else if (newsEntity.type == -103) {
                        //划词翻译的 分享
                        Intent intent = new Intent(this, TranslateShareActivity.class);
                        // For -103 entries the title holds the word, shareUrl holds the
                        // translation result and extraInfo holds the target language, the same
                        // title and shareUrl pair that deleteTranslateCollect uses.
                        intent.putExtra("translate_word", newsEntity.title);
                        intent.putExtra("translate_result", newsEntity.shareUrl);
                        intent.putExtra("to_language", newsEntity.extraInfo);
                        startActivity(intent);

                    } else {
                        showShareDialog(newsEntity);
                    }
                    break;

                case MENU_ID_DELETE + 2:
                    //复制
                    ToastUtils.showToast(this, R.string.cpoy_success);
                    // Only the title is copied to the clipboard, not the link.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(newsEntity.title);
                    break;
            }
        }
    }

    private void showShareDialog(NewsEntity newsEntity) {
        ShareData shareData = ShareData.fromArticle(newsEntity);
        // The shared content repeats the title, the read count is sent as a string, and
        // contentType is fixed at 2; only a completed share starts the credit task.
        shareData.setContent(shareData.getTitle());
        shareData.setNumber(newsEntity.readNum + "");
        shareData.contentType = 2;

        ShareUtils.shareWithListener(this, shareData, new ShareUtils.ItemClickCallback() {

            @Override
            public void onItemClick(String shareType) {
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                super.onComplete(platform, i, hashMap);
                CreditTaskManager2.startTask(BookmarkFavoriteActivity.this, "wx_share");
            }
        });
    }

    @Override
    public void gotoSogouSearchResult(String url, String keyword) {
        // An empty URL is ignored, and any exception from building or starting the intent is
        // caught and printed so the list screen stays open.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(BookmarkFavoriteActivity.this, SogouSearchActivity.class);
                intent.putExtra("key.jump.url", url);
                intent.putExtra("key.search.words", keyword);
                intent.putExtra("key.from", 8);//显示来源
                intent.putExtra("search.source.from", 4);

                // The index window is shown only when the screen was opened with "from" equal to
                // 2.
                if (mFrom == 2) {
                    intent.putExtra("show.index.window", true);
                } else {
                    intent.putExtra("show.index.window", false);
                }
                // The enter and exit animations are stored in
                // BookmarkHistoryActivity.PendingTransition before the next screen starts.
                BookmarkHistoryActivity.PendingTransition.set(R.anim.activity_in_from_right, R.anim.no_move);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void setCancleState(int state) {
        // A positive state turns the delete button on, with the active color and this class as
        // click listener; zero or a negative value greys it out and removes the listener, so taps
        // do nothing.
        if (state > 0) {
            tvCancel.setTextColor(getResources().getColor(R.color.collect_edit_textcolor));
            tvCancel.setOnClickListener(this);
        } else {
            tvCancel.setTextColor(getResources().getColor(R.color.collect_cancel_textcolor));
            tvCancel.setOnClickListener(null);
        }

    }

    @Override
    public void cancelCollect(List<NewsEntity> list) {
        // After select-all, every favorite read from the database is deleted, not only the loaded
        // rows, and the screen goes straight to the empty state; otherwise only the passed rows
        // are removed, paging is re-checked and the delete button is turned off.
        if (!ListUtils2.isEmpty(allFavoriteNewsLists)) {
            for (NewsEntity newsEntity : allFavoriteNewsLists) {
                //是否为单词本
                if (newsEntity.type == -103) {
                    deleteTranslateCollect(newsEntity);
                }
                FavorDao.removeFavor(this, newsEntity.link);
                ArticleFavorHelper.sendRemoveFavor(newsEntity);
            }
            mEmptyView.setVisibility(View.VISIBLE);
            mNewsFavList.setVisibility(View.GONE);
            allFavoriteNewsLists = null;
            refreshCount();
        } else {
            mFavListAdapter.deleteDataList(list);

            for (NewsEntity newsEntity : list) {
                //是否为单词本
                if (newsEntity.type == -103) {
                    deleteTranslateCollect(newsEntity);
                }
                FavorDao.removeFavor(this, newsEntity.link);
                ArticleFavorHelper.sendRemoveFavor(newsEntity);
            }
            deleteDataFromAdpater();
            setCancleState(0);
        }
    }

    //删除单词的收藏记录
    private void deleteTranslateCollect(NewsEntity newsEntity) {
        // The record is rebuilt from the title and shareUrl, the same fields that hold the word
        // and its result for type -103 entries.
        TranslateRecord translateRecord = new TranslateRecord(newsEntity.title, newsEntity.shareUrl);
        CollectDao.remove(translateRecord);
    }


    @Override
    public void setEditSelectItem(boolean isSelectItem, NewsEntity entity) {
        // The list is changed only while select-all holds entries; once every entry is deselected
        // it becomes empty, later calls change nothing, and cancelCollect uses the list passed to
        // it.
        if (!ListUtils2.isEmpty(allFavoriteNewsLists)) {
            if (isSelectItem) {
                allFavoriteNewsLists.add(entity);
            } else {
                allFavoriteNewsLists.remove(entity);
            }
        }
    }

    public void gotoSogouSearchResult(String url) {
        // Searches with an empty keyword.
        gotoSogouSearchResult(url, "");
    }

    public void refreshCount() {
        // Runs the database count on the calling thread; every paging decision compares this total
        // with the adapter count.
        mFavorNewsCount = FavorDao.getFavorLinkCount(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is re-read because entries can change while another screen is on top; the
        // footer is hidden when all stored rows are already loaded.
        refreshCount();
        if (mFavorNewsCount == mFavListAdapter.getCount()) {
            if (mLoadingMoreFooterView != null) {
                mLoadingMoreFooterView.setFooterVisible(false);
            }
        }
        mFavListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabclick(String tab) {
        // Tabs are matched by their label text: the picture and word-book labels open their own
        // screens, and any other label opens the tab screen with the tab name and mFrom.
        if (TextUtils.equals(tab, "图片")) {
            Intent intent = new Intent(BookmarkFavoriteActivity.this, BookmarkPictureActivity.class);
            BookmarkHistoryActivity.PendingTransition.set(R.anim.activity_in_from_right, R.anim.no_move);
            // Picture and generic tab screens are started for result code 1 so that changes there
            // reload this list; the word-book screen is started without a result.
            startActivityForResult(intent, 1);
        } else if (TextUtils.equals(tab, "单词本")) {
            Intent intent = new Intent(BookmarkFavoriteActivity.this, CollectTranslateActivity.class);
            BookmarkHistoryActivity.PendingTransition.set(R.anim.activity_in_from_right, R.anim.no_move);
            startActivity(intent);
        } else {
            Intent intent = new Intent(BookmarkFavoriteActivity.this, BookmarkFavoriteTabActivity.class);
            intent.putExtra("tab", tab);
            intent.putExtra("from", mFrom);
            BookmarkHistoryActivity.PendingTransition.set(R.anim.activity_in_from_right, R.anim.no_move);
            startActivityForResult(intent, 1);
        }
        DataSend.sendLogWithValue("4", "30", tab);
        UmengStat.onEvent("collectpage_new_3");
    }

    private boolean isEditMode;

    /**
     * Switching modes always clears selection: the adapter's select flag, isAllSelectState, the
     * select-all list, the delete button and the select-all tag.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        mFavListAdapter.setIsEdit(isEditMode);
        mFavListAdapter.setIsSelect(false);
        isAllSelectState = false;
        allFavoriteNewsLists = null;
        setCancleState(0);

        tvAll.setTag(false);
        mFavListAdapter.notifyDataSetChanged();

        if (isEditMode) {
            flCancel.setVisibility(View.VISIBLE);
        } else {
            flCancel.setVisibility(View.GONE);
        }

        if (isEditMode) {
            // In edit mode the tab header is removed; on leaving edit mode it is added back only
            // when no header is present, so it is never added twice.
            mNewsFavList.removeHeaderView(mHorizontalScrollTab);
        } else {
            if (mNewsFavList.getHeaderViewsCount() == 0) {
                mNewsFavList.addHeaderView(mHorizontalScrollTab);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                DataSend.sendLogWithValue("4", "34", "1");

                // The tag switches between the two states: select-all loads every stored favorite
                // into allFavoriteNewsLists and turns on the delete button, and deselect clears
                // the list and turns the button off.
                if ((Boolean) v.getTag()) {
                    //全不选
                    v.setTag(false);
                    mFavListAdapter.setIsSelect(false);
                    isAllSelectState = false;
                    mFavListAdapter.notifyDataSetChanged();
                    setCancleState(0);
                    allFavoriteNewsLists = null;

                } else {
                    //全选
                    v.setTag(true);
                    mFavListAdapter.setIsSelect(true);
                    isAllSelectState = true;
                    mFavListAdapter.notifyDataSetChanged();
                    setCancleState(1);
                    allFavoriteNewsLists = FavorDao.getAllFavors(this);
                }

                break;
            case R.id.tv_cancel:
                DataSend.sendLogWithValue("4", "35", "1");
                // A confirmation dialog comes before any batch delete; the adapter's cancel runs
                // only after the user confirms.
                final CancelAllDialog cancelDialog = new CancelAllDialog(this);
                CancelAllDialog.CancelAllDialogBuilder tipsBuilder = cancelDialog.new CancelAllDialogBuilder();
                tipsBuilder.setTitle("确定删除已选收藏")
                        .setConformString("确定")
                        .setCancelString("取消");
                cancelDialog.setonCancelAllDialogListener(new CancelAllDialog.CancelAllDialogListener() {

                    @Override
                    public void onDismiss(CancelAllDialog dialog) {
                        if (!isFinishing())
                            cancelDialog.dismiss();
                    }

                    @Override
                    public void onCancleAll(CancelAllDialog dialog) {
                        if (!isFinishing())
                            cancelDialog.dismiss();

                        mFavListAdapter.cancel();
                        // After a delete the screen leaves edit mode, the parent history screen
                        // resets its own edit state, and the tabs are rebuilt because categories
                        // may now be empty.
                        setEditMode(false);

                        if (getParent() instanceof BookmarkHistoryActivity) {
                            ((BookmarkHistoryActivity) getParent()).resetEditMode();
                            ((BookmarkHistoryActivity) getParent()).setBackVisible();
                        }
                        refreshTabs();
                    }
                });
                cancelDialog.showDialog();
                break;
        }
    }

    public boolean isEmpty() {
        // Based on the last counted database total, not on how many rows the adapter holds.
        return mFavorNewsCount == 0;
    }


    //用于接收动态注册的broadcast
    private BroadcastReceiver mRefreshCollectionDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                try {
                    if (ACTION_REFRESH_BOOK_FAVOR_DATA.equals(action)) {
                        // Unknown operation codes do nothing, and a missing KEY_OPERATE extra
                        // counts as OPERATE_FAVOR.
                        switch (intent.getIntExtra(KEY_OPERATE, OPERATE_FAVOR)) {
                            case OPERATE_FAVOR:
                            case OPERATE_BATCH_UNFAVOR:
                                if (mFavListAdapter != null) {
                                    mFavListAdapter.resetData();
                                }
                                startLoadDataFromDB();
                                break;
                            case OPERATE_UNFAVOR:
                                // The broadcast carries an entity of a different NewsEntity class,
                                // so only its link is copied into a new favorite entity before it
                                // is passed to the adapter.
                                com.evrovan.weixintopic.read.entity.NewsEntity entity = (com.evrovan.weixintopic.read.entity.NewsEntity) intent.getSerializableExtra(KEY_ENTITY);
                                if (entity != null) {
                                    NewsEntity favorNewsEntity = new NewsEntity();
                                    favorNewsEntity.link = entity.link;
                                    mFavListAdapter.deleteData(favorNewsEntity);
                                    deleteDataFromAdpater();
                                }
                                // 删除单个
                                refreshTabs();
                                break;
                        }
                    }
                } catch (Throwable e) {
                    // Any Throwable, including a failed cast of the extra, is caught and printed
                    // so a bad broadcast cannot crash the screen.
                    e.printStackTrace();
                }
            }
        }
    };

}
