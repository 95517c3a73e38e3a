/*
 * Like AlphaBehavior, fades a child in as the AppBarLayout scrolls, and on each change it also
 * pins the child to the parent's bottom edge. The offset is translationY = parentHeight −
 * childHeight − bottomMargin; a parent of 1000, a child of 100 and a margin of 20 give 880.
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BottomAlphaBehavior extends CoordinatorLayout.Behavior<View> {
  public BottomAlphaBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return dependency instanceof AppBarLayout;
  }

  @Override public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    // CoordinatorLayout.LayoutParams extends MarginLayoutParams, so reading bottomMargin through
    // this cast holds for any child.
    child.setTranslationY(parent.getHeight() - child.getHeight() - ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin);
    int startY = parent.getHeight() - ((AppBarLayout) dependency).getTotalScrollRange();
    child.setAlpha(
        (Math.abs(dependency.getTop()) - startY) * 1.0f / ((AppBarLayout) dependency).getTotalScrollRange());
    return true;
  }
}
