/*
 * A pager adapter that shows one zoomable image page per Bundle, reading each page's URL from its
 * "preview_image" entry. instantiateItem inflates the page, wires its TouchImageView to the gif
 * view, progress layout, retry layout and listeners, then binds the URL. setPrimaryItem later
 * passes the current page's image view and container to the ViewPagerEx2 and the listeners. Each
 * page's root view is the object ViewPager tracks for that position.
 */
package com.taltevel.common.zoomimagegroup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrovan.zoomimage.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.List;

/**
 * 图片详情列表的Adapter
 */
public class ImageDetailViewPagerAdapter extends PagerAdapter {

  // 页面绑定数据时的监听
  public interface OnItemBoundListener {
    void onItemBound(int index, Bundle bundle, FrameLayout imageContainer);
  }

  public interface OnPageReadyListener {
    void onReady();
  }

  // 图片框加载失败的监听
  public interface OnImageErrorListener {
    void onError(Object object);
  }

  /**
   * Passed to every bound image view through setGroupTag.
   */
  protected String groupTag;


  // 图片加载监听
  public interface OnImageLoadListener {
    // 图片加载完毕后回调
    void onImageLoaded(String url);
    void onImageViewReady(TouchImageView view);
  }

  private Context context;
  public List<Bundle> bundles;
  private OnItemBoundListener itemBoundListener = null;
  private OnImageErrorListener errorListener = null;
  private OnImageLoadListener loadListener = null;
  private boolean isPreloadEnabled = false;
  protected String sourceTag = null;
  private boolean isTouchLocked = false;

  public ImageDetailViewPagerAdapter(Context context) {
    this.context = context;
  }

  public void setBundles(List<Bundle> bundles) {
    // Replacing the list rebuilds every page, because getItemPosition reports all old pages as
    // gone.
    this.bundles = bundles;
    notifyDataSetChanged();
  }

  public void setItemBoundListener(OnItemBoundListener itemBoundListener) {
    this.itemBoundListener = itemBoundListener;
  }

  @Override
  public int getCount() {
    // With no list there is still one page; it gets a null bundle, and bindImageView leaves its
    // image unset.
    return bundles == null ? 1 : bundles.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view.equals(object);
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged
    // instead of keeping the existing ones.
    return POSITION_NONE;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    // ViewPager calls this for the shown page and may call it repeatedly for the same page, so the
    // listeners below can fire more than once.
    super.setPrimaryItem(container, position, object);
    FrameLayout imageContainter = null;
    if (object instanceof FrameLayout) {
      // 设置当前ImageView
      FrameLayout view = (FrameLayout) object;
      ((ViewPagerEx2)container).getCurrentView();
      // Stays null when the page root has no FrameLayout first child, and the load listener is
      // then given null.
      TouchImageView currentImage = null;
      if (view != null && view.getChildCount() > 0 && view.getChildAt(0) instanceof FrameLayout) {
        TouchImageView imageView = (TouchImageView) view.getChildAt(0).findViewById(R.id.gallerySubImage);
        ((ViewPagerEx2)container).setCurrentView(imageView);
        ((ViewPagerEx2)container).setImageContainer((FrameLayout)view.getChildAt(0));
        currentImage = imageView;
      }
      if (loadListener != null) {
        loadListener.onImageViewReady(currentImage);
      }
      imageContainter = (FrameLayout)view.findViewById(R.id.fl_image_container);
    }
    // imageContainter is null when object is not a FrameLayout, and a bundle is looked up only for
    // positions inside the list.
    if (itemBoundListener != null && bundles!= null && position >= 0 && position < bundles.size()) {
      itemBoundListener.onItemBound(position, bundles.get(position), imageContainter);
    }
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Bundle bundle = null;
    if (bundles != null && position >= 0 && position < bundles.size()) {
      bundle = bundles.get(position);
    }
    // Inflated without a parent so it can be added to container below; the root is tagged with its
    // position.
    View view = LayoutInflater.from(context).inflate(
        R.layout.image_detail_view_item, null, false);
    view.setTag(position);
    // 初始设置
    RelativeLayout pb_loading_layout = (RelativeLayout) view.findViewById(R.id.pb_loading_layout);
    RelativeLayout zoom_img_retry_layout = (RelativeLayout)view.findViewById(R.id.zoom_img_retry_layout);
    RecyclingImageView riv_gif_image = (RecyclingImageView)view.findViewById(R.id.riv_gif_image);
    TouchImageView imageView = (TouchImageView)view.findViewById(R.id.gallerySubImage);
    imageView.setGifView(riv_gif_image);
    imageView.setNormalProgressBarLayout(pb_loading_layout);
    imageView.setZoomImgRetryLayout(zoom_img_retry_layout);
    // Listeners are copied into the view only here, so a later setLoadListener affects only pages
    // created after that call.
    if (errorListener != null) {
      imageView.setDownLoadImageErrorListener(errorListener);
    }
    if (loadListener != null) {
      imageView.setHasDownloadImageListener(loadListener);
    }
    bindImageView(position, imageView);
    // The returned root view is the object that isViewFromObject and destroyItem receive later.
    container.addView(view, 0);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  public void bindImageView(int position, TouchImageView imageView) {
    // Does nothing for positions outside the list. Otherwise it tags the view with its position
    // and starts loading that page's URL.
    if (bundles != null && position >= 0 && position < bundles.size()) {
      imageView.setTag(position);
      String imageUrl = bundles.get(position).getString(
          "preview_image");
      imageView.setGroupTag(groupTag);
      imageView.setImageSrcUrl(imageUrl);
    }
  }

  public void setLoadListener(OnImageLoadListener loadListener) {
    this.loadListener = loadListener;
  }
}
