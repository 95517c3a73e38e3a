/*
 * Constant display names for share targets, plus a mapping from those names to the app that serves
 * each one.
 */
package com.evrovan.sharelib.core;

import android.text.TextUtils;

/**
 * 分享平台
 *
 */
public class PlatformType {
	/** 微信 */
	public static final String PLATFORM_WEIXIN = "微信";
	/** 朋友圈 */
	public static final String PLATFORM_WEIXIN_FRIEND = "朋友圈";
	/** 手机号 */
	public static final String PLATFORM_PHONE = "手机号";
	/** 新浪微博 */
	public static final String PLATFORM_SINAWEIBO = "新浪微博";
	/** 腾讯QQ */
	public static final String PLATFORM_QQ = "QQ";
	/** 腾讯QQ空间 */
	public static final String PLATFORM_QZONE = "QQ空间";
	/** 复制链接 */
	public static final String COPY = "复制链接";
	/** 狐友 */
	public static final String PLATFORM_HUYOU = "狐友";
	
	/** 更多分享 */
	public static final String PLATFORM_SYSTEM = "更多分享";

	private PlatformType() {

	}

	/**
	 * Paired names collapse to one app: both WeChat entries give "微信" and both QQ entries give
	 * "QQ", while Weibo and phone map to themselves. Null, empty, "复制链接", "狐友", "更多分享" or any
	 * unknown name give an empty string, never null.
	 */
	public static String getPlatformAppName(String name) {
		String appName = "";
		if (TextUtils.isEmpty(name)) {
			return appName;
		} else if (name.equals(PlatformType.PLATFORM_WEIXIN) || name.equals(PlatformType.PLATFORM_WEIXIN_FRIEND)) {
			appName = "微信";
		} else if (name.equals(PlatformType.PLATFORM_QQ) || name.equals(PlatformType.PLATFORM_QZONE)) {
			appName = "QQ";
		} else if (name.equals(PlatformType.PLATFORM_SINAWEIBO)) {
			appName = PlatformType.PLATFORM_SINAWEIBO;
		}  else if (name.equals(PlatformType.PLATFORM_PHONE)) {
			appName = PlatformType.PLATFORM_PHONE;
		}

		return appName;

	};
}
