/*
 * Binds a show-more row: a click anywhere on it asks the adapter to insertRelatives, and every
 * bind logs a stats pair. The listener is set once in the constructor and captures the adapter, so
 * binding needs no rewiring.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;

import com.evrovan.app.stats.DataSend;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.NetworkErrorItem;

public class ShowMoreHolder extends ViewHolder {

    public ShowMoreHolder(final ReadFirstAdapter adapter, View v){
        super(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.insertRelatives();
            }
        });
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindShowMore((NetworkErrorItem)item, position);
    }

    protected void bindShowMore(NetworkErrorItem item, int position){
        DataSend.sendLogPair("39", "94");
    }

}
