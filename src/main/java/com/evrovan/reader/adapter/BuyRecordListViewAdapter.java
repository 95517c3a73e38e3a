/*
 * Backs a list of purchased novels, one row per book. setBookData copies the given items into the
 * adapter's own list and drops duplicates, but it does not notify the list, so new rows appear
 * only after a notifyDataSetChanged. getView reuses row holders, and buildView fills each row:
 * cover, title, author, purchase date, spend and purchase extent. It also shows an open or an add
 * button depending on whether the novel exists in the local card database. Add runs a request
 * through AddNovelRequestManager with a one-shot listener whose callbacks rebind all rows.
 */
package com.evrovan.reader.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.DownloadBookActivity;
import com.evrovan.reader.authbook.BuyRecordActivity;
import com.evrovan.reader.network.AddCardItemCommand;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.AddNovelRequestManager;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for buy records
 * 
 */
public class BuyRecordListViewAdapter extends BaseAdapter {
	/**
	 * The activity serves as the context for the inflater, dialogs, toasts and
	 * AddNovelRequestManager, and it starts the reader.
	 */
	private BuyRecordActivity mBuyRecordActivity = null;
	private LayoutInflater mInflater = null;
	private ReaderLoadingDialog mLoadingDialog;
	private List<NovelItem> mBookLists = new ArrayList<NovelItem>();

	public BuyRecordListViewAdapter(BuyRecordActivity activity) {
		mBuyRecordActivity = activity;
		mInflater = LayoutInflater.from(mBuyRecordActivity);
	}

	/**
	 * 设置数据
	 * @param list
	 */
	public void setBookData(List<NovelItem> list){
		// A null list leaves the current rows untouched rather than clearing them.
		if(list != null){
			mBookLists.clear();
			for(int i = 0; i < list.size(); i++){
				NovelItem temp = list.get(i);
				// contains relies on NovelItem equality, so the first of two equal items wins and
				// input order is kept otherwise.
				if(!mBookLists.contains(temp)){
					mBookLists.add(temp); 
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return mBookLists != null ? mBookLists.size() : 0;
	}

	@Override
	public NovelItem getItem(int position) {
		// Positions out of range give null instead of throwing.
		return mBookLists != null && position >= 0 && position < mBookLists
				.size() ? mBookLists.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NovelItem item = getItem(position);
		BuyRecordViewHolder holder; 
		// The holder is built once per inflated row and kept in the row's tag, so recycled rows
		// skip the findViewById lookups.
		if(convertView == null){
			convertView = mInflater.inflate(
					R.layout.adapter_bookbuyrecords_list_item, null);
			holder = new BuyRecordViewHolder();
			holder.container = convertView.findViewById(R.id.ll_all);
			holder.cover = (RecyclingImageView) convertView.findViewById(R.id.rim_book_cover);
			holder.bookName = (TextView) convertView.findViewById(R.id.tv_bookname);
			holder.author = (TextView) convertView.findViewById(R.id.tv_author);
			holder.buyDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.openButton = (Button) convertView.findViewById(R.id.open);
			holder.addButton = (Button) convertView.findViewById(com.video.R.id.add);
			holder.soudouText = (TextView) convertView.findViewById(R.id.tv_soudou);
			holder.buyCount = (TextView) convertView.findViewById(R.id.tv_count);
			holder.asyncView = convertView.findViewById(R.id.ll_async);
			holder.coverBookName = (TextView) convertView.findViewById(R.id.tv_book_name_in_cover);
			holder.loadingView = (LottieAnimationView)convertView.findViewById(R.id.iv_loading);
			// The dimmed loading animation is applied only when a row is inflated, not on later
			// rebinds.
			if (NightModeHelper.isNightModeOn()) {
				holder.loadingView.setAlpha(0.5f);
			}
			convertView.setTag(holder);
		}else{
			holder = (BuyRecordViewHolder) convertView.getTag();
		}
		buildView(holder, item, position);
		return convertView;
	}

	/**
	 * 搜豆和书券显示
	 * 
	 * @param item
	 *            书籍消费信息
	 */
	private String getSodouContent(NovelItem item) {
		String content = "";

		// Only the non-zero currency is shown, for example soudou 0 and voucher 5 gives "5书券", and
		// soudou 3 and voucher 2 gives "3搜豆+2书券". If both are zero, the first branch gives "0书券".
		if (item.getSoudou() == 0) {
			content = item.getVoucher() + "书券";
		} else if (item.getVoucher() == 0) {
			content = item.getSoudou() + "搜豆";
		} else {
			content = item.getSoudou() + "搜豆+" + item.getVoucher() + "书券";
		}
		return content;
	} 
	
	
	class BuyRecordViewHolder{
		View container;
		RecyclingImageView cover; 
		TextView bookName;
		TextView author;
		TextView buyDate;
		TextView soudouText;
		TextView buyCount;
		Button openButton;
		Button addButton;
		View asyncView;
		TextView coverBookName;
		LottieAnimationView loadingView;
	}
	
	private void buildView(final BuyRecordViewHolder holder, final NovelItem item, int position){ 
		// The cover title text stands in for the picture: it is hidden once the image loads and
		// shown when the load is cancelled or fails.
		ImageCache.create(item.getIcon())
		.errorImage(R.drawable.default_bookcover)
        .placeholder(R.drawable.shape_rectangle_f0f0f0)
    	.load(holder.cover, new ImageLoadListenerAdapter(){
			@Override
			public void onSuccess(String url, ImageSource source) {
				super.onSuccess(url, source);
				holder.coverBookName.setVisibility(View.GONE);
			}

			@Override
			public void onCancel(String url) {
				super.onCancel(url);
				holder.coverBookName.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(String url, ImageLoadError errorCode) {
				super.onError(url, errorCode);
				holder.coverBookName.setVisibility(View.VISIBLE);
			}
    	});
		
		holder.coverBookName.setText(item.getName());
		holder.bookName.setText(item.getName());
		holder.author.setText(item.getAuthor());
		holder.buyDate.setText(DateUtils.formatDate(item.getBuyTime()));
		holder.soudouText.setText(getSodouContent(item));
		// A charge type of 0 shows the whole-book label. Any other value shows the chapter count,
		// for example 12 gives "已购12章".
		if (Integer.valueOf(item.getChargeType()) == 0) {
			holder.buyCount.setText("已购全本");
		} else {
			holder.buyCount.setText("已购" + item.getCount() + "章");
		}

		// The database is queried on every bind, so after a rebind a novel that was just added
		// shows open instead of add.
		if (CardDbAdapter.getInstance(SogouApplication.getInstance()).existsNovel(item.getId())) {
			holder.openButton.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
		} else {
			holder.openButton.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
		}
		// The progress view is hidden on each bind, so a row rebuilt after a request finishes no
		// longer shows it.
		holder.asyncView.setVisibility(View.GONE);
		holder.openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataSend.sendLogPair("62", "11");
				gotoReader(item);
			}
		});

		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataSend.sendLogPair("62", "11");
				// The listener is registered before addAuthNovel is called, so it is in place for
				// the request's start callback.
				AddNovelRequestManager.getInstance(mBuyRecordActivity).addListener(
						new AddNovelRequestManager.OnResponseListener() {
					
					@Override
					public void onRequestStart(int requestType,
							AddCardItemCommand command) {
						// While the request runs, the progress view takes the add button's place
						// in this row.
						holder.addButton.setVisibility(View.GONE);
						holder.asyncView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onRequestSuccess(JSONObject jsonObject,
							int requestType, AddCardItemCommand command) {
						NovelDialogHelper.getInstance().showAddBookSuccess(mBuyRecordActivity);
						// The rebind switches the row to open once the database holds the novel.
						// Removing the listener afterwards keeps it from reacting to later
						// requests.
						BuyRecordListViewAdapter.this.notifyDataSetChanged();
						AddNovelRequestManager.getInstance(mBuyRecordActivity)
								.removeListener(this);
					}

					@Override
					public void onRequestFail(int requestType,
							AddCardItemCommand command) {
						// The rebind hides the progress view and restores the add or open button
						// based on the database state.
						BuyRecordListViewAdapter.this.notifyDataSetChanged();
						AddNovelRequestManager.getInstance(mBuyRecordActivity)
								.removeListener(this);
						ToastUtils.showToast(mBuyRecordActivity, "添加失败，请重试");
					}
				});
				// The special-novel flag is passed as true only when getIsSpecialNovel returns 1.
				AddNovelRequestManager.getInstance(mBuyRecordActivity).addAuthNovel(
						mBuyRecordActivity, "novel",
						item.getId(), (1 == item.getIsSpecialNovel()));
				DataSend.sendLogWithValue("47", "117", "11");
			}
		});
	}

	/**
	 * 跳转到阅读页面
	 * 
	 * @param item
	 */
	private void gotoReader(NovelItem item) {
		// The whole NovelItem travels as an Intent extra, which requires it to be Serializable or
		// Parcelable.
		Intent intent = new Intent(mBuyRecordActivity, DownloadBookActivity.class);
		intent.putExtra("com.evrovan.activity.src.book_info_entity", item);
		mBuyRecordActivity.startActivity(intent);
	}
}
