/*
 * Supplies one page per ImageInfo to the preview pager: each page is inflated fresh, Glide loads
 * its origin URL into the TransferImage, and the drawable is started once ready. When the pager
 * marks a page primary, the adapter hands that page's TouchImageView and container to the
 * ViewPagerEx2 and notifies the image and item listeners. getItemPosition returns POSITION_NONE,
 * so every notifyDataSetChanged rebuilds all pages.
 */
package com.evrovan.weixintopic.read.funny.pkg;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.funny.pkg.bean.ImageInfo;
import com.evrovan.weixintopic.read.funny.view.image.TransferImage;
import com.taltevel.common.zoomimagegroup.TouchImageView;
import com.taltevel.common.zoomimagegroup.ViewPagerEx2;

import java.util.List;

/**
 * mView pager adapter for view image
 *
 */
public class ImagePreviewViewPagerAdapter extends PagerAdapter {

    public interface ItemBindListener {
        void onBindItem(int i, ImageInfo imageInfo, FrameLayout imageView);
    }

    public interface PlaceholderListener {
    }

    public interface ImageViewListener {
        void onCurrentImageChanged(TouchImageView imageView);
    }

    private Context context;

    /**
     * Holds the caller's list itself, as assigned in setImages; null means zero pages.
     */
    public List<ImageInfo> images;

    private ItemBindListener itemListener = null;

    private PlaceholderListener placeholderListener = null;

    private ImageViewListener imageViewListener = null;

    private boolean flagG = false;

    protected String label = null;

    private boolean flagH = false;

    public ImagePreviewViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<ImageInfo> images) {

        this.images = images;

        notifyDataSetChanged();
    }

    public void setItemListener(ItemBindListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        // With no list set, the pager reports no pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the inflated view itself, as returned by instantiateItem.
        return view.equals(o);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and re-create every page on a data change, so new images always
        // appear.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        FrameLayout view = null;
        if (object instanceof FrameLayout) {
            ViewGroup obj = (ViewGroup) object;
            ((ViewPagerEx2) container).getCurrentView();
            TouchImageView photoView = null;

            if (obj != null && obj.getChildCount() > 0 && obj.getChildAt(0) instanceof FrameLayout) {
                photoView = (TouchImageView) (obj.getChildAt(0)).findViewById(R.id.gallerySubImage);
                ((ViewPagerEx2) container).setCurrentView(photoView);
                view = (FrameLayout) obj.getChildAt(0);
                ((ViewPagerEx2) container).setImageContainer(view);
            }
            if (imageViewListener != null) {
                imageViewListener.onCurrentImageChanged(photoView);
            }
            view = (FrameLayout) obj.findViewById(R.id.fl_image_container);
        }
        if (itemListener != null && images != null && position >= 0 && position < images.size()) {
            itemListener.onBindItem(position, images.get(position), view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent, then added at index 0 of the container; the tag stores the
        // page position.
        View view = LayoutInflater.from(context).inflate(R.layout.image_preview_view_item, null, false);
        view.setTag(position);
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", images.get(position).getOriginUrl());
        }
        final TransferImage transferImage = view.findViewById(R.id.transferimage);
        // The close drawable shows until the image arrives; start() begins playback when the
        // drawable is animated, such as a GIF.
        Glide.with(context).load(images.get(position).getOriginUrl()).placeholder(R.drawable.close)
                .into(new SimpleTarget<GlideDrawable>() {
                       @Override
                       public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                           transferImage.setImageDrawable(resource);
                           resource.start();
                       }
                   }
                );
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }

    public void setImageViewListener(ImageViewListener listener) {
        this.imageViewListener = listener;
    }
}
