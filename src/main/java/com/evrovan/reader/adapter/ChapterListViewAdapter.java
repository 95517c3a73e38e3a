/*
 * Lists a book's chapters as a table of contents, numbering each row and highlighting the focused
 * chapter. It shows a cache icon when BookDownloadUtil reports that the chapter is stored. How the
 * cache key is built depends on the global NovelChapterState mode, and the list items must be of
 * the bean type that mode expects. setData and setFocus only store values, so the list must be
 * notified for the change to show.
 */
package com.evrovan.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.bean.AuthChapterItem;
import com.evrovan.reader.bean.ChapterLink;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.bean.LocalChapterItem;
import com.evrovan.reader.bean.NamedItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.webview.R;
import com.taltevel.common.util.Md5Utils;

import java.util.ArrayList;

/**
 * 目录 Adapter
 * 
 */

public class ChapterListViewAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<? extends NamedItem> mList;

	/**
	 * An int field starts at 0, so the first row is highlighted until setFocus is called.
	 */
	private int mFocusIndex;

	private NovelItem mBookInfo;

	private boolean nightMode;

	private boolean reversed;

	public ChapterListViewAdapter(Context context) {

		mContext = context;

		// Night mode is read once here, so the focus colour does not follow later mode changes.
		nightMode = NightModeHelper.isNightModeOn();
	}

	public void setReversed(boolean reversed) {

		this.reversed = reversed;
	}

	public void setFocus(int index) {
		mFocusIndex = index;
	}

	public void setData(NovelItem bookInfo,
			ArrayList<? extends NamedItem> list) {
		mBookInfo = bookInfo;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		// getItem returns null for every position, so callers must read chapters from their own
		// list.
		return null;
	}

	@Override
	public long getItemId(int pos) {

		return pos;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChapterViewHolder holder = new ChapterViewHolder();

		if (convertView != null) {
			// A reused row may still carry the focus colour from another position, so the selector
			// colour is reset before binding.
			holder = (ChapterViewHolder) convertView.getTag();
			holder.chapterText.setTextColor(mContext.getResources().getColor(
					R.color.chapter_list_view_selector));
			holder.chapterIndex.setTextColor(mContext.getResources().getColor(
					R.color.chapter_list_view_selector));
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chapteritem, null);
			holder.cacheButton = (ImageView) convertView
					.findViewById(R.id.cache_button);
			holder.chapterText = (TextView) convertView
					.findViewById(R.id.chapter_text);
			holder.chapterIndex = (TextView) convertView
					.findViewById(R.id.chapter_index);
			convertView.setTag(holder);
		}
		// The numbering counts from the start or from the end. With 100 chapters, position 0 shows
		// [1], or [100] when reversed.
		int count = -1;
		if (!reversed) {
			count = position + 1;
		} else {
			count = mList.size() - position;
		}
		
		holder.chapterIndex.setText("[" + count + "]");
		holder.chapterIndex.setTextSize(15);

		String chapterName = mList.get(position).getName();
		holder.chapterText.setText(chapterName);
		holder.chapterText.setTextSize(15);

		if (position == mFocusIndex) {
			if (nightMode) {
				holder.chapterText.setTextColor(mContext.getResources()
										.getColor(R.color.text_focus_nightmode));
				holder.chapterIndex.setTextColor(mContext.getResources()
										.getColor(R.color.text_focus_nightmode));
			} else {
				holder.chapterText.setTextColor(mContext.getResources()
										.getColor(R.color.text_focus));
				holder.chapterIndex.setTextColor(mContext.getResources()
										.getColor(R.color.text_focus));
			}
		}

		String ckyString = null;
		String url = null;
		// Auth mode uses the raw ckey, and the other modes use an MD5 of the url or key. A cast
		// that doesn't match the mode throws inside the try and leaves the key null.
		try {
			if (NovelChapterState.getInstance().isAuthMode()) {
				ckyString = ((AuthChapterItem) mList.get(position)).getCkey();
			} else if (NovelChapterState.getInstance().isFreeMode()) {
				ckyString = Md5Utils.md5String(((FreeChapterItem) mList
						.get(position)).getUrl());
			} else if (NovelChapterState.getInstance().isLocalMode()) {
				ckyString = Md5Utils.md5String(((LocalChapterItem) mList
						.get(position)).getCkey());
			} else if (NovelChapterState.getInstance().isChapterInfoMode()) {
				ckyString = Md5Utils.md5String(((ChapterLink) mList
						.get(position)).getKey());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ckyString = null;
		}

		// Free VR books that are not transcoded also pass the chapter url. This cast is outside
		// the try, so the list must hold FreeChapterItem for such books.
		if (mBookInfo != null && 1 == mBookInfo.getIsFreeVr()
				&& !mBookInfo.isTransCodeNovel()) {
			url = ((FreeChapterItem) (mList.get(position))).getUrl();
		}

		if (!BookDownloadUtil.isChapterCached(mBookInfo, ckyString, url)) {
			holder.cacheButton.setVisibility(View.INVISIBLE);
		} else {
			holder.cacheButton.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	class ChapterViewHolder {
		public ImageView cacheButton;
		public TextView chapterText;
		public TextView chapterIndex;
	}
}
