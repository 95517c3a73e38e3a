/*
 * On/off switch whose state lives in AppPrefs under "switcher_state_prefix_" plus its key, falling
 * back to the constructor's default until a state is written. Every change goes through
 * setStateFrom, which writes and notifies observers only when the value actually differs.
 * isEnabled tells whether any state has ever been written, so for example "ad_block" is checked
 * under "switcher_state_prefix_ad_block".
 */
package com.evrovan.base;

import android.support.annotation.NonNull;

import com.evrovan.app.prefs.AppPrefs;

/**
 * 使用AppPrefs保存开关状态的开关类
 */
public class Switcher implements Switchable {
    /**
     * 平台唯一标识
     */
    @SwitcherType
    private final String key;

    /**
     * 默认状态
     */
    @SwitcherState
    private final int state;

    /**
     * 观察者列表
     */
    private final SwitchObservable observers = new SwitchObservable();

    /**
     * 构造方法，初始化默认状态
     */
    Switcher(@SwitcherType String key, @SwitcherState int defaultState) {
        state = defaultState;
        this.key = key;
    }

    /**
     * 从存储中读取状态，当未被设定过时则读取默认状态
     */
    @SwitcherState
    private int readState() {
        // The default is never written here, so reads keep following it until the first real
        // change.
        return AppPrefs.getInt(prefKey(), state);
    }

    /**
     * 写状态到存储
     */
    private void writeState(@SwitcherState int newState) {
        AppPrefs.putInt(prefKey(), newState);
    }

    /**
     * 生成保存状态用的key
     */
    @NonNull
    private String prefKey() {
        return "switcher_state_prefix_" + key;
    }

    /**
     * 切换开关状态，并且记录来源
     */
    @Override
    public void setSwitchFrom(@SwitchFrom int from) {
        if (isSwitching()) {
            //切换到关闭
            setStateFrom(SwitcherState.OFF, from);
        } else {
            //切换到打开
            setStateFrom(SwitcherState.ON, from);
        }
    }

    /**
     * 设置状态
     */
    @Override
    public void setSwitcherState(@SwitcherState int newState) {
        setStateFrom(newState, SwitchFrom.NORMAL);
    }

    /**
     * 设置状态，并且记录来源
     */
    public void setStateFrom(@SwitcherState int newState, @SwitchFrom int from) {
        // Setting an equal value neither writes nor notifies. Observers receive isSwitching read
        // back after the write.
        if (readState() != newState) {
            writeState(newState);
            observers.dispatchStateChange(key, isSwitching(), from);
        }
    }

    /**
     * 当前开关是否处于开启状态（状态值为0）
     */
    @Override
    public boolean isSwitching() {
        return readState() == SwitcherState.ON;
    }

    /**
     * 当前开关的状态是否被保存过
     */
    @Override
    public boolean isEnabled() {
        return AppPrefs.getInstance().contains(prefKey());
    }

    /**
     * 注册状态变化的观察者
     */
    @Override
    public void addItem(SwitchObserver observer) {
        // The check avoids the exception Observable.registerObserver throws for an already
        // registered observer. unregisterObserver likewise throws for an unknown one, hence the
        // check in removeItem.
        if (!containsItem(observer)) {
            observers.registerObserver(observer);
        }
    }

    @Override
    public void removeItem(SwitchObserver observer) {
        if (containsItem(observer)) {
            observers.unregisterObserver(observer);
        }
    }

    @Override
    public boolean containsItem(SwitchObserver observer) {
        return observers.containsObserver(observer);
    }
}
