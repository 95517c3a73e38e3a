/*
 * Holds the search top bar's icon and background image strings, read by Gson from icon_andriod and
 * bg_img_andriod; each stays null when its key is absent and passes through unchanged.
 */
package com.evrovan.search.skin.bean.item;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class SearchTopBar implements GsonBean, Serializable {

	private static final long serialVersionUID = -421711920068144994L;

	@SerializedName("icon_andriod")
	private String icon;
	@SerializedName("bg_img_andriod")
	private String bgImg;

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String mBgImg) {
		this.bgImg = mBgImg;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String mIcon) {
		this.icon = mIcon;
	}
}
