/*
 * CoordinatorLayout behavior base for a scrolling view laid out below a header, which a subclass
 * picks out of the child's dependencies through findHeader. onMeasureChild gives a match_parent or
 * wrap_content child the parent's height, minus the header's measured height, plus
 * getHeaderHeight. layoutChild then places the child just under the header's bottom and shifts it
 * up by computeOffset. ViewOffsetBehavior calls layoutChild first and only then applies its
 * helper's offsets, so subclasses override layoutChild, not onLayoutChild.
 */
package com.evrovan.search.entry.view.internal;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {
    /**
     * Scratch rectangles kept on the instance and reset on each layout pass instead of being
     * allocated per pass.
     */
    private final Rect parentRect = new Rect();
    private final Rect childRect = new Rect();

    private int maxOffset;

    /**
     * Set by layoutChild to the distance between the header's bottom and the child's top after
     * gravity; reset to 0 when there is no header.
     */
    private int childOffset = 0;

    public HeaderScrollingViewBehavior() {
        super();
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;

        // A child with a fixed height skips all custom sizing and falls through to false, so
        // CoordinatorLayout measures it the usual way.
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // If the child's height is set to match_parent/wrap_content then measure it
            // with the maximum visible height

            final List<View> dependencies = parent.getDependencies(child);
            final View header = findHeader(dependencies);

            if (header != null) {
                // If the header fits system windows but the child doesn't, the flag is turned on
                // for the child. Only when it reads back as set does the method request a new
                // layout and return true, skipping measurement on this pass.
                if (ViewCompat.getFitsSystemWindows(header) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        child.requestLayout();
                        return true;
                    }
                }

                // The header's measured height is used only once the header has been laid out;
                // until then the method returns false and default measuring applies.
                if (isLaidOut(header)) {
                    int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                    if (availableHeight == 0) {
                        // If the measure spec doesn't specify a size, use the parent's current height
                        availableHeight = parent.getHeight();
                    }

                    // With the default getHeaderHeight the two header terms cancel, e.g. 1920 -
                    // 400 + 400 = 1920. A subclass that returns a header height of 100 gives 1920
                    // - 400 + 100 = 1620.
                    final int height = availableHeight - header.getMeasuredHeight() + getHeaderHeight(header);
                    final int heightMeasureSpec;
                    // match_parent gets the computed height exactly; wrap_content may use up to
                    // that height.
                    if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                height, View.MeasureSpec.EXACTLY
                        );
                    } else {
                        // WRAP_CONTENT
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                height, View.MeasureSpec.AT_MOST
                        );
                    }

                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                            heightMeasureSpec, heightUsed);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLaidOut(View view) {
        return ViewCompat.isLaidOut(view);
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final View header = findHeader(parent.getDependencies(child));
        try {
            if (header != null) {
                final CoordinatorLayout.LayoutParams lp =
                        (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                final Rect parentRect = this.parentRect;
                // The top sits at the header's bottom plus the top margin. The bottom is pushed
                // down by the same header bottom, so the area is the parent height shifted below
                // the header. E.g. parent height 2000, header bottom 300, no padding or margins:
                // the area runs from 300 to 2300.
                parentRect.set(parent.getPaddingLeft() + lp.leftMargin,
                        header.getBottom() + lp.topMargin,
                        parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                        parent.getHeight() + header.getBottom()
                                - parent.getPaddingBottom() - lp.bottomMargin);

                final Rect out = this.childRect;
                // Places the measured child inside that area by its gravity; no gravity is treated
                // as start and top.
                GravityCompat.apply(getGravity(lp.gravity), child.getMeasuredWidth(),
                        child.getMeasuredHeight(), parentRect, out, layoutDirection);

                final int overlap = computeOffset(header);

                // The overlap moves both the top and the bottom up, so the child keeps its
                // measured height while sliding under the header.
                child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
                childOffset = out.top - header.getBottom();
            } else {
                // If we don't have a dependency, let super handle it
                super.layoutChild(parent, child, layoutDirection);
                childOffset = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-level hook that scales the offset; the default 1 asks for the full maxOffset.
     */
    float getScale(View view) {
        return 1f;
    }

    final int computeOffset(View view) {
        final int range;
        // A zero maxOffset returns 0 at once. Otherwise scale times maxOffset is rounded and
        // clamped to the range 0 to maxOffset; e.g. maxOffset 250 with scale 0.4 gives 100, and
        // with scale 1.5 it clamps to 250.
        if (maxOffset == 0)
            range = 0;
        else
            range = ClampUtils.clamp(Math.round(getScale(view) * maxOffset), 0, maxOffset);
        return range;
    }

    /**
     * May return null, in which case layoutChild falls back to the parent's default layout and
     * measuring is left to CoordinatorLayout.
     */
    protected abstract View findHeader(List<View> dependencies);

    private static int getGravity(int gravity) {
        return gravity == Gravity.NO_GRAVITY ? GravityCompat.START | Gravity.TOP : gravity;
    }

    /**
     * Sets how much of the header counts when sizing the child; overriding it with a smaller value
     * makes the child shorter by the difference.
     */
    protected int getHeaderHeight(View view) {
        return view.getMeasuredHeight();
    }
}
