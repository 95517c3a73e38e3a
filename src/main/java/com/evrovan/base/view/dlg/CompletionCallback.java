/*
 * Single no-argument hook; the WeixinDialogs helpers call it when their dialog's button or close
 * control is tapped.
 */
package com.evrovan.base.view.dlg;

public interface CompletionCallback {

	void onComplete();
}
