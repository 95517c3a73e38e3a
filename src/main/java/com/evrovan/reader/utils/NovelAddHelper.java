/*
 * Adds a novel handed over by a channel install, found by BookDownloadUtil from the activity. It
 * takes one of three routes: a non-empty aid opens a banner scheme on a background task, loc 0
 * either searches by name or requests a free novel by md, and any other loc requests an authorized
 * novel by bkey unless the database already holds it. Network adds go through the shared
 * AddNovelRequestManager, each with a listener that removes itself on success or failure.
 */
package com.evrovan.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.data.NovelAddedEvent;
import com.evrovan.reader.bean.NovelChannelItem;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import com.evrovan.search.coochannel.BannerSchemeHandler;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.ClipboardUtils;
import com.taltevel.common.async.AsyncTasks;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NovelAddHelper {
	/**
	 * These fields hold the most recently issued commands. Listeners compare them by identity, so
	 * a newer request of the same kind replaces the one an older listener is waiting for.
	 */
	private AddCardItemCommand freeNovelRequest;
	private AddCardItemCommand authNovelRequest;

	/**
	 * Created eagerly at class load. All callers share this instance and its request fields.
	 */
	private static NovelAddHelper instance = new NovelAddHelper();

	public static NovelAddHelper getInstance() {
		return instance;
	}

	/**
	 * @return 是否使用导购来添加小说
	 */
	public boolean addNovelFromChannel(Activity activity) {
		// Any Throwable, including one from handleChannelItem, is swallowed and reported as false.
		// In that case the clipboard is left untouched.
		try {
			NovelChannelItem item = BookDownloadUtil.getChannelItemFromActivity(activity);
			if(item != null) {
				handleChannelItem(activity, item);

				// The clipboard is cleared only after an item was found and handled without error.
				ClipboardUtils.clearClipboard(activity);
				return true;
			}
		} catch (Throwable e) {
		}
		return false;
	}

	private void handleChannelItem(final Activity activity, final NovelChannelItem item) {
		if(item != null) {
			final String aid = item.getAid();
			if(!TextUtils.isEmpty(item.getAid())) {
				AsyncTasks.submit(new Runnable() {
					@Override
					public void run() {
						BannerSchemeHandler bannerHandler = new BannerSchemeHandler(activity);
						bannerHandler.openBannerScheme(activity, aid, System.currentTimeMillis(), false);
					}
				});
			} else if (item.getLoc() == 0) {
				if(!TextUtils.isEmpty(item.getName())) {
					// A named free novel goes to the full-text search with search type 27 instead
					// of a network add.
					searchFullTextNovel(activity, item.getName(), 27);
				} else {
					freeNovelRequest = AddNovelRequestManager.getInstance(activity).addFreeNovelInBackground(activity, null, item.getMd(), false);
					AddNovelRequestManager.getInstance(activity).addListener(new AddNovelRequestManager.OnResponseListener() {

						@Override
						public void onRequestStart(int requestCode, AddCardItemCommand command) {
						}

						@Override
						public void onRequestSuccess(JSONObject json, int requestCode, AddCardItemCommand command) {
							if (command == freeNovelRequest) {
							}
							AddNovelRequestManager.getInstance(activity).removeListener(this);
						}

						@Override
						public void onRequestFail(int requestCode, AddCardItemCommand command) {
							AddNovelRequestManager.getInstance(activity).removeListener(this);
						}
					});
				}
			} else {
				final String bkey = item.getBkey();
				// Books already in CardDbAdapter are skipped entirely: no request is sent, no
				// listener is added and no event is posted.
				if (!CardDbAdapter.openDatabase().existsNovel(bkey)) {
					authNovelRequest = AddNovelRequestManager.getInstance(activity).addAuthNovelInBackground(activity, bkey);
					AddNovelRequestManager.getInstance(activity).addListener(new AddNovelRequestManager.OnResponseListener() {

						@Override
						public void onRequestStart(int requestCode, AddCardItemCommand command) {
						}

						@Override
						public void onRequestSuccess(JSONObject json, int requestCode, AddCardItemCommand command) {
							// Only the response to authNovelRequest updates the database. Gift
							// items are marked special with 1, and the read timestamp is set 30000
							// ms ahead of now. NovelAddedEvent is posted after that.
							if (command == authNovelRequest) {
								if (item.isGift()) {
									CardDbAdapter.openDatabase().setSpecialAuthNovel(bkey, 1);
								}
								CardDbAdapter.openDatabase().saveReadTimeStamp(bkey, System.currentTimeMillis() + 30000);
								EventBus.getDefault().post(new NovelAddedEvent());
							}
							AddNovelRequestManager.getInstance(activity).removeListener(this);
						}

						@Override
						public void onRequestFail(int requestCode, AddCardItemCommand command) {
							AddNovelRequestManager.getInstance(activity).removeListener(this);
						}
					});
				}
			}
		}
	}

	/**
	 * Queries the VR book first. Only a failed query falls back to a search for the name plus a
	 * fixed suffix, using searchType; the start and success callbacks do nothing here.
	 */
	public void searchFullTextNovel(final Context context, final String novelName, final int searchType) {
		VrBookHelper.getInstance().queryVrBook(context, novelName, false, new VrBookHelper.VrQueryCallback() {
			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestSuccess() {

			}

			@Override
			public void onRequestFailed() {
				SogouSearchActivity.gotoSearch(context, novelName + "全文在线免费阅读", searchType);
			}
		});
	}

}
