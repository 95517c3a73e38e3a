package com.evrovan.base;

/**
 * 开关观察者，当开关有变化时得到通知
 */
public interface SwitchObserver {

    /**
     * 当开关状态变化
     *
     * @param key     开关标识
     * @param enabled 开关开启状态
     */
    public void onStateChange(@SwitcherType String key, boolean enabled, @SwitchFrom int from);
}
