/*
 * One icon entry in a channel header. fromJson builds it from a JSON object, and createView
 * inflates a view showing the icon and a shortened title that opens the target URL on tap. Entries
 * without a title or a target_url are rejected. The is_local flag decides whether the location web
 * view or the general browser opens the target.
 */
package com.evrovan.weixintopic.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.LogUtils;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.lbs.LBSWebViewActivity;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.io.Serializable;

import org.json.JSONObject;

public class HeaderItem implements Serializable {

	private static final long serialVersionUID = -5725938115303014897L;

	/**
	 * 标题
	 */
	private String title = "";

	/**
	 * 图标地址
	 */
	private String icon = "";

	/**
	 * 目标url
	 */
	private String targetUrl = "";

	private int localFlag;

	public HeaderItem(String title, String icon, String targetUrl, int localFlag) {
		this.title = title;
		this.icon = icon;
		this.targetUrl = targetUrl;
		this.localFlag = localFlag;
	}

	public View createView(final LayoutInflater inflater) {
		if (inflater == null) {
			return null;
		}
		View itemView = inflater.inflate(R.layout.layout_read_list_header_item, null);
		RecyclingImageView iconImageView = (RecyclingImageView) itemView.findViewById(R.id.riv_header_item_icon);
		// Without an icon URL, no image is loaded, and the image view keeps whatever its layout
		// gives it.
		if (!TextUtils.isEmpty(icon)) {
			ImageCache.create(icon).placeholder(R.drawable.local_top_default_pic).into(iconImageView);
		}
		TextView titleTextView = (TextView) itemView.findViewById(R.id.tv_header_item_title);
		String showTitle = title;
		// Titles longer than four characters are cut to four characters plus "..."; for example, a
		// six-character title shows its first four characters followed by "...". fromJson only
		// builds items with a non-empty title.
		if (title.length() > 4) {
			showTitle = title.substring(0, 4) + "...";
		}
		titleTextView.setText(showTitle);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTarget(inflater.getContext());
			}
		});
		return itemView;
	}

	/**
	 * Uses the local web view when is_local was 1, and the browser otherwise. In both cases it
	 * then sends a pingback carrying the title.
	 */
	private void openTarget(Context context) {
		if (isLocal()) {
			LBSWebViewActivity.openUrl(context, 2, targetUrl, title);
		} else {
			BrowserActivity.openUrl(context, title, targetUrl, 1, false, true, true);
		}

		LogUtils.sendPingBackWithValue("38", "92", title);
	}

	/**
	 * Missing fields read as "" or 0, so an absent is_local means not local. The method returns
	 * null instead of throwing when the item is null, incomplete or unreadable.
	 */
	public static HeaderItem fromJson(JSONObject item) {
		if (item == null) {
			return null;
		}
		try {
			String title = item.optString("title");
			String icon = item.optString("icon");
			String targetUrl = item.optString("target_url");
			int localFlag = item.optInt("is_local");
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(targetUrl)) {
				return new HeaderItem(title, icon, targetUrl, localFlag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public boolean isLocal() {
		return localFlag == 1;
	}
}
