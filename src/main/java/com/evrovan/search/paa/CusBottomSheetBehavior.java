package com.evrovan.search.paa;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evrovan.search.paa.design.BottomSheetBehavior;
import com.evrovan.search.paa.design.CoordinatorLayout;

public class CusBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
  /**
   * Stays -1 until the first slide callback arrives. Read by AlphaBehavior5 and AlphaBehavior6.
   */
  private float slideOffset = -1;

  public CusBottomSheetBehavior() {
    super();
  }

  public CusBottomSheetBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Wraps the given callback so the slide offset is recorded before forwarding. A null callback
   * still tracks the offset.
   */
  @Override public void a(final a_2 cb) {
    super.a(new a_2() {
      @Override public void a(@NonNull View v, int newState) {
        if (cb != null) {
          cb.a(v, newState);
        }
      }

      @Override public void a(@NonNull View v, float offset) {
        slideOffset = offset;
        if (cb != null) {
          cb.a(v, offset);
        }
      }
    });
  }

  public float getSlideOffset() {
    return slideOffset;
  }

  private TouchInterceptor<V> interceptor;
  private TapListener tapListener;

  /**
   * When an interceptor claims the event, this returns false without running the base handling.
   */
  @Override public boolean a(CoordinatorLayout parent, V child, MotionEvent event) {
    if (interceptor != null && interceptor.intercept(parent, child,
        event)) return false;
    return super.a(parent, child, event);
  }

  private boolean tapCandidate;
  private float downX;
  private float downY;

  /**
   * The interceptor runs first, so claimed events never reach tap tracking. Taps are tracked only
   * while a listener is set.
   */
  @Override public boolean b(CoordinatorLayout parent, V child, MotionEvent event) {
    if (interceptor != null && interceptor.intercept(parent, child,
        event)) return false;
    if (tapListener != null) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          tapCandidate = true;
          downX = event.getX();
          downY = event.getY();
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          // Moving farther than the touch slop on either axis cancels the tap.
          if (Math.max(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY)) > ViewConfiguration
              .getTouchSlop()) {
            tapCandidate = false;
          }
          break;
        }
        case MotionEvent.ACTION_UP: {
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
        // Cancel and other actions end the gesture without a tap.
        default: {
          tapCandidate = false;
          break;
        }
      }
    }
    return super.b(parent, child, event);
  }

  public void setInterceptor(TouchInterceptor<V> interceptor) {
    this.interceptor = interceptor;
  }

  public void setTapListener(TapListener tapListener) {
    this.tapListener = tapListener;
  }

  interface TouchInterceptor<V extends View> {
    boolean intercept(CoordinatorLayout parent, V child, MotionEvent event);
  }

  interface TapListener {
    void onTap();
  }
}
