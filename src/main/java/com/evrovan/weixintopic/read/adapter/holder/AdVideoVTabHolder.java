/*
 * Binds a vertical-tab style ad video row: a tag badge, an account thumbnail, the source text and
 * an embedded video driven by a SohuVideoHolderHelper. The constructor pairs each helper view
 * array with this layout's own source, detail and label views, so the helper updates both sets.
 * bindView fills the base row and the outer views first and applies the data binding at once. It
 * then lets the helper bind the entity and its content; detaching resets the helper.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.activity.src.binding.NewsAdVideoVtabItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.fresco.loader.FrescoImageLoader;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class AdVideoVTabHolder extends Holder implements VideoPlayerHost {

    private final SohuVideoHolderHelper videoPart;
    private final NewsAdVideoVtabItemBinding binding;

    private final TextView tagView;

    private AdVideoVTabHolder(NewsAdVideoVtabItemBinding binding, NewsAdapter adapter) {
        super(binding.getRoot(), adapter, 31);

        videoPart = new SohuVideoHolderHelper(binding.getRoot(), adapter, this, binding.videoContainer);
        this.binding = binding;

        // Looked up through the base holder's convertView instead of through the binding.
        tagView = (TextView) convertView.findViewById(R.id.tv_item_tag);

        videoPart.playViews = new View[]{videoPart.binding.getRoot()};
        videoPart.sourceViews = new TextView[]{videoPart.binding.titleText, binding.sourceText};
        videoPart.detailViews = new TextView[]{videoPart.binding.subText, binding.detailText};
        // Index 0 of every array is the helper's own view and index 1 this layout's counterpart;
        // the helper's titleText serves as both the source and the label in its own set.
        videoPart.labelViews = new TextView[]{videoPart.binding.titleText, binding.labelText};
    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        NewsAdVideoVtabItemBinding adVideoItemBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.adapter_news_ad_video_vtab_item,
                parent,
                false
        );
        return new AdVideoVTabHolder(adVideoItemBinding, adapter);
    }

    @Override
    public void bindView(NewsEntity item, int position) {
        super.bindView(item, position);

        TextViewHelper.bindTagBadge(tagView, null, item);

        // Shows pic_default03 in the thumbnail until the account image has loaded.
        FrescoImageLoader.create().
                load(item.accountImg, R.drawable.pic_default03, binding.thumbView, item.source);
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "title : " + item.title);
        }
        binding.sourceText.setText(item.source);

        this.binding.setNewsEntity(item);
        this.binding.executePendingBindings();

        // Entity binding comes before content binding, the same order AdVideoHolder uses through
        // bindAdInfo.
        videoPart.bindEntity(item, position);
        videoPart.bindContent(item);

        DataSend.sendLogPair("38", "308");
    }

    @Override
    public VideoLayoutControl getIVideo() {
        return videoPart.getIVideo();
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        videoPart.reset();
    }
}
