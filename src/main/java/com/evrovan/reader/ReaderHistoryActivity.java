/*
 * Shows a paged list of novels from the network client, twenty per request, with an edit mode for
 * selecting and deleting entries. onCreate builds the views and asks for the first page; reaching
 * the last row or tapping the footer asks for the next one. offset counts the items loaded so far
 * and is the start index of each request, while isRequestRunning keeps a single request in flight.
 * Each page is appended to mBookList, the same list given to the adapter, so notifying the adapter
 * shows the new rows. The empty and network-error layouts are inflated from their stubs only when
 * first needed, and each hides the other.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.pullrefreshview.BookRackPullToRefreshListView;
import com.evrovan.base.view.pullrefreshview.PullToRefreshBase;
import com.evrovan.reader.adapter.ReaderHistoryListViewAdapter;
import com.evrovan.reader.view.LoadMoreFooter;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.reader.view.RecommandBookListView;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReaderHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page size sent with every request; a reply with fewer items than this is treated as the last
     * page.
     */
    private static final int MAX_NOVELS_ONE_PAGE = 20;

    public static int FROM_BOOK_CLOUD = 1; //从书城进入阅读历史
    public static int FROM_BOOK_RACK = 2; //从书架区进入阅读历史

    private RelativeLayout mNetErrorLayout = null;
    private LinearLayout mEmptyBookrackLayout = null;

    private ImageView mTitleBarBackIv;
    private TextView mTitleBarEditBtn;

    private View mBottomDeleteBarLayout;
    private Button mDeleteBtn;

    /**
     * Handed to the adapter once in initView, so appending here and then calling
     * notifyDataSetChanged is how new rows reach the list.
     */
    private List<NovelItem> mBookList = new ArrayList<>();

    private ReaderHistoryListViewAdapter mReaderHistoryListViewAdapter = null;

    /**
     * Set before a fetch and cleared in its callback; while it is true, getNextPage sends nothing,
     * so repeated last-item events don't send duplicate requests.
     */
    private boolean isRequestRunning = false;

    private boolean isEditState;

    private ReaderLoadingDialog mLoadingDialog = null;

    private LoadMoreFooter mFooterView;

    /**
     * Number of items loaded so far and the start index of the next page. For example, after pages
     * of 20 and 7 it is 27, and after 3 deletions through updateNextPageOffsetIndexAfterDelete the
     * next request starts at 24.
     */
    private int offset;

    /**
     * The context must be an Activity, because it is cast to one to apply the slide-in transition.
     */
    public static void startReaderHistoryActivity(Context context, int from) {
        Intent intent = new Intent(context, ReaderHistoryActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reader_history);

        initView();

        getNextPage();

        //统计
        DataSend.sendLogPair("46", "116");
    }

    private void initView() {
        mTitleBarBackIv = (ImageView) findViewById(R.id.iv_titlebar_back);
        mTitleBarBackIv.setOnClickListener(this);

        mTitleBarEditBtn = (TextView) findViewById(R.id.tv_titlebar_edit);
        mTitleBarEditBtn.setText("编辑");
        // onClick reads the tag, not the text, to decide whether this button enters or leaves edit
        // mode.
        mTitleBarEditBtn.setTag("编辑");
        mTitleBarEditBtn.setOnClickListener(this);

        mBottomDeleteBarLayout = findViewById(R.id.rl_deletebar);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mDeleteBtn.setOnClickListener(this);

        BookRackPullToRefreshListView mPullToRefreshListView = (BookRackPullToRefreshListView) findViewById(R.id.ptrlv_book_list);
        // Pull-to-refresh is turned off; the widget is kept only for its last-item callback, which
        // drives paging.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.onRefreshComplete();

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getNextPage();
            }
        });

        ListView mListView = mPullToRefreshListView.getRefreshableView();
        // getNextPage chooses which of these texts the footer shows by calling the footer's hint
        // methods.
        mFooterView = new LoadMoreFooter(this, mListView, "正在努力加载", "没有更多历史了", "加载失败，点击重试");
        mFooterView.setHintTextColor(R.color.day_load_more_text);
        mFooterView.setFooterBackground(R.drawable.reader_history_loadmore_bg);
        mFooterView.setFooterClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNextPage();
            }
        });

        mReaderHistoryListViewAdapter = new ReaderHistoryListViewAdapter(ReaderHistoryActivity.this);
        mListView.setAdapter(mReaderHistoryListViewAdapter);

        mReaderHistoryListViewAdapter.setBookData(mBookList);
    }

    /**
     * Without a network it only shows the error layout. Otherwise the callback returns early if
     * the activity is finishing, so no views are touched after it closes. It then hides the
     * dialog, clears the running flag and adds the number of items received to offset. It appends
     * those items and picks the empty layout or the footer hint from the counts.
     */
    private void getNextPage() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorLayout();
            return;
        }

        if (!isRequestRunning) {
            isRequestRunning = true;
            showLoadingDialog();
            ServiceLocator.getNetworkClient().fetchRecommendNovels(null, offset, MAX_NOVELS_ONE_PAGE,
                    new ResponseCallback<List<NovelItem>>() {
                        @Override
                        public void onResponse(HttpResponse2<List<NovelItem>> response) {
                            if (isFinishing()) {
                                return;
                            }

                            hideLoadingDialog();
                            isRequestRunning = false;

                            if (response.isSuccess()) {
                                List<NovelItem> books = response.getBody();
                                int loaded = 0;
                                if (!ListUtils2.isEmpty(books)) {
                                    loaded = books.size();
                                }
                                offset += loaded;
                                // offset is zero only when nothing has been loaded, or everything
                                // loaded was deleted, so an empty first page shows the empty
                                // layout, while a short later page keeps the list.
                                if (offset == 0) {
                                    showEmptyLayout();
                                } else {
                                    hidenErrorAndEmptyLayout();
                                }
                                notifyDataSetChanged(books);

                                // A page shorter than MAX_NOVELS_ONE_PAGE, such as one of 7 items,
                                // is taken as the end of the history.
                                if (loaded < MAX_NOVELS_ONE_PAGE) {
                                    // The footer was built with the no-more-history text in its
                                    // loading slot, so this shows 没有更多历史了.
                                    mFooterView.showLoadingHint();
                                }
                            } else {
                                //加载失败响应
                                mFooterView.showNoMoreHint();
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing when no dialog is showing.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * A new dialog is built for every request. Its key listener consumes every key, back included,
     * and outside touches don't cancel it, so the user waits until the callback hides it.
     */
    private void showLoadingDialog() {
        mLoadingDialog = new ReaderLoadingDialog(ReaderHistoryActivity.this);
        mLoadingDialog.setCanceledOnTouchOutside(false);

        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        mLoadingDialog.show();
    }

    /**
     * Appends rather than replaces, so pages add up; an empty page leaves both the list and the
     * adapter untouched.
     */
    private void notifyDataSetChanged(List<NovelItem> list) {
        if (!ListUtils2.isEmpty(list)) {
            mBookList.addAll(list);
            mReaderHistoryListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示空布局
     */
    public void showEmptyLayout() {
        if (null != mNetErrorLayout) {
            mNetErrorLayout.setVisibility(View.GONE);
        }

        if (mEmptyBookrackLayout == null) {
            // A ViewStub can be inflated only once, so the result is kept in the field and the
            // stub is looked up only on first use.
            mEmptyBookrackLayout = (LinearLayout) ((ViewStub) findViewById(R.id.viewstub_reader_history_empty)).inflate();
            mEmptyBookrackLayout.findViewById(R.id.tv_to_bookstore).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookRackActivity.gotoBookrackActivityAndShowTargetTab(ReaderHistoryActivity.this, 2);
                }
            });

            RecommandBookListView recommandBookListView = ((RecommandBookListView) mEmptyBookrackLayout.findViewById(R.id.recommand_book));
            recommandBookListView.hideCloseView();
        }

        // With no entries there is nothing to edit; enterEditState and exitEditState enable the
        // button again.
        mTitleBarEditBtn.setEnabled(false);
        mEmptyBookrackLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 网络不好显示的界面
     */
    private void showErrorLayout() {
        if (null == mNetErrorLayout) {
            // The same one-time stub inflation as the empty layout; its retry button is handled in
            // onClick.
            mNetErrorLayout = (RelativeLayout) ((ViewStub) findViewById(R.id.viewstub_common_neterror)).inflate();
            mNetErrorLayout.setBackgroundColor(Color.WHITE);
            mNetErrorLayout.findViewById(R.id.no_net_refresh).setOnClickListener(this);
        }
        mNetErrorLayout.setVisibility(View.VISIBLE);

        if (null != mEmptyBookrackLayout) {
            mEmptyBookrackLayout.setVisibility(View.GONE);
        }
    }

    private void hidenErrorAndEmptyLayout() {
        if (null != mNetErrorLayout) {
            mNetErrorLayout.setVisibility(View.GONE);
        }
        if (null != mEmptyBookrackLayout) {
            mEmptyBookrackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * count is the number of selected entries. Zero disables the button and shows a plain 删除;
     * otherwise the count is shown, so 3 gives 删除（3）.
     */
    public void updateDeleteBtnState(int count) {
        if (count == 0) {
            mDeleteBtn.setEnabled(false);
            mDeleteBtn.setClickable(false);
            mDeleteBtn.setText("删除");
            mDeleteBtn.setTextColor(getResources().getColor(com.video.R.color.text_cccccc));
        } else {
            mDeleteBtn.setEnabled(true);
            mDeleteBtn.setClickable(true);
            mDeleteBtn.setText("删除（" + count + "）");
            mDeleteBtn.setTextColor(getResources().getColor(R.color.generic_text_normal));
        }
    }

    public void updateNextPageOffsetIndexAfterDelete(int deletedCount) {
        // Clamped at zero so that deleting more entries than offset counts can't make the next
        // request start at a negative index.
        offset = Math.max(0, offset - deletedCount);
    }

    /**
     * Hides the back arrow and shows the delete bar. The delete button starts disabled because
     * nothing is selected yet, and the adapter redraws its rows in edit mode.
     */
    private void enterEditState() {
        isEditState = true;

        mTitleBarBackIv.setVisibility(View.INVISIBLE);

        mBottomDeleteBarLayout.setVisibility(View.VISIBLE);
        mTitleBarEditBtn.setText("取消");
        mTitleBarEditBtn.setTag("取消");
        mTitleBarEditBtn.setEnabled(true);

        updateDeleteBtnState(0);

        mReaderHistoryListViewAdapter.updateEditState(isEditState);
        mReaderHistoryListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes each change made by enterEditState and resets the delete button to disabled.
     */
    public void exitEditState() {
        isEditState = false;

        mTitleBarBackIv.setVisibility(View.VISIBLE);

        mBottomDeleteBarLayout.setVisibility(View.GONE);
        mTitleBarEditBtn.setText("编辑");
        mTitleBarEditBtn.setTag("编辑");
        mTitleBarEditBtn.setEnabled(true);

        updateDeleteBtnState(0);

        mReaderHistoryListViewAdapter.updateEditState(isEditState);
        mReaderHistoryListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_back:
                finishMySelf();
                break;

            case R.id.tv_titlebar_edit: {
                // The tag holds 编辑 outside edit mode and 取消 inside it; initView and the two state
                // methods keep it in step.
                if (mTitleBarEditBtn.getTag().toString().equals("编辑")) {
                    //统计
                    DataSend.sendLogPair("46", "117");
                    enterEditState();
                } else {
                    //统计
                    DataSend.sendLogPair("46", "118");
                    exitEditState();
                }
            }
            break;

            case R.id.btn_delete:
                //统计
                DataSend.sendLogPair("46", "120");
                // The adapter removes the selected rows; this activity keeps no selection of its
                // own.
                mReaderHistoryListViewAdapter.deleteSelectBooks();
                break;

            case R.id.no_net_refresh:
                // Connectivity is checked first, so tapping retry while still offline shows a
                // toast instead of showing the error layout again.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
                } else {
                    getNextPage();
                }
                break;
        }
    }

    private void finishMySelf() {
        finishWithDefaultAnim();
    }
}
