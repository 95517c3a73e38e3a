/*
 * Binds a large-picture video news item: title, author avatar, first image as thumbnail, source
 * text and a footer. bindView fills these views before handing over to the Holder base bindView.
 * The footer depends on the entity's URL type. Type 0 gets a see-detail button that forwards
 * clicks to the adapter listener. Any other type has the adapter bind download status into
 * single-element arrays built in the constructor.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.fresco.loader.FrescoImageLoader;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AppDownloadHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class VideoBigPicHolder extends Holder {

    public RecyclingImageView avatarView;
    public TextView titleView;
    public TextView sourceView;
    public RecyclingImageView thumbView;
    public View bottomBar;
    public TextView downloadNowView;
    /**
     * Each array holds exactly one view, in the shape adapter.bindStatusViewArrays takes.
     */
    View[] bottomBarViews;
    TextView[] sourceViews;
    TextView[] detailViews;
    TextView[] progressViews;

    /**
     * Uses item type 44 when no type is given.
     */
    public VideoBigPicHolder(View view, NewsAdapter adapter) {
        this(view, adapter, 44);
    }


    public VideoBigPicHolder(View convertView, NewsAdapter adapter, int itemType) {
        super(convertView, adapter, itemType);

        titleView = (TextView) convertView.findViewById(R.id.tv_title);
        thumbView = (RecyclingImageView) convertView.findViewById(R.id.im_thumble);
        sourceView = (TextView) convertView.findViewById(R.id.tv_source);
        avatarView = (RecyclingImageView) convertView.findViewById(R.id.author_avatar);
        bottomBar = convertView.findViewById(R.id.ll_video_bottombar);
        downloadNowView = (TextView) convertView.findViewById(R.id.tv_download_now);
        TextView progressView = (TextView) convertView.findViewById(R.id.download_progress);
        bottomBarViews = new View[]{bottomBar};
        sourceViews = new TextView[]{sourceView};
        detailViews = new TextView[]{downloadNowView};
        this.progressViews = new TextView[]{progressView};
    }

    @Override
    public void bindView(NewsEntity entity, int position) {
        bindCommon(this, entity, position);
        super.bindView(entity, position);
    }

    private void bindCommon(final VideoBigPicHolder holder, final NewsEntity entity, final int position) {
        holder.titleView.setText(entity.title);

        // The image URL is reported asynchronously on every bind, so a rebind reports it again.
        ServiceLocator.getWeixinTopicService().reportUrlAsync(entity.getIurl());
        //avatar
        FrescoImageLoader.create().load(entity.accountImg, R.drawable.pic_default03, holder.avatarView, entity.source);
        //thumb
        if (entity.imageList != null && entity.imageList.size() >= 1) {
            ImageCache.create(entity.imageList.get(0))
                    .placeholder(adapter.getPlaceholderColor())
                    .into(holder.thumbView);
        }
        //source
        holder.sourceView.setVisibility(TextUtils.isEmpty(entity.source) ? View.GONE : View.VISIBLE);
        holder.sourceView.setText(entity.source);

        adapter.setItemClickListeners(holder.convertView, entity, position);
        bindFooter(entity, holder, position);
    }

    protected void bindFooter(final NewsEntity entity, final VideoBigPicHolder holder, final int position) {

        AppDownloadHelper appDownloadHelper = adapter.getHolderBinder();

        // URL type 0 unbinds the download receiver from the bottom bar and makes every detail view
        // a see-detail button. That button passes the entity and position captured at this bind to
        // the adapter listener, but only if a listener is set; each bind installs a new listener
        // on the button.
        if (entity.getUrlType() == 0) {
            appDownloadHelper.unbindReceiver(bottomBarViews[0]);
            for (TextView textView : detailViews) {
                textView.setText(R.string.base_see_detail);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (VideoBigPicHolder.this.adapter.listener != null) {
                            VideoBigPicHolder.this.adapter.listener.onItemPositionClicked(entity, position);
                        }
                    }
                });
            }
        } else {
            adapter.bindStatusViewArrays(entity, holder.bottomBarViews, holder.sourceViews, holder.detailViews, holder.progressViews);
        }
    }
}
