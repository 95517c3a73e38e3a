/*
 * Supplies the ViewPager pages of the image viewer: one full-size TransferImage wrapped in a
 * FrameLayout for each position. Pages are built lazily in instantiateItem and kept in pageViews.
 * Because of that cache, destroyItem only detaches a page, and a later instantiateItem re-adds the
 * same instance. When the page at preloadIndex is first built, the ItemReadyListener set by
 * TransferLayout fires and starts preloading. TransferLayout also reads pages back through
 * getTransferImage and getPageLayout.
 */
package com.evrovan.weixintopic.read.funny.transfer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.weixintopic.read.funny.view.image.PhotoView;
import com.evrovan.weixintopic.read.funny.view.image.TransferImage;

class TransferAdapter extends PagerAdapter {

	private SparseArray<FrameLayout> pageViews;

	private int count;
	private int preloadIndex;
	private TransferLayout layout;
	private ItemReadyListener readyListener;
	private PhotoView.ScaleListener scaleListener;

	TransferAdapter(TransferLayout layout, int count, int currentIndex, PhotoView.ScaleListener scaleListener) {
		this.layout = layout;
		this.count = count;
		// The neighbour to the right of the current page, or to the left when the current page is
		// last. Count 5, current 2 gives 3; current 4 gives 3; count 1, current 0 gives -1, which
		// is clamped to 0 below.
		this.preloadIndex = (currentIndex + 1 == count) ? currentIndex - 1 : currentIndex + 1;
		this.preloadIndex = preloadIndex < 0 ? 0 : preloadIndex;
		this.scaleListener = scaleListener;
		this.pageViews = new SparseArray<>();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Null until the page has been built; otherwise returns the first ImageView child, which is
	 * the TransferImage added by createPage.
	 */
	TransferImage getTransferImage(int position) {
		FrameLayout page = pageViews.get(position);
		if (page == null) {
			return null;
		}
		int childCount = page.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = page.getChildAt(i);
			if (child instanceof ImageView) {
				return (TransferImage) child;
			}
		}
		return null;
	}

	FrameLayout getPageLayout(int position) {
		return pageViews.get(position);
	}

	void setReadyListener(ItemReadyListener listener) {
		this.readyListener = listener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout page = pageViews.get(position);
		if (page == null) {
			page = createPage(container, position);
			pageViews.put(position, page);
			// This runs only when the page is first created, so the ready callback fires at most
			// once for the cached preload page.
			if (position == preloadIndex && readyListener != null) {
				readyListener.onItemReady();
			}
		}
		container.addView(page);

		return page;
	}

	@NonNull
	private FrameLayout createPage(ViewGroup container, int position) {
		Context context = container.getContext();
		TransferConfig config = layout.getTransferConfig();
		TransferImage image = new TransferImage(context);
		image.setDuration(config.getDuration());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));
		image.setOnScaleListener(scaleListener);
		image.setLongImageTopAligned(config.isLongImageTopAligned());

		FrameLayout page = new FrameLayout(context);
		page.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));
		page.addView(image);

		// In single mode the image is bound while the page is built; otherwise TransferLayout
		// loads it through preloadAround.
		if (config.isSingleMode()) {
			layout.createTransferState(position).bindImage(image, position);
		}
		return page;
	}

	interface ItemReadyListener {
		void onItemReady();
	}
}
