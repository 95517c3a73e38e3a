/*
 * Gson model for the bottom section of a home skin. For each of the home, video, find and me tabs
 * it keeps an animation string plus normal and click icon strings, and adds a speech icon, a
 * background image and a nested FontColor. The keys for the normal icons, the speech icon and the
 * background equal the constants in SkinItem1. Values pass through unchanged, and any field whose
 * key is absent stays null.
 */
package com.evrovan.search.skin.bean.item;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import java.io.Serializable;

public class HomeBottom implements GsonBean, Serializable {

	private static final long serialVersionUID = -7083953199575808146L;

	/**
	 * Animation keys carry no _andriod suffix, unlike the icon keys; Gson matches keys literally,
	 * so each spelling here must match the JSON exactly.
	 */
	@SerializedName("home_icon_animation")
	private String homeIconAnimation;
	/**
	 * Same string as SkinItem1.ANDROID_HOME_ICON_NORMAL; keep the two in step.
	 */
	@SerializedName("home_icon_normal_andriod")
	private String homeIconNormal;
	/**
	 * Click variants are separate keys, and nothing here falls back to the normal icon when one is
	 * missing.
	 */
	@SerializedName("home_icon_click_andriod")
	private String homeIconClick;
	@SerializedName("video_icon_animation")
	private String videoIconAnimation;
	@SerializedName("video_icon_normal_andriod")
	private String videoIconNormal;
	@SerializedName("video_icon_click_andriod")
	private String videoIconClick;
	@SerializedName("find_icon_animation")
	private String findIconAnimation;
	@SerializedName("find_icon_normal_andriod")
	private String findIconNormal;
	@SerializedName("find_icon_click_andriod")
	private String findIconClick;
	@SerializedName("me_icon_animation")
	private String meIconAnimation;
	@SerializedName("me_icon_normal_andriod")
	private String meIconNormal;
	@SerializedName("me_icon_click_andriod")
	private String meIconClick;
	/**
	 * Equals SkinItem1.ANDROID_VOICE_ICON_NORMAL.
	 */
	@SerializedName("speech_icon_andriod")
	private String speechIcon;
	/**
	 * Equals SkinItem1.TAB_BG_PIC; the same key names the background in HomeTop and in both search
	 * bars.
	 */
	@SerializedName("bg_img_andriod")
	private String bgImg;

	/**
	 * A nested object, not a string: the JSON value must be an object or Gson throws
	 * JsonSyntaxException, whereas Sugg maps the same font_color key to a plain string.
	 */
	@SerializedName("font_color")
	private FontColor fontColor;

	/**
	 * Null when font_color is absent, so check before reading its colors.
	 */
	public FontColor getFontColor() {
		return fontColor;
	}

	public void setFontColor(FontColor mFontColor) {
		this.fontColor = mFontColor;
	}

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String mBgImg) {
		this.bgImg = mBgImg;
	}

	public String getSpeechIcon() {
		return speechIcon;
	}

	public void setSpeechIcon(String mSpeechIcon) {
		this.speechIcon = mSpeechIcon;
	}

	public String getHomeIconAnimation() {
		return homeIconAnimation;
	}

	public void setHomeIconAnimation(String mHomeIconAnimation) {
		this.homeIconAnimation = mHomeIconAnimation;
	}

	public String getHomeIconNormal() {
		return homeIconNormal;
	}

	public void setHomeIconNormal(String mHomeIconNormal) {
		this.homeIconNormal = mHomeIconNormal;
	}

	public String getHomeIconClick() {
		return homeIconClick;
	}

	public void setHomeIconClick(String mHomeIconClick) {
		this.homeIconClick = mHomeIconClick;
	}

	public String getVideoIconAnimation() {
		return videoIconAnimation;
	}

	public void setVideoIconAnimation(String mVideoIconAnimation) {
		this.videoIconAnimation = mVideoIconAnimation;
	}

	public String getVideoIconNormal() {
		return videoIconNormal;
	}

	public void setVideoIconNormal(String mVideoIconNormal) {
		this.videoIconNormal = mVideoIconNormal;
	}

	public String getVideoIconClick() {
		return videoIconClick;
	}

	public void setVideoIconClick(String mVideoIconClick) {
		this.videoIconClick = mVideoIconClick;
	}

	public String getFindIconAnimation() {
		return findIconAnimation;
	}

	public void setFindIconAnimation(String mFindIconAnimation) {
		this.findIconAnimation = mFindIconAnimation;
	}

	public String getFindIconNormal() {
		return findIconNormal;
	}

	public void setFindIconNormal(String mFindIconNormal) {
		this.findIconNormal = mFindIconNormal;
	}

	public String getFindIconClick() {
		return findIconClick;
	}

	public void setFindIconClick(String mFindIconClick) {
		this.findIconClick = mFindIconClick;
	}

	public String getMeIconAnimation() {
		return meIconAnimation;
	}

	public void setMeIconAnimation(String mMeIconAnimation) {
		this.meIconAnimation = mMeIconAnimation;
	}

	public String getMeIconNormal() {
		return meIconNormal;
	}

	public void setMeIconNormal(String mMeIconNormal) {
		this.meIconNormal = mMeIconNormal;
	}

	public String getMeIconClick() {
		return meIconClick;
	}

	public void setMeIconClick(String mMeIconClick) {
		this.meIconClick = mMeIconClick;
	}
}
