/*
 * Holds a footer row whose layout needs no data. Binding only casts the item to FooterItem, which
 * throws if the adapter pairs this holder with another item type.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.FooterItem;

public class LoadingHolder extends ViewHolder {
    public LoadingHolder(View v){
        super(v);
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindLoading((FooterItem)item, position);
    }

    protected void bindLoading(FooterItem item, int position){

    }
}
