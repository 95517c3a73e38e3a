/*
 * Switch that follows a parent switch. It registers itself as an observer of the parent obtained
 * from SwitcherRegistry and copies each change the parent reports. Each copied change is marked as
 * coming from PARENT, so its own observers can tell the source.
 */
package com.evrovan.base;

/**
 * 子开关，绑定父开关的状态，观察父开关变化
 */

public class SwitcherListener extends Switcher implements SwitchObserver, TaskCallback {
    //用于绑定另一个开关
    @SwitcherType
    private String parentKey;

    SwitcherListener(@SwitcherType String key, int defaultState, @SwitcherType String parentKey) {
        super(key, defaultState);
        bindKey(parentKey);
    }

    /**
     * 绑定父开关
     */
    public void bindKey(@SwitcherType String parentKey) {
        // Detaching from any previous parent first keeps this switch from following two parents at
        // once.
        unbindKey();
        this.parentKey = parentKey;
        SwitcherRegistry.get(this.parentKey).addItem(this);
    }

    /**
     * 解除与父开关的绑定
     */
    public void unbindKey() {
        if (parentKey != null) {
            SwitcherRegistry.get(this.parentKey).removeItem(this);
        }
    }

    /**
     * 父开关状态变化时同步状态
     */
    @Override
    public void onStateChange(String key, boolean enabled, int from) {
        if (key.equals(parentKey)) {
            setStateFrom(enabled ? SwitcherState.ON : SwitcherState.OFF, SwitchFrom.PARENT);
        }
    }
}
