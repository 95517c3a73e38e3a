/*
 * Base class for a share or login target. Each subclass supplies a name, and that name selects
 * both the login provider and the settings entry that orders platforms. share() can run a
 * background preparation step before the subclass's doShare. shareSpecial() fires a send intent
 * built by doShareSpecial, with an optional pinned component and text from setTextParam. Login and
 * share results arrive through static listeners on ShareSDK, which forward to the caller's
 * callback or, through the trigger methods, to the PlatformActionListener.
 */
package com.evrovan.sharelib.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.passportsdk.ILoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.bean.ShareSpecificParams;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class Platform implements Comparable<Platform> {
	// 用来触发回调
	private PlatformActionListener mPlatformActionListener;
	private Context mContext;
	/**
	 * False by default and read through isSysShare(). For example, the Qzone platform reads it
	 * when deciding which installed app makes the client valid.
	 */
	private boolean isSysShare;

	public boolean isSysShare() {
		return isSysShare;
	}

	public void setSysShare(boolean isSysShare) {
		this.isSysShare = isSysShare;
	}
	
	public PlatformActionListener getPlatformActionListener() {
		return mPlatformActionListener;
	}

	/**
	 * Created in the constructor and again lazily in getiLoginManager. It stays null when the
	 * factory is unavailable or creation throws.
	 */
	protected ILoginManager iLoginManager;

	public Platform(Context context) {
		mContext = context;
		isSysShare = false;
		// getName() runs here, before subclass fields are initialized, so overrides must return a
		// value that does not depend on instance fields.
		initLoginManager(context, getName());
	}

	/**
	 * 获取分享或登录接口
	 * 
	 * @return
	 */
	public ILoginManager getiLoginManager() {
		// Retries creation on every call for as long as earlier attempts left the manager null.
		if (iLoginManager == null) {
			initLoginManager(mContext, getName());
		}
		return iLoginManager;
	}

	/**
	 * 分享，需要准备时先在后台准备，再回到主线程分享
	 * 
	 * @param activity
	 * @param params
	 * @param onPrepareCompletedListener
	 */
	public final void share(final Activity activity, final ShareParams params,
			final OnPrepareCompletedListener onPrepareCompletedListener) {
		// Without preparation, doShare runs at once on the calling thread and no prepare callbacks
		// fire.
		if (needPrepareShare(params)) {
			if (onPrepareCompletedListener != null) {
				// Fired before the task is submitted, so a progress indicator can appear before
				// background work begins.
				onPrepareCompletedListener.onPrepareStart();
			}
			AsyncTasks.submit(new AsyncTasks.VoidTask() {
				@Override
				public void onCompleted() {
					// 分享
					try {
						// Listener errors are caught so they cannot stop the share that follows.
						if (onPrepareCompletedListener != null) {
							onPrepareCompletedListener.onPrepareCompleted(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 检测activity状态
					if (!activity.isFinishing()) {
						doShare(activity, params);
					}
				}

				@Override
				public void doInBackground() {
					// 分享前准备工作
					doPrepareShareInBackground(params);
				}

				@Override
				public void onException(Exception e) {
					// On a preparation failure the listener receives the exception, and doShare is
					// not called at all.
					try {
						if (onPrepareCompletedListener != null) {
							onPrepareCompletedListener.onPrepareCompleted(e);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} else {
			doShare(activity, params);
		}

	}

	/**
	 * 特殊的分享，微信和qq特殊的分享接口
	 * 
	 * @param activity
	 * @param params
	 */
	public final void shareSpecial(final Activity activity, final ShareSpecificParams params) {
		// The background step is empty. The task only defers doShareSpecial to onCompleted, and
		// any exception is dropped.
		AsyncTasks.submit(new AsyncTasks.VoidTask() {

			@Override
			public void onCompleted() {
				if (!activity.isFinishing()) {
					doShareSpecial(activity, params);
				}
			}

			@Override
			public void doInBackground() {

			}

			@Override
			public void onException(Exception e) {

			}
		});

	}

	/**
	 * 第三方登录
	 * 
	 * @param context
	 * @param iLoginCallback
	 */
	public void login(Context context, final ILoginCallback iLoginCallback) {
		// Stored in a static field, so a later login from any platform replaces this callback.
		ShareSDK.iLoginResponseUIListener = new IResponseUIListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (iLoginCallback != null) {
					iLoginCallback.onSuccess(jsonObject);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				if (iLoginCallback != null) {
					iLoginCallback.onFail(errCode, errMsg);
				}
			}
		};

		ILoginManager loginManager = getiLoginManager();
		// When no login manager could be created, the method returns without invoking the
		// callback, so the caller gets no failure signal. The context must be an Activity, because
		// the call below casts it.
		if (ShareSDK.iLoginResponseUIListener == null || loginManager == null) {
			return;
		}
		// API统一入口
		loginManager.login((Activity) context, null, ShareSDK.iLoginResponseUIListener, true);
	}

	private void initLoginManager(Context context, String name) {
		LoginManagerFactory factory = LoginManagerFactory.getInstance(context);
		if (factory == null) {
			return;
		}
		LoginManagerFactory.ProviderType providerType = translateString2ProviderType(name);
		try {
			iLoginManager = factory.createLoginManager(context, UserEntitySingleton.getUserEntity(), providerType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private LoginManagerFactory.ProviderType translateString2ProviderType(String name) {
		LoginManagerFactory.ProviderType providerType = null;
		// Both names of a service share one provider; for example "QQ空间" maps to QQ and "朋友圈" to
		// WECHAT. The phone name maps to SOGOU, and any other name, such as "复制链接", yields null.
		if (name.equals("QQ") || name.equals("QQ空间")) {
			providerType = LoginManagerFactory.ProviderType.QQ;
		} else if (name.equals("微信") || name.equals("朋友圈")) {
			providerType = LoginManagerFactory.ProviderType.WECHAT;
		} else if (name.equals("手机号")) {
			providerType = LoginManagerFactory.ProviderType.SOGOU;
		} else if (name.equals("新浪微博")) {
			providerType = LoginManagerFactory.ProviderType.WEIBO;
		}
		return providerType;
	}

	/**
	 * 获取OPEnid
	 * 
	 * @return
	 */
	public String getOpenId() {
		String openid = null;
		// Reads the field directly, without the lazy retry of getiLoginManager, so it returns null
		// until a login manager exists.
		if (iLoginManager != null) {
			openid = iLoginManager.getThirdPartOpenId();
		}
		return openid;
	}

	protected abstract void doShare(Activity activity, ShareParams params);

	public abstract String getName();

	public abstract boolean supportShare();

	public abstract boolean supportLogin();

	public abstract boolean isClientValid(Activity activity);

	public void setPlatformActionListener(PlatformActionListener pl) {
		mPlatformActionListener = pl;
	}

	public PlatformSettings getSettings() {
		// Looks up the entry registered under getName() in ShareSDK's static map; compareTo
		// dereferences this entry for both platforms.
		return ShareSDK.sPlatformSettings.get(getName());
	}

	public boolean needCheckClientValid() {
		return true;
	}

	protected boolean needPrepareShare(ShareParams params) {
		// Subclasses return true to have doPrepareShareInBackground run through share()'s async
		// task before doShare.
		return false;
	}

	protected void doPrepareShareInBackground(ShareParams params) {
	};

	protected void doShareSpecial(Activity activity, ShareSpecificParams params) {
		try {
			Intent intent = new Intent();
			// Pins the intent to the subclass's target activity when getComponent returns one;
			// otherwise Android resolves the implicit intent.
			if (getComponent() != null) {
				intent.setComponent(getComponent());
			}
			ArrayList<Uri> imgUris = params.getImgUris();
			// Any images switch to a multi-item send with every URI as a stream. With none, it is
			// a plain-text send whose text comes only from setTextParam.
			if (ListUtils2.isNotEmpty(imgUris)) {
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("image/*");
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, params.getImgUris());
			} else {
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
			}
			setTextParam(intent, params);
			activity.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	protected ComponentName getComponent() {
		return null;
	}

	protected void setTextParam(Intent intent, ShareSpecificParams params) {
	}

	@Override
	public int compareTo(Platform other) {
		// Orders platforms by ascending sortId; for example, sortIds 3 and 1 sort as 1 then 3.
		return Integer.valueOf(this.getSettings().getSortId()).compareTo(Integer.valueOf(other.getSettings().getSortId()));
	}

	public void triggerOnSelected(int action) {
		// Each trigger method does nothing until setPlatformActionListener has been called.
		if (mPlatformActionListener != null) {
			mPlatformActionListener.onSelected(this, action);
		}
	}

	public void triggerOnCancel(int action) {
		if (mPlatformActionListener != null) {
			mPlatformActionListener.onCancel(this, action);
		}
	}

	public void triggerOnComplete(int action, HashMap<String, Object> res) {
		if (mPlatformActionListener != null) {
			mPlatformActionListener.onComplete(this, action, res);
		}
	}

	public void triggerOnError(int action, int errorCode, String message) {
		if (mPlatformActionListener != null) {
			mPlatformActionListener.onError(this, action, errorCode, message);
		}
	}

	public void triggerOnException(int action, Throwable throwable) {
		if (mPlatformActionListener != null) {
			mPlatformActionListener.onException(this, action, throwable);
		}
	}

	/**
	 * Callbacks around share()'s preparation step: onPrepareStart before background work, then
	 * onPrepareCompleted once, with null on success or the thrown exception.
	 */
	public static interface OnPrepareCompletedListener {

		/**
		 * @param exception 分享前处理FAIL或者异常时返回
		 */
		public void onPrepareCompleted(Throwable exception);

		/**
		 * 通知开始分享前准备，方便业务代码添加进度
		 */
		public void onPrepareStart();
	}


	public Context getContext() {
		return mContext;
	}

	/**
	 * Replaces only the stored context; an existing login manager is not recreated.
	 */
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

}
