/*
 * Row holder for one subscribable account. It shows the short name, the subscriber count and, for
 * accounts of type 2, an icon, along with a SubscribeTextButton whose state comes from
 * SubItemHolder.count. Taps on the row and on the button go to the SubscribeViewUpdater. For the
 * button, the updater also receives a SubItemView callback that writes count 2 on subscribe or 1
 * on unsubscribe and then refreshes the adapter, so the next bind shows the new state. Mode 2 only
 * changes the button's subscribed label.
 */
package com.evrovan.weixintopic.sub.adapter.vh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.base.adapter.BaseHolder;
import com.evrovan.fresco.loader.FrescoImageLoader;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.evrovan.weixintopic.read.view.SubItemView;
import com.evrovan.weixintopic.sub.SubItemHolder;
import com.evrovan.weixintopic.sub.SubscribeButton;
import com.evrovan.weixintopic.sub.SubscribeImageLoader;
import com.evrovan.weixintopic.sub.SubscribeTextButton;
import com.evrovan.weixintopic.sub.SubscribeViewUpdater;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class SubRecommendItemViewHolder extends BaseHolder {
    private final Context context;
    SubscribeViewUpdater viewUpdater;
    SubscribeTextButton button;
    final RecyclingImageView icon;
    final TextView titleView;
    final TextView numberView;
    private final RecyclerView.Adapter adapter;
    private final int mode;

    @Override
    public void bindView(Object entity) {
        bindSubItem((SubItemHolder) entity);
    }

    public SubRecommendItemViewHolder(View view, Context context, SubscribeViewUpdater l, ListBaseAdapter adapter, int mode) {
        super(view, adapter);
        this.icon = (RecyclingImageView) findViewById(R.id.weixin_sublist_iv_icon);
        // The icon starts hidden; bindGzhIcon still loads images into it.
        icon.setVisibility(View.GONE);
        this.titleView = (TextView) findViewById(R.id.weixin_sublist_tv_title);
        this.numberView = (TextView) findViewById(R.id.weixin_sublist_tv_number);
        TextView btn = (TextView) findViewById(R.id.weixin_sublist_btn);
        LottieAnimationView pb = (LottieAnimationView) findViewById(R.id.weixin_sublist_pb);
        this.context = context;
        // The button is created once per holder and reused across binds. setState and setListener
        // in bindItem reset it for each item.
        button = new SubscribeTextButton(context, btn, pb, false);
        this.mode = mode;
        // Mode 2 replaces the button's subscribed label; any other mode keeps
        // SubscribeTextButton's default text.
        if (isSubscribedMode()) {
            button.setSubscribedText("已订阅");
        }
        this.viewUpdater = l;
        this.adapter = adapter;
    }

    /**
     * 是否为订阅号的模式
     */
    private boolean isSubscribedMode() {
        return mode == 2;
    }

    public static SubRecommendItemViewHolder create(LayoutInflater layoutInflater, @Nullable ViewGroup parent, ListBaseAdapter adapter, SubscribeViewUpdater listener, Context context, int mode) {
        View view = layoutInflater.inflate(R.layout.weixin_sublist_adapter_recommend_item, parent, false);
        return new SubRecommendItemViewHolder(view, context, listener, adapter, mode);
    }

    /**
     * Every bind replaces the row listener and the button listener, so a recycled holder acts on
     * its current item and not on the one it showed before.
     */
    protected void bindItem(final SubItemHolder entity) {
        titleView.setText(entity.item.getShortName());
        bindGzhIcon(entity);
        numberView.setText(context.getString(R.string.weixin_sublist_subnumber, entity.item.subscribeNum));
        // A row tap asks the updater to mark the item as subscribed (true) whatever its current
        // count is. With a null updater the tap does nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewUpdater != null) {
                    viewUpdater.setItemSubscribed(entity.item, true);
                }
            }
        });
        // count drives the button state. In this class, 2 is written after a subscribe and 1 after
        // an unsubscribe.
        button.setState(entity.count);
        button.setListener(new SubscribeButton.ActionListener() {
            // Cached per listener, so per bind, which lets the subscribe and unsubscribe paths
            // share one callback object.
            public SubItemView subItemView;

            @Override
            public void onSubscribe() {
                if (viewUpdater != null) {
                    // The updater gets the callback and invokes it once the change has completed.
                    // The row is refreshed only through that callback.
                    viewUpdater.bindView(entity, getSubItemView());
                }
            }

            @NonNull
            private SubItemView getSubItemView() {
                if (subItemView == null) {
                    subItemView = new SubItemView() {
                        @Override
                        public void onSubscribed() {
                            // Example: a row bound with count 1 gets count 2 here.
                            // notifyDataSetChanged then rebinds the rows, and setState(2) shows
                            // the subscribed look.
                            entity.count = 2;
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onUnsubscribed() {
                            entity.count = 1;
                            adapter.notifyDataSetChanged();
                        }
                    };
                }
                return subItemView;
            }

            @Override
            public void onUnsubscribe() {
                if (viewUpdater != null) {
                    // false requests the unsubscribed state; onUnsubscribed then sets count back
                    // to 1.
                    viewUpdater.bindViewWithState(entity, false, getSubItemView());
                }
            }
        });
    }

    @Override
    public void initView() {

    }

    public void bindSubItem(SubItemHolder item) {
        bindItem(item);
    }

    private boolean isGzh(SubItemHolder sub) {
        // The debug line is written only when debug logging is enabled. It has no effect on the
        // result.
        if (sub != null && sub.item != null && (DebugLog.debugEnabled)) {
            DebugLog.debug("kestrel", "isGZH  [entity] ");
        }
        // Only accountType 2 qualifies. A null holder or a null item gives false, so bindGzhIcon
        // loads nothing.
        return sub != null && sub.item != null && sub.item.accountType == 2;
    }

    private void bindGzhIcon(SubItemHolder sub) {
        if (isGzh(sub)) {
            String url = null;
            // url stays null when the item has no tag, and it is still passed to both loaders.
            if (sub.item != null && sub.item.tag != null) {
                url = sub.item.tag.icon;
            }
            // Fresco draws into the icon with a light background, a 15-unit border and the
            // pic_default03 drawable, using the short name as its last argument.
            FrescoImageLoader.create().setBackgroundColor("#e6e6e6")
                    .setBorderWidth(15)
                    .setBorderColor("#a8a8a8")
                    .load(url, R.drawable.pic_default03, icon, sub.item.getShortName());
            // After the Fresco request, the same url is loaded again into the same view through
            // SubscribeImageLoader.
            SubscribeImageLoader.loadImage(icon, url);
        }
    }
}
