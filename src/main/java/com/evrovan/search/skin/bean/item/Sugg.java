/*
 * Gson model for the suggestion area of a skin: an animation string, a font color, a bar
 * background image and two speech icon strings, one for the center and one for the right. Each
 * value is stored and returned unchanged, and is null when its key is absent.
 */
package com.evrovan.search.skin.bean.item;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class Sugg implements GsonBean, Serializable {

	private static final long serialVersionUID = -2835998289374282797L;

	@SerializedName("sugg_animation")
	private String suggAnimation;

	/**
	 * A plain string, while HomeBottom reads font_color as a FontColor object, so each section's
	 * JSON needs its own shape or Gson throws JsonSyntaxException.
	 */
	@SerializedName("font_color")
	private String fontColor;

	@SerializedName("bar_bg_img_andriod")
	private String barBgImg;
	@SerializedName("speech_center_andriod")
	private String speechCenter;
	@SerializedName("speech_right_andriod")
	private String speechRight; // 语音键

	public String getSuggAnimation() {
		return suggAnimation;
	}

	public void setSuggAnimation(String mSuggAnimation) {
		this.suggAnimation = mSuggAnimation;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getBarBgImg() {
		return barBgImg;
	}

	public void setBarBgImg(String mBarBgImg) {
		this.barBgImg = mBarBgImg;
	}

	public String getSpeechCenter() {
		return speechCenter;
	}

	public void setSpeechCenter(String mSpeechCenter) {
		this.speechCenter = mSpeechCenter;
	}

	public String getSpeechRight() {
		return speechRight;
	}

	public void setSpeechRight(String mSpeechRight) {
		this.speechRight = mSpeechRight;
	}
}
