package com.evrovan.weixintopic.read.smallvideo.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The footer the small-video pager pulls up at the end of its list; it passes the pull's progress
 * (0 to 1, back to 0 when the pull is released) to its listener.
 */
public class SmallVideoNoMoreFooter extends FrameLayout implements PullRefreshLayout.PullFooter {

    public interface OnPullListener {
        void onPullChanged(float percent);
    }

    private OnPullListener listener;

    public SmallVideoNoMoreFooter(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("正在加载更多");
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        int height = (int) (60 * context.getResources().getDisplayMetrics().density);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public SmallVideoNoMoreFooter setOnPullListener(OnPullListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onPullChanged(float percent) {
        if (listener != null) {
            listener.onPullChanged(percent);
        }
    }
}
