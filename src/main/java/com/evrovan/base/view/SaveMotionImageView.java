/*
 * An image view that keeps a reference to the latest MotionEvent passed to its onTouchEvent and
 * returns it from getLastMotionEvent, still passing every event to the parent view.
 */
package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrovan.night.widget.NightImageView;

public class SaveMotionImageView extends NightImageView {
	
	/**
	 * Null until the first touch event arrives.
	 */
	protected MotionEvent mLastEvent;

	public SaveMotionImageView(Context context) {
		super(context);
	}

	public SaveMotionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SaveMotionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mLastEvent = event;
		return super.onTouchEvent(event);
	}

	public MotionEvent getLastMotionEvent() {
		return mLastEvent;
	}

}
