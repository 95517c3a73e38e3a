package com.evrovan.base.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可折叠的文本：折叠时最多显示 COLLAPSED_LINES 行，末尾省略；展开时显示全部。
 * 折叠状态由调用方通过 collapse() 切换（例如在点击时），状态变化会通知监听者。
 */
public class CollapsibleTextView extends TextView {

    public static final int COLLAPSED_LINES = 2;

    private boolean mCollapsed = true;
    private OnCollapseStateChangeListener mCollapseStateChangeListener;
    private OnClickChangeListener mOnClickChangeListener;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyState();
    }

    public boolean isCollapsed() {
        return mCollapsed;
    }

    /**
     * 设置折叠(true)或展开(false)。状态确有变化时通知两个监听者。
     */
    public void collapse(boolean collapsed) {
        boolean changed = mCollapsed != collapsed;
        boolean overflow = isOverflow();
        mCollapsed = collapsed;
        applyState();
        if (changed) {
            if (mOnClickChangeListener != null) {
                mOnClickChangeListener.onClickChanged(collapsed);
            }
            if (mCollapseStateChangeListener != null) {
                mCollapseStateChangeListener.onCollapseStateChanged(overflow, collapsed);
            }
        }
    }

    private void applyState() {
        if (mCollapsed) {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }

    /**
     * 文本是否超出折叠时的行数；尚未布局时按未超出算。
     */
    public boolean isOverflow() {
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        if (lines > COLLAPSED_LINES) {
            return true;
        }
        return lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
    }

    public void setCollapseStateChangeListener(OnCollapseStateChangeListener listener) {
        mCollapseStateChangeListener = listener;
    }

    public void setOnClickChangeListener(OnClickChangeListener listener) {
        mOnClickChangeListener = listener;
    }

    public interface OnCollapseStateChangeListener {
        /**
         * @param isOverflow  文本是否超出折叠行数
         * @param isCollapsed 新的状态是否为折叠
         */
        void onCollapseStateChanged(boolean isOverflow, boolean isCollapsed);
    }

    public interface OnClickChangeListener {
        /**
         * @param collapsed 新的状态是否为折叠
         */
        void onClickChanged(boolean collapsed);
    }
}
