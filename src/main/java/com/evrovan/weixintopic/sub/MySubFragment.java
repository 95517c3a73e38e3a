/*
 * Shows one list of the user's subscriptions for a given type, where type 1 is keyword, and lets
 * each entry be unsubscribed. The type arrives through newInstance's arguments. Each onResume asks
 * SubscribeManager2 for that type's list, fills MySubAdapter and switches between the list and the
 * empty view. Row events reach SubItemListener, whose unsubscribe path shows loading and calls the
 * manager. On success it removes the row and posts a RefreshEvent.
 */
package com.evrovan.weixintopic.sub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseFragment;
import com.evrovan.data.RefreshEvent;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.view.SubItemView;
import com.evrovan.weixintopic.sub.adapter.MySubAdapter;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.functions.Action1;

public class MySubFragment extends BaseFragment {

    public static final String TYPE = "type";

    /**
     * The arguments must be set this way, because onCreate reads getArguments without a null
     * check.
     */
    public static MySubFragment newInstance(int type) {
        Bundle arg = new Bundle();
        arg.putInt(TYPE, type);
        MySubFragment f = new MySubFragment();
        f.setArguments(arg);
        return f;
    }

    private int type;
    private RecyclerView content;
    private View noResultContainer;
    private MySubAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        type = arg.getInt(TYPE);
    }

    /**
     * Type 1 is treated as keyword, which picks the stats codes sent.
     */
    boolean isKeyword() {
        return type == 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_subscribe, container, false);
        noResultContainer = v.findViewById(R.id.noResultContainer);
        // Both views stay hidden until the first load result arrives in checkIfNoResult.
        noResultContainer.setVisibility(View.GONE);
        content = (RecyclerView) v.findViewById(R.id.content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        content.setLayoutManager(layoutManager);
        adapter = new MySubAdapter(getActivity(), new SubItemListener());
        content.setAdapter(adapter);
        content.setVisibility(View.GONE);
        return v;
    }

    private class SubItemListener implements SubscribeViewUpdater {

        @Override
        public void setItemSubscribed(SubscribeAccount scheme, boolean isSubed) {
            // Tapping an account opens SubDetailActivity for it; isSubed is not used.
            SubDetailActivity.gotoActivity(getActivity(), scheme);
        }

        @Override
        public void bindViewWithState(final SubItemHolder holder, boolean isSubed, final SubItemView subView) {
            // Sends a stats pair, then starts unsubscribing the row.
            DataSend.sendLogPair("38", isKeyword() ? "217" : "222");
            onUnSubClick(holder,subView);
        }

        @Override
        public void bindView(SubItemHolder holder, SubItemView sView) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume rather than once.
        SubscribeManager2.getInstance().loadSubscribes(type)
                .subscribe(new Action1<List<SubscribeAccount>>() {
                    @Override
                    public void call(List<SubscribeAccount> subscribeAccounts) {
                        adapter.setEntities(subscribeAccounts);
                        checkIfNoResult();
                    }
                });
    }

    private void checkIfNoResult() {
        // Runs after each load and each unsubscribe result, so the empty-state stats call repeats
        // on each of those.
        if (adapter.isEmpty()) {
            noResultContainer.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            DataSend.sendLogPair("38", isKeyword() ? "215" : "220");
        } else {
            content.setVisibility(View.VISIBLE);
            noResultContainer.setVisibility(View.GONE);
        }
    }

    public void onUnSubClick(final SubItemHolder holder, final SubItemView subView) {
        // Offline, only a toast is shown and no loading starts.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), com.evrovan.base.R.string.no_network_alert);
        } else {
            subView.startLoading();
            SubscribeManager2.getInstance().unsubscribe(getActivity(), holder.item, "sub_channel_rec",
                    new SubscribeManager.SubscribeCallback() {
                        @Override
                        public void onResult(boolean isUnSubed, boolean isSubed) {
                            onUnSubResult(isUnSubed, holder, subView);
                        }
                    });
        }
    }

    public void onUnSubResult(boolean isUnSubed, SubItemHolder holder, SubItemView subItemView) {
        // Does nothing when the fragment no longer has an activity, since views and toasts need
        // one.
        if (getActivity() != null) {
            ToastUtils.showToast(getActivity(), isUnSubed ?
                    R.string.weixin_unsub_success_tip :
                    R.string.weixin_unsub_fail_tip);

            if (isUnSubed) {
                // On success the row is removed and other screens are told through EventBus. On
                // failure only the loading spinner stops.
                adapter.removeItem(holder);
                EventBus.getDefault().post(new RefreshEvent(holder.item.id, 0, 1));
            } else {
                subItemView.stopLoading();
            }
            checkIfNoResult();
        }
    }
}
