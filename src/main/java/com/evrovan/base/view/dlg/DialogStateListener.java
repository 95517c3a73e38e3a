/*
 * Listener for three dialog lifecycle events: show, dismiss and cancel.
 */
package com.evrovan.base.view.dlg;

public interface DialogStateListener {
    void onShow();
    void onDismiss();
    void onCancel();
}
