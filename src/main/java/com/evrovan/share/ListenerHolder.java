/*
 * Holds at most one response listener; setListener replaces any earlier one and clear resets it to
 * null.
 */
package com.evrovan.share;

import com.evrovan.passportsdk.IResponseUIListener;

public class ListenerHolder<L extends IResponseUIListener> {

    private L listener = null;

    void setListener(L listener) {
        this.listener = listener;
    }

    L getListener() {
        return listener;
    }

    void clear() {
        listener = null;
    }
}
