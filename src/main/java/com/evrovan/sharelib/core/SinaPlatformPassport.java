/*
 * Weibo share target with its own share manager, rebuilt from the activity before every share.
 * Because needPrepareShare is always true, share() first loads the image in the background and
 * keeps a possibly shrunk copy in mTempBitmap. doShare then builds a Weibo object, which consumes
 * and clears that bitmap, and reports through the static ShareSDK listener. Validity comes from
 * the Weibo login manager's installed check.
 */
package com.evrovan.sharelib.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.WeiboLoginManager;
import com.evrovan.passportsdk.share.ShareManagerFactory;
import com.evrovan.passportsdk.share.entity.AppidObject;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.WeiboShareObject;
import com.evrovan.passportsdk.share.manager.IShareManager;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.bean.ShareSpecificParams;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.FileUtils2;

import org.json.JSONObject;

public class SinaPlatformPassport extends PassportPlatform{

	/**
	 * 2 MiB, that is 2,097,152 bytes, compared against Bitmap.getByteCount().
	 */
	static int MAX_SIZE_LARGE_BYTE = 2 * 1024 * 1024;// 图片分享的大小上限
	/**
	 * Written by the background preparation and read once by the next convertToShareObj, which
	 * resets it to null.
	 */
	private Bitmap mTempBitmap = null;
	private IShareManager mShareManager = null;

	public SinaPlatformPassport(Context context) {
		super(context);
		initWeiboShareApi(context);
	}
	
	
	private void initWeiboShareApi(Context context) {
		AppidObject appidObject = new AppidObject();
		appidObject.appid = "YOUR_WEIBO_APP_ID";
		appidObject.redirectUrl = "https://api.weibo.com/oauth2/default.html";
		appidObject.scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
		mShareManager = ShareManagerFactory.getInstance(context).createShareManager(appidObject, ShareManagerFactory.ProviderType.WEIBO);
	}

	@Override
	public BaseShareObject convertToShareObj(Context context, ShareParams params) {
		WeiboShareObject weiShareObject = new WeiboShareObject();
		weiShareObject.text = params.getText();
		weiShareObject.activity = (Activity) context;
		// A prepared bitmap means an image share, but a local image path still wins over the
		// bitmap. With no bitmap, a local path alone gives an image share; otherwise the share is
		// text only.
		if (mTempBitmap != null) {
			weiShareObject.shareType = IShareManager.ShareType.SHARE_TO_WEIBO_TYPE_IMAGE;
			if (!TextUtils.isEmpty(params.getImageLocalUrl())) {
				weiShareObject.imagePath = params.getImageLocalUrl();
			} else {
				weiShareObject.imageBmp = mTempBitmap;
			}
		} else if (!TextUtils.isEmpty(params.getImageLocalUrl())) {
			weiShareObject.shareType = IShareManager.ShareType.SHARE_TO_WEIBO_TYPE_IMAGE;
			weiShareObject.imagePath = params.getImageLocalUrl();
		} else {
			weiShareObject.shareType = IShareManager.ShareType.SHARE_TO_WEIBO_TYPE_TEXT;
		}
		
		// Cleared so that a later share cannot reuse this image.
		mTempBitmap = null;

		return weiShareObject;
	}

	/**
	 * 检查当前手机是否安装了新浪微博客户端，仅用于检查是否安装了新浪微博应用
	 * 
	 * @param activity
	 * @return
	 */
	@Override
	public boolean isClientValid(Activity activity) {
		// An existing login manager is destroyed and recreated for this activity. If none existed,
		// nothing is created and the result is false.
		if (iLoginManager != null) {
			iLoginManager.destroy();
			iLoginManager = null;
			LoginManagerFactory factory = LoginManagerFactory.getInstance(activity);
			if (factory == null) {
				return false;
			}
			iLoginManager = factory.createLoginManager(activity, UserEntitySingleton.getUserEntity(), LoginManagerFactory.ProviderType.WEIBO);
		}
		if (iLoginManager != null && iLoginManager instanceof WeiboLoginManager) {
			return ((WeiboLoginManager) iLoginManager).isInstalled(activity);
		}
		return false;
	}

	@Override
	protected void setTextParam(Intent intent, ShareSpecificParams params) {
		// doShareSpecial calls this after its own component step, so this component replaces any
		// set there.
		intent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
		intent.putExtra(Intent.EXTRA_TEXT, params.getContent() + " " + params.getUrl());
	}

	@Override
	public String getName() {
		return PlatformType.PLATFORM_SINAWEIBO;
	}

	@Override
	protected boolean needPrepareShare(ShareParams params) {
		return true;
	}

	@Override
	protected void doPrepareShareInBackground(ShareParams params) {
		try {
			Bitmap bitmap = null;
			// A bitmap supplied by the caller takes priority over downloading from the image URL.
			if (params.getImageLocalBitmap() != null) {
				bitmap = params.getImageLocalBitmap();
			} else {
				bitmap = FileUtils2.downloadBitmap(params.getImageUrl());
			}

			if (bitmap != null) {
				// 如果是Image类型分享，则不压缩Bitmap
				if (params.getShareType().equals(ShareType.Image)) {
					// Image shares are only scaled down to the size limit; other share types go
					// through compressAndDecode.
					mTempBitmap = getWeiboLargePic(bitmap);
				} else {
					// 新浪微博鬼畜处理，搞不好会占很多内存，要先回收，然后指向大图
					mTempBitmap = BitmapUtils.compressAndDecode(bitmap,
							Bitmap.CompressFormat.JPEG, 2048);
				}

				// 结果仍是原图时不能回收
				if (mTempBitmap != bitmap && !bitmap.isRecycled()) {
					// The source bitmap, which may be the caller's own, is recycled whenever a new
					// bitmap replaced it, so it must not be used after sharing.
					bitmap.recycle();
				}
			}
		} catch (Exception e) {
			// Failures are swallowed and the share still proceeds, falling back to the local path
			// or plain text when no bitmap was prepared.
			e.printStackTrace();
		}

	}

	/**
	 * 超过大小上限时按比例缩小图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap getWeiboLargePic(Bitmap bitmap) {

		// 图片分享，鬼畜处理，微博限制2M
		if (bitmap.getByteCount() > MAX_SIZE_LARGE_BYTE) {
			// Both sides shrink by the square root of the byte ratio, so the pixel count drops by
			// that ratio. For example, a 2000x2000 bitmap at 4 bytes per pixel is 16,000,000
			// bytes: the ratio is about 7.63 and its root about 2.76, giving 724x724, or 2,096,704
			// bytes, just under the limit.
			double percent = (double) (1.0 * bitmap.getByteCount() / MAX_SIZE_LARGE_BYTE);
			double sqrt = Math.sqrt(percent);
			final int newBitmapWidth = (int) (bitmap.getWidth() / sqrt);
			final int newBitmapHeight = (int) (bitmap.getHeight() / sqrt);
			bitmap = Bitmap.createScaledBitmap(bitmap, newBitmapWidth, newBitmapHeight, true);
		}

		return bitmap;

	}

	@Override
	protected void doShare(Activity activity, ShareParams shareParams) {
		// 每次分享前销毁旧的分享管理器并重新创建
		if (mShareManager != null) {
			mShareManager.destroy();
			mShareManager = null;
		}
		initWeiboShareApi(activity);
		BaseShareObject shareObject = convertToShareObj(activity, shareParams);
		// Replaces the static ShareSDK listener; success and failure are both reported with action
		// code 1.
		ShareSDK.iShareResponseUIListener = new IResponseUIListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				triggerOnComplete(1, null);
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				triggerOnError(1, errCode, errMsg);
			}
		};
		mShareManager.share(shareObject, ShareSDK.iShareResponseUIListener);
	}

	@Override
	public boolean supportShare() {
		return true;
	}

	@Override
	public boolean supportLogin() {
		return true;
	}
	
}
