/*
 * Shows up to six recommended subscription accounts as cards, each with an avatar, name,
 * description and subscribe toggle, optionally followed by extra rows that display a supplied
 * MoreSubAccountView. The row count is the card count plus extraCount. Any position past the cards
 * gets view type 2, which createItemHolder turns into a MoreFooter wrapping the stored moreView.
 * Tapping a card's toggle sends a subscribe or unsubscribe request through SubscribeManager2; on
 * success the holder flips the account's flag, redraws the button and posts a NamedCount event.
 * setMoreView must run before the extra row's holder is created, since the holder takes whatever
 * moreView holds at that moment.
 */
package com.evrovan.weixintopic.read.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.SubAccountCardBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.data.NamedCount;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.TextViewHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.view.MoreSubAccountView;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeManager;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.weixintopic.sub.SubscribeTips;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccountCardAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SubscribeAccount> cards;
    private MoreSubAccountView moreView;
    private int extraCount;

    /**
     * Copies at most the first six accounts into a new list. For example, nine accounts in gives
     * accounts 0 to 5 kept, and later changes to the caller's list do not reach this adapter.
     */
    public AccountCardAdapter(Context context, List<SubscribeAccount> cards) {
        this.context = context;
        this.cards = new ArrayList<>();
        if (cards.size() > 6) {
            this.cards.addAll(cards.subList(0, 6));
        } else {
            this.cards.addAll(cards);
        }
    }

    /**
     * Each call adds one trailing row and replaces the stored view. No notify method is called
     * here.
     */
    public void setMoreView(MoreSubAccountView more) {
        this.moreView = more;
        extraCount++;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseItemHolder) holder, position);
    }

    /**
     * Type 1 inflates the card layout through data binding. Every other type, which is 2 in
     * getItemViewType, gets a MoreFooter around the current moreView.
     */
    public BaseItemHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseItemHolder holder = null;
        switch (viewType) {
            case 1:
                ViewDataBinding bind = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_sub_account_card, parent, false);
                holder = new CardItem(bind);
                break;
            default:
                holder = new MoreFooter(moreView);
                break;
        }
        return holder;
    }

    public void bindItemHolder(BaseItemHolder holder, int position) {
        // Positions past the cards are extra rows and bind nothing. This check is by position,
        // not by view type.
        if (position < cards.size()) {
            holder.bind(cards.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Example: six cards plus one setMoreView call gives 7 rows, and position 6 is the more
        // row.
        return cards != null ? cards.size() + extraCount : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows past the cards report type 2 and are built as MoreFooter. Every other row is type
        // 1, a card.
        return position >= cards.size() ? 2 : 1;
    }

    abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {
        public BaseItemHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(T item);
    }

    class MoreFooter extends BaseItemHolder {

        public MoreFooter(View moreView) {
            super(moreView);
        }

        /**
         * The more view arrives already built, so there is nothing to fill in.
         */
        @Override
        void bind(Object item) {

        }
    }

    /**
     * The holder is the click listener for its four views and keeps the bound account in card, so
     * clicks and request callbacks act on whichever account was bound last.
     */
    class CardItem extends BaseItemHolder<SubscribeAccount> implements View.OnClickListener {
        private SubscribeAccount card;
        private SubAccountCardBinding binding;

        public CardItem(ViewDataBinding bind) {
            super(bind.getRoot());
            this.binding = (SubAccountCardBinding) bind;
        }

        @Override
        void bind(SubscribeAccount item) {
            if (binding == null) {
                return;
            }
            card = item;
            // The name goes through TextViewHelper.setEllipsizedText with a limit of 12.
            TextViewHelper.setEllipsizedText(binding.authorNameText, item.name, 12);
            binding.authorAvatar.setData(item);
            binding.authorDesText.setText(item.desc);
            updateSubscribeButton(item);

            // Listeners are set again on every bind; since they read card, a recycled holder acts
            // on its newly bound account.
            binding.authorAvatar.setOnClickListener(this);
            binding.authorNameText.setOnClickListener(this);
            binding.authorDesText.setOnClickListener(this);
            binding.subText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A click on the view with id tv_sub toggles subscription according to the account's
            // current flag. Every other registered view, if an account is bound, logs the click
            // and opens the account's detail page.
            switch (view.getId()) {
                case R.id.tv_sub:
                    if (card.isSubscribed()) {
                        unsubscribe();
                    } else {

                        subscribe();
                    }
                    break;
                default:
                    if (card != null) {
                        DataSend.sendLogPair("38", "414");
                        UmengStat.onEvent("weixin_recommend_subscribe_card_account_click");
                        SubDetailActivity.gotoActivity(context, card);
                    }
                    break;
            }
        }

        /**
         * With no network, only a toast is shown and neither the request nor the click log is
         * sent.
         */
        private void subscribe() {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, com.evrovan.base.R.string.no_network_alert);
                return;
            }

            SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                @Override
                public void onResult(boolean success, boolean reachedLimit) {
                    // The card changes only after a reported success, but SubscribeTips shows the
                    // outcome for both success and failure, with reachedLimit passed through.
                    if (success) {
                        card.setSubscribedFlag(1);
                        updateSubscribeButton(card);
                        // The event carries the account id and the value 2; unsubscribe posts the
                        // same event.
                        EventBus.getDefault().post(new NamedCount(card.id, 2));
                    }
                    SubscribeTips.showSubscribeResult(success, reachedLimit, true, context);
                }
            };
            SubscribeManager2.getInstance().subscribe(context, card, "article_detail", callback);
            // Logged right after the request is started, before its result is known.
            DataSend.sendLogPair("38", "413");
            UmengStat.onEvent("weixin_recommend_subscribe_card_subs_click");
        }

        /**
         * Mirrors subscribe but sets the flag to 0, passes false to SubscribeTips and sends no
         * click log.
         */
        private void unsubscribe() {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, com.evrovan.base.R.string.no_network_alert);
                return;
            }
            SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                @Override
                public void onResult(boolean success, boolean reachedLimit) {
                    if (success) {
                        card.setSubscribedFlag(0);
                        updateSubscribeButton(card);
                        EventBus.getDefault().post(new NamedCount(card.id, 2));
                    }
                    SubscribeTips.showSubscribeResult(success, reachedLimit, false, context);
                }
            };
            SubscribeManager2.getInstance().unsubscribe(context, card, "article_detail", callback);
        }

        private void updateSubscribeButton(SubscribeAccount card) {
            // state is 0 when subscribed and 1 otherwise. Subscribed gives the subscribed text,
            // selected true and color sub_top_sub_btn_unable. Unsubscribed gives the subscribe
            // text, selected false and the weixin_titlebar subscribe color.
            int state = card.isSubscribed() ? 0 : 1;
            if (card.isSubscribed()) {
                binding.subText.setText(R.string.news_subcribed);
            } else {
                binding.subText.setText(R.string.news_subcribe);
            }
            binding.subText.setSelected(state != 0 ? false : true);
            NightViewUtils.applyTextColor(binding.subText, state != 0 ?
                    R.color.weixin_titlebar_subscribe_read_top_btn_subscribe : R.color.sub_top_sub_btn_unable);
        }
    }


}
