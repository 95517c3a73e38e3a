/*
 * The inverse of AlphaBehavior: the child fades out as the AppBarLayout scrolls, with alpha equal
 * to 1 minus the same ratio. With a parent of 1000 and a range of 400, a top of −800 gives 1 − 0.5
 * = 0.5, and a top of −1000 gives 0.
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.View;

import android.support.design.widget.CoordinatorLayout;

public class AlphaBehavior2 extends CoordinatorLayout.Behavior<View> {
  public AlphaBehavior2(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return dependency instanceof AppBarLayout;
  }

  @Override public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    int startY = parent.getHeight() - ((AppBarLayout) dependency).getTotalScrollRange();
    child.setAlpha(1
            - (Math.abs(dependency.getTop()) - startY) * 1.0f / ((AppBarLayout) dependency).getTotalScrollRange());
    return true;
  }
}
