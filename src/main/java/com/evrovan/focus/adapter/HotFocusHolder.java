/*
 * A card that shows hot search words in a grid, six at a time, taken from the item's
 * FocusHotContent. bindView stores the full list and slices the page that starts at mPageIndex
 * into mDataList, and the grid adapter reads that same list object. The refresh text moves the
 * offset on by six and refills mDataList in place. Once the offset reaches 12, its label is set to
 * the fixed text the handler compares against, and from then on a tap resets the offset and opens
 * the top list page. Tapping a grid cell opens the item's URL or searches its hot word, and the
 * title and arrow open the top list.
 */
package com.evrovan.focus.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusHotContent;
import com.evrovan.focus.entity.FocusHotContent.HotItem;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;

import java.util.ArrayList;

public class HotFocusHolder extends BaseCardHolder {

	private GridView mGridView = null;
	private HotItemAdapter mHotAdapter = null;
	private ArrayList<HotItem> mAllList = null;
	/**
	 * Passed by reference to HotItemAdapter, so editing this list in place changes what the grid
	 * shows.
	 */
	private ArrayList<HotItem> mDataList = null;
	/**
	 * Start offset of the visible page in mAllList, moved in steps of six.
	 */
	private int mPageIndex;

	public HotFocusHolder(View itemView, ListBaseAdapter<FocusDetail> adapter) {
		super(itemView, adapter);
	}

	@Override
	public void initView() {
		super.initView();
		initHotViews();

	}

	@Override
	public void bindView(FocusDetail item) {
		super.bindView(item);
		// Expects the content to be FocusHotContent. mPageIndex is kept, so a rebind shows the
		// page reached before, unless that offset gives no page, in which case it starts over at 0.
		mAllList = ((FocusHotContent) item.content).getItems();
		mDataList = getPageItems();
		if (mDataList == null) {
			mPageIndex = 0;
			mDataList = getPageItems();
		}
		// A new adapter is made on each bind, and it wraps the freshly sliced mDataList.
		mHotAdapter = new HotItemAdapter(mDataList);
		mGridView.setAdapter(mHotAdapter);
		mHotAdapter.notifyDataSetChanged();
	}

	@Override
	void onCardClick(FocusContent content) {

	}

	/**
	 * 获取每页数据（每页6条）
	 */
	private ArrayList<HotItem> getPageItems() {
		ArrayList<HotItem> list = null;
		// A null list returns null. An empty list reaches the slicing below and gives an empty
		// page.
		if (mAllList == null || mAllList.size() < 0) {
			return null;
		}
		// Offset 0 is always accepted. A non-zero offset is refused once fewer than six items
		// remain from it: with 15 items, offset 6 passes (6 ≤ 9), but offset 12 gives null because
		// 12 > 9.
		if (mPageIndex != 0 && mPageIndex > 0 && mPageIndex > (mAllList.size() - 6)) {
			return null;
		}
		list = new ArrayList<HotItem>();
		// End is clamped to the list size, so with 4 items and offset 0 the page holds items 0 to
		// 3.
		int end = mPageIndex + 6 > mAllList.size() ? mAllList.size() : mPageIndex
				+ 6;
		for (int index = mPageIndex; index < end; index++) {
			list.add(mAllList.get(index));
		}
		return list;
	}

	public static HotFocusHolder build(LayoutInflater inflater, ViewGroup parent, FocusAdapter adapter) {

		View itemView = inflater.inflate(R.layout.focus_item_hot, parent, false);
		return new HotFocusHolder(itemView, adapter);
	}

	/**
	 * init hot views
	 */
	private void initHotViews() {

		View titleView = findViewById(R.id.title_text);
		if (titleView != null) {
			titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoSogouTop();

				}
			});

		}

		View arrowView = findViewById(R.id.right_arrow);
		if (arrowView != null)
			arrowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoSogouTop();
				}
			});

		// Built before any bind, when mDataList is still null, so it reports zero cells until
		// bindView replaces it.
		mHotAdapter = new HotItemAdapter(mDataList);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataSend.sendLogPair("65","50");
				// Reads the mHotAdapter field at click time, so it follows whichever adapter the
				// latest bind installed.
				HotItem item = (HotItem) mHotAdapter.getItem(position);
				if (item != null) {

					// A non-empty URL is opened directly; otherwise the hot word is searched. Both
					// paths pass 105.
					if (!TextUtils.isEmpty(item.getUrl())) {
						SogouSearchActivity.openUrl(itemView.getContext(), item.getUrl(), 105);
					} else {
						SogouSearchActivity.gotoSearch(getActivity(), item.getHotword(), 105);
					}
				}

			}
		});
		final TextView refreshText = ((TextView) findViewById(R.id.refresh_text));
		if (refreshText != null) {
			refreshText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The label alone decides the mode: after it has been switched, taps open the
					// full list instead of paging.
					if ("\u67e5\u770b\u5168\u90e8".equals(refreshText.getText().toString())) {
						DataSend.sendLogPair("65","49");
						// Only the offset is reset here, so the next bindView starts again from
						// the first page.
						mPageIndex = 0;
						SogouSearchActivity.openUrl(itemView.getContext(), "http://top.portal.example/hotsearch/top.php?pid=YOUR_PID", 105);

					} else {
						DataSend.sendLogPair("65","48");
						mPageIndex = mPageIndex + 6;
						ArrayList<HotItem> currentList = getPageItems();
						// When the new offset gives no page, the grid keeps the items it already
						// shows.
						if (currentList != null) {
							// Clearing and refilling mDataList in place keeps the list that the
							// adapter holds, rather than replacing it.
							mDataList.clear();
							mHotAdapter.notifyDataSetChanged();
							mDataList.addAll(currentList);
							mHotAdapter.notifyDataSetChanged();
						}

						// Starting from 0, two taps (0 to 6, then 6 to 12) switch the label. Only
						// the exact value 12 triggers this.
						if(mPageIndex==12){
							refreshText.setText("\u67e5\u770b\u5168\u90e8");
						}
					}
				}
			});
		}
	}

	/**
	 * open the hot search top list page
	 */
	private void gotoSogouTop() {
		DataSend.sendLogPair("65","47");
		SogouSearchActivity.openUrl(itemView.getContext(), "http://top.portal.example/hotsearch/top.php?pid=YOUR_PID", 105);
	}

	private class HotItemAdapter extends BaseAdapter {
		private ArrayList<HotItem> items = null;
		private Drawable drawable = null;

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		HotItemAdapter(ArrayList<HotItem> items) {
			this.items = items;

			// setCompoundDrawables draws nothing unless bounds are set, so they are fixed here at
			// the drawable's minimum size.
			if (drawable == null && getActivity() != null) {
				Resources resource = getActivity().getResources();
				drawable = resource.getDrawable(R.drawable.exit_stay_hot);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// Recycled rows reuse the holder stored in their tag, so a row is inflated only when
			// convertView is null.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_focus_hot, parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_item_hot_text);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			HotItem item = (HotItem) items.get(position);
			holder.textView.setText(item.getHotword());
			// Only items whose tag equals "99" get the drawable at the right end. Any other tag
			// clears it, which matters for recycled rows.
			boolean hasIcon = "99".equals(item.getTag());

			holder.textView.setCompoundDrawables(null, null, hasIcon ? drawable : null, null);
			return convertView;
		}

		private class ItemViewHolder {
			public TextView textView;

		}
	}

}
