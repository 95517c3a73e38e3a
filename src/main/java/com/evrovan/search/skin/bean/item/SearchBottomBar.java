/*
 * Holds the search bottom bar's single background image string, read from bg_img_andriod, the key
 * that SkinItem1.TAB_BG_PIC names; it is null when the key is absent.
 */
package com.evrovan.search.skin.bean.item;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class SearchBottomBar implements GsonBean, Serializable {

	private static final long serialVersionUID = -8464862777827723004L;

	@SerializedName("bg_img_andriod")
	private String bgImg;

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String mBgImg) {
		this.bgImg = mBgImg;
	}
}
