/*
 * RecyclerView adapter that draws report reasons, giving selected items a highlighted background
 * and text color. It does not change the selection itself: taps go to the ItemClickListener, which
 * updates the shared list and calls notifyDataSetChanged. It keeps the very list object passed to
 * setItems, so changes the owner makes show up on the next redraw.
 */
package com.evrovan.base.view.dlg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.webview.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReportDialogAdapter extends RecyclerView.Adapter{
	private List<TextFlagPair> items = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	private ItemClickListener itemListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always returns a ReportViewHolder.
		ReportViewHolder viewHolder = (ReportViewHolder) holder;
		bindItemView(viewHolder,position);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ReportViewHolder viewHolder = createItemHolder(parent,viewType);

		return viewHolder;
	}

	/**
	 * Holds the text view of one row. The listeners on the row view report the row's layout
	 * position at click time.
	 */
	class ReportViewHolder extends RecyclerView.ViewHolder {

		private WeakReference<ReportDialogAdapter> adapterRef;
		private ReportDialogAdapter adapter;

		final TextView itemText;

		ReportViewHolder(View itemView) {
			super(itemView);
			itemText	= (TextView) itemView.findViewById(R.id.item_text);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Precondition: a listener must be set through setItemListener before rows can
					// be tapped.
					itemListener.onItemClick(getLayoutPosition());
				}
			});

			itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					itemListener.onItemLongClick(getLayoutPosition());
					// Returning true consumes the long press, so no click follows it.
					return true;
				}

			});
		}

		/**
		 * Keeps the owning adapter both through a weak reference and in a plain field.
		 */
		public void bindAdapter(ReportDialogAdapter adapter) {
			if(adapter != null ){
				adapterRef = new WeakReference<>(adapter);
			}
			this.adapter = adapterRef.get();
		}
	}

	public ReportDialogAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears the list held until now, then adopts the given list object itself rather than copying
	 * its contents.
	 */
	public void setItems(List<TextFlagPair> items) {
		this.items.clear();
		this.items = items;
		notifyDataSetChanged();
	}

	public ReportViewHolder createItemHolder(ViewGroup parent, int viewType) {
		ReportViewHolder vh = new ReportViewHolder(inflater.inflate(R.layout.dialog_report_item, parent, false));
		vh.bindAdapter(this);
		return vh;
	}

	/**
	 * Selected items get the selected background and checked text color, others the normal ones,
	 * so each bind fully resets a recycled view.
	 */
	public void bindItemView(ReportViewHolder holder,final int position ) {

		holder.itemText.setText(items.get(position).getText());

		if (items.get(position).isFlag()) {
			holder.itemText.setBackgroundResource(R.drawable.shape_weixin_more_pop_item_selected);
			holder.itemText.setTextColor(context.getResources().getColor(R.color.dialog_checked_btn_text_checked));
		} else {
			holder.itemText.setBackgroundResource(R.drawable.shape_weixin_more_pop_item_nomal);
			holder.itemText.setTextColor(context.getResources().getColor(R.color.dialog_checked_btn_text_unchecked));
		}

		// This listener on the text view captures the position at bind time and also logs the
		// reason-click stats. A tap that reaches the row view instead goes through the holder's
		// listener, which logs nothing.
		holder.itemText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemClick(position);
				}

				DataSend.sendLogPair("38", "228");
				UmengStat.onEvent("weixin_comment_report_window_click");

			}
		});

	}

	/**
	 * Defers to the default, so all rows share one view type.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setItemListener(ItemClickListener listener) {
		itemListener = listener;
	}

	public interface ItemClickListener {

		void onItemClick(int pos);

		void onItemLongClick(int pos);

	}

}
