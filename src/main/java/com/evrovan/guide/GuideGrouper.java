/*
 * Filters tactics by their time window and by either show limits or audience, then buckets them by
 * component type and sorts each bucket by ascending priority. groupByScene returns a SparseArray
 * with keys 1 to 4 for ejected layer, snack bar, float layer and other, and GuideDisplayManager
 * reads the groups by those same keys.
 */
package com.evrovan.guide;

import android.util.SparseArray;

import com.evrovan.app.SogouApplication;
import com.evrovan.guide.model.GuideTactic;
import com.taltevel.common.util.DateUtils;

import java.util.ArrayList;

public class GuideGrouper {

	/**
	 * Null or empty input returns null. Otherwise all four keys are present, and any bucket that
	 * received nothing maps to null.
	 */
	public static SparseArray<ArrayList<GuideTactic>> groupByScene(ArrayList<GuideTactic> data) {
		ArrayList<GuideTactic> dialogs = null;
		ArrayList<GuideTactic> norms = null;
		ArrayList<GuideTactic> others = null;
		ArrayList<GuideTactic> banners = null;
		if (data != null && !data.isEmpty()) {
			for (GuideTactic item : data) {
				if (!isEligible(item)) {
					continue;
				}

				// getTitle holds the parsed subassembly value; unknown types, including bubble, go
				// to others.
				String type = item.getTitle();
				if (type.equals("ejected_layer")) {
					if (dialogs == null) {
						dialogs = new ArrayList<>();
					}
					dialogs.add(item);
				} else if (type.equals("snack_bar")) {
					if (norms == null) {
						norms = new ArrayList<>();
					}
					norms.add(item);
				} else if (type.equals("float_layer")) {
					if (banners == null) {
						banners = new ArrayList<>();
					}
					banners.add(item);
				} else {
					if (others == null) {
						others = new ArrayList<>();
					}
					others.add(item);
				}
			}

			//按照优先级从小到大排序
			dialogs = sortByPriority(dialogs);
			norms = sortByPriority(norms);
			banners = sortByPriority(banners);
			others = sortByPriority(others);

			SparseArray<ArrayList<GuideTactic>> items = new SparseArray<>();
			items.append(1, dialogs);
			items.append(2, norms);
			items.append(3, banners);
			items.append(4, others);

			return items;
		}

		return null;
	}

	/**
	 * Real-time tactics skip the show-count limit and are checked against the audience instead.
	 * Both kinds must fall inside the time window.
	 */
	public static boolean isEligible(GuideTactic item) {
		if (item.isRealTime()) {
			return isInTimeWindow(item) && isAudienceMatch(item);
		}
		return isInTimeWindow(item) && isUnderLimit(item);
	}

	/**
	 * start_time and end_time are read from the url and iconUrl fields as epoch seconds, with both
	 * ends inclusive: with start 1000 and end 2000, any now from 1000 to 2000 passes. A blank or
	 * non-numeric string makes Long.valueOf throw NumberFormatException.
	 */
	private static boolean isInTimeWindow(GuideTactic item) {
		long start = Long.valueOf(item.getUrl());
		long end = Long.valueOf(item.getIconUrl());
		long now = System.currentTimeMillis() / 1000;
		return now >= start && now <= end;
	}

	/**
	 * group holds the JSON cycle and style holds the times limit, where 0 means unlimited. Cycle 0
	 * counts every show. Cycle 1 applies the limit only if the last show was today, and cycle 2
	 * only if it was in the current week, so times 3 with three shows yesterday still passes under
	 * cycle 1. Other cycles always pass.
	 */
	private static boolean isUnderLimit(GuideTactic item) {
		boolean result = true;
		switch (item.getGroup()) {
			case 0:
				if (item.getShowedTimes() > 0 && item.getStyle() != 0 && item.getShowedTimes() >= item.getStyle())
					result = false;
				break;
			case 1: //日
				if (item.getShowedTimes() > 0 && DateUtils.isToday(item.getShowedTimestamp())) {
					if (item.getStyle() != 0 && item.getShowedTimes() >= item.getStyle()) {
						result = false;
					}
				}
				break;
			case 2: //周
				if (item.getShowedTimes() > 0 && DateUtils.isSameWeek(item.getShowedTimestamp(), System.currentTimeMillis())) {
					if (item.getStyle() != 0 && item.getShowedTimes() >= item.getStyle()) {
						result = false;
					}
				}
				break;
		}

		if (!result) { //超出展示限制
			return false;
		}

		return true;
	}

	/**
	 * userType 2 targets everyone, 1 only new users and 0 only existing users; any other value
	 * fails.
	 */
	private static boolean isAudienceMatch(GuideTactic item) {
		int userType = item.getUserType();
		//新用户老用户都投放
		return userType == 2 || (userType == 1 && SogouApplication.getInstance().isNewUser()) || (userType == 0 && !SogouApplication.getInstance().isNewUser());
	}

	/**
	 * Returns a new list sorted by ascending priority, or null for null or empty input. Equal
	 * priorities may change order, because quickSort is not stable.
	 */
	private static ArrayList<GuideTactic> sortByPriority(ArrayList<GuideTactic> orgData) {
		if (orgData != null && !orgData.isEmpty()) {
			GuideTactic[] items = new GuideTactic[orgData.size()];
			orgData.toArray(items);

			quickSort(items, 0, items.length - 1);
			ArrayList<GuideTactic> data = new ArrayList<>();
			for (int i = 0; i < items.length; i++) {
				data.add(items[i]);
			}
			return data;
		}
		return null;
	}

	private static void quickSort(GuideTactic[] arr, int low, int high) {
		if (low < high) {
			int mid = partition(arr, low, high);
			quickSort(arr, low, mid - 1);
			quickSort(arr, mid + 1, high);
		}
	}

	/**
	 * Uses the first element as the pivot and fills the hole alternately from the right and the
	 * left. Example with priorities [3, 1, 2]: 2 moves to index 0, the pivot lands at index 2
	 * giving [2, 1, 3], and 2 is returned. The next call then sorts [2, 1] into [1, 2].
	 */
	private static int partition(GuideTactic[] arr, int low, int high) {
		GuideTactic pivot = arr[low];
		while (low < high) {
			while (low < high && arr[high].getPriority() >= pivot.getPriority())
				--high;
			arr[low] = arr[high];

			while (low < high && arr[low].getPriority() <= pivot.getPriority())
				low++;
			arr[high] = arr[low];
		}
		arr[low] = pivot;
		return low;
	}
}
