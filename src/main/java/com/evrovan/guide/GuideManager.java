/*
 * Keeps enabled tactics in memory, grouped by their scene value, and turns show requests into
 * grouped dispatches on GuideDisplayManager. The cache is filled from TacticDao's offline tactics
 * on the first scene request that finds it empty. Scene requests first dismiss everything on
 * screen, narrow the items by url for some scenes, then group and show them. showFromJson and
 * showForActivity build real-time tactics and show them without touching the cache or dismissing
 * anything.
 */
package com.evrovan.guide;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evrovan.guide.model.GuideTactic;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONObject;

public class GuideManager {
	/**
	 * Keyed by getWeight(), which holds the JSON scene value.
	 */
	private SparseArray<ArrayList<GuideTactic>> itemsByScene;

	private GuideManager() {
		itemsByScene = new SparseArray<>();
	}

	/**
	 * The holder class defers creating the instance until getInstance first runs, and class
	 * initialization makes that happen once.
	 */
	static class Holder2 {
		private static GuideManager INSTANCE = new GuideManager();
	}

	public static GuideManager getInstance() {
		return Holder2.INSTANCE;
	}

	/**
	 * Replaces the whole cache; addItem drops disabled tactics.
	 */
	public synchronized void setItems(ArrayList<GuideTactic> data) {
		itemsByScene.clear();
		for (GuideTactic item : data) {
			addItem(item);
		}
	}

	/**
	 * Appending to an existing key replaces its list with the same, now longer, list.
	 */
	public void addItem(GuideTactic item) {
		if (item.isEnabled()) {
			ArrayList<GuideTactic> items = itemsByScene.get(item.getWeight());
			if (items == null) {
				items = new ArrayList<>();
			}
			items.add(item);
			itemsByScene.append(item.getWeight(), items);
		}
	}

	/**
	 * Reloads only while the cache is empty. An empty database result leaves it empty, so the next
	 * request queries again.
	 */
	private void ensureLoaded() {
		if (itemsByScene.size() == 0) {
			//load data from db
			ArrayList<GuideTactic> offlineItems = TacticDao.INSTANCE.loadOfflineTactics();
			if (!ListUtils2.isEmpty(offlineItems)) {
				if (DebugLog.debugEnabled) {
					DebugLog.log("load data from db,size" + offlineItems.size());
				}
				//缓存数据
				setItems(offlineItems);
			}
		}
	}


	public void showForScene(Activity activity, String url, int scene) {
		if (DebugLog.debugEnabled) {
			DebugLog.log("activity = " + activity.getLocalClassName() + ",scene=" + scene);
		}

		ensureLoaded();

		//内存数据
		ArrayList<GuideTactic> items;
		// A scene with no cached tactics gives null, which shows nothing.
		items = itemsByScene.get(scene);

		dispatchForScene(activity, scene, url, items);
	}

	/* 根据平台接收到的数据重新包装后展示
	 */
	public void showFromJson(Activity activity, JSONObject object, int scene) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		GuideTactic item = new GuideTactic();
		GuideJsonParser.fillItem(item, object);
		//将scene赋值给userType,同时表示这是一个实时数据
		item.setUserType(scene);
		// Being real-time makes GuideGrouper check the audience rather than show limits, and
		// places snack bars at the top.
		item.setRealTime(1);

		ArrayList<GuideTactic> items = new ArrayList<>();
		items.add(item);

		//返回根据scene分组的列表，组内已经根据优先级排序
		SparseArray<ArrayList<GuideTactic>> itemsByScene = GuideGrouper.groupByScene(items);
		if (itemsByScene != null && itemsByScene.size() > 0) {
			GuideDisplayManager.INSTANCE.show(activity, itemsByScene);
		}
	}

	public void showForActivity(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		ArrayList<GuideTactic> items = TacticDao.INSTANCE.loadRealTimeTactics();
		SparseArray<ArrayList<GuideTactic>> itemsByScene = GuideGrouper.groupByScene(items);
		if (itemsByScene != null && itemsByScene.size() > 0) {
			GuideDisplayManager.INSTANCE.show(activity, itemsByScene);
		}
	}

	public void dismiss() {
		GuideDisplayManager.INSTANCE.dismissAll();
	}

	private void dispatchForScene(Activity activity, int scene, String url, ArrayList<GuideTactic> items) {
		//先马上将现有的View回收，然后再进行分组
		GuideDisplayManager.INSTANCE.dismissAll();
		// When filterByParam returns null, the full scene list is used; an empty but non-null
		// subset shows nothing.
		ArrayList<GuideTactic> subItems = filterByParam(scene, url, items);
		if (subItems == null) {
			//没有符合参数的就使用所有的数据
			subItems = items;
		}

		//返回根据scene分组的列表，组内已经根据优先级排序
		SparseArray<ArrayList<GuideTactic>> itemsByScene = GuideGrouper.groupByScene(subItems);
		if (itemsByScene != null && itemsByScene.size() > 0) {
			GuideDisplayManager.INSTANCE.show(activity, itemsByScene);
		}
	}

	/**
	 * Only scenes 12 to 14 filter, and only with non-empty items and url. Tactics whose tags
	 * contain url are kept and untagged ones are dropped, unless every tactic is untagged, which
	 * returns null. Example: three tactics, one tagged [a], with url b gives emptyCount 2 of 3 and
	 * an empty subset.
	 */
	private ArrayList<GuideTactic> filterByParam(int scene, String url, ArrayList<GuideTactic> items) {

		ArrayList<GuideTactic> subset = null;
		if (!ListUtils2.isEmpty(items) && !TextUtils.isEmpty(url)) {
			if (DebugLog.debugEnabled) {
				DebugLog.log("param" + url);
			}
			switch (scene) {
				case 12:
				case 13:
				case 14:
					subset = new ArrayList<>();
					//先marker一下为空的个数，选取全部都为空的情况
					int emptyCount = 0;
					for (GuideTactic item : items) {
						if (ListUtils2.isEmpty(item.getTags())) {
							emptyCount++;
							continue;
						}

						if (item.getTags().contains(url)) {
							subset.add(item);
						}
					}

					if (emptyCount == items.size()) { //全部都是空，取全部
						subset = null;
					}

					break;
				case 10:
				case 11:
				default:
					break;
			}
		}

		return subset;
	}
}
