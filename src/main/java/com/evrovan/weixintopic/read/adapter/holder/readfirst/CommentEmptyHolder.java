/*
 * Holder for the no-comments row. Its one behaviour is a click on the message text that calls
 * readCallback.onEmptyClick, and binding changes nothing.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.BlankItem;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;

public class CommentEmptyHolder extends ViewHolder {

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindEmpty((BlankItem) item, position);
    }

    public CommentEmptyHolder(final ReadFirstAdapter adapter, View itemView) {
        super(itemView);

        // The listener is set once at creation and reads adapter.readCallback at click time, so a
        // callback assigned later still takes effect. With no callback, the click is ignored.
        itemView.findViewById(R.id.comment_no_data_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.readCallback != null){
                    adapter.readCallback.onEmptyClick();
                }
            }
        });
    }

    protected void bindEmpty(BlankItem data, int position) {
    }
}
