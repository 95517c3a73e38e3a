/*
 * A CheckBox that mirrors a Switchable in the same way as SwitcherView, but with no network check.
 * The default click listener asks the switchable to change through setSwitchFrom. A
 * SwitchObserver, registered while the view is attached or after setSwitcher, sets the checked
 * state from each onStateChange.
 */
package com.evrovan.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

public class SwitcherView2 extends CheckBox {
    private SwitchObserver stateObserver;
    @Nullable
    private Switchable mSwitcher;
    @SwitchFrom
    private int mFrom = SwitchFrom.NORMAL;


    public SwitcherView2(Context context) {
        super(context);
        init();
    }

    public SwitcherView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitcherView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        stateObserver = new SwitchObserver() {
            @Override
            public void onStateChange(String key, boolean switching, int from) {
                // A CheckBox toggles itself on click before listeners run; this callback then sets
                // it to the state the switchable reports.
                SwitcherView2.this.setChecked(switching);
            }
        };
        // Passing null installs the default listener below.
        setOnClickListener(null);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (l == null) {
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwitcher != null) {
                        // 提交反转
                        mSwitcher.setSwitchFrom(mFrom);
                    }
                }
            });
        } else {
            // Any other listener takes over, and clicks stop reaching the switchable.
            super.setOnClickListener(l);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The state may have changed while the view was detached and no observer was listening, so
        // it is read again here.
        if (mSwitcher != null) {
            // 根据状态设置选中
            setChecked(mSwitcher.isSwitching());
        }
        // 关联数据变化的观察
        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removed on detach so the switchable stops updating this view; onAttachedToWindow adds it
        // back.
        unRegister();
    }


    public Switchable getSwitcher() {
        return mSwitcher;
    }

    public void setSwitcher(@NonNull Switchable switchable) {
        // 0 is SwitchFrom.NORMAL.
        setSwitcher(switchable, 0);
    }

    public void setSwitcher(@NonNull Switchable switchable, @SwitchFrom int from) {
        // 反注册
        unRegister();
        this.mFrom = from;
        mSwitcher = switchable;
        // 重新注册
        register();
        setChecked(mSwitcher.isSwitching());
    }

    // 独立注册提取一下，因为有两个地方用到
    private void register() {
        if (mSwitcher != null && !mSwitcher.containsItem(stateObserver)) {
            mSwitcher.addItem(stateObserver);
        }
    }

    private void unRegister() {
        if (mSwitcher != null && mSwitcher.containsItem(stateObserver)) {
            mSwitcher.removeItem(stateObserver);
        }
    }

}
