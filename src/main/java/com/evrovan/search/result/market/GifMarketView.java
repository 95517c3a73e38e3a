/*
 * Shows a market entry whose effect is an animated image laid over the whole parent, and closes it
 * again after a delay carried by the bean. show logs, lets the superclass do its display, then
 * arms a one-shot auto-dismiss task posted on the parent. dismiss clears the shared autoDismiss
 * flag, so a task that is still queued does nothing when it runs. startEffect swaps in a fresh
 * overlay, and onStateChanged removes it.
 */
package com.evrovan.search.result.market;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.search.result.market.data.GifBean;
import com.evrovan.search.result.market.data.MarketBean;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;

/**
 * 广告Item
 */
public class GifMarketView extends MarketBottomEntry {

    private View giftView;

    @Override
    public void show(@NonNull ViewGroup parent, @NonNull MarketBean bean) {
        DataSend.sendLogPair("18", "80");
        super.show(parent, bean);
        // The flag is raised after super.show, and any task queued by an earlier show is removed
        // from this parent, so only the newest delay can close the view.
        autoDismiss = true;
        parent.removeCallbacks(autoDismissTask);
        if (bean instanceof GifBean) {
            // postDelayed takes milliseconds, so getGifTime is read as a delay in ms. Beans that
            // are not GifBean get no timer and stay until dismissed.
            parent.postDelayed(autoDismissTask, ((GifBean) bean).getGifTime());
        }
    }

    @Override
    public void dismiss(boolean includeEffect) {
        super.dismiss(includeEffect);
        // The queued Runnable is not removed here; clearing the flag is what turns a late run into
        // a no-op.
        autoDismiss = false;
        DataSend.sendLogPair("18", "82");
    }

    @Override
    protected void startEffect(@NonNull ViewGroup parent, @NonNull MarketBean bean) {
        // Each call drops the overlay of the previous call, so only one overlay per view is ever
        // attached.
        if (giftView != null) {
            ViewUtils.removeFromParent(giftView);
            giftView = null;
        }

        giftView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_gift_view, null);

        // The overlay is added last and fills the parent with MATCH_PARENT in both directions, so
        // it covers the parent's other children.
        parent.addView(giftView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SimpleDraweeView ivGif = (SimpleDraweeView) giftView.findViewById(R.id.ivGif);
        if (bean instanceof GifBean) {
            // Only the first URL is used, and the list must hold at least one entry or get(0)
            // throws.
            Uri uri = Uri.parse(((GifBean) bean).getGifs().get(0));
            ivGif.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build());
        }
    }

    @Override
    public void onStateChanged(boolean inStack) {
        super.onStateChanged(inStack);
        // On any state change the overlay is detached and forgotten; it comes back only on the
        // next startEffect.
        if (giftView != null) {
            ViewUtils.removeFromParent(giftView);
            giftView = null;
        }
    }

    /**
     * Set by show and cleared by dismiss; read by autoDismissTask.
     */
    private boolean autoDismiss;

    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            if (autoDismiss) {
                dismiss(true);
            }
        }
    };

}
