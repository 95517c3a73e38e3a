/*
 * Binds a placeholder row whose height is set once, at construction, through the adapter's
 * recyclerView.adjustHeightToFullPage. Binding adds nothing, so the height stays whatever that
 * call set.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.ReadFooterItem;

public class PlaceHolder extends ViewHolder {

    public PlaceHolder(ReadFirstAdapter adapter, View v){
        super(v);
        View placeHolder = v.findViewById(R.id.placeholder);
        adapter.recyclerView.adjustHeightToFullPage(placeHolder);
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindPlace((ReadFooterItem)item, position);
    }

    protected void bindPlace(ReadFooterItem item, int position){
    }
}
