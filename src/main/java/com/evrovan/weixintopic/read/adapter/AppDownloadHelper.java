/*
 * Binds an app card's rows and action buttons to one app entity. Depending on the entity's URL
 * type, it hides the card, offers an open-or-install action, or tracks a download of the app's
 * APK. On the download path it reads the download manager's record for the entity's URL and sets
 * the button and sub text from it. It then registers a broadcast receiver that keeps that text in
 * step with progress, and installs a click handler that launches, installs, pauses, resumes or
 * starts a download. The receiver is kept as the tag of the first root view so the next bind on
 * the same views can unregister it. The last bound ActionViews is remembered for refreshButton, so
 * refreshButton needs a bind before it.
 */
package com.evrovan.weixintopic.read.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.download.DownloadInfo;
import com.evrovan.download.DownloadItem;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.IntentUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.ArticleService;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.PackageUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;

public class AppDownloadHelper {

	private Context context;
	/**
	 * Only read by openOrInstallApp: when the app is not installed the click is forwarded here,
	 * and with no listener set that click does nothing.
	 */
	public NewsAdapter.NewsItemListener listener;
	/**
	 * Only read by reportDownloadClick, where the value 1 selects the first pair of logged values.
	 */
	private final int mode;
	/**
	 * 当前的ActionView类
	 */
	private ActionViews actionViews;

	/**
	 * @param context 上下文
	 * @param mode 模式
	 */
	public AppDownloadHelper(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	public AppDownloadHelper setListener(NewsAdapter.NewsItemListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 设置单个的ActionView
	 *
	 * @param itemEntity
	 *            数据实体
	 * @param rootView
	 *            根view
	 * @param titleView
	 *            标题view
	 * @param actionView
	 *            动作view
	 */
	public void bindSingle(final NewsEntity itemEntity, View rootView, TextView titleView, TextView actionView) {
		this.bindWithSubViews(itemEntity, new View[]{rootView}, new TextView[]{titleView}, new TextView[]{actionView});
	}

	/**
	 * 设置批量ActionView （全部设置为同一个entity）
	 *
	 * @param itemEntity
	 *            数据实体
	 * @param rootViews
	 *            root View
	 * @param titleViews
	 *            标题text view
	 * @param actionViews
	 *            控制的动作view
	 */
	public void bindWithSubViews(final NewsEntity itemEntity, View[] rootViews, TextView[] titleViews, TextView[] actionViews) {
		// Sub views are null here, so ActionViews.setSubText writes progress text into the title
		// views instead.
		bindAll(itemEntity, rootViews, titleViews, actionViews, null);
	}

	/**
	 * 批量设置ActionView，设置说明可以查看其他对应的函数
	 *
	 * @param item 设置的列表item
	 * @param rootViews 当前的root views
	 * @param titleViews 标题的views
	 * @param actionViews 控制action发生改变的views
	 * @param subViews subViews
	 */
	public void bindAll(final NewsEntity item, View[] rootViews, TextView[] titleViews, TextView[] actionViews, TextView[] subViews) {
		// The old receiver is found through the first root view's tag, the same view setTag
		// writes to. Unregistering it before rebinding stops a recycled row from still receiving
		// progress for the entity it showed before.
		this.actionViews = new ActionViews(item, rootViews, titleViews, actionViews, subViews);
		unbindReceiver(this.actionViews.getRootView());

		// Type 0 hides the card; type 1 opens the app or hands off to the listener; type 2 tracks
		// install and download state. Other values leave the views as they were, with the old
		// receiver already removed.
		switch (item.getUrlType()) {
		case 0:
			this.actionViews.setRootVisibility(View.GONE);
			break;

		case 1:
			this.actionViews.setRootVisibility(View.VISIBLE);

			// Special cards keep whatever title they already show.
			if (!item.isSpecialCard()) {
				this.actionViews.setTitleText(item.getAppname());
			}

			this.actionViews.setActionText(R.string.open_now);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataSend.sendLogPair("38", "117");
					openOrInstallApp(item);
				}
			};
			this.actionViews.setActionClickListener(listener);
			break;

		case 2:
			this.bindOpenState(item, this.actionViews);
			break;

		default:
			break;
		}
	}

	/***
	 * 用于处理当前的执行状态，是否已安装，或者是下载中等
	 *
	 * @param item NewsEntity
	 * @param actionViews 当前的ActionView
	 */
	public void bindOpenState(final NewsEntity item, ActionViews actionViews) {
		String appname = item.getAppname();
		// With no app name, nothing is changed and no receiver or click listener is set.
		if (TextUtils.isEmpty(appname)) {
			return ;
		}

		actionViews.setRootVisibility(View.VISIBLE);

		if (!item.isSpecialCard()) {
			actionViews.setTitleText(appname);
		}

		if (DebugLog.debugEnabled) {
			DebugLog.info("handy", PackageUtils.isAppInstalled(context, item.getPackname())
					+ " paname " + item.getPackname());
		}
		// When the app is installed, the text changes and the click opens the app. No receiver is
		// bound on this path.
		if (PackageUtils.isAppInstalled(context, item.getPackname())) {
			actionViews.setActionText(R.string.open_now);
			actionViews.setActionClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PackageUtils.launchApp(SogouApplication.getInstance(), item.getPackname());
					DataSend.sendLogPair("38", "149");
				}
			});
		} else {
			bindDownloadState(item, actionViews);
		}
		// Sent on every bind that reaches this point, whether or not the app is installed.
		DataSend.sendLogPair("38", "102");
	}

	/**
	 * 绑定下载状态
	 *
	 * @param item 数据源
	 * @param actionViews ActionView
	 */
	public void bindDownloadState(NewsEntity item, ActionViews actionViews) {
		bindDownloadTask(item, actionViews);
	}

	/**
	 * 绑定下载任务信息
	 *
	 * @param item 数据源
	 * @param actionViews Action View
	 */
	public void bindDownloadTask(final NewsEntity item, final ActionViews actionViews) {

		// The download record is looked up by the entity's download URL; null means the manager
		// holds no task for it.
		DownloadItem entity = PicDownloadManager.getInstance()
				.getPicByUrl(item.getDurl());
		int textId;
		if (null != entity) {
			int status = entity.getStatus();
			if (DebugLog.debugEnabled) {
				DebugLog.info("handy", "bindDownloadNoTag " + status);
			}
			// Status 2 shows downloading text with a pause action, and 4 shows paused text with a
			// continue action. Other statuses set no text, but still store the record's id below.
			// The percentage comes from DownloadInfo.valueToPercent on the record's downloadTime
			// and currentFileTotal.
			switch (status) {
				case 2:
					actionViews.paused = false;
					/* 字符串计算 */
					String appinfo = "下载中... "
							+ DownloadInfo.valueToPercent(entity.getDownloadTime(),
							entity.getCurrentFileTotal()) + "%";
					actionViews.setSubText(appinfo);
					actionViews.setActionText(R.string.download_pause);
					break;
				case 4:
					actionViews.paused = true;
					/* 当前暂停的字符串 */
					String str = "暂停中... "
							+ DownloadInfo.valueToPercent(entity.getDownloadTime(),
							entity.getCurrentFileTotal()) + "%";
					actionViews.setSubText(str);
					actionViews.setActionText(R.string.download_continue);
					break;
				// The order of checks matters: an installed app beats a downloaded file, and a
				// missing file falls back to a fresh download.
				case 8:
					if (DebugLog.debugEnabled) {
						DebugLog.info("handy", isApkDownloaded(item.getDurl())
								+ " bindDownloadNoTag " + PackageUtils.isAppInstalled(context, item.getPackname()));
					}
					if (PackageUtils.isAppInstalled(context, item.getPackname())) {
						actionViews.setActionText(R.string.open_now);
					} else if (isApkDownloaded(item.getDurl())) {
						actionViews.setActionText(R.string.install_now);
					} else {
						actionViews.setActionText(R.string.download_now);
					}
					break;
			}
			// Storing the id makes a later click go to handleDownloadTask, which acts on this
			// task, rather than enqueue a new one.
			actionViews.downloadId = entity.getId();
		} else {
			// With no record, a file from an earlier download can still be installed if it is on
			// disk.
			if (isApkDownloaded(item.getDurl())) {
				textId = R.string.install_now;
			} else {
				textId = R.string.download_now;
			}
			actionViews.setActionText(textId);
		}

		// Registered on every download-state bind; the receiver is stored as the root view's tag
		// for the next unbindReceiver.
		this.bindReceiver(actionViews);
		actionViews.setActionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view's id lets reportDownloadClick tell the two download buttons
				// apart.
				int id = v.getId();

				// Installation is checked again at click time, since the app may have been
				// installed after the row was bound.
				if (PackageUtils.isAppInstalled(SogouApplication.getInstance(), item.getPackname())) {

					PackageUtils.launchApp(SogouApplication.getInstance(), item.getPackname());

					DataSend.sendLogPair("38", "149");
				} else {
					String filePath = PicDownloadManager.getInstance()
							.getDownloadedPathByUrl(item.getDurl());
					// An empty path and a path whose file is gone are both treated as not
					// downloaded.
					boolean isDownloaded = !TextUtils.isEmpty(filePath);
					File file = null;

					if (isDownloaded) {
						file = new File(filePath);
						isDownloaded = file.exists();
					}

					if (isDownloaded) {
						IntentUtils.viewFile(SogouApplication.getInstance(),
								filePath);
					} else {
						// A downloadId of 0 or more, taken from the record or from enqueue, means
						// a task exists to pause, resume or open. The default -1 starts a new
						// download.
						if (actionViews.downloadId >= 0) {
							handleDownloadTask(actionViews, id, item);
						} else {
							startDownload(id, item, actionViews);
						}
					}
				}
			}
		});
	}

	public void startDownload(int id, NewsEntity item,
							  ActionViews actionViews) {
		// Without a network, only a toast is shown; nothing is enqueued, recorded or logged.
		if (NetworkUtils.isNetworkAvailable(context)) {

			reportDownloadClick(item, id);

			startDownloadRequest(actionViews);

			ArticleService service = ServiceLocator.getWeixinTopicService();
			if (!TextUtils.isEmpty(item.packname)) {
				service.recordPackage(item.packname);
			}
			ArticleRouter.reportArticleLink(item);

			service.reportUrlWithType(context, item.getAurl(), item.getPackname(), 1);

			DataSend.sendLogPair("38", "145");
		} else {
			ToastUtils.showToast(context,
					R.string.network_error);
		}
	}

	private void reportDownloadClick(NewsEntity item, int id) {
		if (!item.isVideo()) {
			return;
		}
		// Example: in mode 1, a tap on tv_download_now logs "0" and a tap on download_tv logs "1".
		// In any other mode they log "3" and "2". Other ids and non-video items log nothing.
		boolean detailAd = mode == 1;

		if (id == R.id.tv_download_now) {
			DataSend.sendLogWithValue("38", "313",
					detailAd ? "0" : "3");
		} else if (id == R.id.download_tv) {
			DataSend.sendLogWithValue("38", "313",
					detailAd ? "1" : "2");
		}
	}

	/**
	 * 处理当前的下载任务
	 *
	 * @param actionViews ActionView
	 * @param id R Id
	 * @param item 当前的Item
	 */
	private void handleDownloadTask(ActionViews actionViews, int id,
									NewsEntity item) {
		long downloadid = actionViews.downloadId;
		DownloadItem entity = PicDownloadManager.getInstance()
				.getPicById(downloadid);
		if (null != entity) {
			int status = entity.getStatus();
			// Statuses 1 and 2 pause and 4 resumes, both only with a network. Status 8 opens the
			// file, or re-downloads it if the file was deleted. Other statuses or a missing record
			// do nothing.
			switch (status) {
				case 2:
				case 1:
					if (NetworkUtils.isNetworkAvailable(context)) {
						/* 显示继续 */
						actionViews.setActionText(R.string.download_continue);
						actionViews.paused = true;
						PicDownloadManager.getInstance().pauseDownloadById(
								downloadid);
						DataSend.sendLogPair("38", "146");
					} else {
						ToastUtils.showToast(context,
								R.string.network_error);
					}
					break;
				case 4:
					if (NetworkUtils.isNetworkAvailable(context)) {
						actionViews.setActionText(R.string.download_pause);
						actionViews.paused = false;
						PicDownloadManager.getInstance().resumeDownloadById(
								downloadid);
						DataSend.sendLogPair("38", "147");
					} else {
						ToastUtils.showToast(context,
								R.string.network_error);
					}
					break;

				case 8:
					String filePath = entity.getFilePath();
					File file = new File(filePath);
					if (file.exists()) {
						IntentUtils.viewFile(SogouApplication.getInstance(),
								filePath);
						DataSend.sendLogPair("38", "148");

					} else {
						// 下载文件被删除了。
						PicDownloadManager.getInstance().removeDownloadById(
								downloadid);
						// startDownload enqueues a new request, which replaces
						// actionViews.downloadId with the new task's id.
						this.startDownload(id, item, actionViews);
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Re-reads the status of the last bound task. Statuses 1 and 2 show pause, 4 shows continue,
	 * and any other status or a missing record leaves the button as it is.
	 */
	public void refreshButton() {
		long downloadId = actionViews.downloadId;

		DownloadItem entity = PicDownloadManager
				.getInstance().getPicById(downloadId);
		if (entity != null) {
			int status = entity.getStatus();
			switch (status) {
				case 2:
				case 1:
					actionViews.setActionText(R.string.download_pause);
					actionViews.paused = false;
					break;

				case 4:
					actionViews.setActionText(R.string.download_continue);
					actionViews.paused = true;
					break;
			}
		}
	}

	/***
	 * 开始下载
	 *
	 * @param actionViews ActionView
	 */
	private void startDownloadRequest(ActionViews actionViews) {
		String apkUrl = actionViews.item.getDurl();

		PicDownloadManager.DownloadRequest request = new PicDownloadManager.DownloadRequest();
		request.url = apkUrl;
		request.fileName = ".apk";
		request.sendBroadcast = true;
		request.autoOpen = true;
		request.subPath = actionViews.item.getAppname(); // 直接用app name

		// The id returned by enqueue is kept so later clicks act on this task and the receiver can
		// match broadcasts by id.
		actionViews.downloadId = PicDownloadManager.getInstance(context).enqueue(request);
		actionViews.setActionText(R.string.download_pause);
	}

	private void bindReceiver(ActionViews actionViews) {
		// The returned receiver replaces any tag already on the first root view.
		Object tag = registerReceiver(actionViews);
		actionViews.setTag(tag);
	}

	public void unbindReceiver(View rootView) {
		Object receiver = rootView.getTag();
		// Only a DownloadReceiver tag is removed. Errors from unregistering, such as for a
		// receiver whose registration failed, are swallowed, and the tag is still cleared.
		if (receiver != null && receiver instanceof DownloadReceiver) {
			DownloadReceiver receiver2 = (DownloadReceiver) receiver;
			try {
				context.unregisterReceiver(receiver2);
				receiver2.clearAbortBroadcast();
			} catch (Throwable e) {
			}
			rootView.setTag(null);
		}
	}

	/**
	 * True only when the manager knows a path for the URL and a file exists at that path.
	 */
	private boolean isApkDownloaded(String apkUrl) {
		String filePath = PicDownloadManager.getInstance()
				.getDownloadedPathByUrl(apkUrl);
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			return file.exists();
		}
		return false;
	}

	private DownloadReceiver registerReceiver(final ActionViews actionViews) {
		DownloadReceiver receiver = new DownloadReceiver(actionViews);

		IntentFilter intentFilter = new IntentFilter();
		// Both actions go to every registered row; DownloadReceiver.onReceive drops broadcasts
		// meant for other downloads.
		intentFilter.addAction("android.intent.action.DOWNLOADING_BROADCAST");
		intentFilter.addAction("android.intent.action.DOWNLOADED_BROADCAST");
		try {
			context.registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
		}

		return receiver;
	}

	private void openOrInstallApp(NewsEntity item) {
		boolean isInstalled = PackageUtils.isAppInstalled(context, item.getPackname());

		if (isInstalled) {
			String surl;
			// An ad scheme, when present, is opened in place of the entity's surl.
			if (item.adInfo != null && !TextUtils.isEmpty(item.adInfo.scheme)) {
				surl = item.adInfo.scheme;
			} else {
				surl = item.getSurl();
			}
			PackageUtils.openUrl(context, surl);
		} else {
			// When the app is not installed, the listener handles the tap as position 0, and the
			// URL is reported with type 4.
			if (listener != null) {
				listener.onItemPositionClicked(item, 0);
				ServiceLocator.getWeixinTopicService()
						.reportUrlWithType(context, item.getAurl(), item.getPackname(), 4);
			}
		}
	}

	public static class ActionViews {

		/**
		 * -1 means no download task is known for this row; a task id replaces it after a lookup or
		 * an enqueue.
		 */
		long downloadId = -1;
		long progress = 0;
		/**
		 * Chooses between paused and downloading text when a progress broadcast arrives with
		 * status 192.
		 */
		boolean paused;

		View[] rootViews;
		NewsEntity item;
		TextView[] titleViews;
		TextView[] actionViews;
		TextView[] subViews;

		public ActionViews(NewsEntity item, View[] rootViews,
						   TextView[] titleViews, TextView[] actionViews,
						   TextView[] subViews) {
			this.item = item;
			this.rootViews = rootViews;
			this.titleViews = titleViews;
			this.actionViews = actionViews;
			this.subViews = subViews;
		}

		/**
		 * Empty text hides the title views instead of setting blank text.
		 */
		public void setTitleText(String appname) {
			if (TextUtils.isEmpty(appname)) {
				this.setTitleVisibility(View.GONE);
			} else {
				this.setTitleVisibility(View.VISIBLE);
				for (TextView titleView : this.titleViews) {
					titleView.setText(appname);
				}
			}
		}

		/**
		 * Example: a card bound through bindSingle has no sub views, so "下载中... 40%" appears in
		 * its title views.
		 */
		public void setSubText(String text) {
			if (subViews != null) {
				if (!TextUtils.isEmpty(text)) {
					this.setSubVisibility(View.VISIBLE);
					for (TextView subView : this.subViews) {
						subView.setText(text);
					}
				} else {
					this.setSubVisibility(View.GONE);
				}
			} else {
				this.setTitleText(text);
			}
		}

		public void setSubVisibility(int visible) {
			// When the entity asks to hide views, visibility changes are skipped, but text is
			// still written.
			if (!item.shouldHideViews()) {
				for (TextView view : this.subViews) {
					view.setVisibility(visible);
				}
			}
		}

		public void setTitleVisibility(int visible) {
			if (!item.shouldHideViews()) {
				for (TextView titleView : this.titleViews) {
					titleView.setVisibility(visible);
				}
			}
		}

		public void setActionText(int resId) {
			for (TextView actionView : this.actionViews) {
				actionView.setText(resId);
			}
		}

		public void setActionClickListener(View.OnClickListener listener) {
			for (TextView actionView : this.actionViews) {
				actionView.setOnClickListener(listener);
			}
		}

		public void setRootVisibility(int visibility) {
			for (View rootView : this.rootViews) {
				rootView.setVisibility(visibility);
			}
		}

		public View getRootView() {
			// The first root view anchors the receiver tag, so rootViews must hold at least one
			// view.
			return this.rootViews[0];
		}

		public void setTag(Object receiver) {
			this.getRootView().setTag(receiver);
		}
	}

	static class DownloadReceiver extends BroadcastReceiver {

		private ActionViews actionViews;

		public DownloadReceiver(ActionViews actionViews) {
			this.actionViews = actionViews;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadInfo info = DownloadInfo.fromIntent(intent);

			String actionTag = actionViews.item.getDurl();

			// A broadcast is accepted when its id equals downloadId, or when both URLs are
			// non-empty and equal. Example: a row whose downloadId is still -1 accepts a broadcast
			// for id 7 if the URLs match.
			if (info == null || (actionViews.downloadId != info.id
					&& (TextUtils.isEmpty(info.url) || TextUtils.isEmpty(actionTag)
					|| !info.url.equals(actionTag)))) {
				return;
			}

			String action = intent.getAction();

			if (DebugLog.debugEnabled) {
				DebugLog.error("download", "down action:" + action);
				DebugLog.error("download", "down state" + info.toString());
			}

			switch (action) {
				case "android.intent.action.DOWNLOADING_BROADCAST":
					// Status 192 updates progress with the row's current paused flag. Status 193
					// shows paused progress only when there is no network. Other statuses on this
					// action are ignored.
					if (info.status == 192) {
						this.updateProgress(info, actionViews.paused);
					} else if (info.status == 193) {
						if (!NetworkUtils.isNetworkAvailable(context)) {
							this.updateProgress(info, true);
						}
					}
					break;
				case "android.intent.action.DOWNLOADED_BROADCAST":
					// The title is reset because setSubText may have written progress into the
					// title views; special cards pass null, which hides the title.
					if (info.status == 200) {
						actionViews.setTitleText(
								actionViews.item.isSpecialCard() ? null
										: actionViews.item.getAppname());
						if (DebugLog.debugEnabled) {
							DebugLog.info("handy", "onReceive  [context, intent] ");
						}
						actionViews.setActionText(R.string.install_now);
					}
					break;
			}
		}

		public void updateProgress(DownloadInfo info, boolean isPaused) {
			actionViews.progress = info.progress;
			// Example: progress 40, not paused, gives "下载中... 40%" with a pause action.
			actionViews.setSubText(((isPaused) ? "暂停中... " : "下载中... ") + info.progress + "%");
			actionViews.setActionText(isPaused ? R.string.download_continue
					: R.string.download_pause);
		}
	}

}
