/*
 * Inflates the bottom info strip of a subscription news item from its ViewStub and wires it to an
 * ItemClickHandler. On each bind it fills in the time, source text, source icon and voice icon
 * from the NewsEntity. updateVoiceIcon is public so the voice icon can be refreshed without a full
 * bind.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.evrovan.activity.src.binding.NewsSubBottomInfoBinding;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubscribeImageLoader;
import com.evrovan.weixintopic.sub.click.ItemClickHandler;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class SubBottomHolder {
    View subBottomView;
    private NewsSubBottomInfoBinding binding;
    private NewsAdapter adapter;

    SubBottomHolder(View itemView, Context context, NewsAdapter adapter, Holder holder){
        ViewStub subBottomStub = (ViewStub) itemView.findViewById(R.id.subBottomVs);
        // A ViewStub can be inflated only once, so this constructor must run only once for each
        // itemView.
        subBottomView = subBottomStub.inflate();
        this.adapter = adapter;
        binding = DataBindingUtil.bind(subBottomView);
        binding.setActionListener(new ItemClickHandler(context, adapter, holder));
    }

    void bind(NewsEntity entity) {
        ViewUtils.expandTouchArea(binding.iconRight, 10, 10, 0, 0);
        TextViewHelper.placeholderBind(entity, binding.publicTime, binding.sourceText);
        SubscribeAccount info = entity.getLastSubInfo();
        // info may be null, in which case loadSourceImage leaves the icon's visibility and image
        // as they were.
        loadSourceImage(info, binding.subIcon);
        binding.setItemInfo(info);
        binding.setNewsItem(entity);
        binding.executePendingBindings();
        // Runs after executePendingBindings, so the text it puts on publicTime is the last one
        // applied in this bind.
        TextViewHelper.bindSourceText(entity, binding.publicTime);
        updateVoiceIcon(entity);
    }

    /**
     * The icon shows only when the adapter is in night mode and TTS is enabled. State 0 shows the
     * idle icon; any other state shows the reading icon. When hidden, extraCountJ is reset to 0.
     */
    public void updateVoiceIcon(NewsEntity entity) {
        // If the icon view or the adapter is missing, nothing changes, and extraCountJ is left as
        // it is.
        if (binding.iconRight != null && adapter != null){
            if (adapter.isNightMode() && entity.isTtsEnabled()){
                binding.iconRight.setVisibility(View.VISIBLE);
                if (entity.extraCountJ == 0) {
                    binding.iconRight.setImageResource(R.drawable.feed_news_voice_ic);
                } else {
                    binding.iconRight.setImageResource(R.drawable.feed_news_voice_reading_ic);
                }
            } else {
                entity.extraCountJ = 0;
                binding.iconRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows and loads the account's tag icon, and hides the view when the URL is null or empty.
     * Visibility is left untouched when info itself is null.
     */
    public static void loadSourceImage(SubscribeAccount info, RecyclingImageView subIcon) {
        if (info != null) {
            String url = info.getTagIcon();
            if (TextUtils.isEmpty(url)) {
                subIcon.setVisibility(View.GONE);
                return;
            } else {
                subIcon.setVisibility(View.VISIBLE);
                SubscribeImageLoader.loadImage(subIcon, url);
            }
        }
    }

}
