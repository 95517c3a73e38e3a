/*
 * Shows modules delivered as EventBus events one at a time on the main thread. It forwards each
 * module's callbacks to a DispatchListener and moves to the next module after a dismissal or
 * failure. It registers on the default bus when built and unregisters on release.
 */
package com.evrovan.guide;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.evrovan.guide.model.GuideTactic;

public class GuideQueue implements ModuleDispatcher<GuideTactic>, GuideModule.ModuleListener {
	private Queue<GuideModule> pending;
	private ModuleDispatcher.DispatchListener listener;
	private boolean released;

	public GuideQueue() {
		EventBus.getDefault().register(this);
	}

	/**
	 * The posted event carries only the tactic, and onEvent queues only events that carry a
	 * module.
	 */
	public void postItem(GuideTactic item) {
		EventBus.getDefault().post(new GuideEvent(item));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GuideEvent event) {
		GuideModule module = event.module;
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
		EventBus.getDefault().unregister(this);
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

	@Override
	public void onDismissed(GuideModule module) {
		if (listener != null) {
			listener.onDismissed(module);
		}
		finishModule(module);
	}

	@Override
	public void onFailed(int errorCode, GuideModule module) {
		if (listener != null) {
			listener.onFailed(module, errorCode);
		}
		finishModule(module);
	}

	/**
	 * The head is still polled after release, but nothing more is shown.
	 */
	private void finishModule(GuideModule module) {
		module.setListener(null);
		pending.poll();
		if (pending.size() > 0 && !released) {
			showNext();
		}
	}
}
