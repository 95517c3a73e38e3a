/*
 * Observable whose register and unregister ignore null, duplicate and unknown observers instead of
 * throwing as the android.database.Observable base does.
 */
package com.evrovan.base;

import android.database.Observable;

public class UniqueObservable<T> extends Observable<T> {
    @Override
    public void registerObserver(T observer) {
        if (observer != null && !containsObserver(observer)) {
            super.registerObserver(observer);
        }
    }

    public boolean containsObserver(T observer) {
        synchronized (mObservers) {
            return observer != null && mObservers.contains(observer);
        }
    }

    @Override
    public void unregisterObserver(T observer) {
        if (observer != null && containsObserver(observer)) {
            super.unregisterObserver(observer);
        }
    }
}
