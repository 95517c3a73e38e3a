/*
 * Binds the footer row of a push list: a spacer of configurable height, plus an icon and hint text
 * chosen by the footer type. create builds the data-binding object that the holder wraps. onBind
 * expects every item it receives to be a FooterItem.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.ItemPushFooterBinding;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;

public class PushFooterHolder extends ViewHolder {

	private ItemPushFooterBinding binding;

	@Override
	protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
		// The cast is unchecked, so only FooterItem instances may be routed to this holder.
		bindFooter((FooterItem) item, position);
	}

	public static PushFooterHolder create(Activity activity, ViewGroup parent) {
		ViewDataBinding b = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.item_push_footer, parent, false);
		return new PushFooterHolder(b);
	}

	public PushFooterHolder(ViewDataBinding b) {
		super(b.getRoot());
		binding = (ItemPushFooterBinding) b;
	}

	protected void bindFooter(FooterItem item, int position) {
		binding.paddingView.getLayoutParams().height = item.height;
		// footerType 2 shows the scroll icon with the return-to-list text. Any other value,
		// including the default 1, shows the normal icon with the pull-up hint.
		if (item.footerType == 2) {
			binding.icon.setImageResource(R.drawable.push_footer_icon_scroll);
			binding.notifyInfo.setText(R.string.return_list_page);
		} else {
			binding.icon.setImageResource(R.drawable.push_footer_icon_normal);
			binding.notifyInfo.setText(R.string.pull_up_read_more);
		}
	}

	public static class FooterItem extends AbsCommentAdapter.AdapterItem {
		/**
		 * Stays 0 until setValues is called, which gives a zero-height spacer.
		 */
		private int height;
		public int footerType;

		public FooterItem() {
			footerType = 1;
		}

		public void setValues(int footerType, int height) {
			this.footerType = footerType;
			this.height = height;
		}

		@Override
		public int getType() {
			return -23;
		}
	}
}
