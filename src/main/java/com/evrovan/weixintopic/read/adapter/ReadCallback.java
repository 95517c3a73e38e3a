package com.evrovan.weixintopic.read.adapter;

import android.view.View;

import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;

/**
 * Events from the read page adapters back to their host, on top of the comment actions.
 */
public interface ReadCallback extends AbsCommentAdapter.CommentActionListener {

    void onHeaderRefresh();

    void onNewsClick(NewsEntity entry, int index);

    void onNewsShare(NewsEntity entry, int index);

    void onCommentClick(CommentEntity entry, int index);

    void onPageSelected(int index);

    void onDetach();

    void onViewAttached(View view);

    void onExpand();

    void onCollapse();

    void onFollowChanged(SubscribeAccount entity, boolean subscribe);

    void onNewsLongClick(NewsEntity entry, int index);

    void onWebViewReady(ReadFirstWebView webview);

    void onUrlLoaded(String url);
}
