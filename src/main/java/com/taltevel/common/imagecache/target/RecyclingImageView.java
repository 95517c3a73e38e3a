/*
 * A Fresco drawee view that the image cache uses as a load target. It adds a shortcut for loading
 * a URL with a drawable placeholder and gives public access to its hierarchy and controller
 * builder.
 */
package com.taltevel.common.imagecache.target;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeViewExt;
import com.taltevel.common.imagecache.ImageCache;

public class RecyclingImageView extends SimpleDraweeViewExt {

  private boolean isSetHierarchy;

  public RecyclingImageView(Context context, com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy) {
    super(context, hierarchy);
  }

  public RecyclingImageView(Context context) {
    super(context);
  }

  public RecyclingImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RecyclingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void loadImage(@DrawableRes int placeholderRes, String url) {
    // Builds an ImageCache request for url, shows placeholderRes until the image loads, and binds
    // the request to this view.
    ImageCache.create(url)
        .setPlaceholder(placeholderRes)
        .into(this);
  }

  public com.facebook.drawee.generic.GenericDraweeHierarchy getHierarchyNotNull() {
    return getHierarchy();
  }

  /**
   * Declared public so code outside the view can reach the controller builder.
   */
  @Override
  public com.facebook.drawee.controller.AbstractDraweeControllerBuilder getControllerBuilder() {
    return super.getControllerBuilder();
  }
}
