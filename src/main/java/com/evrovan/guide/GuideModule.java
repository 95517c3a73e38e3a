/*
 * Contract for a displayable guide that reports shown, failed and dismissed; onFailed takes
 * errorCode before module.
 */
package com.evrovan.guide;

public interface GuideModule {
	void showModule();

	void dismissModule();

	void setListener(ModuleListener listener);

	int getId();

	interface ModuleListener {
		void onShown(GuideModule module);

		void onFailed(int errorCode, GuideModule module);

		void onDismissed(GuideModule module);
	}
}
