/*
 * Decides when to turn on the novel card automatically and keeps its switch in sync with the
 * server. Three ReaderPrefs counters are raised on each call. When one reaches its threshold,
 * showNovelCard enables the card locally, posts the enabled config and shows the auto-add notice.
 * All of this is gated by isAutoAddBlocked. submitCardConfig and submitCardStatus post JSON to
 * user/subs/novel/conf and report the server status through NovelCardCallback. syncCardSwitch
 * resends the current switch based on stored upload results, and the URL getters pick gendered
 * novel pages.
 */
package com.evrovan.reader.utils;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.search.card.entry.NovelCardEntry;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.JsonConverter;
import com.taltevel.common.async.http.request.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelCardUtils {
	
	/**
	 * Each call adds one to the count, and the count is saved only while it stays below
	 * SESSIONS_BLOCK. Trace: a stored 0 saves 1, then 1 saves 2. From 2, the new value 3 reaches
	 * the block and shows the card with from "2" without saving. The stored value stays 2, so the
	 * next unblocked call shows it again.
	 */
	public static void maybeShowCardAfterSessions(Activity activity) {
		if (!isAutoAddBlocked()) {
			int enterBookrackCount = ReaderPrefs.getInstance().getEnterBookrackCount();
			++enterBookrackCount;
			if (enterBookrackCount >= SESSIONS_BLOCK) {
				showNovelCard(activity, "2");
			} else {
				ReaderPrefs.getInstance().setEnterBookrackCount(enterBookrackCount);
			}
		}
	}

	/**
	 * USAGE_BLOCK is 1, so the first unblocked call already reaches it and shows the card with
	 * from "3". The counter is never saved.
	 */
	public static void maybeShowCardAfterUsage(Activity activity) {
		if (!isAutoAddBlocked()) {
			int addNovelCount = ReaderPrefs.getInstance().getAddNovelCount();
			++addNovelCount;
			if (addNovelCount >= USAGE_BLOCK) {
				showNovelCard(activity, "3");
			} else {
				ReaderPrefs.getInstance().setAddNovelCount(addNovelCount);
			}
		}
	}

	/**
	 * Follows the same pattern as the session counter, using the search count with LAUNCH_BLOCK 3
	 * and from "4".
	 */
	public static void maybeShowCardAfterLaunches(Activity activity) {
		if (!isAutoAddBlocked()) {
			int searchNovelCount = ReaderPrefs.getInstance().getSearchNovelCount();
			++searchNovelCount;
			if (searchNovelCount >= LAUNCH_BLOCK) {
				showNovelCard(activity, "4");
			} else {
				ReaderPrefs.getInstance().setSearchNovelCount(searchNovelCount);
			}
		}
	}
	
	public static void showCardImmediately(Activity activity) {
		if (!isAutoAddBlocked()) {
			showNovelCard(activity, "1");
		}
	}
	
	/**
	 * The notice opens right away, without waiting for the server. A failed config post only
	 * records false through setAutoUploadNovelCardStatSuccess.
	 */
	public static void showNovelCard(Activity activity, String from) {
		if (activity != null) {
			enableNovelCard();
			submitCardConfig(CARD_ENABLED, true, new NovelCardCallback() {
				@Override
				public void onSuccess() {
				}
				
				@Override
				public void onFailure() {
					ReaderPrefs.setAutoUploadNovelCardStatSuccess(false);
				}
			});
			NovelDialogHelper.getInstance().showAutoAddNotice(activity, from);
		}
	}
	
	private static boolean isAutoAddBlocked() {
		// Auto-add is allowed only when the card is at its default and the rule has not been
		// accepted. Every other combination blocks it; for example, once the rule is accepted,
		// none of the maybeShow methods or showCardImmediately show the card.
		boolean ret = !(ReaderPrefs.getInstance().isNovelCardDefault() && !ReaderPrefs.getInstance().isRuleAccepted());
		Log.d("NovelCardUtils", "notAutoAddCondition() ret = " + ret);
		return ret;
	}
	
	public static void enableNovelCard() {
		ReaderPrefs.getInstance().putBoolean("disable_novel_card", false);
	}

	// 上传小说卡片状态到服务器
	public static void submitCardStatus(int transcodeSwitch, @Nullable final NovelCardCallback callback) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Sends the card's current visibility as the switch and the stored auto flag, with
			// transcodeSwitch passed through unchanged.
			json.put(NOVEL_CARD_SWITCH, NovelCardEntry.isNeedShowNovelCard() ? CARD_ENABLED : CARD_DISABLED);
			json.put(IS_AUTO_SWITCH, ReaderPrefs.getAutoAddNovelCard());
			json.put(TRANSCODE_SWITCH, transcodeSwitch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// With a null callback, the response is ignored. A null body throws into the catch, and a
		// missing status reads as 0; either way onFailure is reported.
		CommonApi.postRequestWithHeaders(SogouApplication.getInstance(), USER_SUB_NOVEL_CONF, json.toString(), new JsonConverter() {}, new ResponseCallback<JSONObject>() {
			@Override
			public void onResponse(HttpResponse2<JSONObject> response) {
				if (callback != null) {
					try {
						JSONObject body = response.getBody();
						if (SERVER_SUCCESS == body.optInt("status")) {
							callback.onSuccess();
						} else {
							callback.onFailure();
						}
					} catch (Exception e) {
						callback.onFailure();
						e.printStackTrace();
					}
				}
			}
		}, null, null);
	}

	// 上传小说卡片相关的配置到服务器
	public static void submitCardConfig(int cardSwitch, final boolean keepAutoSwitch, @Nullable final NovelCardCallback callback) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put(NOVEL_CARD_SWITCH, cardSwitch);
			// keepAutoSwitch is sent as 1 for true or 0 for false.
			json.put(IS_AUTO_SWITCH, keepAutoSwitch ? CARD_ENABLED : CARD_DISABLED);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		CommonApi.postRequestWithHeaders(SogouApplication.getInstance(), USER_SUB_NOVEL_CONF, json.toString(), new JsonConverter() {}, new ResponseCallback<JSONObject>() {
			@Override
			public void onResponse(HttpResponse2<JSONObject> response) {
				if (callback != null) {
					try {
						JSONObject body = response.getBody();
						if (SERVER_SUCCESS == body.optInt("status")) {
							// The auto switch is saved locally only after the server returns
							// status 1. This also requires a callback, because the whole block is
							// skipped when the callback is null.
							saveAutoSwitch(keepAutoSwitch);
							callback.onSuccess();
						} else {
							callback.onFailure();
						}
					} catch (Exception e) {
						callback.onFailure();
						e.printStackTrace();
					}
				}
			}
		}, null, null);
	}
	
	private static void saveAutoSwitch(boolean enabled) {
		ReaderPrefs.setAutoAddNovelCard(enabled ? CARD_ENABLED : CARD_DISABLED);
	}
	
	public static void syncCardSwitch() {
		// After a successful auto upload, the current switch is resent with auto kept on.
		// Otherwise, a version change or an earlier successful upload resends it with auto off.
		// Both paths record the outcome through setUploadNovelCardStatSuccess, and if neither
		// condition holds nothing is sent.
		if (ReaderPrefs.isAutoUploadNovelCardStatSuccess()) {
			submitCardConfig(NovelCardEntry.isNeedShowNovelCard() ? CARD_ENABLED : CARD_DISABLED, true, new NovelCardCallback() {
				@Override
				public void onSuccess() {
					ReaderPrefs.setUploadNovelCardStatSuccess(true);
				}
				
				@Override
				public void onFailure() {
					ReaderPrefs.setUploadNovelCardStatSuccess(false);
				}
			});
		} else if (HomeVersionUtils.isVersionChanged() || ReaderPrefs.isUploadNovelCardStatSuccess()) {
			submitCardConfig(NovelCardEntry.isNeedShowNovelCard() ? CARD_ENABLED : CARD_DISABLED, false, new NovelCardCallback() {
				@Override
				public void onSuccess() {
					ReaderPrefs.setUploadNovelCardStatSuccess(true);
				}
				
				@Override
				public void onFailure() {
					ReaderPrefs.setUploadNovelCardStatSuccess(false);
				}
			});
		}
		
	}
	
	public static String getFreeNovelUrl() {
		return isFemaleGenderPreference() ? FREE_NOVEL_GIRL : FREE_NOVEL_BOY;
	}
	
	public static String getPublicationUrl() {
		return isFemaleGenderPreference() ? PUBLICATION_GIRL : PUBLICATION_BOY;
	}
	
	public static String getExclusiveUrl() {
		return isFemaleGenderPreference() ? EXCLUSIVE_GIRL : EXCLUSIVE_BOY;
	}
	
	private static boolean isFemaleGenderPreference() {
		int gender = ReaderPrefs.getChoosedSexMode();
		// A value that isSexModeValid accepts, or the value 1, selects the gender=0 URLs. Every
		// other value selects the gender=1 URLs.
		if (ReaderPrefs.getInstance().isSexModeValid(gender) || 1 == gender) {
			return false;
		}

		return true;
	}
	
	public interface NovelCardCallback {
		void onSuccess();
		void onFailure();
	}

	/**
	 * These two values serve as both the card switch value and the auto switch value in the posted
	 * JSON.
	 */
	public static final int CARD_ENABLED = 1;
	public static final int CARD_DISABLED = 0;
	
	/**
	 * The status value in a server reply that counts as success.
	 */
	private static final int SERVER_SUCCESS = 1;
	/**
	 * The incremented counter must reach this value for the card to show.
	 */
	private static final int SESSIONS_BLOCK = 3;
	private static final int LAUNCH_BLOCK = 3;
	private static final int USAGE_BLOCK = 1;
	
	private static final String NOVEL_CARD_SWITCH = "novel_card_switch";
	private static final String IS_AUTO_SWITCH = "switch_is_auto";
	private static final String TRANSCODE_SWITCH = "transcode_switch";
	private static final String USER_SUB_NOVEL_CONF = "user/subs/novel/conf";

	private static final String FREE_NOVEL_BOY = "https://novel-api.example/api/aps/searchapp/free?gender=0&gf=e-d-pother-i";
	private static final String FREE_NOVEL_GIRL = "https://novel-api.example/api/aps/searchapp/free?gender=1&gf=e-d-pother-i";
	
	private static final String PUBLICATION_BOY = "https://novel-api.example/api/aps/sabs/android/v3/publication?gender=0&gf=esssc-d-p-i";
	private static final String PUBLICATION_GIRL = "https://novel-api.example/api/aps/sabs/android/v3/publication?gender=1&gf=esssc-d-p-i";
	
	private static final String EXCLUSIVE_BOY = "https://novel-api.example/api/aps/sabs/android/v3/exclusive?gender=0&gf=esssc-d-p-i";
	private static final String EXCLUSIVE_GIRL = "https://novel-api.example/api/aps/sabs/android/v3/exclusive?gender=1&gf=esssc-d-p-i";

}
