package com.github.jdsjlzx.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevel.common.util.ScreenUtils;

/**
 * 列表底部的加载更多 footer：普通、加载中、没有更多、网络错误四种状态。
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        /** 正常，不显示内容 */
        Normal,
        /** 没有更多数据 */
        NoMore,
        /** 加载中 */
        Loading,
        /** 网络错误，点击重试 */
        NetWorkError
    }

    private State mState = State.Normal;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private String mLoadingHint = "正在加载...";
    private String mNoMoreHint = "没有更多了";
    private String mNoNetWorkHint = "网络不给力，点击重试";
    private boolean mSub;
    private OnClickListener mSubClickListener;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(50)));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar, new LayoutParams(ScreenUtils.dp2px(20), ScreenUtils.dp2px(20)));
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils.dp2px(8);
        addView(mTextView, lp);
        setState(State.Normal, true);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        setState(state, true);
    }

    /**
     * @param showView 是否显示 footer
     */
    public void setState(State state, boolean showView) {
        mState = state;
        setVisibility(showView ? VISIBLE : GONE);
        setOnClickListener(null);
        switch (state) {
            case Loading:
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setVisibility(VISIBLE);
                mTextView.setText(mLoadingHint);
                break;
            case NoMore:
                mProgressBar.setVisibility(GONE);
                mTextView.setVisibility(VISIBLE);
                if (mSub) {
                    mTextView.setText("没有更多了，去看看更多内容 >");
                    setOnClickListener(mSubClickListener);
                } else {
                    mTextView.setText(mNoMoreHint);
                }
                break;
            case NetWorkError:
                mProgressBar.setVisibility(GONE);
                mTextView.setVisibility(VISIBLE);
                mTextView.setText(mNoNetWorkHint);
                break;
            case Normal:
            default:
                mProgressBar.setVisibility(GONE);
                mTextView.setVisibility(GONE);
                break;
        }
    }

    /** 加载中、没有更多、网络错误三种状态的提示文字。 */
    public void setHint(String loading, String noMore, String noNetWork) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
        mNoNetWorkHint = noNetWork;
        setState(mState, getVisibility() == VISIBLE);
    }

    /**
     * 订阅频道：没有更多时 footer 可点击，点击交给 listener。
     */
    public void setSub(boolean sub, OnClickListener listener) {
        mSub = sub;
        mSubClickListener = listener;
        if (mState == State.NoMore) {
            setState(mState, getVisibility() == VISIBLE);
        }
    }

    /** -1 为系统默认的圆形进度条；其他样式此 footer 不提供，不做改动。 */
    public void setProgressStyle(int style) {
        if (style == -1) {
            mProgressBar.setIndeterminate(true);
        }
    }

    /** 三个参数均为颜色资源 id。 */
    public void setViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        Context context = getContext();
        if (hintColor != 0) {
            mTextView.setTextColor(ContextCompat.getColor(context, hintColor));
        }
        if (indicatorColor != 0 && mProgressBar.getIndeterminateDrawable() != null) {
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, indicatorColor),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
        if (backgroundColor != 0) {
            setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        }
    }
}
