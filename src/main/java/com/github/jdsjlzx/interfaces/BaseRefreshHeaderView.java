/*
 * Abstract base for LRecyclerView refresh headers, built on LinearLayout and implementing
 * IHeaderView. It gives empty defaults for the colour, night-mode, JSON and bottom-padding
 * setters, so subclasses override only what they support. It keeps the scroll listener handed in
 * by the list and reports the header height from a public field. State handling, visible height,
 * arrow image, progress style and the move listener are left abstract for each concrete header to
 * implement.
 */
package com.github.jdsjlzx.interfaces;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.ArrowRefreshHeader;

/**
 * 刷新的头部
 */
public abstract class BaseRefreshHeaderView extends LinearLayout implements IHeaderView {

    /**
     * Nothing in this class assigns this field, so getRefreshHeaderHeight returns 0 until a
     * subclass or caller writes the measured height here.
     */
    public int mMeasuredHeight;
    /**
     * 监听来自 lrecycler view 里的滚动事件
     */
    protected LRecyclerView.OnScrollListener scrollListener;

    public BaseRefreshHeaderView(Context context) {
        super(context);
    }

    public BaseRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Empty by default, like the other non-abstract setters here, so a header with no indicator
     * can ignore the call.
     */
    @Override
    public void setIndicatorColor(int color) {

    }

    @Override
    public void setHintTextColor(int color) {

    }

    @Override
    public void setViewBackgroundColor(int color) {

    }

    @Override
    public void setLScrollListener(LRecyclerView.OnScrollListener scrollListener) {
        // Only stored here; nothing in this class calls it, so subclasses decide when to forward
        // scroll events.
        this.scrollListener = scrollListener;
    }

    @Override
    public int getRefreshHeaderHeight() {
        return mMeasuredHeight;
    }

    /**
     * 返回状态码对应的状态名称
     */
    public String getStateStr(int setStateCode) {

        String setStateStr;

        // Only the three named codes get their own name; any other value, including an unknown
        // one, falls through to "STATE_DONE". For example, passing 99 yields "STATE_DONE".
        switch (setStateCode) {
            case STATE_NORMAL:
                setStateStr = "STATE_NORMAL";
                break;
            case STATE_RELEASE_TO_REFRESH:
                setStateStr = "STATE_RELEASE_TO_REFRESH";
                break;
            case STATE_REFRESHING:
                setStateStr = "STATE_REFRESHING";
                break;
            default:
                setStateStr = "STATE_DONE";
                break;
        }
        return setStateStr;
    }

    @Override
    public void setNightMode(boolean nightMode) {

    }

    @Override
    abstract public int getVisibleHeight();

    @Override
    abstract public void setProgressStyle(int style);

    @Override
    public void setJson(String json) {
    }

    @Override
    abstract public void setArrowImageView(int resid);

    @Override
    abstract public void setArrowImageView(Drawable drawable);

    @Override
    abstract public int getState();

    @Override
    abstract public void setState(int state);

    @Override
    abstract public void setOnMoveListener(ArrowRefreshHeader.OnMoveListener onMoveLisnter);

    @Override
    public void setNight(boolean night) {
    }

    @Override
    public void showTipsBottomPadding(boolean showBottomPadding) {
    }
}
