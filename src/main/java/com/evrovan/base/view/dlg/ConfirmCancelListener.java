/*
 * Listener with a positive and a negative outcome, each taking no arguments.
 */
package com.evrovan.base.view.dlg;

public interface ConfirmCancelListener {
	void onPositive();
	
	void onNegative();
}
