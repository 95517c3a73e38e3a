/*
 * Shows the user's purchase records in one list that is not paged. loadData checks the network,
 * shows a loading dialog and waits for pay SDK init. getBuyRecords then fetches the list through
 * fetchNovelShelf with the login sgid, and the response shows the empty layout or the error
 * layout, or fills the adapter. Pay SDK failures ask the user to log in, and onLoginSuc calls
 * loadData again. The activity stays registered on EventBus until onDestroy and finishes itself on
 * any LoginManager.LoginEvent.
 */
package com.evrovan.reader.authbook;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.reader.adapter.BuyRecordListViewAdapter;
import com.evrovan.reader.network.SignedResponse;
import com.evrovan.reader.view.FinishCallback;
import com.evrovan.reader.view.NovelCommonTitleBar;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 购买记录 */
public class BuyRecordActivity extends LoginObservableActivity implements View.OnClickListener {
    /**
     * Used for the toast in onNetworkError, where "this" would refer to the anonymous callback
     * instead of the activity.
     */
    private Context mContext;

    /** 网络错误提示框 */
    private View mNetErrorLayout = null;
    /** 空布局提示框 */
    private View mEmptyBookBuyRecordsLayout = null;
    /** 购买记录适配器 */
    private BuyRecordListViewAdapter mBookBuyRecordsListAdapter = null;
    /** 进度条提示框 */
    private ReaderLoadingDialog mLoadingDialog = null;
    private String TAG = "BuyRecordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_buy_records);
        initView();
        // Registers before the first load so that a LoginEvent arriving during it is delivered;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);  //Eventbus 注册
        loadData();
    }

    private void initView() {
        findViewById(R.id.iv_titlebar_back).setOnClickListener(this);

        mNetErrorLayout = findViewById(R.id.rl_net_error);
        findViewById(R.id.no_net_refresh).setOnClickListener(this);
        mEmptyBookBuyRecordsLayout = findViewById(R.id.rl_empty);
        ((TextView)mEmptyBookBuyRecordsLayout.findViewById(R.id.empty_text)).setText("暂无购买记录");

        ListView listView = (ListView) findViewById(R.id.buy_record_list);
        mBookBuyRecordsListAdapter = new BuyRecordListViewAdapter(this);
        listView.setAdapter(mBookBuyRecordsListAdapter);
        // Image loading pauses during a fling and resumes in any other scroll state.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ImageCache.setPaused(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Title-bar back uses finishWithDefaultAnim, the same exit as the back key and the
        // iv_titlebar_back button.
        NovelCommonTitleBar mTitlebar = (NovelCommonTitleBar) findViewById(com.video.R.id.title);
        mTitlebar.setTitleBarBackListener(new FinishCallback() {
            @Override
            public void onFinish() {
                finishWithDefaultAnim();
            }
        });
    }

    //加载购买记录信息
    private void loadData() {
        // Offline, the error layout shows at once and no dialog or request starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // 网络不可用
            showErrorLayout();
        } else if (!isFinishOrDestroy()) {
            // Each load creates a new dialog; hideLoadingDialog sets the field back to null after
            // dismissing it.
            mLoadingDialog = new ReaderLoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
            NovelPayUtils.initPaySdk(new PayInitCallback() {
                @Override
                public void onReady() {
                    if(DebugLog.debugEnabled) {
                        DebugLog.log(TAG, "getBuyRecords init onSuccess: ");
                    }

                    getBuyRecords();
                }

                @Override
                public void onNetworkError() {
                    hideLoadingDialog();
                    showErrorLayout();
                    // Only the network-error path shows a toast; the other failures go straight to
                    // login.
                    ToastUtils.showToast(mContext, R.string.network_error_retry_msg);
                }

                @Override
                public void onNeedLogin() {
                    hideLoadingDialog();
                    showErrorLayout();
                    // login() enables the login observer before showing the dialog, so a
                    // successful login reaches onLoginSuc and reloads.
                    login();
                }

                @Override
                public void onFailed() {
                    hideLoadingDialog();
                    showErrorLayout();
                    login();
                }
            });

        }
    }

    /**
     * The null and isShowing checks let this run more than once without error, since the field is
     * cleared after the first dismissal.
     */
    private void hideLoadingDialog(){
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    //获取购买记录
    private void getBuyRecords() {
        // The request is keyed by the current login sgid; a null or empty data list shows the
        // empty layout.
        ServiceLocator.getNetworkClient().fetchNovelShelf(this, LoginManager.getInstance().getSgid(),
                new ResponseCallback<SignedResponse<List<NovelItem>>>() {
                    @Override
                    public void onResponse(HttpResponse2<SignedResponse<List<NovelItem>>> response) {
                        // The dialog is dismissed before any branch, on success and failure alike.
                        hideLoadingDialog();
                        if (response.isSuccess()) {
                            List<NovelItem> loadedNovelItems = response.getBody().data;
                            if (loadedNovelItems == null || loadedNovelItems.size() == 0) {
                                showEmptyLayout();
                            } else {
                                hidenErrorAndEmptyLayout();
                                DebugLog.log("onResponse loadedNovelItemCounts : " + loadedNovelItems.size());
                                mBookBuyRecordsListAdapter.setBookData(loadedNovelItems);
                                mBookBuyRecordsListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An unsuccessful response shows the error layout; the adapter keeps
                            // whatever it already held.
                            showErrorLayout();
                        }
                    }
                });
    }

    /**
     * These three methods toggle only the two overlay layouts and never change the list view's
     * visibility.
     */
    private void showEmptyLayout() {
        mNetErrorLayout.setVisibility(View.GONE);
        mEmptyBookBuyRecordsLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorLayout() {
        mNetErrorLayout.setVisibility(View.VISIBLE);
        mEmptyBookBuyRecordsLayout.setVisibility(View.GONE);
    }

    private void hidenErrorAndEmptyLayout() {
        mNetErrorLayout.setVisibility(View.GONE);
        mEmptyBookBuyRecordsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_back:
                finishMySelf();
                break;
            case R.id.no_net_refresh:
                // Offline, the retry tap only shows a toast and does not call loadData.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
                } else {
                    loadData();
                }
                break;
            default:
                break;
        }
    }

    /** 关闭购买记录页面 */
    private void finishMySelf() {
        finishWithDefaultAnim();
    }

    @Override
    public void finish() {
        if(DebugLog.debugEnabled) {
            DebugLog.log(TAG, "finish");
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        finishWithDefaultAnim();
    }

    /**
     * Returning false turns off automatic login observation; login() calls enableLoginObserver
     * explicitly before showing the dialog.
     */
    @Override
    protected boolean needObserveLoginState() {
        return false;
    }

    @Override
    public void onLoginSuc(UserInfo2 userInfo2, int loginType) {
        super.onLoginSuc(userInfo2, loginType);
        // A null user causes no reload.
        if (userInfo2 != null) {
            loadData();
        }
    }

    /**
     * Delivered on the main thread; any LoginEvent, whatever it carries, finishes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginManager.LoginEvent event) {
        finish();
    }

    private void login() {
        enableLoginObserver();
        LoginManager.getInstance().showReaderDialog(this);
    }
}
