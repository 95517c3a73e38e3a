/*
 * Holds a platform's display order and app name, both fixed at construction; Platform.compareTo
 * sorts by sortId. Only the attached UI object, such as an icon, can change later.
 */
package com.evrovan.sharelib.core;

public class PlatformSettings {
	private int sortId;
	private String appName;
	private Object attachUIObject;// 界面与数据相关的对象，比如界面需要的图标

	public int getSortId() {
		return sortId;
	}

	public String getAppName() {
		return appName;
	}

	public Object getAttachUIObject() {
		return attachUIObject;
	}

	public void setAttachUIObject(Object attachUIObject) {
		this.attachUIObject = attachUIObject;
	}

	public PlatformSettings(int sortId, String appName) {
		this.sortId = sortId;
		this.appName = appName;
	}

	@Override
	public String toString() {
		return "PlatformSettings [sortId=" + sortId + ", appName=" + appName + "]";
	}
}
