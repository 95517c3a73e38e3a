/*
 * Shows grouped guide modules on one activity and tracks which of them are on screen, so that all
 * of them can be torn down together. show stores the activity weakly and dispatches a SparseArray
 * whose keys 1 to 4 match GuideGrouper.groupByScene: ejected layers, snack bars, float layers and
 * others. Dialogs run first in their own SequentialModuleQueue, and the other groups start only
 * when there are no dialogs or when the last dialog fails. Each dispatcher's listener adds shown
 * modules to modules by id and removes them on dismissal or failure. It also drops its queue from
 * queues once the group's last tactic reports back.
 */
package com.evrovan.guide;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;

import com.evrovan.guide.model.GuideGroup;
import com.evrovan.guide.model.GuideTactic;
import com.evrovan.guide.view.FloatingModule;
import com.evrovan.guide.view.ImageDialog;
import com.evrovan.guide.view.NormalTextDialog;
import com.evrovan.guide.view.SnackBar;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ListUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The single INSTANCE holds all state, so every caller shares one set of dispatchers and visible
 * modules.
 */
public enum GuideDisplayManager {
	INSTANCE;
	/**
	 * Held weakly, so createModule returns null once the activity has been collected.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Holds every live dispatcher; dismissAll releases each one so that their listeners stop
	 * firing.
	 */
	private ArrayList<ModuleDispatcher> queues;
	/**
	 * Holds the modules currently shown, keyed by GuideModule.getId(). It is created lazily in
	 * dispatch, so it is null until the first show.
	 */
	private SparseArray<GuideModule> modules;

	public void show(Activity activity, SparseArray<ArrayList<GuideTactic>> items) {
		// Later dispatches from this call, including dispatchRest after a dialog failure, read
		// this reference, so a second show in between sends them to the newer activity.
		this.activityRef = new WeakReference<>(activity);
		dispatch(items);
	}

	public void dismissAll() {
		// Queues are released before modules are dismissed, which clears their listeners first.
		// The onDismissed callbacks triggered by dismissModule then no longer delete from modules
		// while this loop iterates it.
		if (!ListUtils2.isEmpty(queues)) {
			for (ModuleDispatcher queue : queues) {
				queue.release();
			}
			queues.clear();
		}

		if (modules != null && modules.size() > 0) {
			int n = modules.size();
			if (DebugLog.debugEnabled) {
				DebugLog.log("showed view size:" + n);
			}

			for (int i = 0; i < n; i++) {
				GuideModule module = modules.valueAt(i);
				if(module!=null){
					module.dismissModule();
				}

			}
			modules.clear();
		}
	}

	private void dispatch(SparseArray<ArrayList<GuideTactic>> items) {
		if (modules == null) {
			modules = new SparseArray<>();
		}

		if (queues == null) {
			queues = new ArrayList<>();
		}

		// Key 1 is the ejected_layer group; a missing or empty list goes straight to the other
		// groups.
		ArrayList<GuideTactic> dialogs = items.get(1);
		if (!ListUtils2.isEmpty(dialogs)) {
			final SequentialModuleQueue queue = new SequentialModuleQueue();
			queue.setListener(new ModuleDispatcher.DispatchListener() {
				@Override
				public void onShown(GuideModule module) {
					modules.append(module.getId(), module);
				}

				@Override
				public void onDismissed(GuideModule module) {
					modules.delete(module.getId());
					// Only the last tactic's dismissal releases the queue, and a dismissal never
					// starts dispatchRest.
					if (isLastItem(module, dialogs)) {
						queue.release();
						queues.remove(queue);
					}
				}

				@Override
				public void onFailed(GuideModule module, int errorCode) {
					if (DebugLog.debugEnabled) {
						DebugLog.log("id=" + module.getId() + ",fail code=" + errorCode);
					}
					modules.delete(module.getId());
					// Failure of the last dialog is the only path, besides having no dialogs at
					// all, that shows the snack bars, float layers and others.
					if (isLastItem(module, dialogs)) {
						queue.release();
						queues.remove(queue);
						//弹窗失败后，再展示其他场景
						dispatchRest(items);
					}
				}
			});
			queues.add(queue);
			// All modules are built now against the current activity. enqueue skips null results,
			// such as when the activity is finishing or the dialog template is not 0.
			for (GuideTactic item : dialogs) {
				queue.enqueue(createModule(1, item));
			}
		} else {
			dispatchRest(items);
		}
	}

	/**
	 * Starts float layers (key 3), then snack bars (key 2) as sequential queues, then key 4
	 * through a GuideQueue. The three groups run side by side; the order only decides which one
	 * starts first.
	 */
	private void dispatchRest(SparseArray<ArrayList<GuideTactic>> items) {
		ArrayList<GuideTactic> norms = items.get(2);
		ArrayList<GuideTactic> banners = items.get(3);
		ArrayList<GuideTactic> others = items.get(4);

		//先批量弹浮层
		dispatchGroup(3, banners);
		//再批量弹snack
		dispatchGroup(2, norms);

		//最后单独弹
		dispatchBatch(others);
	}

	/**
	 * style is passed to createModule: 2 builds snack bars, 3 floating modules. Moving on to the
	 * next module after a failure is done by the queue itself.
	 */
	private void dispatchGroup(final int style, final ArrayList<GuideTactic> items) {
		if (!ListUtils2.isEmpty(items)) {
			final SequentialModuleQueue queue = new SequentialModuleQueue();
			queue.setListener(new ModuleDispatcher.DispatchListener() {

				@Override
				public void onShown(GuideModule module) {
					modules.append(module.getId(), module);
				}

				@Override
				public void onDismissed(GuideModule module) {
					modules.delete(module.getId());
					if (isLastItem(module, items)) {
						queue.release();
						queues.remove(queue);
					}
				}

				@Override
				public void onFailed(GuideModule module, int errorCode) {
					//失败后继续showNext
					modules.delete(module.getId());
					if (isLastItem(module, items)) {
						queue.release();
						queues.remove(queue);
					}
				}
			});
			queues.add(queue);
			for (GuideTactic item : items) {
				queue.enqueue(createModule(style, item));
			}
		}
	}

	/**
	 * Tactics are posted through EventBus instead of being built here. The GuideQueue registers on
	 * the bus in its constructor, so it exists before any postItem.
	 */
	private void dispatchBatch(final ArrayList<GuideTactic> items) {
		if (!ListUtils2.isEmpty(items)) {
			final GuideQueue queue = new GuideQueue();
			queue.setListener(new ModuleDispatcher.DispatchListener() {
				@Override
				public void onShown(GuideModule module) {
					modules.append(module.getId(), module);
				}

				@Override
				public void onDismissed(GuideModule module) {
					modules.delete(module.getId());
					if (isLastItem(module, items)) {
						queue.release();
						queues.remove(queue);
					}
				}

				@Override
				public void onFailed(GuideModule module, int errorCode) {
					modules.delete(module.getId());
					if (isLastItem(module, items)) {
						queue.release();
						queues.remove(queue);
					}
				}
			});
			queues.add(queue);
			for (GuideTactic item : items) {
				queue.postItem(item);
			}
		}
	}

	/**
	 * Returns null when the activity reference is cleared, destroyed or finishing, or for a style
	 * other than 1 to 3. Style 2 example: a real-time tactic from showFromJson gets a snack bar at
	 * Gravity.TOP, and any other tactic gets one at Gravity.BOTTOM.
	 */
	private GuideModule createModule(int style, GuideTactic item) {
		GuideModule module = null;
		Activity activity = activityRef.get();
		if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
			switch (style) {
				case 1:    //dialog
					module = createDialog(activity, item);
					break;
				case 2:
					if (item.isRealTime()) {
						module = SnackBar.create(activity, item, Gravity.TOP);
					} else {
						module = SnackBar.create(activity, item, Gravity.BOTTOM);
					}
					break;
				case 3:    //float
					module = FloatingModule.create(activity, item);
					break;
				default:
					break;
			}
		}

		return module;
	}

	/**
	 * Switches on the template id stored in GuideGroup.getId(). Only template 0 is handled: the
	 * text dialog is used when the parsed background, stored as title, is empty, and the image
	 * dialog otherwise. Other templates yield null, and an action that is not a GuideGroup throws
	 * ClassCastException.
	 */
	private GuideModule createDialog(Activity activity, GuideTactic item) {
		GuideGroup group = (GuideGroup) item.getAction();
		GuideModule module = null;
		switch (group.getId()) {
			case 0:
				if (TextUtils.isEmpty(group.getTitle())) {
					module = NormalTextDialog.create(activity, item);
				} else {
					module = ImageDialog.create(activity, item);
				}
				break;
		}

		return module;
	}

	/**
	 * Compares ids only. With tactics [id 5, id 9], the group ends when the module with id 9 is
	 * dismissed or fails.
	 */
	private boolean isLastItem(GuideModule module, ArrayList<GuideTactic> items) {
		GuideTactic lastOne = items.get(items.size() - 1);
		return module.getId() == lastOne.getId();
	}
}
