package com.github.jdsjlzx.interfaces;

import android.graphics.drawable.Drawable;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.ArrowRefreshHeader;

/**
 * 下拉刷新头部。状态：0 普通，1 松开刷新，2 正在刷新，3 刷新完成（显示提示）。
 */
public interface IHeaderView {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    /** 手指移动 delta，本次下拉累计 sumOffset。 */
    void onMove(float delta, float sumOffset);

    /** 手指松开，返回是否因此进入刷新。 */
    boolean releaseAction();

    /** 刷新结束，tips 为要显示的提示（可为 null）。 */
    void refreshComplete(String tips);

    int getVisibleHeight();

    int getRefreshHeaderHeight();

    int getState();

    void setState(int state);

    void setProgressStyle(int style);

    void setArrowImageView(int resid);

    void setArrowImageView(Drawable drawable);

    void setIndicatorColor(int color);

    void setHintTextColor(int color);

    void setViewBackgroundColor(int color);

    void setLScrollListener(LRecyclerView.OnScrollListener scrollListener);

    void setOnMoveListener(ArrowRefreshHeader.OnMoveListener onMoveListener);

    void setNightMode(boolean nightMode);

    void setNight(boolean night);

    void setJson(String json);

    void showTipsBottomPadding(boolean showBottomPadding);
}
