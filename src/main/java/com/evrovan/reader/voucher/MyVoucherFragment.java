/*
 * Shows one kind of book voucher as a paged list, with a loading dialog, an empty view and a
 * network error view. onCreate reads the list kind and the valid-voucher total from the arguments
 * and registers a reload receiver. onCreateView builds the list and starts the first load. A full
 * load resets the page to 1, starts the pay SDK, and only when it reports ready sends the request
 * for this kind. Each response goes through handleLoadResult, which either replaces or appends the
 * list, advances loadOffset, and enables load-more only after a full page.
 */
package com.evrovan.reader.voucher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.evrovan.activity.src.binding.MyVoucherFragmentBinding;
import com.evrovan.activity.src.binding.VoucherTopViewBinding;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouConstants;
import com.evrovan.base.BaseFragment;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.authbook.PayInitCallback;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;

/**
 * 各种类型的书券列表
 */

public class MyVoucherFragment extends BaseFragment{
    /**
     * Argument keys that newInstance writes and onCreate reads back, so both sides must use these
     * same keys.
     */
    public static String voucherIndex = "index";
    public static String voucherNum = "totalNum";
    /**
     * Page size sent with every request; a page with fewer items than this is taken as the last
     * one.
     */
    public static final int MAX_PAGE_SIZE = 20;

    private MyVoucherFragmentBinding binding;
    /**
     * Body of the latest response; showSuccessView hands it to the adapter, so it must be set
     * before that call.
     */
    private VoucherListBean voucherListBean;
    private MyVoucherAdapter mAdapter;
    /**
     * Wraps mAdapter so that a header and the loading footer can be added; the RecyclerView is
     * given this wrapper, not mAdapter.
     */
    private LRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * 分页加载的页码
     */
    private int loadOffset = 1;
    private ReaderLoadingDialog mLoadingDialog;

    /**
     * Handle of the latest request, kept so that pressing back on the loading dialog can cancel
     * it; each loadVoucher call overwrites it.
     */
    private HttpCall<VoucherListBean> mRequestCall;
    private int index = 0; // 标志卡券列表的类型，0:未使用， 1: 已使用 2:已过期
    private int totalValidVoucher; // 标志有效期内的卡券总数，只在可使用卡券中有显示
    private ReloadVoucherReceiver mReloadVoucherReceiver;


    /**
     * Stores the kind and the total in the fragment arguments rather than in fields, so onCreate
     * can read them back after the framework recreates the fragment.
     */
    public static MyVoucherFragment newInstance(int index, int totalNum){
        Bundle args = new Bundle();
        args.putInt(voucherIndex, index);
        args.putInt(voucherNum, totalNum);
        MyVoucherFragment voucherFragment = new MyVoucherFragment();
        voucherFragment.setArguments(args);
        return voucherFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set through newInstance; a missing key reads as 0, which selects the
        // first kind.
        index = getArguments().getInt(voucherIndex);
        totalValidVoucher = getArguments().getInt(voucherNum);
        mReloadVoucherReceiver = new ReloadVoucherReceiver();
        IntentFilter intentFilter=new IntentFilter(SogouConstants.broadcastReloadAction);
        // Registered on the activity here and unregistered in onDestroy, so any broadcast with
        // this action reloads the list from page 1 for the fragment's whole lifetime.
        getActivity().registerReceiver(mReloadVoucherReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Order matters: initView needs the binding, and the dialog must exist before
        // loadDataWithVerify tries to show it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_voucher, container, false);
        initView();
        initLoadingDialog();
        loadDataWithVerify();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mReloadVoucherReceiver);
        }
    }

    private void loadDataWithVerify() {
        // Resetting to page 1 makes handleLoadResult treat the next response as a fresh list,
        // replacing the adapter content instead of appending to it.
        loadOffset = 1;
        showLoadingDialog();
        // The voucher request is sent only from onReady; every other outcome hides the dialog and
        // shows the error view.
        NovelPayUtils.initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) DebugLog.log("pageTag", "load voucher init onSuccess: ");
                loadVoucher();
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
                ((MyVoucherActivity)getActivity()).login();
            }

            @Override
            public void onFailed() {
                hideLoadingDialog();
                showFailedView();
                ((MyVoucherActivity)getActivity()).login();
            }
        });
    }

    private void initView(){
        // The retry button on the error view restarts from page 1, including the SDK step.
        binding.netErrorView.findViewById(R.id.no_net_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataWithVerify();
            }
        });

        binding.voucherList.setFocusableInTouchMode(false);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.voucherList.setLayoutManager(linearLayoutManager);

        mAdapter = new MyVoucherAdapter(getActivity());
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        // Only kind 0 gets a header showing totalValidVoucher; it belongs to the wrapper adapter,
        // so it sits above the vouchers.
        if(index == 0){
            VoucherTopViewBinding topViewBinding = DataBindingUtil
                    .inflate(LayoutInflater.from(getActivity()), R.layout.layout_my_voucher_top_view, binding.voucherList, false);
            topViewBinding.totalVoucherNum.setText(String.valueOf(totalValidVoucher));
            mRecyclerViewAdapter.addHeaderView(topViewBinding.getRoot());
        }

        // Pull-to-refresh is off, so more data comes only from load-more at the bottom. Load-more
        // calls startLoadingData, which requests the page in loadOffset without resetting it.
        binding.voucherList.setPullRefreshEnabled(false);
        binding.voucherList.setFooterViewHint("正在加载中...", "没有更多数据了", "网络异常，点击重试");
        binding.voucherList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                startLoadingData();
            }
        });

        binding.voucherList.setAdapter(mRecyclerViewAdapter);
    }

    private void loadVoucher(){
        // When offline no request is sent; handleFailedStatus uses loadOffset to choose between
        // the full error view and a retry footer.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            hideLoadingDialog();
            handleFailedStatus();
            return;
        }

        // At most one of these branches runs, chosen by index 0, 1 or 2; for any other value no
        // request is sent and mRequestCall keeps its old value.
        if(index == 0) {
            mRequestCall = ServiceLocator.getNetworkClient().fetchUsableVouchers(getContext(), loadOffset, MAX_PAGE_SIZE,
                    new ResponseCallback<VoucherListBean>() {
                        @Override public void onResponse(HttpResponse2<VoucherListBean> response) {
                            handleLoadResult(response);
                        }
                    });
        }
        if(index == 1){
            mRequestCall = ServiceLocator.getNetworkClient().fetchVoucherList(getContext(), loadOffset, MAX_PAGE_SIZE,
                    new ResponseCallback<VoucherListBean>() {
                        @Override public void onResponse(HttpResponse2<VoucherListBean> response) {
                           handleLoadResult(response);
                        }
                    });
        }
        if(index == 2){
            mRequestCall = ServiceLocator.getNetworkClient().fetchExpiredVouchers(getContext(), loadOffset, MAX_PAGE_SIZE,
                    new ResponseCallback<VoucherListBean>() {
                        @Override public void onResponse(HttpResponse2<VoucherListBean> response) {
                            handleLoadResult(response);
                        }
                    });
        }
    }

    /**
     * The dialog and refresh state are cleared first, for success and failure alike.
     */
    private void handleLoadResult(HttpResponse2<VoucherListBean> response){
        hideLoadingDialog();
        binding.voucherList.refreshComplete();
        if (response.isSuccess()) {
            voucherListBean = response.getBody();
            // Example: page 1 returns 20 items, so loadOffset becomes 2 and the footer is Normal.
            // Page 2 then returns 7 items, which are appended; loadOffset becomes 3 and the footer
            // shows NoMore.
            if (loadOffset == 1) {
                // A missing or empty first page shows this kind's empty view instead of the list.
                if(voucherListBean == null || ListUtils2.isEmpty(voucherListBean.getList())){
                    showEmptyView();
                }else{
                    loadOffset++;
                    showSuccessView();
                    if (voucherListBean.getList().size() < MAX_PAGE_SIZE) {
                        binding.voucherList.setLoadMoreEnabled(false);
                        RecyclerViewStateUtils.setFooterViewState(binding.voucherList, LoadingFooter.State.NoMore);
                    } else {
                        binding.voucherList.setLoadMoreEnabled(true);
                        RecyclerViewStateUtils.setFooterViewState(binding.voucherList, LoadingFooter.State.Normal);
                    }
                }
            } else {
                // An empty later page means the previous full page was the last; loadOffset stays
                // unchanged.
                if(voucherListBean == null || ListUtils2.isEmpty(voucherListBean.getList())){
                    binding.voucherList.setLoadMoreEnabled(false);
                    RecyclerViewStateUtils.setFooterViewState(binding.voucherList, LoadingFooter.State.NoMore);
                }else{
                    loadOffset++;
                    // Later pages are appended; page 1 content was set through showSuccessView.
                    mAdapter.appendVoucherList(voucherListBean);
                    if (voucherListBean.getList().size() < MAX_PAGE_SIZE) {
                        binding.voucherList.setLoadMoreEnabled(false);
                        RecyclerViewStateUtils.setFooterViewState(binding.voucherList, LoadingFooter.State.NoMore);
                    } else {
                        binding.voucherList.setLoadMoreEnabled(true);
                        RecyclerViewStateUtils
                                .setFooterViewState(binding.voucherList, LoadingFooter.State.Normal);
                    }
                }
            }
        } else {
            handleFailedStatus();
        }
    }

    private void handleFailedStatus(){
        // loadOffset grows only after a non-empty page, so 1 means nothing is on screen yet and
        // the whole screen becomes the error view. Otherwise the list stays, and the footer's
        // click retries the same page.
        if (loadOffset == 1) {
            showFailedView();
        } else {
            RecyclerViewStateUtils.setFooterViewState(getActivity(),
                    binding.voucherList, 0, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLoadingData();
                        }
                    });
        }
    }

    private void initLoadingDialog(){
        // Back on the dialog both closes it and cancels the pending request, if there is one.
        mLoadingDialog = new ReaderLoadingDialog(getActivity()) {
            @Override
            public void onBackPressed() {
                cancel();
                if (mRequestCall != null) {
                    mRequestCall.cancel(true);
                }
            }
        };
        mLoadingDialog.setMessage(R.string.book_recommend_loading);
        // Touching outside does not dismiss the dialog; only back or hideLoadingDialog does.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shared by load-more and the footer retry: it skips the SDK step and the page reset that
     * loadDataWithVerify performs.
     */
    private void startLoadingData() {
        showLoadingDialog();
        loadVoucher();
    }

    private void showLoadingDialog(){
        // Any error thrown while showing the dialog is swallowed, so a failed show never stops the
        // request that follows.
        try {
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    private void hideLoadingDialog(){
        // Dismisses only while the activity is alive and not finishing; errors from dismiss are
        // swallowed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Throwable e) {}
        }
    }

    private void showEmptyView(){
        binding.noDataView.setVisibility(View.VISIBLE);
        // The message depends on the kind; any other index leaves the text as it is.
        switch (index){
            case 0:
                TextView text = (TextView) binding.noDataView.findViewById(R.id.empty_text);
                text.setText("暂无可使用书券");
                break;
            case 1:
                TextView text1 = (TextView) binding.noDataView.findViewById(R.id.empty_text);
                text1.setText("暂无已使用书券");
                break;
            case 2:
                TextView text2 = (TextView) binding.noDataView.findViewById(R.id.empty_text);
                text2.setText("暂无已过期书券");
                break;
        }
        binding.voucherList.setVisibility(View.GONE);
        binding.netErrorView.setVisibility(View.GONE);
    }

    /**
     * The error, list and empty views are exclusive: each show method makes one visible and hides
     * the other two.
     */
    private void showFailedView(){
        binding.netErrorView.setVisibility(View.VISIBLE);
        binding.voucherList.setVisibility(View.GONE);
        binding.noDataView.setVisibility(View.GONE);
    }

    private void showSuccessView(){
        binding.voucherList.setVisibility(View.VISIBLE);
        binding.netErrorView.setVisibility(View.GONE);
        binding.noDataView.setVisibility(View.GONE);

        // Replaces the adapter content with the first page, then refreshes the whole list.
        mAdapter.setVoucherList(voucherListBean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Declared as an inner class so that onReceive can call the enclosing fragment's
     * loadDataWithVerify.
     */
    public class ReloadVoucherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDataWithVerify();
        }
    }

}
