/*
 * Binds a horizontally scrolling row of subscribable account cards and sends every "more" gesture
 * to the channel's target page. The constructor fixes the layout manager, spacing and
 * nested-scroll setting and logs that the card was shown; each bindView installs a fresh card
 * adapter for the entity's accounts. A scroll listener records the first visible card and its left
 * offset whenever scrolling stops, and the next bind restores that position, so the row keeps its
 * place across recycling.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.SogouAccountsBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicAccountOpener;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.adapter.AccountCardAdapter;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.view.StickyRecyclerView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public class SogouAccountsHolder extends Holder implements View.OnClickListener {

    private SogouAccountsBinding mBinding;

    private LinearLayoutManager manager;

    private AccountCardAdapter mCarAdapter;
    private Context context;
    private ChannelEntity channelEntity;

    /**
     * Scroll position saved when scrolling goes idle; -1 means nothing has been saved yet, and
     * restoration is then skipped.
     */
    private int lastOffset = -1;
    private int lastPosition = -1;

    /**
     * Kept so the listener from the previous bind can be removed before a new one is added.
     */
    private RecyclerView.OnScrollListener mScrollListener;


    public SogouAccountsHolder(Context context, ViewDataBinding binding, NewsAdapter adapter, ChannelEntity channelEntity) {
        super(binding.getRoot(), adapter, 57);
        this.context = context;
        this.channelEntity = channelEntity;
        mBinding = (SogouAccountsBinding) binding;

        manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBinding.recyclerAccounts.setLayoutManager(manager);
        mBinding.recyclerAccounts.addItemDecoration(new SogouAccountsItemDecoration());
        // Nested scrolling is turned off for the inner horizontal list.
        mBinding.recyclerAccounts.setNestedScrollingEnabled(false);

        DataSend.sendLogPair("38", "411");
        UmengStat.onEvent("weixin_recommend_subscribe_card_show");
    }

    public static SogouAccountsHolder create(Context context, LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter,
                                             ChannelEntity channelEntity) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_sogou_accounts, parent, false);

        return new SogouAccountsHolder(context, binding, adapter, channelEntity);
    }

    @Override
    public void bindView(NewsEntity newsEntity, int position) {
        super.bindView(newsEntity, position);

        // Entities with a null or empty account list leave the previous adapter and listeners in
        // place.
        if (mBinding != null) {
            List<SubscribeAccount> data = newsEntity.subInfos;
            if (ListUtils2.isNotEmpty(data)) {
                // A new adapter is created on every bind that has data, replacing the old one
                // rather than updating it.
                mCarAdapter = new AccountCardAdapter(context, data);
                mBinding.recyclerAccounts.setAdapter(mCarAdapter);
                mBinding.moreText.setOnClickListener(this);
                // Releasing the list's over-scroll and tapping its footer both log and open the
                // channel's target URL and title, the same destination as the more text.
                mBinding.recyclerAccounts.setOnReleaseListener(new StickyRecyclerView.OnReleaseListener() {
                    @Override
                    public void onRelease() {
                        DataSend.sendLogPair("38", "415");
                        UmengStat.onEvent("weixin_recommend_subscribe_card_more_click");
                        TopicAccountOpener.openSignedUrl(channelEntity.getTargetUrlOrDefault(),
                                channelEntity.getTitleOrDefault(), context, false);
                    }
                });
                mBinding.recyclerAccounts.setOnFooterViewClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("38", "415");
                        UmengStat.onEvent("weixin_recommend_subscribe_card_more_click");
                        TopicAccountOpener.openSignedUrl(channelEntity.getTargetUrlOrDefault(),
                                channelEntity.getTitleOrDefault(), context, false);
                    }
                });
                // On the first bind the field is still null; on later binds this removes the
                // earlier listener so that only one stays attached.
                mBinding.recyclerAccounts.removeOnScrollListener(mScrollListener);
                mScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Remember the first visible item and its offset to restore it on rebind
                            View topView = manager.getChildAt(0);
                            // getLeft can be negative when the card is partly scrolled out;
                            // position 2 at -40px is later restored by
                            // scrollToPositionWithOffset(2, -40).
                            lastOffset = topView.getLeft();
                            lastPosition = manager.getPosition(topView);
                        }
                    }
                };
                mBinding.recyclerAccounts.addOnScrollListener(mScrollListener);

                // Runs after the new adapter is set, so the saved position is applied to the fresh
                // data.
                if (lastOffset != -1) {
                    manager.scrollToPositionWithOffset(lastPosition, lastOffset);
                }
            }
        }
    }


    class SogouAccountsItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing = ScreenUtils.dp2px(8.0F);

        public SogouAccountsItemDecoration() {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // Adds an 8dp left gap before every card except the first and last; with five items,
            // positions 1 to 3 get 8dp. A view with no adapter position (-1) falls to the else
            // branch and gets the gap.
            if (position == 0 || position == parent.getAdapter().getItemCount() - 1) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }
        }

    }

    @Override
    public void onClick(View view) {
        TopicAccountOpener.openSignedUrl(channelEntity.getTargetUrlOrDefault(), channelEntity.getTitleOrDefault(),
                context, false);
    }
}
