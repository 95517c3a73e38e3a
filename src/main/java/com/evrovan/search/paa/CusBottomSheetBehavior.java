/*
 * Extends BottomSheetBehavior with a recorded slide offset, a draggable switch, an optional touch
 * interceptor, tap detection, the parent height at layout, and a way to end a settle animation
 * early. setBottomSheetCallback wraps the caller's callback so each slide updates slideOffset
 * before forwarding; AlphaBehavior5 and AlphaBehavior6 read that value. Touch methods decline
 * events when dragging is off or when the interceptor claims them; otherwise tap tracking runs and
 * the library's own handling follows.
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.ViewDragHelper;

import java.lang.reflect.Field;

public class CusBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
  /**
   * Stays −1 until setBottomSheetCallback has installed the wrapper and a slide has happened;
   * passing null still installs the wrapper and so enables tracking.
   */
  private float slideOffset = -1;

  public CusBottomSheetBehavior() {
    super();
  }

  public CusBottomSheetBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void setBottomSheetCallback(final BottomSheetCallback cb) {
    super.setBottomSheetCallback(new BottomSheetCallback() {
      @Override public void onStateChanged(@NonNull View v, int newState) {
        if (cb != null) {
          cb.onStateChanged(v, newState);
        }
      }

      @Override public void onSlide(@NonNull View v, float offset) {
        slideOffset = offset;
        if (cb != null) {
          cb.onSlide(v, offset);
        }
      }
    });
  }

  public float getSlideOffset() {
    return slideOffset;
  }

  private TouchInterceptor<V> interceptor;
  private TapListener tapListener;

  @Override public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
    if (!draggable) return false;
    // When the interceptor returns true, the behavior declines the event, so the touch reaches the
    // sheet's content rather than starting a drag.
    if (interceptor != null && interceptor.intercept(parent, child,
        event)) return false;
    return super.onInterceptTouchEvent(parent, child, event);
  }

  /**
   * Per-gesture tap state: it is set on down, cleared by a move beyond the touch slop or by any
   * other action, and read on up.
   */
  private boolean tapCandidate;
  private float downX;
  private float downY;

  @Override public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
    if (!draggable) return false;
    if (interceptor != null && interceptor.intercept(parent, child,
        event)) return false;
    // A tap is a down followed by an up with no pointer travel beyond the slop on either axis.
    // Tracking only observes: the event still goes to super, so dragging works the same.
    if (tapListener != null) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          tapCandidate = true;
          downX = event.getX();
          downY = event.getY();
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          if (Math.max(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY)) > ViewConfiguration
              .getTouchSlop()) {
            tapCandidate = false;
          }
          break;
        }
        case MotionEvent.ACTION_UP: {
          // Checked again on up because the pointer may pass the slop without a move event having
          // arrived in between.
          if (Math.max(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY)) > ViewConfiguration
              .getTouchSlop()) {
            tapCandidate = false;
          }
          if (tapCandidate) {
            tapListener.onTap();
          }
          tapCandidate = false;
          break;
        }
        default: {
          // Cancel and multi-pointer actions end the candidate, so a following up cannot fire a
          // tap.
          tapCandidate = false;
          break;
        }
      }
    }
    return super.onTouchEvent(parent, child, event);
  }

  private boolean draggable = true;
  private int parentHeight;

  /**
   * A sheet that is not draggable ignores touches and nested scrolls; setState still moves it.
   */
  public void setDraggable(boolean draggable) {
    this.draggable = draggable;
  }

  @Override public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild,
      View target, int axes, int type) {
    // Refusing nested scrolls when not draggable keeps inner scrolling content from moving the
    // sheet.
    return draggable && super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type);
  }

  @Override public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
    // Recorded on every layout of the sheet, so the value follows the parent's size changes.
    parentHeight = parent.getHeight();
    return super.onLayoutChild(parent, child, layoutDirection);
  }

  /**
   * Height of the CoordinatorLayout at the last layout of the sheet (0 before it).
   */
  public int getParentHeight() {
    return parentHeight;
  }

  /**
   * Ends a running settle animation at once (the sheet jumps to where it was going), so the next
   * setState starts from a resting sheet. The library keeps its drag helper package-private.
   */
  public void stopSettling() {
    if (getState() != STATE_SETTLING) return;
    try {
      Field field = BottomSheetBehavior.class.getDeclaredField("viewDragHelper");
      field.setAccessible(true);
      ViewDragHelper helper = (ViewDragHelper) field.get(this);
      if (helper != null) {
        helper.abort();
      }
    } catch (NoSuchFieldException | IllegalAccessException e) {
      // another library build: the settle runs on and the next setState redirects it
    }
  }

  public void setInterceptor(TouchInterceptor<V> interceptor) {
    this.interceptor = interceptor;
  }

  public void setTapListener(TapListener tapListener) {
    this.tapListener = tapListener;
  }

  /**
   * Return true to make the behavior ignore the event in both intercept and touch handling.
   */
  interface TouchInterceptor<V extends View> {
    boolean intercept(CoordinatorLayout parent, V child, MotionEvent event);
  }

  interface TapListener {
    void onTap();
  }
}
