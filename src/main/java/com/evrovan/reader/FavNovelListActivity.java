/*
 * Shows the user's saved novels as a paged list read from FavNovelTable, where tapping a row opens
 * that novel's page and long-pressing it offers to delete it. onCreate loads the first page into
 * mFavNovelItemList and then builds the views. The adapter holds that same list object, so each
 * later append or removal needs only setData plus notifyDataSetChanged. More rows are fetched by
 * offset when the last row becomes visible or the footer is tapped, until a query returns fewer
 * than 20 rows. How the page closes depends on the launch source kept in mFrom.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomAlertDialog;
import com.evrovan.base.view.dlg.EmptyDialogListener;
import com.evrovan.base.view.pullrefreshview.PullToRefreshBase;
import com.evrovan.base.view.pullrefreshview.PullToRefreshListView;
import com.evrovan.reader.bean.FavNovelItem;
import com.evrovan.reader.storage.FavNovelTable;
import com.evrovan.reader.view.LoadMoreFooter;
import com.evrovan.search.TitleBarWebViewActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FavNovelListActivity extends BaseActivity {

    private static final String TAG = "FavNovelListActivity";

    // FROM_CARD 表明从卡片进去
    public static final int FROM_CARD = 1;
    // FROM_BOORKACK 表明从书架卡片进去
    public static final int FROM_BOORKACK = 2;
    // FROM_VR_POP 表明从搜一下顶部弹窗卡片进去，关闭页面后正常退出
    public static final int FROM_VR_POP = 3;

    /**
     * Intent extra key for the launch source; onCreate reads it back with 0 as the default when
     * the extra is absent.
     */
    private static final String KEY_FROM = "KEY_FROM";
    /**
     * Static, so every instance shares it and it holds the launch source read most recently; only
     * finishMySelf reads it.
     */
    private static int mFrom;

    private ListView mListView;
    private LoadMoreFooter mFooterView;
    private PullToRefreshListView mRefreshView;
    private Context mContext;
    private FavNovelListAdapter mAdapter;
    private RelativeLayout mEmptyFavNovelView;
    private CustomAlertDialog deleteDialog;

    //默认为false，关闭下拉刷新的功能
    private boolean refreshOn = false;
    //是否还有下一页的标识符
    private boolean hasNextPage = true;

    /**
     * Starts empty so that the first initData call asks for offset 0. It is then replaced by the
     * first page, grown in place by getNextPage and shrunk by deletes.
     */
    private List<FavNovelItem> mFavNovelItemList = new ArrayList<FavNovelItem>();
    /**
     * Data index of the touched row, that is, the list position minus one.
     */
    private int selectedPosition;

    /**
     * 此方法负责启动收藏页
     *
     * @param context
     */
    public static void startFavNovelActivity(Context context, int from) {
        // 启动收藏小说页面
        Intent myIntent = new Intent(context, FavNovelListActivity.class);
        // The value given here becomes mFrom in onCreate.
        myIntent.putExtra(KEY_FROM, from);
        // The cast requires context to be an Activity; any other Context makes this line throw
        // ClassCastException after the activity has already been started.
        context.startActivity(myIntent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fav_novel);

        // initData must run before initView, because initListView and checkShowEmptyView both read
        // the loaded list size.
        initData();
        initView();

        Intent intent = getIntent();
        // Read after the views are built; only finishMySelf uses it.
        mFrom = intent.getIntExtra(KEY_FROM, 0);

        DataSend.sendLogPair("46", "32");
        UmengStat.onEvent("bookcase_h_weblist");
    }

    @Override
    public boolean onBackKeyDown() {
        finishMySelf();
        return true;
    }


    private void initData() {
        // The offset is the current list size, which is 0 here, so this loads the first page.
        mFavNovelItemList = FavNovelTable.getFavoritesPage(mContext, mFavNovelItemList.size());
    }

    /**
     * initView 方法用于初始化视图
     */
    private void initView() {
        initTitle();
        initListView();
    }

    private void initListView() {
        mRefreshView = (PullToRefreshListView) findViewById(R.id.pslv_content);

        // refreshOn is never set to true in this class, so the pull mode is always DISABLED.
        if (refreshOn) {
            mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        mListView = mRefreshView.getRefreshableView();

        mFooterView = new LoadMoreFooter(mContext, mListView, getString(R.string.loading_more), getString(R.string.fav_novel_list_news_no_more), getString(R.string.weixin_news_refresh_empty));
        // Example: if 12 rows are loaded, that is fewer than 20, so the footer shows its end hint
        // and getNextPage will not query again.
        if (mFavNovelItemList.size() < 20) {
            mFooterView.showLoadingHint();
            hasNextPage = false;
        }
        mFooterView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNextPage();
            }
        });

        mRefreshView.onRefreshComplete();
        mAdapter = new FavNovelListAdapter(mContext);
        // The adapter receives the activity's own list object, not a copy.
        mAdapter.setData(mFavNovelItemList);
        mListView.setAdapter(mAdapter);

        mRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                DebugLog.log("onLastItemVisible hasNextPage : " + hasNextPage);
                // getNextPage checks hasNextPage itself, so repeated triggers after the last page
                // only write a log line.
                getNextPage();
            }
        });

        // 为ListView设置长按时的点击事件，用于删除相应的收藏小说
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // List positions run one ahead of data indices, so position 1 maps to item 0.
                selectedPosition = position - 1;
                showDeleteDialog(selectedPosition);
                return true;
            }

        });

        // 为ListView设置普通的点击事件，打开相应的小说页面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    selectedPosition = position - 1;
                    // A row past the data, such as the footer, gives an index at or beyond the
                    // size and is ignored. The return also skips the stats calls below.
                    if (mFavNovelItemList.size() <= selectedPosition) {
                        return;
                    }
                    TitleBarWebViewActivity.gotoTitleBarWebViewActivity(mContext,
                            NovelWebViewActivity.class,
                            mFavNovelItemList.get(selectedPosition).getUrl());
                } catch (Exception e) {
                    // If opening the page fails, the error is printed and the click is still
                    // counted below.
                    e.printStackTrace();
                }

                DataSend.sendLogPair("46", "34");
                UmengStat.onEvent("bookcase_weblist_click");
            }
        });


    }

    /**
     * 展示是否删除该小说的dialog
     */
    public void showDeleteDialog(final int position) {
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            deleteDialog = new CustomAlertDialog(this);
            DebugLog.log("FavNovelListActivity", "showDeleteDialog: ");
            deleteDialog.setMessage(R.string.reader_dialog_delete_book);
            deleteDialog.setTitle(R.string.reader_dialog_delete_book_title);
            deleteDialog.setBtnResId(R.string.delete, R.string.cancel);
            deleteDialog.setDialogCallback(new EmptyDialogListener() {
                @Override
                public void onPositiveButtonClick() {
                    // The item is removed from storage by its URL first and then from the
                    // in-memory list at the same index, which keeps the two in step.
                    FavNovelTable.removeByUrl(mContext, mFavNovelItemList.get(position).getUrl());
                    mFavNovelItemList.remove(position);
                    mAdapter.setData(mFavNovelItemList);
                    mAdapter.notifyDataSetChanged();
                    // Shows the empty view after the last item is deleted; nothing in this class
                    // hides it again.
                    checkShowEmptyView();
                    deleteDialog.dismiss();

                    //块点击埋点
                    DataSend.sendLogPair("46", "35");
                    UmengStat.onEvent("bookcase_weblist_delete");
                }

                @Override
                public void onNegativeButtonClick() {
                    deleteDialog.dismiss();
                }

                @Override
                public void onDismiss() {
                }
            });
            deleteDialog.show();
        }
    }

    private void getNextPage() {
        if (!hasNextPage) {
            DebugLog.log(TAG, "getNextPage: no next Page data");
        } else {
            //获取下一页数据
            List<FavNovelItem> nextList = FavNovelTable.getFavoritesPage(mContext, mFavNovelItemList.size());
            if (nextList.size() > 0) {
                //加入原始的list中
                mFavNovelItemList.addAll(nextList);
            }
            //如果不足一页则终止继续
            if (nextList.size() < 20) {
                // Example: with 40 held and 7 returned, the list grows to 47 and paging stops; a
                // full 20 keeps paging open.
                mFooterView.showLoadingHint();
                hasNextPage = false;
            }
            mAdapter.setData(mFavNovelItemList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 标题
     */
    private void initTitle() {
        // Looked up here because checkShowEmptyView needs it, and initTitle runs before
        // initListView.
        mEmptyFavNovelView = (RelativeLayout) findViewById(R.id.empty_fav_novel_view);
        checkShowEmptyView();

        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishMySelf();
            }
        });
    }


    private void checkShowEmptyView() {
        // Only ever makes the empty view visible, never hides it.
        if (mFavNovelItemList == null || mFavNovelItemList.size() == 0) {
            mEmptyFavNovelView.setVisibility(View.VISIBLE);
        }
    }

    private void finishMySelf() {
        // FROM_CARD reopens the bookrack before closing. FROM_BOORKACK, FROM_VR_POP and a missing
        // value all close with the default animation.
        if (FROM_CARD == mFrom) {
            BookRackActivity.gotoBookrackActivity(mContext);
            finish();
        } else {
            finishWithDefaultAnim();
        }
    }
}
