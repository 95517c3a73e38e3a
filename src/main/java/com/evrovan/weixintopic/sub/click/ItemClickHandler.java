/*
 * Click callbacks for one news list row, fixed at construction to a context, a NewsAdapter and the
 * row's Holder. A tap on a subscription account logs a pair and opens the account detail screen.
 * An image tap forwards to the adapter's NewsItemListener with a popup offset, and a subscribe tap
 * asks the same listener for an insert. Taps with a null item are dropped, and the first two also
 * drop taps that ViewUtils reports as double clicks.
 */
package com.evrovan.weixintopic.sub.click;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.ViewUtils;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.holder.Holder;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.taltevel.common.util.ScreenUtils;

public class ItemClickHandler {

    private Context context;

    private NewsAdapter adapter;

    private Holder holder;

    public ItemClickHandler(Context context, NewsAdapter adapter, Holder holder) {
        this.context = context;
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onSubClick(View view, SubscribeAccount subscribeAccount) {
        if (ViewUtils.isDoubleClick() || subscribeAccount == null) {
            return;
        }

        // 详情
        String from = subscribeAccount.isEnterprise() ? "246" : "245";
        DataSend.sendLogPair("38", from);
        SubDetailActivity.gotoActivity(context, subscribeAccount);
    }

    public void onImageClick(View view, NewsEntity item) {
        if (ViewUtils.isDoubleClick() || item == null) {
            return;
        }
        // The listener is read at click time, so one set on the adapter after this handler was
        // built is still used; a null listener ignores the tap.
        NewsAdapter.NewsItemListener listener = adapter.listener;
        if (listener != null) {
            // The offsets -103dp and -42dp are converted to pixels for the current density. The
            // clicked view is cast to ImageView.
            listener.onMoreClicked((ImageView) view, ScreenUtils.dp2px(-103.0F),
                    ScreenUtils.dp2px(-42.0F), item, holder);
        }
    }

    public void onSubscribeClick(View view, NewsEntity item) {
        if (item != null) {
            NewsAdapter.NewsItemListener listener = adapter.listener;
            if (listener == null) {
                return;
            }
            // extraCountJ 1 maps to insert type 2; any other value, 0 included, maps to type 1.
            if (item.extraCountJ == 1) {
                listener.onInsertRequested(2, item);
            } else {
                listener.onInsertRequested(1, item);
            }

        }
    }
}
