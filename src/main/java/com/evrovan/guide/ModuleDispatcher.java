/*
 * Anything releasable that reports module shown, failed and dismissed events to a
 * DispatchListener.
 */
package com.evrovan.guide;

public interface ModuleDispatcher<T> {
	void release();

	interface DispatchListener {
		void onShown(GuideModule module);

		void onFailed(GuideModule module, int errorCode);

		void onDismissed(GuideModule module);
	}

}
