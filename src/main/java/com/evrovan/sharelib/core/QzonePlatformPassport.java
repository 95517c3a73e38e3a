/*
 * Qzone share target built on the QQ share base. The share-manager path always sends an
 * image-and-text Qzone post. Intent-based sharing goes to the standalone Qzone app when it is
 * installed, and otherwise falls back to the share-manager path when QQ is installed. Validity
 * depends on which app is installed and on the system-share flag.
 */
package com.evrovan.sharelib.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.QQShareObject;
import com.evrovan.passportsdk.share.manager.IShareManager;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.bean.ShareSpecificParams;

import org.json.JSONObject;

/**
 * QQ空间平台
 */
public class QzonePlatformPassport extends AbsQQPlatform {

	public QzonePlatformPassport(Context context) {
		super(context);
	}

	@Override
	public BaseShareObject convertToShareObj(Context context, ShareParams params) {
		QQShareObject qqShareObject = new QQShareObject();
		qqShareObject.shareType =  IShareManager.ShareType.SHARE_TO_QZONE_TYPE_IMAGE_TEXT;
		qqShareObject.activity = (Activity) context;
		// An exactly empty title becomes a single space; summary, URL and image pass through
		// unchanged.
		qqShareObject.title = "".equals(params.getTitle()) ? " " : params.getTitle();
		qqShareObject.summary = params.getText();
		qqShareObject.targetUrl = params.getUrl();
		qqShareObject.imageUrl = params.getImageUrl();
		return qqShareObject;
	}

	@Override
	public boolean isClientValid(Activity activity) {
		// With system sharing on, the client is valid if either the Qzone app or QQ is installed;
		// otherwise only QQ counts.
		if (isSysShare()) {
			if (!isInstalledQzoneApp(activity)) {
				return isQQInstalled(activity);
			} else {
				return isInstalledQzoneApp(activity);
			}
		}
		return isQQInstalled(activity);
	}

	public static boolean isInstalledQzoneApp(Context context) {
		boolean result = true;
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and only
			// that exception maps to false.
			context.getPackageManager().getPackageInfo("com.qzone", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean needCheckClientValid() {
		return true;
	}

	@Override
	public String getName() {
		return PlatformType.PLATFORM_QZONE;
	}

	@Override
	protected void doShare(Activity activity, ShareParams params) {
			BaseShareObject object = convertToShareObj(activity, params);			
			// Without a share manager, nothing is sent or reported; otherwise the result comes
			// back through the static ShareSDK listener with action code 1.
			if(iShareManager != null){			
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
				iShareManager.share(object, ShareSDK.iShareResponseUIListener);	
			} 
	}

	@Override
	protected ComponentName getComponent() {
		return new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
	}

	@Override
	protected void setTextParam(Intent intent, ShareSpecificParams params) {
		intent.putExtra(Intent.EXTRA_TEXT, params.getContent() + " " + params.getUrl());
	}

	@Override
	protected void doShareSpecial(Activity activity, ShareSpecificParams params) {
		// The intent targets the Qzone publish activity, so it is used only when that app exists.
		// If neither Qzone nor QQ is installed, nothing happens.
		if (isInstalledQzoneApp(activity)) {
			super.doShareSpecial(activity, params);
		} else {
			if (isQQInstalled(activity)) {
				// The fallback copies content into the title, the first image (if any) into
				// imageUrl, and the URL, then calls share() with no prepare listener.
				ShareParams shareParams = new ShareParams();
				shareParams.setTitle(params.getContent());
				if (params.getImages() != null && params.getImages().length > 0) {
					shareParams.setImageUrl(params.getImages()[0]);
				}
				shareParams.setUrl(params.getUrl());
				share(activity, shareParams, null);
			}
		}
		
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
