/*
 * A recycler adapter for the small-video feed. Every item, whatever its type, is shown with the
 * same data-bound SmallVideoHolder, and each holder is given this adapter at creation.
 * SmallVideoListener gathers the callbacks for playback, likes, comments, follow, share, report,
 * download, and state and progress changes; it is set after construction through setListener. The
 * item list and its storage come from ListBaseAdapter.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.activity.src.binding.SmallVideoViewBinding;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AppDownloadHelper;
import com.evrovan.weixintopic.read.adapter.FeedTypes;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ListUtils2;

public class SmallVideoAdapter extends ListBaseAdapter<NewsEntity> implements FeedTypes {

    /**
     * Null until setListener is called.
     */
    public SmallVideoListener listener;
    public SmallVideoActivity activity;
    public LayoutInflater inflater;
    /**
     * Overwritten on every bind, so it points to the most recently bound holder, which need not be
     * visible.
     */
    SmallVideoHolder holder;
    private AppDownloadHelper viewHelper;

    public interface SmallVideoListener {

        //视频开始播放
        void onVideoPlay(NewsEntity entity, int position, SmallVideoHolder holder);

        //视频点赞
        void onLikeClick(NewsEntity entity, int position, SmallVideoHolder holder);

        //视频评论
        void onCommentClick(NewsEntity entity, int position, SmallVideoHolder holder);

        //视频评详情
        void onItemDetailClick(NewsEntity entity, int position, SmallVideoHolder holder);

        //关注
        void onItemFollow(NewsEntity entity);

        // 取消赞
        void onItemCancelLike(NewsEntity entity);

        // 重试
        void onRetry();

        // 分享
        void onItemShare(NewsEntity entity);

        // 不感兴趣
        void onItemHide(NewsEntity entity);

        // 点击item
        void onItemClick(NewsEntity entity);

        // 举报
        void onItemReport(NewsEntity entity);

        //下载
        void onItemDownload(NewsEntity entity);

        void onVideoStateChanged(NewsEntity entity, int position, View view, ViewGroup holder, SmallVideoHolder smallVideoHolder);

        void onProgressChanged(NewsEntity entity, int duration, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the feed item's own type field.
        FeedItem item = items.get(position);
        return item.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (DebugLog.DEBUG) {
            DebugLog.info("handy", viewType + " onCreateViewHolder " + (viewType == 42));
        }
        // Types 42, 43 and all others inflate item_small_video_view_a, so the type only separates
        // RecyclerView's recycling pools.
        switch (viewType) {
            // infoFlow for video
            case 42:
            case 43: {
                SmallVideoViewBinding b = DataBindingUtil
                        .inflate(inflater, R.layout.item_small_video_view_a, parent, false);
                return new SmallVideoHolder(b, this);
            }
            default: {
                SmallVideoViewBinding b = DataBindingUtil
                        .inflate(inflater, R.layout.item_small_video_view_a, parent, false);
                return new SmallVideoHolder(b, this);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SmallVideoHolder) {
            this.holder = (SmallVideoHolder) holder;
            // When the list is empty the holder is bound with a null entity; otherwise the entry
            // at the position is used.
            NewsEntity entity = ListUtils2.isNotEmpty(items) ? items.get(position) : null;
            this.holder.bindData(entity, position);

        }
    }

    public SmallVideoAdapter(SmallVideoActivity activity, FeedItem entity) {
        this.activity = activity;
        // The inflater comes from the activity's layout inflater service. The download helper is
        // made once per adapter and shared by every bindViews call.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewHelper = new AppDownloadHelper(activity, 1);
    }

    public void setListener(SmallVideoListener listener) {
        this.listener = listener;
    }

    public void bindViews(NewsEntity entity, View[] btns, TextView[] titles,
            TextView[] btnTVs) {
        // Delegates to the download helper with the entity and the matching arrays of buttons,
        // title views and button labels.
        viewHelper.bindWithSubViews(entity, btns, titles, btnTVs);
    }
}
