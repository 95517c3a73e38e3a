/*
 * Shows the pay records for the current sgid in a single list. onCreate inflates the layout, logs
 * a stats pair, wires the views, registers with EventBus and calls loadData. loadData checks the
 * network, shows a fresh loading dialog and initialises the pay SDK before fetching records
 * through the network client. When the SDK reports a login need or failure, the screen shows the
 * error layout and starts login; a login that returns a user reloads, while any LoginEvent posted
 * on EventBus finishes the screen.
 */
package com.evrovan.reader.authbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.reader.bean.PayItem;
import com.evrovan.reader.view.FinishCallback;
import com.evrovan.reader.view.NovelCommonTitleBar;
import com.evrovan.reader.view.ReaderLoadingDialog;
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

public class PayRecordActivity extends LoginObservableActivity implements View.OnClickListener {

    private NovelCommonTitleBar mNovelCommonTitleBar;
    private View mTitleBarBackIv = null;
    private View mNetErrorLayout = null;
    private View mEmptyPayRecordsLayout = null;
    private ListView mPayRecordListView = null;
    /**
     * Filled only by a non-empty successful response; empty or failed responses leave the previous
     * rows in the adapter.
     */
    private PayRecordAdapter2 mPayRecordListAdapter = null;
    private ReaderLoadingDialog mLoadingDialog = null;
    private String TAG = "PayRecordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        DataSend.sendLogPair("62", "30");
        initView();
        // Must be paired with the unregister in onDestroy; EventBus rejects registering a class
        // without a Subscribe method, which onEvent supplies.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mTitleBarBackIv = findViewById(R.id.iv_titlebar_back);
        mTitleBarBackIv.setOnClickListener(this);
        mNetErrorLayout = findViewById(R.id.rl_net_error);
        View refreshBtn = findViewById(R.id.no_net_refresh);
        refreshBtn.setOnClickListener(this);
        mEmptyPayRecordsLayout = findViewById(R.id.rl_empty);
        ((TextView) mEmptyPayRecordsLayout.findViewById(R.id.empty_text)).setText("暂无充值记录");
        mPayRecordListView = (ListView) findViewById(R.id.pay_record_list);
        mPayRecordListAdapter = new PayRecordAdapter2(this);
        mPayRecordListView.setAdapter(mPayRecordListAdapter);

        mPayRecordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // pause image loading while flinging
                boolean toPause = scrollState == SCROLL_STATE_FLING;
                ImageCache.setPaused(toPause);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mNovelCommonTitleBar = (NovelCommonTitleBar) findViewById(com.video.R.id.title);

        mNovelCommonTitleBar.setTitleBarBackListener(new FinishCallback() {
            @Override
            public void onFinish() {
                finishWithDefaultAnim();
            }
        });

    }

    /**
     * Shared by the first load, the retry button and the reload after login; when offline it shows
     * the error layout without creating a dialog.
     */
    private void loadData() {
        if (!NetworkUtils.isNetworkAvailable(PayRecordActivity.this)) {
            showErrorLayout();
            return;
        }
        // A new dialog is built on each call because hideLoadingDialog nulls the field after
        // dismissing it.
        mLoadingDialog = new ReaderLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // show() is skipped once the activity is finishing or destroyed, so no dialog is attached
        // to a window being torn down.
        if (!isFinishOrDestroy()) {
            mLoadingDialog.show();
        }
        NovelPayUtils.initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "getBuyRecords init onSuccess: ");
                }
                getPayRecords();
            }

            @Override
            public void onNetworkError() {
                hideLoadingDialog();
                showErrorLayout();
            }

            // On a login need or a generic failure, the error layout stays in place behind the
            // login flow until onLoginSuc reloads.
            @Override
            public void onNeedLogin() {
                hideLoadingDialog();
                showErrorLayout();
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

    /**
     * The field is cleared only when a showing dialog was actually dismissed.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void getPayRecords() {
        ServiceLocator.getNetworkClient().fetchPayItems(this, LoginManager.getInstance().getSgid(), new ResponseCallback<List<PayItem>>() {
            @Override
            public void onResponse(HttpResponse2<List<PayItem>> response) {
                // The dialog is dismissed before any outcome; a null or empty body on success
                // counts as empty, not as an error.
                hideLoadingDialog();
                if (response.isSuccess()) {
                    List<PayItem> itemList = response.getBody();
                    if (itemList == null || itemList.size() == 0) {
                        showEmptyLayout();
                        return;
                    }
                    // Both overlays are hidden before the new rows are set, and the adapter needs
                    // notifyDataSetChanged to redraw.
                    hidenErrorAndEmptyLayout();
                    mPayRecordListAdapter.setItems(itemList);
                    mPayRecordListAdapter.notifyDataSetChanged();
                } else {
                    showErrorLayout();
                }

            }
        });
    }

    public void showEmptyLayout() {
        mNetErrorLayout.setVisibility(View.GONE);
        mEmptyPayRecordsLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorLayout() {
        mNetErrorLayout.setVisibility(View.VISIBLE);
        mEmptyPayRecordsLayout.setVisibility(View.GONE);
    }

    private void hidenErrorAndEmptyLayout() {
        mNetErrorLayout.setVisibility(View.GONE);
        mEmptyPayRecordsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_back: {
                finishMySelf();
            }
            break;

            // Retry re-checks the network, so a tap while offline gives a toast instead of
            // redrawing the error layout.
            case R.id.no_net_refresh: {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(this, com.evrovan.base.R.string.no_network_alert);
                } else {
                    loadData();
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithDefaultAnim();
    }

    private void finishMySelf() {
        finishWithDefaultAnim();
    }

    @Override
    public void finish() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "finish");
        }
        super.finish();
    }

    /**
     * Returning false keeps login observation off by default; login() turns it on only when it
     * starts a login.
     */
    @Override
    protected boolean needObserveLoginState() {
        return false;
    }
    private void login() {
        enableLoginObserver();
        LoginManager.getInstance().login(this);
    }

    @Override
    public void onLoginSuc(UserInfo2 userInfo2, int type) {
        super.onLoginSuc(userInfo2, type);
        if (userInfo2 != null) {
            loadData();
        }
    }

    /**
     * Any LoginEvent on the bus closes this screen, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginManager.LoginEvent event) {
        finish();
    }
}
