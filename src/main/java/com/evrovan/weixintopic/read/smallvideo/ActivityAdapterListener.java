/*
 * Routes every SmallVideoAdapter.SmallVideoListener callback to one SmallVideoActivity method,
 * adding no logic except choosing a comment-list mode. The holder fires these callbacks from its
 * click, touch and tip-view handlers, so each override here decides which activity action a
 * gesture triggers. Callback names do not always match the gesture that fires them, so follow the
 * holder's calls rather than the names. The activity field must be set before any callback
 * arrives, since no override checks it for null.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.view.View;
import android.view.ViewGroup;

import com.evrovan.weixintopic.read.entity.NewsEntity;

public class ActivityAdapterListener implements SmallVideoAdapter.SmallVideoListener {
    public SmallVideoActivity activity;
    /**
     * Mode passed to initCommentListFragmentAndShow when the holder's comment-list tap fires
     * onVideoPlay.
     */
    private static int COMMENT_MODE = 0;
    /**
     * Mode used when the holder's write-comment button fires onLikeClick.
     */
    private static int REPLY_MODE = 1;


    public ActivityAdapterListener(SmallVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoStateChanged(NewsEntity entity, int position, View playBtn, ViewGroup playerLayout, SmallVideoHolder holder) {
        activity.playVideo(position);
    }

    @Override
    public void onRetry() {
        activity.onBackPressed();
    }

    @Override
    public void onItemClick(NewsEntity item) {
        activity.showShareDialog(item);
    }

    @Override
    public void onItemShare(NewsEntity item) {
        activity.showShareTitleDialog(item);
    }

    @Override
    public void onItemCancelLike(NewsEntity item) {
        activity.onMoreClick(item);
    }

    @Override
    public void onProgressChanged(NewsEntity item, int x, int y) {
        // Reached from the holder's double tap after it has started the scatter animation at x,y;
        // the coordinates are not forwarded to the activity.
        activity.DoubuleClick(item);
    }

    @Override
    public void onItemFollow(NewsEntity item) {
        activity.onOnceClick();
    }

    @Override
    public void onItemHide(NewsEntity item) {
        activity.onTouchDown(item);
    }

    @Override
    public void onVideoPlay(NewsEntity entity, int position, SmallVideoHolder holder) {
        activity.initCommentListFragmentAndShow(entity, position, COMMENT_MODE, holder);
    }

    @Override
    public void onLikeClick(NewsEntity entity, int position, SmallVideoHolder holder) {
        activity.initCommentListFragmentAndShow(entity, position, REPLY_MODE, holder);
    }


    @Override
    public void onCommentClick(NewsEntity entity, int position, SmallVideoHolder holder) {
        activity.onGoOn(entity, position, holder);
    }

    @Override
    public void onItemDetailClick(NewsEntity entity, int position, SmallVideoHolder holder) {
        activity.onGReplay(entity, position, holder);
    }

    @Override
    public void onItemReport(NewsEntity item) {
        activity.onCancelOnceClick(item);
    }

    @Override
    public void onItemDownload(NewsEntity entity) {
        activity.commentListFragdismiss(entity);
    }

}
