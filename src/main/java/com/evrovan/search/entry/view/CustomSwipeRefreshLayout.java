package com.evrovan.search.entry.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A pull-to-refresh layout whose owner can say that the content scrolls up by itself (for the
 * home page: while its search header is closed). Pulling then scrolls the content instead of
 * starting a refresh.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean mCanChildScrollUp = false;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUp(boolean canChildScrollUp) {
        mCanChildScrollUp = canChildScrollUp;
    }

    @Override
    public boolean canChildScrollUp() {
        return mCanChildScrollUp || super.canChildScrollUp();
    }
}
