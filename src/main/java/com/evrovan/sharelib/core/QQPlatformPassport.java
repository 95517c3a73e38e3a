/*
 * QQ share target. It converts ShareParams into a QQ share object for the share manager, and
 * supplies the QQ client's jump activity and the text for intent-based sharing. The client counts
 * as valid when QQ is installed.
 */
package com.evrovan.sharelib.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.QQShareObject;
import com.evrovan.passportsdk.share.manager.IShareManager;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.bean.ShareSpecificParams;

import org.json.JSONObject;

/**
 * QQ平台
 */
public class QQPlatformPassport extends AbsQQPlatform {

	public QQPlatformPassport(Context context) {
		super(context);
	}

	@Override
	public BaseShareObject convertToShareObj(Context context, ShareParams params) {
		QQShareObject qqShareObject = new QQShareObject();
		// ShareType.Default gives an image-and-text share. Every other type becomes image-only,
		// which also switches the image source below from the remote URL to the local path.
		qqShareObject.shareType = params.getShareType().equals(ShareType.Default) ? IShareManager.ShareType.SHARE_TO_QQ_TYPE_IMAGE_TEXT
				: IShareManager.ShareType.SHARE_TO_QQ_TYPE_IMAGE;
		qqShareObject.activity = (Activity) context;
		// Only an exactly empty title is replaced; a null title stays null. Summary falls back to
		// the title when the text is null or empty, so a title "" with no text sets both fields to
		// "搜狗搜索".
		qqShareObject.title = "".equals(params.getTitle()) ? "搜狗搜索" : params.getTitle();
		qqShareObject.summary = TextUtils.isEmpty(params.getText()) ? qqShareObject.title : params.getText();
		qqShareObject.targetUrl = params.getUrl();
		if (qqShareObject.shareType.equals(IShareManager.ShareType.SHARE_TO_QQ_TYPE_IMAGE)) {
			qqShareObject.imageUrl = params.getImageLocalUrl();
		} else {
			qqShareObject.imageUrl = params.getImageUrl();
		}
		return qqShareObject;

	}

	@Override
	public boolean isClientValid(Activity activity) {
		return isQQInstalled(activity);
	}

	@Override
	public boolean needCheckClientValid() {
		return true;
	}

	@Override
	public String getName() {
		return PlatformType.PLATFORM_QQ;
	}

	@Override
	protected ComponentName getComponent() {
		return new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
	}

	@Override
	protected void setTextParam(Intent intent, ShareSpecificParams params) {
		// Content and URL are joined with a single space into one text extra.
		intent.putExtra(Intent.EXTRA_TEXT, params.getContent() + " " + params.getUrl());
	}

	@Override
	protected void doShare(Activity activity, ShareParams params) {
		BaseShareObject object = convertToShareObj(activity, params);
		// Without a share manager, nothing is sent and neither the completion nor the error
		// callback fires.
		if(iShareManager != null ){
			// Replaces the static listener slot on ShareSDK for each share; both triggers pass
			// action code 1.
			ShareSDK.iShareResponseUIListener =  new IResponseUIListener() {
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
	public boolean supportShare() {
		return true;
	}

	@Override
	public boolean supportLogin() {
		return true;
	}

}
