/*
 * FrameLayout that lets one installed EventInterceptor veto touch events. When the interceptor
 * returns true, dispatchTouchEvent returns false, so neither this layout nor its children receive
 * the event. Without an interceptor, dispatch is unchanged.
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * event intercept
 */
public class EventInterceptAbleFrameLayout extends FrameLayout {
  public EventInterceptAbleFrameLayout(@NonNull Context context) {
    super(context);
  }

  public EventInterceptAbleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public EventInterceptAbleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EventInterceptAbleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  private EventInterceptor mInterceptor;

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // Refusing ACTION_DOWN this way also means Android sends the rest of that gesture elsewhere,
    // not to this view.
    if (mInterceptor != null && mInterceptor.intercept(ev)) return false;
    return super.dispatchTouchEvent(ev);
  }


  public void setTouchInterceptor(EventInterceptor interceptor) {
    mInterceptor = interceptor;
  }

  interface EventInterceptor {
    boolean intercept(MotionEvent ev);
  }
}
