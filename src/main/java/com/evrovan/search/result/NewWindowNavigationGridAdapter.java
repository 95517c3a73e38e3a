/*
 * Feeds a grid of site shortcuts. With no data set, it shows the nine built-in entries from three
 * parallel static arrays; once setData supplies a list, it shows one cell per SearchSuggestion
 * instead. getView reuses cells through a ViewHolder2 stored as the view tag, then fills the title
 * and icon from whichever source is active.
 */
package com.evrovan.search.result;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;

public class NewWindowNavigationGridAdapter extends BaseAdapter {

	private final SogouSearchActivity mActivity;

	private ArrayList<SearchSuggestion> mData;
	/**
	 * The three default arrays are read at the same position: getCount uses this array's length,
	 * and getView reads the name and icon at that position, so all three must keep the same
	 * length.
	 */
	public static final String[] sDefaultSitesUrl = new String[] {
			"http://m.taobao.com", "http://k.evrovan.com",
			"http://m.vip.com", "http://m.sohu.com",
			"http://m.tv.sohu.com", "http://m.58.com", "http://i.meituan.com",
			"http://m.ctrip.com", "http://t.cn/RZu4Ge1" };

	public static final String[] sDefaultSitesName = new String[] { "淘宝",
			"小说", "唯品会", "搜狐", "搜狐视频", "58", "美团", "携程", "更多" };

	public static final int[] sDefaultSiteIcons = new int[] { R.drawable.taobao_ic,
			R.drawable.novel_ic, R.drawable.weipinhui_ic, R.drawable.sohu_ic,
			R.drawable.sohuvedio_ic,
			R.drawable.wuba58_ic, R.drawable.meituan_ic, R.drawable.xiecheng_ic, R.drawable.more_ic };

	/**
	 * Passing null switches back to the default sites. The list reference is kept as given, and
	 * nothing here tells the grid to redraw.
	 */
	public void setData(ArrayList<SearchSuggestion> data) {
		mData = data;
	}

	public NewWindowNavigationGridAdapter(SogouSearchActivity activity) {
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : sDefaultSitesUrl.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.new_window_navigation_site_grid_item, parent,
					false);
			holder.icon = (RecyclingImageView) convertView
					.findViewById(com.video.R.id.icon);
			holder.title = (TextView) convertView.findViewById(com.video.R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		// In data mode the title shows the suggestion's URL text, and ImageCache loads the icon
		// from its summary string.
		if (mData != null) {
			holder.title.setText(mData.get(position).getUrl());
		} else {
			holder.title.setText(sDefaultSitesName[position]);
		}
		
		if(mData != null) {
			ImageCache.create(mData.get(position).getSummary()).into(holder.icon);
		} else {
			holder.icon.setImageResource(sDefaultSiteIcons[position]);
		}
		return convertView;
	}
	private class ViewHolder2 {

		public RecyclingImageView icon;
		public TextView title;
	}
}
