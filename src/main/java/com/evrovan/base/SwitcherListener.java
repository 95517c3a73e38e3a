package com.evrovan.base;

/**
 * 子开关，绑定父开关的状态，观察父开关变化
 */

public class SwitcherListener extends Switcher implements SwitchObserver, TaskCallback {
    //用于绑定另一个开关
    @SwitcherType
    private String key2;

    SwitcherListener(@SwitcherType String key, int defaultState, @SwitcherType String key2) {
        super(key, defaultState);
        bindKey(key2);
    }

    /**
     * 绑定父开关
     */
    public void bindKey(@SwitcherType String key2) {
        unbindKey();
        this.key2 = key2;
        SwitcherRegistry.get(this.key2).addItem(this);
    }

    /**
     * 解除与父开关的绑定
     */
    public void unbindKey() {
        if (key2 != null) {
            SwitcherRegistry.get(this.key2).removeItem(this);
        }
    }

    /**
     * 父开关状态变化时同步状态
     */
    @Override
    public void onStateChange(String key, boolean enabled, int from) {
        if (key.equals(key2)) {
            setStateFrom(enabled ? 0 : 1, 5);
        }
    }
}
