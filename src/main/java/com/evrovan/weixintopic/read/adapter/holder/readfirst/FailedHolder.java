/*
 * Shows a network-error row in the read list. The constructor finds the FailedView and resizes its
 * error image once. Each bind sets the error style and wires the retry button to the adapter's
 * callback.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.LoadMoreItem;
import com.evrovan.weixintopic.read.view.FailedView;
import com.taltevel.common.util.ScreenUtils;

public class FailedHolder extends ViewHolder{

    FailedView failedView;
    ImageView errorImage;

    ReadFirstAdapter adapter;

    public FailedHolder(ReadFirstAdapter adapter, View v){
        super(v);
        failedView = (FailedView) v.findViewById(R.id.failed_view);
        errorImage = (ImageView) failedView.findViewById(R.id.iv_base_network_error);
        // The error image is fixed at 139 by 104 dp, converted to pixels for the current screen,
        // before any bind happens.
        ViewGroup.LayoutParams ll = errorImage.getLayoutParams();
        ll.width = ScreenUtils.dpToPx(139.0F);
        ll.height = ScreenUtils.dpToPx(104.0F);
        errorImage.setLayoutParams(ll);
        this.adapter = adapter;
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindFailed((LoadMoreItem)item, position);
    }

    protected void bindFailed(LoadMoreItem item, int position){
        failedView.setNetErrorStyle();
        failedView.setRetryOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is read at click time, not at bind time, so a callback set or
                // cleared later still takes effect. A null callback makes retry do nothing.
                if(adapter.readCallback != null) {
                    adapter.readCallback.onRetry();
                }
            }
        });
    }
}
