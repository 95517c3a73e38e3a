/*
 * Holder for the see-more row. Its one behaviour is a click on the see-more text that calls
 * readCallback.onMoreClick, and binding changes nothing.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.NoMoreItem;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;

public class CommentMoreHolder extends ViewHolder {

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindMore((NoMoreItem) item, position);
    }

    public CommentMoreHolder(final ReadFirstAdapter adapter, View itemView) {
        super(itemView);

        // The listener is set once per holder and looks up adapter.readCallback when clicked, so a
        // later assignment is honoured. A null callback makes the click a no-op.
        itemView.findViewById(R.id.see_more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.readCallback != null){
                    adapter.readCallback.onMoreClick();
                }
            }
        });
    }

    protected void bindMore(NoMoreItem data, int position) {
    }

}
