/*
 * Listener for a dialog's positive click, negative click and dismissal.
 */
package com.evrovan.base.view.dlg;

public interface DialogActionListener {
	void onPositiveButtonClick();

	void onNegativeButtonClick();

	void onDismiss();
}
