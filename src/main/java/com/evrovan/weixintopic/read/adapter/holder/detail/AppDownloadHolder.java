/*
 * Row holder for an app-download slot. create inflates the stub layout and wraps it, and binding
 * changes nothing, so the row shows the layout exactly as inflated.
 */
package com.evrovan.weixintopic.read.adapter.holder.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.AppDownloadItem;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;

public class AppDownloadHolder extends ViewHolder {

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindAppDownload((AppDownloadItem) item, position);
    }

    public AppDownloadHolder(View view) {
        super(view);
    }

    protected void bindAppDownload(AppDownloadItem data, int position) {

    }

    /**
     * Inflates against parent for layout params but without attaching, since RecyclerView adds
     * item views itself.
     */
    public static ViewHolder create(LayoutInflater inflater, ViewGroup parent, ReadFirstAdapter weixinAdapter) {
        View view = inflater.inflate(R.layout.weixinread_item_app_download_stub, parent, false);
        return new AppDownloadHolder(view);
    }
}
