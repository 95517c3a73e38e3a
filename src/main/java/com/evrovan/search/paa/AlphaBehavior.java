/*
 * Fades a CoordinatorLayout child in as an AppBarLayout sibling scrolls. The alpha is (|top| −
 * (parentHeight − totalScrollRange)) / totalScrollRange. Example: a parent of 1000 and a range of
 * 400 give startY 600, and a top of −800 gives 200 / 400 = 0.5.
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.View;

import android.support.design.widget.CoordinatorLayout;

public class AlphaBehavior extends CoordinatorLayout.Behavior<View> {
  public AlphaBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return dependency instanceof AppBarLayout;
  }

  @Override public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    int startY = parent.getHeight() - ((AppBarLayout) dependency).getTotalScrollRange();
    child.setAlpha(
        (Math.abs(dependency.getTop()) - startY) * 1.0f / ((AppBarLayout) dependency).getTotalScrollRange());
    // Returning true tells CoordinatorLayout that the child's appearance changed.
    return true;
  }
}
