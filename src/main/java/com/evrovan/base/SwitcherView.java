/*
 * A switch button bound to a Switchable. Clicks ask the switchable to change through
 * setSwitchFrom, and the checked state follows the switchable through a SwitchObserver. That
 * observer is registered while the view is attached or after setSwitcher. The view mirrors
 * isSwitching on attach and on each bind, and follows onStateChange afterwards.
 */
package com.evrovan.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evrovan.base.view.SwitchButton;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class SwitcherView extends SwitchButton{
    private SwitchObserver stateObserver;
    /**
     * Null until setSwitcher; clicks and registration do nothing while it is null.
     */
    @Nullable
    private Switchable mSwitcher;
    @SwitchFrom
    private int mFrom = SwitchFrom.NORMAL;


    public SwitcherView(Context context) {
        super(context);
        init();
    }

    public SwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitcherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One observer per view, created once, so containsItem can find it again and double
        // registration is avoided.
        stateObserver = new SwitchObserver() {
            @Override
            public void onStateChange(String key, boolean switching, int from) {
                SwitcherView.this.setChecked(switching);
            }
        };
        // Passing null installs the default switching listener rather than clearing clicks.
        setOnClickListener(null);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (l == null) {
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果打开，一定要检测网络
                    if (mIsCheckNetState && !NetworkUtils.isNetworkAvailable(getContext())) {
                        // When the network check is on and the device is offline, the click stops
                        // here with a toast and the switchable is not asked to change.
                        ToastUtils.showToast(getContext(), R.string.no_network_alert);
                        return;
                    }
                    if (mSwitcher != null) {
                        // 提交反转
                        mSwitcher.setSwitchFrom(mFrom);
                    }
                }
            });
        } else {
            // A caller's listener replaces the default, so clicks then no longer reach the
            // switchable.
            super.setOnClickListener(l);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
        // Unregistering on detach keeps the switchable from holding and updating a view that is
        // off screen.
        unRegister();
    }


    public Switchable getSwitcher() {
        return mSwitcher;
    }

    public void setSwitcher(@NonNull Switchable switchable) {
        setSwitcher(switchable, 0);
    }

    public void setSwitcher(@NonNull Switchable switchable, @SwitchFrom int from) {
        // 反注册
        unRegister();
        // Order matters: the observer leaves the old switchable before the field changes, so it is
        // never left registered on two.
        this.mFrom = from;
        mSwitcher = switchable;
        // 重新注册
        register();
        // Sync right away, since the observer only reports later changes.
        setChecked(mSwitcher.isSwitching());
    }

    // 独立注册提取一下，因为有两个地方用到
    private void register() {
        // The containsItem guard means an attach after setSwitcher does not add the observer
        // twice.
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
