/*
 * Listener that reports either a cancellation or the chosen index.
 */
package com.evrovan.base.view.dlg;

public interface SelectionListener {
	void onCancel();
	
	void onSelected(int which);
}
