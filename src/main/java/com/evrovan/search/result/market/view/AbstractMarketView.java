/*
 * AbstractMarketView is a base for market views that puts at most one created view into a parent
 * ViewGroup. show replaces any earlier view, dismiss detaches it, and subclasses supply createView
 * and the state callback.
 */
package com.evrovan.search.result.market.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.search.result.market.data.MarketBean;
import com.evrovan.utils.ViewUtils;

public abstract class AbstractMarketView implements MarketViewCallback {
    @Nullable
    protected View view;

    /**
     * Any view from an earlier call is detached and dropped first. A new view is created only for
     * a ready bean.
     */
    @Override
    public void show(@NonNull ViewGroup parent, @NonNull MarketBean bean) {
        removeView();
        if (MarketBean.checkBitmapReady(bean)) {
            view = createView(parent, bean);
            addView(parent, bean);
        }
    }

    protected void addView(@NonNull ViewGroup parent, @NonNull MarketBean bean){
        if (view != null) {
            // The created view fills the parent in both directions.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(view, params);
        }
    }

    private void removeView() {
        if (view != null) {
            ViewUtils.removeFromParent(view);
            view = null;
        }
    }

    @Override
    public void dismiss(boolean animation) {
        // The animation flag is ignored here, and the view is removed at once.
        removeView();
    }

    @NonNull
    protected abstract View createView(@NonNull ViewGroup parent, @NonNull MarketBean bean);
}
