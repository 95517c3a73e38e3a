/*
 * Root Gson model of one skin's content: name, skid as a string, theme color, home-only flag, and
 * nested objects for the home top and bottom, the search top and bottom bars, suggestions and the
 * Me page. Annotated fields map snake_case keys, and a section whose key is absent stays null. The
 * string constants equal JSON keys that HomeBottom maps for its Android icons, speech icon and
 * background.
 */
package com.evrovan.search.skin.bean;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;
import com.evrovan.search.skin.bean.item.HomeBottom;
import com.evrovan.search.skin.bean.item.HomeTop;
import com.evrovan.search.skin.bean.item.Me;
import com.evrovan.search.skin.bean.item.SearchBottomBar;
import com.evrovan.search.skin.bean.item.SearchTopBar;
import com.evrovan.search.skin.bean.item.Sugg;

import java.io.Serializable;

public class SkinItem1 implements GsonBean, Serializable {

	private static final long serialVersionUID = -5379319995729690864L;

	/**
	 * android首页主icon
	 */
	public static final String ANDROID_HOME_ICON_NORMAL = "home_icon_normal_andriod";
	/**
	 * android视频主icon
	 */
	public static final String ANDROID_VIDEO_ICON_NORMAL = "video_icon_normal_andriod";

	/**
	 * android发现主icon
	 */
	public static final String ANDROID_DISCOVERY_ICON_NORMAL = "find_icon_normal_andriod";

	/**
	 * android我的主icon
	 */
	public static final String ANDROID_ME_ICON_NORMAL = "me_icon_normal_andriod";
	/**
	 * Same key as HomeBottom.bgImg; HomeTop, SearchTopBar and SearchBottomBar also map
	 * bg_img_andriod to their own bgImg.
	 */
	public static final String TAB_BG_PIC = "bg_img_andriod";
	/**
	 * android声音图标
	 */
	public static final String ANDROID_VOICE_ICON_NORMAL = "speech_icon_andriod";

	// 皮肤名称
	private String name;
	// 皮肤id
	private String skid;
	// 皮肤颜色
	private String themeColor;
	// 仅首页生效
	private String justHomeEffect;
	/**
	 * Gson matches keys literally, so home_top, home_bottom, search_topBar and search_bottomBar
	 * must keep this exact spelling and mixed case.
	 */
	@SerializedName("home_top")
	// 首页上部分
	private HomeTop homeTop;
	@SerializedName("home_bottom")
	// 首页下部分
	private HomeBottom homeBottom;
	@SerializedName("search_topBar")
	// 搜索菜单导航栏
	private SearchTopBar searchTopBar;
	@SerializedName("search_bottomBar")
	// 搜索菜单栏
	private SearchBottomBar searchBottomBar;
	// 搜索词条
	private Sugg sugg;
	// 整个“我”页面
	private Me me;

	public String getName() {
		return name;
	}

	public void setName(String mName) {
		this.name = mName;
	}

	/**
	 * A String here, while SkinDownloadItem holds skid as an int.
	 */
	public String getSkid() {
		return skid;
	}

	public void setSkid(String mSkid) {
		this.skid = mSkid;
	}

	public String getThemeColor() {
		return themeColor;
	}

	public void setThemeColor(String mThemeColor) {
		this.themeColor = mThemeColor;
	}

	public String getJustHomeEffect() {
		return justHomeEffect;
	}

	public void setJustHomeEffect(String JustHomeEffect) {
		this.justHomeEffect = JustHomeEffect;
	}

	/**
	 * Returns null when the skin JSON had no home_top section, as do the other section getters for
	 * their keys, so callers must check before reading fields.
	 */
	public HomeTop getHomeTop() {
		return homeTop;
	}

	public void setHomeTop(HomeTop mHomeTop) {
		this.homeTop = mHomeTop;
	}

	public HomeBottom getHomeBottom() {
		return homeBottom;
	}

	public void setHomeBottom(HomeBottom mHomeBottom) {
		this.homeBottom = mHomeBottom;
	}

	public SearchTopBar getSearchTopBar() {
		return searchTopBar;
	}

	public void setSearchTopBar(SearchTopBar mSearchTopBar) {
		this.searchTopBar = mSearchTopBar;
	}

	public SearchBottomBar getSearchBottomBar() {
		return searchBottomBar;
	}

	public void setSearchBottomBar(SearchBottomBar mSearchBottomBar) {
		this.searchBottomBar = mSearchBottomBar;
	}

	public Sugg getSugg() {
		return sugg;
	}

	public void setSugg(Sugg mSugg) {
		this.sugg = mSugg;
	}

	public Me getMe() {
		return me;
	}

	public void setMe(Me mMe) {
		this.me = mMe;
	}
}
