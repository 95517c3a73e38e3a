/*
 * Shows the novel's available sources in a list. Each row displays the source text, is marked
 * selected when its flag is 1, and shows a best-source tag when isSc is true.
 */
package com.evrovan.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.reader.bean.NovelSourceItem;
import com.evrovan.webview.R;

import java.util.ArrayList;

public class NovelSourceListAdapter extends BaseAdapter {
	private ArrayList<NovelSourceItem> mData = new ArrayList<NovelSourceItem>();
	private final Context mContext;

	public NovelSourceListAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * The reference is replaced, not copied, and null gives zero rows. The list is not notified
	 * here.
	 */
	public void setDate(ArrayList<NovelSourceItem> data) {
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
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
		// A fresh holder is allocated on each call, and on reuse it is replaced by the tagged one.
		NovelSourceViewHolder holder = new NovelSourceViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.novel_source_item, null);
			holder.sourceUrl = (TextView) convertView
					.findViewById(R.id.source_url);
			holder.bestSourceTag = (TextView) convertView
					.findViewById(R.id.best_source_tag);
			convertView.setTag(holder);
		} else {
			holder = (NovelSourceViewHolder) convertView.getTag();
		}

		holder.sourceUrl.setText(mData.get(position).getSource());

		// Selected state and tag visibility are set in both branches, so recycled rows never keep
		// stale state.
		if (1 == mData.get(position).getFlag()) {
			holder.sourceUrl.setSelected(true);
		} else {
			holder.sourceUrl.setSelected(false);
		}

		if (mData.get(position).isSc()) {
			holder.bestSourceTag.setVisibility(View.VISIBLE);
		} else {
			holder.bestSourceTag.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class NovelSourceViewHolder {
		TextView sourceUrl;
		TextView bestSourceTag;
	}

}
