/*
 * Hosts the article web view inside the list. The constructor takes a ReadFirstWebView from the
 * pool for the adapter's activity and adds it to the container at full width. It then registers
 * the view with the adapter's recycler view and callback. Binding does nothing, so this setup runs
 * once per holder.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.EmptyItem;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.ReadFirstWebViewPool;

public class WebViewHolder extends ViewHolder {
    public ReadFirstWebView webView;
    FrameLayout container;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        // The cast expects EmptyItem, which carries nothing for this row to show.
        bindData2((EmptyItem) item, position);
    }


    public WebViewHolder(ReadFirstAdapter adapter,View view) {
        super(view);
        container = (FrameLayout)view.findViewById(R.id.fl_webview_container);

        webView = ReadFirstWebViewPool.obtain(adapter.activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        container.addView(webView, layoutParams);

        setupWebView(adapter, webView);
    }

    protected void bindData2(EmptyItem emptyItem, int position) {

    }

    private void setupWebView(ReadFirstAdapter adapter, ReadFirstWebView wv) {
        // The recycler view first sizes the web view to a full page and keeps a reference to it;
        // readCallback, if set, is then told the view is ready.
        adapter.recyclerView.adjustHeightToFullPage(wv);
        adapter.recyclerView.setWebView(wv);

        if (adapter.readCallback != null) {
            adapter.readCallback.onWebViewReady(wv);
        }
    }
}
