package com.evrovan.search.skin.bean.item;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

/**
 * "Me" (profile) page: its background image, keyed with the _andriod suffix like the other parts.
 */
public class Me implements GsonBean, Serializable {

	private static final long serialVersionUID = 3290467411208519417L;

	@SerializedName("bg_img_andriod")
	private String bgImg;

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String mBgImg) {
		this.bgImg = mBgImg;
	}
}
