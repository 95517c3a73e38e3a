/*
 * Holds the icon items shown above a channel's list; they are parsed from a JSON array string and
 * rendered as one row of item views. fromJson returns null for an empty string. Otherwise
 * parseItems accepts only arrays of three or more elements, reads at most the first four, and
 * drops entries that HeaderItem rejects. isValid then requires three or four surviving items, and
 * createView inflates the header, pads the row and puts flexible spacers between the item views.
 */
package com.evrovan.weixintopic.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class ChannelHeader implements Serializable {
	private static final long serialVersionUID = 226922713827075965L;

	private ArrayList<HeaderItem> items = null;

	public static ChannelHeader fromJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ChannelHeader header = new ChannelHeader();
		header.parseItems(json);
		return header;
	}

	public View createView(LayoutInflater inflater) {
		if (inflater == null || items == null || items.size() == 0) {
			return null;
		}
		View headerView = inflater.inflate(R.layout.layout_read_list_header, null);
		LinearLayout iconContainer = (LinearLayout) headerView.findViewById(R.id.icon_container);
		int itemSize = items.size();

		int padding = ScreenUtils.dp2px(8f);
		int paddingVertical = ScreenUtils.dp2px(13f);

		// Three items get 18dp horizontal padding instead of 8dp; the vertical padding is 13dp in
		// both cases.
		if (itemSize == 3) {
			padding = ScreenUtils.dp2px(18f);
			paddingVertical = ScreenUtils.dp2px(13f);
		}

		iconContainer.setPadding(padding, paddingVertical, padding, paddingVertical);

		for (int i = 0; i < itemSize; i++) {
			View itemView = items.get(i).createView(inflater);
			if (itemView != null) {
			// A spacer goes before every item except the first, so n item views get n-1 gaps of
			// equal weight.
			if (iconContainer.getChildCount() > 0) {
				iconContainer.addView(createSpacerView(inflater.getContext()));
			}
			iconContainer.addView(itemView);
		}
		}
		return headerView;
	}

	private View createSpacerView(Context context) {
		View spacerView = new View(context);
		// Zero width with weight 1 makes all spacers share the leftover row width equally.
		spacerView.setLayoutParams(new LinearLayout.LayoutParams(0,1,1));
		return spacerView;
	}

	/**
	 * 对item图标内容解析
	 */
	public void parseItems(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray headerJson = new JSONArray(result);
				int size = headerJson.length();
				if (size >= 3) {
					items = new ArrayList<>();
					// Example: a six-element array yields at most its first four items, while a
					// two-element array leaves items null.
					for (int i = 0; i < size && i < 4; i++) {
						HeaderItem item = HeaderItem.fromJson(headerJson.getJSONObject(i));
						if (item != null) {
							items.add(item);
						}
					}
					if (DebugLog.debugEnabled) {
						DebugLog.log("mHeaderItems size : " + items.size());
					}
				}

			} catch (Exception e) {
				// Any exception, such as an element that is not an object, discards the whole
				// list.
				items = null;
				e.printStackTrace();
			}
		}
	}

	public boolean isValid() {
		if (items != null && items.size() >= 3 && items.size() <= 4) {
			return true;
		}
		return false;
	}

}
