/*
 * Shows a section header row by copying the HeaderItem's title into a single TextView that the
 * constructor looks up once.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.view.View;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

public class HeaderHolder extends ViewHolder {
    final TextView titleView;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        // The cast assumes this holder only ever receives HeaderItem rows.
        bindHeader((AbsCommentAdapter.HeaderItem) item, position);
    }

    public HeaderHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.weixinread_item_header_title);
    }

    protected void bindHeader(AbsCommentAdapter.HeaderItem item, int position) {
        titleView.setText(item.title);
    }
}
