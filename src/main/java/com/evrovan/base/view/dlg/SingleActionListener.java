/*
 * Listener with a single no-argument action.
 */
package com.evrovan.base.view.dlg;

public interface SingleActionListener {
    void onAction();
}
