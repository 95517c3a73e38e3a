/*
 * Shows the user's cloud bookshelf as a paged list. onCreate builds the views, then loads the
 * first page of up to 50 novels behind a loading dialog that cannot be dismissed. Later pages load
 * when the last row becomes visible. loadedNovelItemCounts is the server offset, and
 * isHaveNextPage, set from whether a full page came back, decides whether paging goes on. The
 * title button toggles an edit mode, tracked by its tag, in which the adapter marks books and the
 * bottom bar's delete button removes them. Empty and error states swap in their own layouts and
 * disable the edit button.
 */
package com.evrovan.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.pullrefreshview.BookRackPullToRefreshListView;
import com.evrovan.base.view.pullrefreshview.PullToRefreshBase;
import com.evrovan.reader.adapter.BookCloudListViewAdapter;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.List;

/**
 * 书架云上图书
 */
public class BookCloudActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page size sent to the server, and also the test for the end of the list: a page shorter than
     * this means no further page.
     */
    private final static int MAX_NOVELS_ONE_PAGE = 50;

    private View mTitleBarBackIv = null;
    private TextView mTitleBarEditBtn = null;
    private View mNetErrorLayout = null;
    private View mEmptyBookrackLayout = null;
    private View mBottomDeleteBarLayout = null;
    private Button mDeleteBtn = null;

    private BookRackPullToRefreshListView mPtrBookListView = null;
    private ListView mBookListView = null;
    private BookCloudListViewAdapter mBookCloudListAdapter = null;

    private boolean isEditState = false;
    /**
     * True only while the last response returned a full page; the last-item listener reads it to
     * decide between loading more and switching paging off.
     */
    private boolean isHaveNextPage = false;
    /**
     * Number of novels fetched so far, used as the offset of the next request; lowered through
     * updateNextPageOffsetIndexAfterDelete.
     */
    private int loadedNovelItemCounts = 0;
    /**
     * Set while a next-page request is in flight, so repeated last-item events do not send
     * duplicate requests.
     */
    private boolean isLoadingNextPage = false;

    /**
     * Created for each first-page load and set back to null once the response dismisses it.
     */
    private ReaderLoadingDialog mLoadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_cloud);
        initView();
        loadData();
    }

    private void initView() {
        // titlebar
        mTitleBarBackIv = findViewById(R.id.iv_titlebar_back);
        mTitleBarBackIv.setOnClickListener(this);
        mTitleBarEditBtn = (TextView) findViewById(R.id.tv_titlebar_edit);
        mTitleBarEditBtn.setText("编辑");
        // onClick compares the tag, not the text, to choose between entering and leaving edit
        // mode, so text and tag must always change together.
        mTitleBarEditBtn.setTag("编辑");
        mTitleBarEditBtn.setOnClickListener(this);

        // no net
        mNetErrorLayout = findViewById(R.id.rl_net_error);
        findViewById(R.id.no_net_refresh).setOnClickListener(this);

        // empty
        mEmptyBookrackLayout = findViewById(R.id.rl_empty_bookrack);
        findViewById(R.id.empty_bookrack_addbook).setOnClickListener(this);
        Button empty_bookrack_free = (Button) findViewById(R.id.empty_bookrack_free);
        empty_bookrack_free.setText("阅读历史");
        empty_bookrack_free.setOnClickListener(this);

        // bottom delete bar
        mBottomDeleteBarLayout = findViewById(R.id.rl_deletebar);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mDeleteBtn.setOnClickListener(this);

        //cloud bookrack
        mPtrBookListView = (BookRackPullToRefreshListView) findViewById(R.id.ptrlv_book_list);
        // Paging is driven from the bottom end of the list only.
        mPtrBookListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPtrBookListView.hideFootView();
        mBookListView = mPtrBookListView.getRefreshableView();
        // An invisible 120-pixel spacer after the last row; it is added before setAdapter, which
        // older ListView versions require for footers.
        mBookListView.addFooterView(createFooterView());
        mPtrBookListView.onRefreshComplete();
        mBookCloudListAdapter = new BookCloudListViewAdapter(BookCloudActivity.this);
        mBookListView.setAdapter(mBookCloudListAdapter);

        mPtrBookListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                DebugLog.log("onLastItemVisible isHaveNextPage : " + isHaveNextPage);
                if (isHaveNextPage) {
                    loadNextPage();
                } else {
                    // Once the last page is known, the listener and the pull mode are both turned
                    // off, and nothing in this class turns them back on.
                    mPtrBookListView.setOnLastItemVisibleListener(null);
                    mPtrBookListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        mPtrBookListView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused only during a fling and resumes on any other scroll
                // state.
                ImageCache.setPaused(scrollState == SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private View createFooterView() {
        TextView txtView = new TextView(this);
        txtView.setHeight(120);
        txtView.setEnabled(false);
        txtView.setClickable(false);
        txtView.setVisibility(View.INVISIBLE);
        return txtView;
    }

    /**
     * Loads the first page from offset 0; when offline it shows the error layout and sends no
     * request.
     */
    private void loadData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorLayout();
            return;
        }
        mLoadingDialog = new ReaderLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // Consuming every key, including Back, and ignoring outside touches keep the dialog up
        // until the response dismisses it.
        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        mLoadingDialog.show();
        ServiceLocator.getNetworkClient().fetchNovelList(null, 0, MAX_NOVELS_ONE_PAGE, new ResponseCallback<List<NovelItem>>() {
            @Override
            public void onResponse(HttpResponse2<List<NovelItem>> response) {
                // A response that arrives after the activity has begun finishing touches no views.
                if (isFinishing()) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("BookCloudActivity -> 搜索异步返回 activity == null or isFinish");
                    }
                    return;
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    // The dialog is dismissed before any layout change, whether the request
                    // succeeded or failed.
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
                if (response.isSuccess()) {
                    List<NovelItem> bookData = response.getBody();
                    // A missing or empty body shows the empty layout; an unsuccessful response
                    // shows the error layout instead.
                    if (bookData == null || bookData.size() == 0) {
                        showEmptyLayout();
                    } else {
                        hidenErrorAndEmptyLayout();
                        // The count is added to, not assigned. For example, 50 rows from offset 0
                        // leave the offset at 50 and isHaveNextPage true, while 37 rows set it
                        // false.
                        loadedNovelItemCounts += bookData.size();
                        if (bookData.size() < MAX_NOVELS_ONE_PAGE) {
                            isHaveNextPage = false;
                        } else {
                            isHaveNextPage = true;
                        }
                        DebugLog.log("onResponse loadedNovelItemCounts : " + loadedNovelItemCounts);
                        // Editing is enabled only once there are books to show.
                        mTitleBarEditBtn.setEnabled(true);
                        // setBookData loads the first page here, while loadNextPage uses
                        // setMoreData to add later pages.
                        mBookCloudListAdapter.setBookData(bookData);
                        mBookCloudListAdapter.notifyDataSetChanged();
                    }
                } else {
                    showErrorLayout();
                }
            }
        });
    }

    private void loadNextPage() {
        DebugLog.log("load next page.");
        // Returns silently when a request is already running or the network is down, so a later
        // last-item event can try again.
        if (isLoadingNextPage || !NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        isLoadingNextPage = true;
        // Asks for the page that starts at the count already loaded; for example, after two full
        // pages the offset is 100.
        ServiceLocator.getNetworkClient().fetchNovelList(null, loadedNovelItemCounts, MAX_NOVELS_ONE_PAGE, new ResponseCallback<List<NovelItem>>() {
            @Override
            public void onResponse(HttpResponse2<List<NovelItem>> response) {
                // Cleared first so that a failed response also allows a retry; a failure leaves
                // isHaveNextPage unchanged.
                isLoadingNextPage = false;
                if (response.isSuccess()) {
                    List<NovelItem> bookData = response.getBody();
                    if (bookData != null && bookData.size() > 0) {
                        loadedNovelItemCounts += bookData.size();
                        DebugLog.log("onResponse loadedNovelItemCounts : " + loadedNovelItemCounts);
                        if (bookData.size() < MAX_NOVELS_ONE_PAGE) {
                            isHaveNextPage = false;
                        } else {
                            isHaveNextPage = true;
                        }
                        mBookCloudListAdapter.setMoreData(bookData);
                        mBookCloudListAdapter.notifyDataSetChanged();
                    } else {
                        // A successful but empty page ends paging, and the last-item listener then
                        // switches paging off.
                        isHaveNextPage = false;
                    }
                }
            }
        });
    }

    public void showEmptyLayout() {
        // The edit button is disabled because there is nothing to edit.
        mTitleBarEditBtn.setEnabled(false);
        mNetErrorLayout.setVisibility(View.GONE);
        mEmptyBookrackLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Subtracts the argument from the paging offset and clamps the result at 0. For example, 100
     * loaded minus 3 gives 97, and 2 minus 5 gives 0.
     */
    public void updateNextPageOffsetIndexAfterDelete(int deletePostion) {
        loadedNovelItemCounts -= deletePostion;
        if (loadedNovelItemCounts <= 0) {
            loadedNovelItemCounts = 0;
        }
    }

    private void showErrorLayout() {
        mTitleBarEditBtn.setEnabled(false);
        mNetErrorLayout.setVisibility(View.VISIBLE);
        mEmptyBookrackLayout.setVisibility(View.GONE);
    }

    private void hidenErrorAndEmptyLayout() {
        mNetErrorLayout.setVisibility(View.GONE);
        mEmptyBookrackLayout.setVisibility(View.GONE);
    }

    /**
     * The back icon is hidden while editing, and the selection count restarts at 0, which disables
     * the delete button until something is marked.
     */
    private void enterEditState() {
        isEditState = true;
        mTitleBarBackIv.setVisibility(View.INVISIBLE);
        mBottomDeleteBarLayout.setVisibility(View.VISIBLE);
        mTitleBarEditBtn.setText("取消");
        mTitleBarEditBtn.setTag("取消");
        mTitleBarEditBtn.setEnabled(true);
        updateDeleteBtnState(0);
        mBookCloudListAdapter.updateEditState(isEditState);
        mBookCloudListAdapter.notifyDataSetChanged();
    }

    /**
     * Public counterpart of enterEditState; it restores the edit label and tag and resets the
     * delete button.
     */
    public void exitEditState() {
        isEditState = false;
        mTitleBarBackIv.setVisibility(View.VISIBLE);
        mBottomDeleteBarLayout.setVisibility(View.GONE);
        mTitleBarEditBtn.setText("编辑");
        mTitleBarEditBtn.setTag("编辑");
        mTitleBarEditBtn.setEnabled(true);
        updateDeleteBtnState(0);
        mBookCloudListAdapter.updateEditState(isEditState);
        mBookCloudListAdapter.notifyDataSetChanged();
    }

    /**
     * A count of 0 disables the button and shows the plain label in gray. Any other count enables
     * it and appends the count in full-width parentheses; for example, 3 gives the label followed
     * by （3）.
     */
    public void updateDeleteBtnState(int selectedCounts) {
        if (selectedCounts == 0) {
            mDeleteBtn.setEnabled(false);
            mDeleteBtn.setClickable(false);
            mDeleteBtn.setText("删除");
            mDeleteBtn.setTextColor(getResources().getColor(com.video.R.color.text_cccccc));
        } else {
            mDeleteBtn.setEnabled(true);
            mDeleteBtn.setClickable(true);
            mDeleteBtn.setText("删除（" + selectedCounts + "）");
            mDeleteBtn.setTextColor(getResources().getColor(R.color.generic_text_normal));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_back:
                finishMySelf();
                break;
            case R.id.tv_titlebar_edit:
                // A tag equal to the label set in initView means edit mode is currently off.
                if (mTitleBarEditBtn.getTag().toString().equals("编辑")) {
                    DataSend.sendLogPair("46", "26");
                    UmengStat.onEvent("bookcase_cloud_edit");
                    enterEditState();
                } else {
                    DataSend.sendLogPair("46", "27");
                    UmengStat.onEvent("bookcase_cloud_complete");
                    exitEditState();
                }
                break;
            case R.id.btn_delete:
                DataSend.sendLogPair("46", "28");
                UmengStat.onEvent("bookcase_cloud_clickdel");
                // Deleting the marked books is left entirely to the adapter.
                mBookCloudListAdapter.deleteSelectBooks();
                break;
            case R.id.empty_bookrack_addbook:
                gotoBookStore();
                break;
            case R.id.empty_bookrack_free:
                NovelWebViewActivity.startNovelWebViewActivity(
                        this, " http://books.example/api/aps/searchapp/free?gender=0&gf=e-d-pother-i", 0);
                break;
            case R.id.no_net_refresh:
                // Retrying while still offline only shows a toast and leaves the error layout in
                // place.
                if (!NetworkUtils.isNetworkAvailable(BookCloudActivity.this)) {
                    ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
                    return;
                }
                loadData();
                break;
            default:
                break;
        }
    }

    /**
     * Finishes with RESULT_OK and a boolean extra, so the activity that started this one can tell
     * that the user asked for the book store.
     */
    private void gotoBookStore() {
        Intent data = new Intent();
        data.putExtra("key.action.goto.bookstore", true);
        setResult(RESULT_OK, data);
        finishWithDefaultAnim();
    }


    private void finishMySelf() {
        finishWithDefaultAnim();
    }

}
