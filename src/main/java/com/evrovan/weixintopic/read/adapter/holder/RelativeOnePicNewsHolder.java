/*
 * Shows a related-recommendation entry with one picture, using data binding. create inflates
 * wx_relative_item_one_pic and passes the binding to the private constructor, which keeps the
 * activity and sizes the thumbnail. The adapter calls onBind with a generic item; it is cast to
 * RelativeItemData and passed to bind. bind logs an exposure, sets the title, loads the first
 * image over a bottom_background placeholder, and installs a click that logs and opens the article
 * through ArticleRouter.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.WxRelativeItemOnePicBinding;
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
 * 相关推荐 1 图
 */
public class RelativeOnePicNewsHolder extends ViewHolder {

    // UI
    private WxRelativeItemOnePicBinding binding;
    /**
     * The activity is needed both to resolve the placeholder colour and as the context
     * ArticleRouter opens the article from.
     */
    private Activity activity;

    public static RelativeOnePicNewsHolder create(Activity activity, ViewGroup parent){
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(activity),
                R.layout.wx_relative_item_one_pic,
                parent,
                false
        );
        return new RelativeOnePicNewsHolder(activity, binding);
    }

    private RelativeOnePicNewsHolder(Activity activity, ViewDataBinding binding) {
        super(binding.getRoot());
        this.activity = activity;
        // The cast relies on create being the only caller, because only that layout yields a
        // WxRelativeItemOnePicBinding.
        this.binding = (WxRelativeItemOnePicBinding) binding;

        ImageSizeHelper.setNewsImageSize(this.binding.thumb);
    }

    /**
     * 将 item 数据绑定到视图中
     */
    protected void bind(RelativeItemData data, int position) {
        if(binding != null){
            // The exposure is logged on every bind, so scrolling an item off screen and back
            // counts it again.
            DataSend.sendLogPair("39", "137");

            final NewsEntity entry = data.entity;
            binding.title.setText(data.entity.title);

            if(entry.imageList != null && entry.imageList.size() >= 1){
                ColorDrawable placeholderDrawable = new ColorDrawable(activity.getResources().getColor(R.color.bottom_background));
                ImageCache.create(entry.imageList.get(0)).placeholder(placeholderDrawable).into(binding.thumb);
            }

            // A new listener is set on each bind so the click opens the entry currently shown, not
            // one this reused view held before.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("39", "138");

                    ArticleRouter.openArticleDefault(activity, entry, 9);
                }
            });
        }
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        // Items routed to this holder must be RelativeItemData; any other AdapterItem makes this
        // cast throw ClassCastException.
        bind((RelativeItemData) item, position);
    }
}
