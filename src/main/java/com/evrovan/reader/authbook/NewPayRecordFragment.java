/*
 * Shows one tab of recharge records in a list, choosing the record type from a tab index passed in
 * the arguments. On view creation it logs a stats pair, builds the list and loading dialog, then
 * shows the dialog and initialises the pay SDK through NovelPayUtils. Only once the SDK reports
 * ready does it check the network and fetch records on an io thread, with results delivered on the
 * main thread. Each outcome ends in one of three states (list, empty view or error view), and
 * login problems are handed to the host, which must be a NewPayRecordActivity.
 */
package com.evrovan.reader.authbook;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.activity.src.binding.NewPayRecordFragmentBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.pullrefreshview.PullToRefreshBase;
import com.evrovan.reader.bean.PayRecordItemBean;
import com.evrovan.reader.network.ServiceFactory;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;

import java.util.List;

import rx.Observer;

public class NewPayRecordFragment extends BaseFragment {

    /**
     * Bundle key shared by newInstance and onCreate; if the two differ, getInt finds no value and
     * the tab index reads back as 0.
     */
    private static final String TAB_INDEX = "tab_index";
    private final String TAG = "NewPayRecordFragment";
    /**
     * Tab selector: 0 fetches recharge records excluding activity ones and uses the recharge
     * texts, any other value fetches only activity records; the empty-view text is set only for 0
     * and 1.
     */
    private int index;
    private PayRecordAdapter mPayRecordListAdapter;
    private ListView mPayRecordListView;
    private ReaderLoadingDialog mLoadingDialog;
    private NewPayRecordFragmentBinding binding;

    /**
     * Storing the index in the argument bundle lets it survive fragment recreation; onCreate calls
     * getArguments() without a null check, so a fragment created any other way fails there.
     */
    public static NewPayRecordFragment newInstance(int tabIndex) {
        Bundle args = new Bundle();
        args.putInt(TAB_INDEX, tabIndex);
        NewPayRecordFragment fragment = new NewPayRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt(TAB_INDEX);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_pay_record, container, false);
        // The two stats pairs differ only in their second value, chosen by tab.
        if (index == 0) {
            DataSend.sendLogPair("62", "63");
        } else {
            DataSend.sendLogPair("62", "64");
        }
        // Order matters: initView and initLoadingDialog must run before the load, because the load
        // shows the dialog and its callbacks use the adapter and the binding views.
        initView();
        initLoadingDialog();
        loadActivityRecordDataWithVerify();
        return binding.getRoot();
    }

    /**
     * Runs only after the pay SDK is ready; with no network it goes straight to the error view,
     * which also dismisses the dialog shown by the caller.
     */
    private void loadActivityRecordData() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showFailedView();
            return;
        }
        if (index == 0) {
            getRechargeRecordExcludeActivity();
        } else {
            getRechargeRecordOnlyActivity();
        }
    }

    private void getRechargeRecordExcludeActivity() {
        // Subscribing on io and observing on the main thread lets the callbacks touch views; a
        // status of "0" counts as success, and any other status shows the error view.
        ServiceFactory.getService().fetchRechargeRecordsExcludeActivity(LoginManager.getInstance().getSgid())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayRecordItemBean>() {
                    @Override
                    public void onNext(PayRecordItemBean bean) {
                        if ("0".equals(bean.getStatus())) {
                            handleLoadResult(bean.getList());
                        } else {
                            showFailedView();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // onCompleted only dismisses the dialog, which matters after the empty
                        // path because showEmptyView leaves the dialog showing.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showFailedView();
                    }
                });
    }

    private void getRechargeRecordOnlyActivity() {
        // Same flow as the other fetch, differing only in the service call used for non-zero tabs.
        ServiceFactory.getService().fetchRechargeRecordsOnlyActivity(LoginManager.getInstance().getSgid())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayRecordItemBean>() {
                    @Override
                    public void onNext(PayRecordItemBean bean) {
                        if ("0".equals(bean.getStatus())) {
                            handleLoadResult(bean.getList());
                        } else {
                            showFailedView();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showFailedView();
                    }
                });
    }

    /**
     * A null or empty list, as judged by ListUtils2, shows the empty view; otherwise the adapter's
     * copy is replaced, and notifyDataSetChanged must follow or the list keeps drawing the old
     * rows.
     */
    private void handleLoadResult(List<PayRecordItemBean.ListBean> result) {
        if (ListUtils2.isEmpty(result)) {
            showEmptyView();
            return;
        }
        mPayRecordListAdapter.setItems(result);
        mPayRecordListAdapter.notifyDataSetChanged();
        showSuccessView();
    }

    /**
     * Entry point for every load, including the retry button: the dialog is shown first, and no
     * request is made until the pay SDK callback arrives.
     */
    private void loadActivityRecordDataWithVerify() {
        showLoadingDialog();
        NovelPayUtils.initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "load voucher init onSuccess: ");
                }
                loadActivityRecordData();
            }

            @Override
            public void onNetworkError() {
                hideLoadingDialog();
                showFailedView();
            }

            // On a login requirement, and likewise on a generic failure, the error view is shown
            // and the host is asked to log in; the cast throws if the fragment sits in any other
            // activity.
            @Override
            public void onNeedLogin() {
                hideLoadingDialog();
                showFailedView();
                ((NewPayRecordActivity) getActivity()).login();
            }

            @Override
            public void onFailed() {
                hideLoadingDialog();
                showFailedView();
                ((NewPayRecordActivity) getActivity()).login();
            }
        });
    }

    private void showFailedView() {
        hideLoadingDialog();
        binding.netErrorView.setVisibility(View.VISIBLE);
        binding.recordList.setVisibility(View.GONE);
        binding.noDataView.setVisibility(View.GONE);
    }

    private void showSuccessView() {
        hideLoadingDialog();
        binding.recordList.setVisibility(View.VISIBLE);
        binding.netErrorView.setVisibility(View.GONE);
        binding.noDataView.setVisibility(View.GONE);
    }

    private void hideLoadingDialog() {
        // Dismissal is skipped while the host is finishing; when the fragment is detached and
        // getActivity() is null, it still tries to dismiss.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void showEmptyView() {
        binding.noDataView.setVisibility(View.VISIBLE);
        // Only tabs 0 and 1 get a text here; other indexes keep whatever the layout supplies.
        switch (index) {
            case 0: {
                ((TextView) binding.noDataView.findViewById(R.id.empty_text)).setText("暂无充值记录");
                break;
            }
            case 1: {
                ((TextView) binding.noDataView.findViewById(R.id.empty_text)).setText("暂无赠送记录");
                break;
            }
            default:
                break;
        }
        binding.recordList.setVisibility(View.GONE);
        binding.netErrorView.setVisibility(View.GONE);
    }

    private void initView() {
        binding.netErrorView.findViewById(R.id.no_net_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadActivityRecordDataWithVerify();
            }
        });

        // Pull-to-refresh is disabled, so the retry button in the error view is the only way to
        // reload.
        binding.recordList.setMode(PullToRefreshBase.Mode.DISABLED);
        mPayRecordListView = binding.recordList.getRefreshableView();

        binding.recordList.onRefreshComplete();
        mPayRecordListAdapter = new PayRecordAdapter(getActivity(), index);
        mPayRecordListView.setAdapter(mPayRecordListAdapter);
        View headerView = getLayoutInflater().inflate(R.layout.header_new_pay_record, null);
        TextView textView = (TextView) headerView.findViewById(com.video.R.id.text);
        // Header text follows the same split as the fetch: tab 0 against every other value.
        if (index == 0) {
            textView.setText(R.string.text_pay_record_1);
        } else {
            textView.setText(R.string.text_pay_record_2);
        }
        mPayRecordListView.addHeaderView(headerView);

        binding.recordList.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // pause image loading while flinging
                boolean toPause = scrollState == SCROLL_STATE_FLING;
                // Image loading is paused only during a fling and resumed on any other scroll
                // state.
                ImageCache.setPaused(toPause);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    private void initLoadingDialog() {
        // Back cancels only the dialog, not the screen, and touches outside it are ignored.
        mLoadingDialog = new ReaderLoadingDialog(getActivity()) {
            @Override
            public void onBackPressed() {
                cancel();
            }
        };
        mLoadingDialog.setMessage(R.string.book_recommend_loading);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void showLoadingDialog() {
        // Any Throwable from show() is swallowed, so the load carries on without a visible dialog.
        try {
            // The isShowing check keeps a repeated call from showing the same dialog twice.
            if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
                mLoadingDialog.show();
            }
        } catch (Throwable e){
        }
    }
}
