/*
 * Binds a thin line row whose top line follows the LoadingItem's visible flag.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.LoadingItem;

public class ShowLineHolder extends ViewHolder {

    View topLine;

    public ShowLineHolder(View v){
        super(v);
        topLine = v.findViewById(R.id.line_margin_top);
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindLine((LoadingItem)item, position);
    }

    protected void bindLine(LoadingItem item, int position){
        // Both branches set visibility, so a recycled holder never keeps the line state of a
        // previously bound item.
        if(item.visible){
            topLine.setVisibility(View.VISIBLE);
        }else {
            topLine.setVisibility(View.GONE);
        }
    }
}
