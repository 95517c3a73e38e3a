/*
 * Holds the views of a short-video feed item: title, thumbnail, duration text and a download
 * status area. It only looks these views up and sizes the thumbnail. It does not override
 * bindView, so filling the views is left to the base Holder binding.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.taltevel.common.imagecache.target.RecyclingImageView;

/**
 * 小视频类型
 */
public class OneVideoHolder extends Holder {
    public final TextView titleView;
    public final RecyclingImageView thumbView;
    public final View downloadLayout;
    public final TextView downloadButton;
    public final TextView packageNameView;
    public TextView durationView;

    public OneVideoHolder(View item, NewsAdapter adapter) {
        super(item, adapter, 16);
        titleView = (TextView) item.findViewById(R.id.tv_title);
        thumbView = (RecyclingImageView) item.findViewById(R.id.im_thumble);

        downloadLayout = item.findViewById(R.id.vw_download_now);
        downloadButton = (TextView) item.findViewById(R.id.tv_download_now);
        packageNameView = (TextView) item.findViewById(R.id.tv_package_name);

        durationView = (TextView) item.findViewById(R.id.tv_duration);

        // The thumbnail gets the shared news image size before the auxiliary area is set up.
        ImageSizeHelper.setNewsImageSize(thumbView);
        initAuxiliary();
    }
}
