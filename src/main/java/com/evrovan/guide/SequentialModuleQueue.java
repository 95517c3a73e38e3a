/*
 * Shows modules one at a time in enqueue order and forwards their callbacks to a DispatchListener
 * until released.
 */
package com.evrovan.guide;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 按照入队列顺序依次显示GuideModule
 */

public class SequentialModuleQueue implements ModuleDispatcher<GuideModule>, GuideModule.ModuleListener {
	private Queue<GuideModule> pending;
	private ModuleDispatcher.DispatchListener listener;
	private boolean released;

	/**
	 * Display starts only when the first module arrives, and null modules are skipped. Later
	 * modules wait for the head to finish.
	 */
	public void enqueue(GuideModule module) {
		if (pending == null) {
			pending = new LinkedList<>();
		}
		if (module != null) {
			pending.offer(module);
			if (pending.size() == 1 && !released) {
				showNext();
			}
		}
	}

	@Override
	public void release() {
		released = true;
		listener = null;
	}

	public void setListener(ModuleDispatcher.DispatchListener listener) {
		this.listener = listener;
	}

	private void showNext() {
		GuideModule module = pending.peek();
		if (module != null) {
			module.setListener(this);
			module.showModule();
		}
	}

	@Override
	public void onShown(GuideModule module) {
		if (listener != null) {
			listener.onShown(module);
		}
	}

	/**
	 * Forwards the dismissal only; unlike onFailed, it neither polls the queue nor shows the next
	 * module.
	 */
	@Override
	public void onDismissed(GuideModule module) {
		if (listener != null) {
			listener.onDismissed(module);
		}
	}

	@Override
	public void onFailed(int errorCode, GuideModule module) {
		if (listener != null) {
			listener.onFailed(module, errorCode);
		}
		onModuleFinished(module);
	}

	/**
	 * Once released, the head is still removed but nothing further is shown.
	 */
	private void onModuleFinished(GuideModule module) {
		module.setListener(null);
		pending.poll();

		if (pending.size() > 0 && !released) {
			showNext();
		}
	}
}
