/*
 * Shows one page of pay records, income for index 0 and outcome otherwise, fetched in pages of
 * MAX_PAGE_SIZE. onCreateView starts loadActivityRecordDataWithVerify, which waits for pay SDK
 * init and then calls loadActivityRecordData. Responses go through handleLoadResult, which
 * advances loadOffset and sets isHaveNextPage. Later pages load when the last item becomes visible
 * or the footer is tapped. A receiver registered in onCreate and removed in onDestroy reruns the
 * verified load after login. Each show method leaves only its own view among list, empty and error
 * visible.
 */
package com.evrovan.reader.authbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.activity.src.binding.ActivityRecordFragmentBinding;
import com.evrovan.app.SogouConstants;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.pullrefreshview.PullToRefreshBase;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.reader.bean.PayItem;
import com.evrovan.reader.view.LoadMoreFooter;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;

import java.util.List;

public class ActivityRecordFragment extends BaseFragment {

    /**
     * Page size sent with every request; a page shorter than this is treated as the last one.
     */
    public static final int MAX_PAGE_SIZE = 20;
    /**
     * 1-based number of the next page to request. handleLoadResult treats loadOffset == 1 as a
     * first load; it moves past 1 only when a non-empty page arrives. Example: after two full
     * pages of 20 it is 3.
     */
    private int loadOffset = 1;

    /**
     * 活动记录列表适配器
     */
    private PayRecordAdapter2 mPayRecordListAdapter = null;

    private ListView mPayRecordListView = null;
    private LoadMoreFooter mFooterView;

    /**
     * 当前的记录请求
     */
    private HttpCall<List<PayItem>> mRequestCall = null;

    /**
     * 加载等待框
     */
    private ReaderLoadingDialog mLoadingDialog = null;

    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy, so it covers the
     * fragment's whole life and not just its view.
     */
    private ReloadActivityDataReceiver mReloadActivityDataReceiver;

    /**
     * Arguments key under which newInstance stores the page index that onCreate reads back.
     */
    public static String tabIndex = "index";
    /**
     * 0 requests fetchSodouPayItems (income); any other value requests fetchVipPayItems (outcome).
     */
    private int index = 0;

    /**
     * The index travels in the arguments Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static ActivityRecordFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(tabIndex, index);

        ActivityRecordFragment activityRecordFragment = new ActivityRecordFragment();
        activityRecordFragment.setArguments(bundle);
        return activityRecordFragment;
    }

    private ActivityRecordFragmentBinding binding;

    /**
     * Set only by handleLoadResult: true when the last page held a full MAX_PAGE_SIZE items. The
     * last-item listener checks it before fetching more.
     */
    private boolean isHaveNextPage = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is expected to be non-null, so the fragment must be created through
        // newInstance.
        index = getArguments().getInt(tabIndex);

        mReloadActivityDataReceiver = new ReloadActivityDataReceiver();
        IntentFilter filter = new IntentFilter(SogouConstants.broadcastReloadAction);
        getActivity().registerReceiver(mReloadActivityDataReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without an attached activity the receiver cannot be unregistered here.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mReloadActivityDataReceiver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_activity_record, container, false);

        // Order matters: the list, adapter and footer must exist before results arrive, and the
        // dialog must exist before the load shows it.
        initView();
        initLoadingDialog();
        loadActivityRecordDataWithVerify();

        return binding.getRoot();
    }

    private void initView() {
        // The retry button reruns the full verified load, pay SDK init included.
        binding.netErrorView.findViewById(R.id.no_net_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadActivityRecordDataWithVerify();
            }
        });
        // Pull-to-refresh stays off; paging comes only from the last-item listener and the footer
        // click.
        binding.recordList.setMode(PullToRefreshBase.Mode.DISABLED);
        binding.recordList.hideFootView();
        mPayRecordListView = binding.recordList.getRefreshableView();

        initFooterView();
        binding.recordList.onRefreshComplete();
        mPayRecordListAdapter = new PayRecordAdapter2(getActivity());
        mPayRecordListView.setAdapter(mPayRecordListAdapter);
        // When no next page exists, the listener removes itself, so later scrolls to the bottom
        // send no requests.
        binding.recordList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                DebugLog.log("onLastItemVisible isHaveNextPage : " + isHaveNextPage);
                if(isHaveNextPage) {
                    startLoadingData();
                } else {
                    binding.recordList.setOnLastItemVisibleListener(null);
                    binding.recordList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        binding.recordList.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses during a fling and resumes in any other scroll state.
                ImageCache.setPaused(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initFooterView() {
        // The three strings are the loading, no-more-records and failed-tap-to-retry hints;
        // tapping the footer retries the page at loadOffset.
        mFooterView = new LoadMoreFooter(getActivity(), mPayRecordListView, "正在加载", "没有更多记录了", "加载失败，点击重试");
        mFooterView.setHintTextColor(R.color.day_load_more_text);
        mFooterView.setFooterBackground(R.drawable.reader_history_loadmore_bg);
        mFooterView.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingData();
            }
        });
    }

    private void loadActivityRecordDataWithVerify() {
        showLoadingDialog();

        // Every outcome except onReady hides the dialog and shows the error view. The needs-login
        // and failure outcomes also ask the host ActivityRecordActivity to log in, and its success
        // broadcast brings this method back through the receiver.
        NovelPayUtils.initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if(DebugLog.debugEnabled) {
                    DebugLog.log("pageTag", "load voucher init onSuccess: ");
                }

                loadActivityRecordData();
            }

            @Override
            public void onNetworkError() {
                hideLoadingDialog();
                showFailedView();
            }

            @Override
            public void onNeedLogin() {
                hideLoadingDialog();
                showFailedView();
                ((ActivityRecordActivity)getActivity()).login();
            }

            @Override
            public void onFailed() {
                hideLoadingDialog();
                showFailedView();
                ((ActivityRecordActivity)getActivity()).login();
            }
        });
    }

    private void loadActivityRecordData() {
        // Offline, the error view replaces the content only on the first page; for later pages the
        // loaded list stays visible.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            hideLoadingDialog();

            if (loadOffset == 1) {
                showFailedView();
            }
            return;
        }

        // Both requests use the same offset and size and share handleLoadResult. mRequestCall
        // keeps the call so that a back press on the dialog can cancel it.
        if(index == 0) {
            // 收入
            mRequestCall = ServiceLocator.getNetworkClient().fetchSodouPayItems(getContext(), loadOffset, MAX_PAGE_SIZE, new ResponseCallback<List<PayItem>>() {
                @Override
                public void onResponse(HttpResponse2<List<PayItem>> response) {
                    handleLoadResult(response);
                }
            });
        } else {
            // 支出
            mRequestCall = ServiceLocator.getNetworkClient().fetchVipPayItems(getContext(), loadOffset, MAX_PAGE_SIZE, new ResponseCallback<List<PayItem>>() {
                @Override
                public void onResponse(HttpResponse2<List<PayItem>> response) {
                    handleLoadResult(response);
                }
            });
        }
    }

    private void handleLoadResult(HttpResponse2<List<PayItem>> response){
        // The dialog is hidden before the result is checked, on success and failure alike.
        hideLoadingDialog();
        if (response.isSuccess()) {
            List<PayItem> responseList = response.getBody();
            // First page: an empty result shows the empty view; otherwise the result replaces the
            // adapter items. Example: 20 items gives isHaveNextPage true and loadOffset 2; 7 items
            // gives false and loadOffset 2.
            if (loadOffset == 1) {
                if (ListUtils2.isEmpty(responseList)) {
                    showEmptyView();
                } else {
                    showSuccessView();
                    loadOffset++;
                    mPayRecordListAdapter.setItems(responseList);
                    mPayRecordListAdapter.notifyDataSetChanged();
                    if (responseList.size() < MAX_PAGE_SIZE) {
                        isHaveNextPage = false;
                        mFooterView.showLoadingHint();
                    } else {
                        isHaveNextPage = true;
                    }
                }
            } else {
                // Later pages are appended; an empty page ends paging without moving loadOffset.
                if (!ListUtils2.isEmpty(responseList)) {
                    loadOffset++;
                    mPayRecordListAdapter.addItems(responseList);
                    mPayRecordListAdapter.notifyDataSetChanged();

                    if (responseList.size() < MAX_PAGE_SIZE) {
                        isHaveNextPage = false;
                        mFooterView.showLoadingHint();
                    } else {
                        isHaveNextPage = true;
                    }
                } else {
                    isHaveNextPage = false;
                    mFooterView.showLoadingHint();
                }
            }
        } else {
            // A failed first page shows the error view; a failed later page changes only the
            // footer.
            if (loadOffset == 1) {
                showFailedView();
            } else {
                mFooterView.showNoMoreHint();
            }
        }
    }

    /**
     * Receives the reload broadcast the activity sends after a successful login and reruns the
     * verified load.
     */
    public class ReloadActivityDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadActivityRecordDataWithVerify();
        }
    }

    private void initLoadingDialog() {
        // A back press on the dialog closes it and cancels the stored request, if there is one.
        mLoadingDialog = new ReaderLoadingDialog(getActivity()) {
            public void onBackPressed() {
                cancel();

                if (mRequestCall != null) {
                    mRequestCall.cancel(true);
                }
            }
        };
        mLoadingDialog.setMessage(R.string.book_recommend_loading);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Used for later pages: skips pay SDK init and loads the page at loadOffset directly.
     */
    private void startLoadingData() {
        showLoadingDialog();
        loadActivityRecordData();
    }

    private void showLoadingDialog() {
        // Any Throwable from show() is swallowed, so loading goes on even when the dialog cannot
        // appear.
        try {
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    private void hideLoadingDialog() {
        // Dismissing is skipped after detach or while the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void showEmptyView() {
        binding.noDataView.setVisibility(View.VISIBLE);
        // Only INCOME and OUTCOME set a text; any other index keeps the layout's default text.
        switch (index) {
            case ActivityRecordActivity.INCOME:
                ((TextView) binding.noDataView.findViewById(R.id.empty_text)).setText("暂无活动收入记录");
                break;
            case ActivityRecordActivity.OUTCOME:
                ((TextView) binding.noDataView.findViewById(R.id.empty_text)).setText("暂无活动支出记录");
                break;
            default:
                break;
        }

        binding.recordList.setVisibility(View.GONE);
        binding.netErrorView.setVisibility(View.GONE);
    }

    private void showFailedView() {
        binding.netErrorView.setVisibility(View.VISIBLE);

        binding.recordList.setVisibility(View.GONE);
        binding.noDataView.setVisibility(View.GONE);
    }

    private void showSuccessView() {
        binding.recordList.setVisibility(View.VISIBLE);

        binding.netErrorView.setVisibility(View.GONE);
        binding.noDataView.setVisibility(View.GONE);
    }
}
