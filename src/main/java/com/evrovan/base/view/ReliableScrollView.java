/*
 * A ScrollView that relays the user's vertical drags to registered ScrollRelayListener objects. A
 * down event records the start Y and tells each listener a scroll is starting. When the content is
 * taller than the view, each move sends the Y change since the previous event, with the scroll
 * offset and content height, and up or cancel sends the last move's change. Interception can be
 * paused, or skipped for one call via firstDown.
 */
package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ReliableScrollView extends ScrollView {

    /**
     * Listeners are notified in the order added; one added twice is notified twice.
     */
    protected List<ScrollRelayListener> relayViews = new ArrayList<ScrollRelayListener>();

    private float mLastY;

    private float mLastDelta;
    
    private boolean pauseInterept = false;
    
    /**
     * When true, the next onInterceptTouchEvent returns false and clears this flag, so only one
     * call skips interception.
     */
    private boolean firstDown = false;
    
	public void addRelayView(ScrollRelayListener v) {
		relayViews.add(v);
	}
	
	public void removeRelayView(ScrollRelayListener v) {
		relayViews.remove(v);
	}

	public void removeAllRelayView() {
       relayViews.clear();
    }
	
	public void setPauseInterept(boolean pause) {
	    pauseInterept = pause;
	}
	
	public boolean isPauseInterept() {
	    return pauseInterept;
	}
	
	public void setFirstDown(boolean firstDown) {
	    this.firstDown = firstDown;
	}

	public ReliableScrollView(Context context) {
		super(context);
	}

	public ReliableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReliableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Done here rather than in onTouchEvent so the start Y is reset even when a child consumes
	    // the down.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        mLastY = ev.getY();
	        for (ScrollRelayListener l: relayViews) {
            	l.onScrollStart();
            }
	    }
	    return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    boolean intercept = false;
	    if (!pauseInterept && !firstDown) {
	        intercept = super.onInterceptTouchEvent(ev);
	    } else {
	        firstDown = false;
	    }
	    return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    // Relays only when the first child is taller than this view, that is, when the content can
	    // scroll.
	    if (getChildAt(0).getHeight() > getHeight()) {
	        switch (ev.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                break;
	            case MotionEvent.ACTION_CANCEL:
	            case MotionEvent.ACTION_UP:
	                for (ScrollRelayListener l : relayViews) {
	                    l.onScrollEnd(mLastDelta);
	                }
	                break;
	            case MotionEvent.ACTION_MOVE:
	                // For example, last Y 300 and a move to 280 give delta -20, a finger moving
	                // up; mLastY then becomes 280 for the next move.
	                final float delta = ev.getY() -  mLastY;;
	                for (ScrollRelayListener l : relayViews) {
	                    l.onScrollChanged(this, delta, getScrollY(), getChildAt(0).getHeight());
	                }
	                mLastY = ev.getY();
	                mLastDelta = delta;
	                break;
	        }
	    }
        return super.onTouchEvent(ev);
	}

}
