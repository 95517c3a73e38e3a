/*
 * Shows one subscribed account's page in a web view and connects it to the app's subscription
 * state. gotoActivity sends the account and a back action in an Intent. onCreate builds the page
 * URL from the account's h5Link plus a URL-encoded JSON req parameter, loads it, starts a
 * ReadingTimer and registers with EventBus. The page calls back through the JsInvoker bridge into
 * subscribeAction. That method subscribes or unsubscribes through SubscribeManager2, posts a
 * RefreshEvent on success, and leaves SubscribeCallback to update the page and the user.
 * NamedCount and RefreshEvent events from elsewhere are forwarded to the page's
 * window.refreshCallback. onDestroy logs the time spent reading.
 */
package com.evrovan.weixintopic.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.data.NamedCount;
import com.evrovan.data.RefreshEvent;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.evrovan.weixintopic.read.view.FailedView;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Activity that is also the SubscribeActionCallback handed to JsInvoker, so subscribe requests
 * from the page arrive at subscribeAction.
 */
public class SubDetailActivity extends BaseActivity implements JsInvoker.SubscribeActionCallback {

	private static final String KEY_NEWSRECSUBITEM = "item";
	private static final String BACK_ACTION = "backAction";
	/**
	 * The one backAction value that exit acts on; it sends the user back to entry tab 1.
	 */
	public static final int TAB_WECHAT_NEWS = 1;

	private CustomWebView mWebView;
	private SubscribeAccount mNewsRecSubItem;
	private FailedView mFailedView;
	private View mWebViewContainer;
	private SubscribeManager mSubManager;
	private SogouPopupWindow mPopupWindow;

	private TextView mTvTitle;
	private ProgressBarHolder mProgressBar;
	private ViewGroup mTitleBarContainer;

	private ReadingTimer mReadingTimer;
	private TitleBar mTitleBar;

	/**
	 * Read from the Intent with a default of 0. Only TAB_WECHAT_NEWS changes what exit does.
	 */
	private int backAction;

	/**
	 * The full request URL including req. It is loaded once in onCreate and reused as the shared
	 * link.
	 */
	private String mUrl;

	/**
	 * Opens the page with backAction 0, so exit just finishes the activity.
	 */
	public static void gotoActivity(Context context, SubscribeAccount item) {
		gotoActivity(context, item, 0);
	}

	/**
	 * A null context or item only logs and returns. A context that is not an Activity needs
	 * FLAG_ACTIVITY_NEW_TASK to start an activity, and the slide-in transition is applied only
	 * when the context is an Activity.
	 */
	public static void gotoActivity(Context context, SubscribeAccount item, int backAction) {
		if (context == null || item == null) {
			DebugLog.log("NewsRecSubItem is null");
			return;
		}

		Intent intent = new Intent(context, SubDetailActivity.class);
		intent.putExtra(KEY_NEWSRECSUBITEM, item);
		intent.putExtra(BACK_ACTION, backAction);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_detail);
		mSubManager = SubscribeManager2.getInstance();
		// The account arrives as a Serializable extra. If it is missing the activity finishes, and
		// no timer or EventBus registration is set up.
		mNewsRecSubItem = (SubscribeAccount) getIntent().getSerializableExtra(KEY_NEWSRECSUBITEM);
		backAction = getIntent().getIntExtra(BACK_ACTION, 0);
		if (mNewsRecSubItem == null) {
			finish();
		} else {
			initViews();
			// The req parameter is a JSON object with the common topic params plus target_obj set
			// to the account's JSON. It is URL-encoded as UTF-8 and appended as h5Link + "?req=" +
			// the encoded text. If this step throws, the activity finishes before loading, leaving
			// mReadingTimer null, which onPause and onDestroy check for.
			JSONObject json = new JSONObject();
			try {
				TopicUtils.fillCommonParams(json);
				json.put("target_obj", mNewsRecSubItem.toJson());
				mUrl = mNewsRecSubItem.h5Link + "?req=" + URLEncoder.encode(json.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.log("json build failed");
				finish();
				return;
			}
			mWebView.loadUrl(mUrl);
			// The timer starts once the page load has begun. onResume and onPause resume and pause
			// it, and onDestroy stops it to get the elapsed time.
			mReadingTimer = ReadingTimer.start();
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebViewUtils.resumeView(mWebView);
		mReadingTimer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WebViewUtils.pauseView(mWebView);
		if (mReadingTimer != null) {
			mReadingTimer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WebViewUtils.destroyView(mWebView);
		if (mReadingTimer != null && mNewsRecSubItem != null) {
			long time = mReadingTimer.stop();
			// The account type picks the log id: accountType 2 logs "134", and any other value
			// logs "133", together with the stopped time.
			String sid = mNewsRecSubItem.accountType == 2 ? "134" : "133";
			DataSend.sendLogWithValue("38", sid, time + "");
		}
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NamedCount namedCount) {
		if (!isFinishOrDestroy() && !isActiveInFront()) {
			if (namedCount.count == 1 || namedCount.count == 0) {
				mWebView.loadUrl("javascript:window.refreshCallback(" + JSONObject.quote(namedCount.name) + "," + namedCount.count + ")");
			}
		}
	}

	@Subscribe
	public void onEvent(RefreshEvent refreshEvent) {
		if ((refreshEvent.flags & 8) > 0) {
			String weixin = refreshEvent.id;
			if (refreshEvent.state == 0) {
				mWebView.loadUrl("javascript:window.refreshCallback(" + JSONObject.quote(weixin) + ",0)");
			} else {
				mWebView.loadUrl("javascript:window.refreshCallback(" + JSONObject.quote(weixin) + ",1)");
			}

		}
	}

	/**
	 * Builds the title bar inside its container after removing anything already there. The labels
	 * passed to menus() must match the case strings in onMenuItemClick exactly, or taps on them do
	 * nothing.
	 */
	private void initViews() {
		mTitleBarContainer = (ViewGroup) findViewById(R.id.weixin_subdetail_titlebar_container);
		mTitleBarContainer.removeAllViews();
		mTitleBar = new TitleBar(this, 0, mTitleBarContainer) {
			@Override
			public void onBack() {
				exit();
			}

			@Override
			public void onMenuItemClick(@Menu String menu) {
				switch (menu) {
					case "分享账号":
						onShareClick();
						DataSend.sendLogPair("38", "49");
						break;

					case "刷新页面":
						handleOnRefreshClick();
						DataSend.sendLogPair("38", "48");
						break;
				}
			}
		};
		mTitleBar.back()
		.title("")
		.menus("分享账号", "刷新页面");

		mWebViewContainer = findViewById(R.id.weixin_subdetail_webview_container);
		mFailedView = (FailedView) findViewById(R.id.weixin_subdetail_failedview);
		// The error view's refresh button uses the same path as the menu refresh.
		mFailedView.setNetErrorStyle();
		mFailedView.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleOnRefreshClick();
			}
		});

		initWebView();
	}

	/**
	 * With a network connection, it shows the web view again, hides the error view and reloads.
	 * Without one, it shows a toast and leaves whatever view is currently visible.
	 */
	private void handleOnRefreshClick() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			mWebViewContainer.setVisibility(View.VISIBLE);
			mFailedView.setVisibility(View.GONE);
			mWebView.reload();
		} else {
			ToastUtils.showToast(this, R.string.network_refresh_fail);
		}
	}

	/**
	 * Called from initViews, so mWebView exists before onCreate loads the URL. The bridge is
	 * exposed to the page as "JSInvoker", and any load error swaps the web view for the error
	 * view.
	 */
	private void initWebView() {
		mWebView = (CustomWebView) findViewById(R.id.webview);
		mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
		mProgressBar.hideProgress();
		mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this, mProgressBar));
		mWebView.addJavascriptInterface(new JsInvoker(this, mWebView), "JSInvoker");
		mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mFailedView.setVisibility(View.VISIBLE);
				mWebViewContainer.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onNightModeChanged(boolean isNightMode) {
		super.onNightModeChanged(isNightMode);
		if (mWebView != null) {
			// Called only when the web view exists, so a night-mode change before initViews does
			// nothing.
			mWebView.tryRefresh();
		}
	}

	@Override
	protected boolean onBackKeyDown() {
		exit();
		return true;
	}

	/**
	 * Finishes with the slide-out transition. When backAction is TAB_WECHAT_NEWS, it also calls
	 * backToEntry with tab 1 and -1.
	 */
	private void exit() {
		finish();
		overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
		if (backAction == TAB_WECHAT_NEWS) {
			EntryActivity.backToEntry(this, TAB_WECHAT_NEWS, -1);
		}
	}

	/**
	 * Shares the page under its current web view title. It uses the account's tag icon, or a fixed
	 * default picture when the icon is empty, and mUrl including the req parameter.
	 */
	private void onShareClick() {
		String title = mWebView.getTitle();
		String picture =
				TextUtils.isEmpty(mNewsRecSubItem.getTagIcon()) ?
						"http://cdn.example/pic/007.png" :
						mNewsRecSubItem.getTagIcon();
		ShareData shareData = new ShareData();

		shareData.setTitle(title);
		shareData.setPicUrl(picture);
		shareData.setUrl(mUrl);
		shareData.contentType = 2;
		shareData.webView = mWebView;

		ShareUtils.shareWithDefaults(this, shareData, null);
	}

	private void addMenuItem(LinearLayout ll, int resId, int icon, View.OnClickListener listener) {
		LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_titlebar_menu, null);
		TextView menuTextView = (TextView) itemLayout.findViewById(R.id.tv_menu);
		menuTextView.setText(getString(resId));
		ImageView iconView = (ImageView) itemLayout.findViewById(R.id.iv_menu);
		iconView.setImageDrawable(getResources().getDrawable(icon));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.titlebar_menu_item_height));
		itemLayout.setOnClickListener(listener);

		ll.addView(itemLayout, params);
	}

	private void addMenuDivider(LinearLayout ll) {
		View view = new View(this);
		view.setBackgroundResource(R.drawable.home_menu_divider);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dpToPx(0.6f));
		view.setLayoutParams(params);
		ll.addView(view, params);
	}


	@Override
	public void subscribeAction(boolean subscribed, String callbackFunc) {
		EventBus.getDefault().post(new NamedCount("", 4));
		showLoadingDialog();
		if (subscribed) {
			mSubManager.subscribe(this, mNewsRecSubItem, "sub_detail",
					new SubscribeCallback(this, mWebView, true, callbackFunc) {
						@Override
						public void onResult(boolean success, boolean toomuch) {
							if (success) {
								EventBus.getDefault().post(new RefreshEvent(mNewsRecSubItem.id, 1, 7));
							}
							super.onResult(success, toomuch);
							dismissLoadingDialog();
						}
					});
		} else {
			mSubManager.unsubscribe(this, mNewsRecSubItem, "sub_detail",
					new SubscribeCallback(this, mWebView, false, callbackFunc) {
						@Override
						public void onResult(boolean success, boolean toomuch) {
							if (success) {
								EventBus.getDefault().post(new RefreshEvent(mNewsRecSubItem.id, 0, 7));
							}
							super.onResult(success, toomuch);
							dismissLoadingDialog();
						}
					});
		}
	}

	/**
	 * Null whenever no dialog is showing. showLoadingDialog creates one only when it is null, so
	 * repeated calls do not stack dialogs, and dismissLoadingDialog resets it to null.
	 */
	private LoadingDialog2 mLoadingDialog;

	public void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog2(this, new Handler(), getString(R.string.opting_plz_wait));
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (null != mLoadingDialog) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
}
