/*
 * No-op DialogActionListener for callers that must pass a listener but do not handle any event.
 */
package com.evrovan.base.view.dlg;

public class EmptyDialogListener implements DialogActionListener{

	@Override
	public void onPositiveButtonClick() {

	}

	@Override
	public void onNegativeButtonClick() {

	}

	@Override
	public void onDismiss() {

	}
}
