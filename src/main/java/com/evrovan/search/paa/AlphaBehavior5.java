/*
 * Ties a child's alpha to the slide offset of a sibling whose behavior is a
 * CusBottomSheetBehavior. Without a mapper, alpha = |min(0, offset)|, so negative offsets map to
 * opacity (−0.3 gives 0.3) and offsets of 0 or more give 0. A SlideAlphaFunction set through
 * setAlphaMapper replaces that mapping.
 */
package com.evrovan.search.paa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import android.support.design.widget.CoordinatorLayout;

public class AlphaBehavior5 extends CoordinatorLayout.Behavior<View> {
  private SlideAlphaFunction alphaMapper;

  public AlphaBehavior5(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    // Children of a CoordinatorLayout carry CoordinatorLayout.LayoutParams, which makes this cast
    // hold for every dependency it is asked about.
    CoordinatorLayout.Behavior behavior1 = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
    return behavior1 instanceof CusBottomSheetBehavior;
  }

  @Override public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    CusBottomSheetBehavior behavior = (CusBottomSheetBehavior) ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
    if (behavior != null) {
      if (alphaMapper == null) {
        // The offset stays −1 until the sheet reports a slide, so before that this branch yields
        // full opacity.
        child.setAlpha(Math.abs(Math.min(0, behavior.getSlideOffset())));
      } else {
        child.setAlpha(alphaMapper.getAlpha(behavior.getSlideOffset()));
      }
    }
    return true;
  }

  public void setAlphaMapper(SlideAlphaFunction alphaMapper) {
    this.alphaMapper = alphaMapper;
  }
}
