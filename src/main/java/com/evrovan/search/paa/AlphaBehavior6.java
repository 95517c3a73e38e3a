/*
 * Makes a child follow the slide offset of a sibling that uses CusBottomSheetBehavior, with alpha
 * = max(offset, 0). The child is transparent when collapsed or lower, half opaque at 0.5 and
 * opaque when fully expanded; the initial −1 gives 0.
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import android.support.design.widget.CoordinatorLayout;

public class AlphaBehavior6 extends CoordinatorLayout.Behavior<View> {
  public AlphaBehavior6(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    CoordinatorLayout.Behavior behavior1 = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
    return behavior1 instanceof CusBottomSheetBehavior;
  }

  @Override public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    CusBottomSheetBehavior behavior = (CusBottomSheetBehavior) ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
    child.setAlpha(Math.max(behavior.getSlideOffset(), 0));
    return true;
  }
}
