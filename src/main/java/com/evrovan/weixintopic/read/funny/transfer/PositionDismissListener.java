package com.evrovan.weixintopic.read.funny.transfer;

/**
 * a callback to notify transfer layout to dismiss
 */

public interface PositionDismissListener {
	/**
	 * @param position current image position
	 */
	void onPositionDismiss(int position);
}
