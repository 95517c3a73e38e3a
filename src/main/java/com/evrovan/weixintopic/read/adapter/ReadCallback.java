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

    // The read page's rows (like bar, share bar, video header, comment rows) report here too.

    /** The like button was tapped. */
    void onLikeClick(View view);

    /** The like button is pressed: play the like animation from it. */
    void onLikeAnimation(View view);

    /** An account (the author, or one of the recommended accounts) was tapped. */
    void onAuthorClick(SubscribeAccount account, boolean fromArticle);

    /** Share to the named target ("微信", "朋友圈", "QQ", "QQ空间"). */
    void onShareClick(String target);

    /** A dislike reason was picked. */
    void onNoLikeSelected(int reason);

    /** "Report" was picked from the dislike menu. */
    void onNoLikeReport();

    /** The failed row's retry button was tapped. */
    void onRetry();

    /** "More comments" was tapped. */
    void onMoreClick();

    /** The empty comment row was tapped: write the first comment. */
    void onEmptyClick();
}
