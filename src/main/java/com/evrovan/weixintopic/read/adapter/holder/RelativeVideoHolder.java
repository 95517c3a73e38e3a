/*
 * Shows a video entry inside the related-recommendation list, using data binding. create inflates
 * wx_relative_item_video, and the private constructor keeps the activity and sizes the video
 * thumbnail. onBind casts the adapter item to RelativeItemData and calls bind. bind logs an
 * exposure, writes a prefixed title, loads the first image, and shows the duration text. A click
 * logs and opens the entry through ArticleRouter, the same path the one-picture entry uses.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.RelativeItemVideoBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.RelativeItemData;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;

/**
 * 相关推荐中的视频
 */
public class RelativeVideoHolder extends ViewHolder {

    /**
     * The binding is typed to the video layout, so newsTitle, newsVideoThumb and newsVideoTime are
     * available as fields.
     */
    private RelativeItemVideoBinding binding;
    private Activity activity;

    public static RelativeVideoHolder create(Activity activity, ViewGroup parent){
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(activity),
                R.layout.wx_relative_item_video,
                parent,
                false
        );

        return new RelativeVideoHolder(activity, binding);
    }


    private RelativeVideoHolder(Activity activity, ViewDataBinding binding) {
        super(binding.getRoot());
        this.activity = activity;
        // The cast holds only because create inflated wx_relative_item_video, which produces a
        // RelativeItemVideoBinding.
        this.binding = (RelativeItemVideoBinding) binding;

        ImageSizeHelper.setNewsImageSize(this.binding.newsVideoThumb);
    }

    /**
     * 将 item 数据绑定到视图中
     */
    protected void bind(RelativeItemData data, int position) {

        if(binding != null){

            DataSend.sendLogPair("39", "139");

            final NewsEntity entry = data.entity;
            // The title is built by putting entry.title into the format string
            // relative_video_title_prefix, so that resource must contain a placeholder for one
            // string argument.
            binding.newsTitle.setText(String.format(activity.getString(R.string.relative_video_title_prefix), entry.title));
            if(entry.imageList != null && entry.imageList.size() >= 1){
                ColorDrawable placeholderDrawable = new ColorDrawable(activity.getResources().getColor(R.color.bottom_background));
                ImageCache.create(entry.imageList.get(0)).placeholder(placeholderDrawable).into(binding.newsVideoThumb);
            }
            // videoTime is shown exactly as the entity stores it, with no formatting or hiding
            // when it is empty.
            binding.newsVideoTime.setText(entry.videoTime);

            // The listener is rebuilt on each bind so it captures the entry currently bound to
            // this reused view.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("39", "140");
                    ArticleRouter.openArticleDefault(activity, entry, 9);
                }
            });
        }
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        // The adapter must route only RelativeItemData to this holder, because the cast throws for
        // any other item type.
        bind((RelativeItemData) item, position);
    }
}
