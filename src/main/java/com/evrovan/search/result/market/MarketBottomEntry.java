/*
 * Shows a bottom market entry with a particle effect chosen by the bean's type, plus a full-size
 * close overlay. show runs the base display first, then starts the effect, then adds the overlay,
 * so the overlay is the last child added to the wrapper. The effect's timer callback detaches the
 * overlay when the effect ends. The overlay's button calls dismiss(true), which releases the
 * effect, while dismiss(false) only clears it. effect and closeView are the state these paths
 * share.
 */
package com.evrovan.search.result.market;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.stats.DataSend;
import com.evrovan.search.result.market.view.MarketPicsCallback;
import com.evrovan.search.result.market.data.MarketBean;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class MarketBottomEntry extends MarketEntryBase {

    @Nullable
    private MarketPicsCallback effect;
    protected View             closeView;

    @Override
    public void show(@NonNull ViewGroup mWrapper, @NonNull MarketBean bean) {
        super.show(mWrapper, bean);

        startEffect(mWrapper, bean);
        addCloseView(mWrapper);
    }

    /**
     * Any earlier overlay is detached first, so calling this again replaces the close view instead
     * of stacking a second one. The new view fills the parent.
     */
    protected void addCloseView(@Nullable final ViewGroup parent) {
        if (closeView != null) {
            ViewUtils.removeFromParent(closeView);
            closeView = null;
        }

        closeView = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.market_bottom_close_view, null);
        closeView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a stats event and then closes through dismiss(true), which takes the
                // release path in onStateChanged.
                DataSend.sendLogPair("18", "68");
                dismiss(true);
            }
        });

        parent.addView(closeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                             ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void startEffect(@NonNull ViewGroup parent, final @NonNull MarketBean bean) {

        // Type 0 gets falling particles, whose stop callback fires 2.5 s after their last round.
        // Type 1 gets a burst, whose timeout fires 8 s after it starts. Both callbacks detach the
        // close overlay. Type 2 gets no effect, and other types leave effect as it was.
        switch (bean.getType()) {
            case 0:
                effect = new MarketFallingParticles() {
                    @Override
                    public void onTick() {
                        if (closeView != null) {
                            ViewUtils.removeFromParent(closeView);
                            closeView = null;
                        }
                    }
                };

                break;
            case 1:
                effect = new MarketBurstParticles() {
                    @Override
                    public void onTimeout() {
                        if (closeView != null) {
                            ViewUtils.removeFromParent(closeView);
                            closeView = null;
                        }
                    }
                };

                break;
            case 2:
                effect = null;
                break;
            default:
                break;
        }

        // Particles start only when MarketManager returns at least one bitmap, because the
        // particle classes pick a random bitmap from the list and need it to be non-empty.
        if (effect != null) {
            List<Bitmap> list = MarketManager.getBitmaps(bean);
            if (ListUtils2.isNotEmpty(list)) {
                effect.showPics(parent, list);
            }
        }
    }

    @Override
    public void dismiss(boolean success) {
        super.dismiss(success);
        onStateChanged(success);
    }

    /**
     * true (the close button) releases the effect and cancels all particles at once. false (an
     * entry tap in MarketEntryBase) clears it, which stops emitting but lets particles already on
     * screen finish. Both paths detach the overlay.
     */
    @Override
    public void onStateChanged(boolean success) {
        if (success) {
            finishEffect();
        } else {
            removeView();
        }
    }

    private void removeView() {
        if (effect != null) {
            effect.clear();
            effect = null;
        }

        if (closeView != null) {
            ViewUtils.removeFromParent(closeView);
        }
    }

    private void finishEffect() {
        if (effect != null) {
            effect.release();
            effect = null;
        }

        if (closeView != null) {
            ViewUtils.removeFromParent(closeView);
        }
    }

}
