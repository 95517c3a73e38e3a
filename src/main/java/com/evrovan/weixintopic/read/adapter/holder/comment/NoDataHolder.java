/*
 * Binds the no-data tail row: onBind casts the item to TailItem, and bindNoData sets a click
 * listener on the message view that shows a toast in the adapter's activity.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.view.View;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.taltevel.common.util.ToastUtils;

public class NoDataHolder extends ViewHolder {
    final TextView noDataView;
    AbsCommentAdapter adapter;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindNoData((AbsCommentAdapter.TailItem) item, position);
    }

    public NoDataHolder(AbsCommentAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        noDataView = (TextView) itemView.findViewById(R.id.comment_no_data_tv);
    }

    /**
     * Ignores the item and position; every bind sets a fresh listener with the same fixed toast
     * text.
     */
    protected void bindNoData(AbsCommentAdapter.TailItem item, int position) {
        noDataView.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(adapter.activity, "haha");
            }
        });
    }
}
