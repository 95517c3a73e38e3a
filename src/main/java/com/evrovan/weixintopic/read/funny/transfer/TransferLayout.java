/*
 * Full-screen host of the image viewer: it opens on one image, swaps to a paging view, fades its
 * background and tears itself down. Callers set the config with setTransferConfig and a completion
 * listener before calling show(). show() builds the pager hidden, makes the opening image through
 * a TransferState and starts the reading timer. TransferImage events drive the rest: when the
 * opening ends the overlay is attached and the pager shown, and a closing end calls reset, which
 * reports completion. The callbacks share alpha and loadedPositions; the latter ensures each
 * position is preloaded once per session.
 */
package com.evrovan.weixintopic.read.funny.transfer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.read.funny.overlay.OverlayController;
import com.evrovan.weixintopic.read.funny.view.image.PhotoView;
import com.evrovan.weixintopic.read.funny.view.image.TransferImage;
import com.evrovan.weixintopic.read.model.ReadingTimer;

import java.util.HashSet;
import java.util.Set;

class TransferLayout extends FrameLayout {
	TransferAdapter adapter;
	ViewPager viewPager;
	/**
	 * Current background alpha on the 0–255 scale, updated by image events and used as the
	 * starting point of the fade-out in diffusionTransfer.
	 */
	float alpha;


	private Context context;
	private TransferConfig transferConfig;
	private TransferCompleteListener transferListener;
	private GestureHandler gestureHandler;
	private TransferImage currentImage;
	/**
	 * Positions already handed to preloadPage; only reset clears it.
	 */
	private Set<Integer> loadedPositions;
	private ReadingTimer tracker;

	private PhotoView.ScaleListener scaleListener;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Single mode loads only the selected page. Otherwise offsets 1 up to the preload
			// count widen the window: a count of 2 at position 3 loads 3, 2, 4, 1 and 5, where
			// those exist.
			transferConfig.setCurrentIndex(position);
			if (transferConfig.isSingleMode()) {
				preloadAround(position, 0);
				return;
			}
			for (int i = 1; i <= transferConfig.getPreloadCount(); i++) {
				preloadAround(position, i);
			}
		}
	};

	private TransferAdapter.ItemReadyListener adapterListener = new TransferAdapter.ItemReadyListener() {
		@Override
		public void onItemReady() {
			// The page listener is added only here, after the first preload page exists. Outside
			// single mode, the starting page and one neighbour on each side are loaded.
			viewPager.addOnPageChangeListener(pageChangeListener);
			int currentIndex = transferConfig.getCurrentIndex();
			if (transferConfig.isSingleMode()) {
				preloadAround(currentIndex, 0);
				return;
			}
			preloadAround(currentIndex, 1);
		}
	};

	TransferImage.ImageEventListener imageEventListener = new TransferImage.ImageEventListener() {
		@Override
		public void onEventStart(int type, int from, int to) {

		}

		@Override
		public void onAlphaChanged(int type, float percent) {
			// Type 3 scales down from the present alpha, so repeated calls compound: 200 at 0.5
			// gives 100, then 50. Other types scale from 255.
			float max = (type == 3) ? alpha : 255.0f;
			alpha = max * percent;
			setBackgroundColor(getBackgroundColor(alpha));
		}

		@Override
		public void onEventEnd(int type, int from, int to) {
			// Type 1 finishes by setting up the overlay, showing the pager and dropping the
			// standalone opening image; types 2 and 3 end in reset. For other from values only a
			// to of 201 triggers anything, and type 3 is ignored.
			if (from == 100) {
				switch (type) {
					case 1:
						setupTransfer();
						viewPager.setVisibility(View.VISIBLE);
						removeFromParent(currentImage);
						break;
					case 2:
					case 3:
						reset();
						break;
				}
			} else {
				switch (type) {
					case 1:
						if (to == 201) {
							setupTransfer();
							viewPager.setVisibility(View.VISIBLE);
							removeFromParent(currentImage);
						}
						break;
					case 2:
						if (to == 201) {
							reset();
						}
						break;
				}
			}
		}
	};

	public TransferLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TransferLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		loadedPositions = new HashSet<>();
	}

	TransferLayout(Context context) {
		super(context);
		this.context = context;
		loadedPositions = new HashSet<>();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only single-pointer events may be claimed by the gesture handler; multi-pointer events
		// fall to the default interception, so child views receive them.
		if (ev.getPointerCount() == 1
				&& gestureHandler != null
				&& gestureHandler.handleIntercept(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (DebugLog.debugEnabled) {
			DebugLog.log("handy", "onTouchEvent");
		}
		// A failure in the gesture handler is printed rather than thrown, and the event still
		// reaches the default handling.
		try {
			if (gestureHandler != null) {
				gestureHandler.handleTouch(event);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Keeps the base colour's RGB and swaps in the rounded alpha; for example, 127.6 becomes 128.
	 */
	int getBackgroundColor(float alpha) {
		int baseColor = transferConfig.getBaseColor();
		return Color.argb(Math.round(alpha), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
	}

	/**
	 * With offset 0, left and right equal position, so only that page loads. Neighbours outside
	 * the range 0 to the URL count are skipped.
	 */
	private void preloadAround(int position, int offset) {
		int left = position - offset;
		int right = position + offset;
		if (!loadedPositions.contains(position)) {
			preloadPage(position);
			loadedPositions.add(position);
		}
		if (left >= 0 && !loadedPositions.contains(left)) {
			preloadPage(left);
			loadedPositions.add(left);
		}
		if (right < transferConfig.getUrls().size() && !loadedPositions.contains(right)) {
			preloadPage(right);
			loadedPositions.add(right);
		}
	}

	private void preloadPage(int position) {
		TransferState state = createTransferState(position);
		state.preload(position);
	}

	/**
	 * Clears the preload bookkeeping, detaches the overlay and drops every child view before
	 * telling the listener the viewer is done.
	 */
	private void reset() {
		loadedPositions.clear();
		notifyHidden();
		removeAllViews();
		transferListener.onTransferComplete();
	}


	private void initViewPager() {
		scaleListener = new PhotoView.ScaleListener() {
			@Override
			public void onScaleStart(float scale) {
				if (DebugLog.debugEnabled) {
					DebugLog.log("handy", "onScaleStart" + scale);
				}
				// A scale start above 1.0 hides the overlay; smaller values leave it as it is.
				if (scale > 1.0f) {
					transferConfig.getOverlayController().hide();
				}
			}
		};
		adapter = new TransferAdapter(this, transferConfig.getUrls().size(), transferConfig.getCurrentIndex(), scaleListener);
		adapter.setReadyListener(adapterListener);

		viewPager = new ViewPager(context);
		// The pager stays hidden until the opening animation ends. The offscreen limit is one more
		// than the preload count, so the pager retains that many pages on each side.
		viewPager.setVisibility(View.INVISIBLE);
		viewPager.setOffscreenPageLimit(transferConfig.getPreloadCount() + 1);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(transferConfig.getCurrentIndex());

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(viewPager, params);
	}

	private void removeFromParent(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// viewPager exists only after show(), so the layout must not be detached before show() has
		// run.
		viewPager.removeOnPageChangeListener(pageChangeListener);
	}

	TransferConfig getTransferConfig() {
		return transferConfig;
	}

	TransferImage getCurrentImage() {
		return adapter.getTransferImage(viewPager.getCurrentItem());
	}

	void show() {
		initViewPager();
		int currentIndex = transferConfig.getCurrentIndex();
		TransferState state = createTransferState(currentIndex);
		// The standalone image used for the opening animation; it is removed once the pager takes
		// over.
		this.currentImage = state.createImage(currentIndex);
		if (DebugLog.debugEnabled) {
			DebugLog.log("handy", "show");
		}

		tracker = ReadingTimer.start();
		DataSend.sendLogPair("38", "440");
		ArticleFavorHelper.sendCommentAction(transferConfig.getNewsEntity(), "channel");
	}

	TransferState createTransferState(int position) {
		TransferState state;
		// Single-image configs use SingleImageTransferState. Otherwise the URL at position picks
		// the cached or the network state, so position must be a valid URL index.
		if (!transferConfig.hasMultipleImages()) {
			state = new SingleImageTransferState(this);
		} else {
			String url = transferConfig.getUrls().get(position);
			if (transferConfig.getCache().isCached(url)) {
				state = new CachedTransferState(this);
			} else {
				state = new NetworkTransferState(this);
			}
		}
		return state;
	}

	void setImageClickListeners(final ImageView imageView, final String url, final int position) {
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (transferConfig.getOverlayController() != null) {
					transferConfig.getOverlayController().toggle();
				}
			}
		});
		if (transferConfig.getLongClickHandler() != null) {
			imageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					transferConfig.getLongClickHandler().onImageLongClick(imageView, url, position);
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}
	}

	void dismissAt(int position, int eventType) {
		// diffusionTransfer sets state 2, so a dismiss during that fade-out is ignored.
		if (currentImage != null && currentImage.getState() == 2) {
			return;
		}

		if (DebugLog.debugEnabled) {
			DebugLog.log("handy", "dismiss(int pos) " + position);
		}
		int pagePosition = position;
		// Only the lookup index is capped at 5; pagePosition keeps the real page. For example,
		// position 8 looks up image 5 but falls back to fading page 8.
		if (position >= 5) {
			position = 5;
		}
		if (DebugLog.debugEnabled) {
			DebugLog.log("handy", "pos " + position);
		}
		currentImage = createTransferState(position).findImage(position);
		if (currentImage == null) {
			diffusionTransfer(pagePosition);
		} else {
			// When an image is found, the pager is hidden and nothing is animated here. Either
			// way, the overlay is hidden and the dismissal is reported.
			viewPager.setVisibility(View.INVISIBLE);
		}
		notifyShown();
		reportTransfer(eventType);
	}

	public void reportTransfer(int eventType) {
		// Does nothing if show() never started the timer.
		if (tracker == null) {
			return;
		}
		long stop = tracker.stop();

		DataSend.sendLogWithValue("38", "450", eventType + "");
		ArticleFavorHelper.sendReadingTime(transferConfig.getNewsEntity(), stop, true, "channel", null, 1.0f, null);
	}

	void diffusionTransfer(int position) {
		if (DebugLog.debugEnabled) {
			DebugLog.log("handy", "diffusionTransfer");
		}
		currentImage = adapter.getTransferImage(position);

		// State 2 and disable() mark the image as leaving, so dismissAt returns early. The image
		// fades from the current alpha to 0 and grows from 1 to 1.2 over the configured duration.
		// View alpha is alpha/255, so 127.5 gives 0.5, and the end of the animation runs reset.
		currentImage.setState(2);
		currentImage.disable();
		ValueAnimator animator = new ValueAnimator();
		animator.setDuration(transferConfig.getDuration());
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", alpha, 0);
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f);
		animator.setValues(pvhAlpha, pvhScaleX);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (float) animation.getAnimatedValue("alpha");
				float scale = (float) animation.getAnimatedValue("scaleX");
				setBackgroundColor(getBackgroundColor(alpha));
				currentImage.setAlpha(alpha / 255);
				currentImage.setScaleX(scale);
				currentImage.setScaleY(scale);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				reset();
			}
		});
		animator.start();
	}

	void setTransferConfig(TransferConfig transConfig) {
		this.transferConfig = transConfig;
		// Without gestures enabled, gestureHandler stays null and touch handling falls back to the
		// FrameLayout defaults.
		if (this.transferConfig.isGestureEnabled()) {
			gestureHandler = new GestureHandler(this);
		}
	}

	void setTransferListener(TransferCompleteListener listener) {
		this.transferListener = listener;
	}

	private void setupTransfer() {
		OverlayController overlayController = transferConfig.getOverlayController();
		// Comment clicks from the overlay dismiss at the given position with event type 0, the
		// value passed on to reportTransfer.
		if (overlayController != null && transferConfig.getUrls().size() >= 1) {
			overlayController.attachTo(this);
			overlayController.setNewsEntity(transferConfig.getNewsEntity());
			overlayController.setTransferConfig(transferConfig);
			overlayController.setCommentClickListener(new PositionDismissListener() {
				@Override
				public void onPositionDismiss(int position) {
					dismissAt(position, 0);
				}
			});
			overlayController.bindViewPager(viewPager);
		}
	}

	private void notifyShown() {
		OverlayController overlayController = transferConfig.getOverlayController();
		if (overlayController != null) {
			// Hides the overlay but keeps it attached; notifyHidden is what detaches it.
			overlayController.hide();
		}
	}

	private void notifyHidden() {
		OverlayController overlayController = transferConfig.getOverlayController();
		if (overlayController != null) {
			overlayController.detach();
		}
	}

	interface TransferCompleteListener {
		void onTransferComplete();
	}
}
