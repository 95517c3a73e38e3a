/*
 * Observer list for one switch. It adds change dispatch and a null-tolerant membership test, both
 * run under the list's own lock.
 */
package com.evrovan.base;

import android.database.Observable;

/**
 * 开关观察者
 */
class SwitchObservable extends Observable<SwitchObserver> {

    /**
     * 通知开关变化
     *
     * @param key     开关标识
     * @param enabled 开关状态
     */
    void dispatchStateChange(@SwitcherType String key, boolean enabled, @SwitchFrom int from) {
        synchronized (mObservers) {
            // Iterating from the end means an observer that unregisters itself during its callback
            // does not make the loop skip the others.
            for (int i = mObservers.size() - 1; i >= 0; --i) {
                mObservers.get(i).onStateChange(key, enabled, from);
            }
        }
    }

    boolean containsObserver(SwitchObserver observer) {
        synchronized (mObservers) {
            return observer != null && mObservers.contains(observer);
        }
    }
}
