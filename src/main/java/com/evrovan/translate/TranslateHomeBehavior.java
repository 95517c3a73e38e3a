/*
 * Coordinator behavior for the history list. It lays the list out with room for a bottom view (the
 * parent's second child) and the tv_eidt box it depends on, then shifts both down by translation.
 * It also resizes the box as the list scrolls: positive dy shrinks the box toward minHeight before
 * the list moves, and negative dy grows it toward maxHeight only once the list is back at its top.
 * layoutDependsOn has to store dependentView before layout, translation or scrolling read it.
 */
package com.evrovan.translate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class TranslateHomeBehavior extends CoordinatorLayout.Behavior {

    /**
     * Size bounds of the dependent box in pixels, converted from dp once when the behavior is
     * created.
     */
    public int minHeight = ScreenUtils.dpToPx(92.0F);
    public int maxHeight = ScreenUtils.dpToPx(140.0F);
    public View dependentView;
    /**
     * dy of the previous pre-scroll step, kept to detect a change of direction.
     */
    public int lastScrollDy;

    public TranslateHomeBehavior() {
    }

    public TranslateHomeBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return layoutList(parent, (RecyclerView) child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return bindDependency(parent, (RecyclerView) child, dependency);
    }

    //根据依赖视图的高度平移底部视图和列表
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return translateViews(parent, (RecyclerView) child, dependency);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return acceptVerticalScroll(coordinatorLayout, (RecyclerView) child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        consumeScroll(coordinatorLayout, (RecyclerView) child, target, dx, dy, consumed, type);
    }

    public boolean layoutList(CoordinatorLayout parent, RecyclerView recyclerView, int layoutDirection) {
        // For example, a 1000 px parent, a 100 px bottom view and a 300 px box give a list 600 px
        // tall placed at the top; returning true tells the parent not to lay the list out itself.
        recyclerView.layout(0, 0, parent.getWidth(), parent.getHeight() - parent.getChildAt(1).getHeight() - dependentView.getHeight());
        return true;
    }

    public boolean bindDependency(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // Only the view with id tv_eidt counts as a dependency; it is cached for the layout and
        // scroll code.
        if (dependency != null && dependency.getId() == R.id.tv_eidt) {
            dependentView = dependency;
            return true;
        }
        return false;
    }

    public boolean translateViews(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // Pushes the second child down by the box height and the list down by box plus bottom
        // height: with a 300 px box and a 100 px bottom view the list sits 400 px lower.
        View bottomView = parent.getChildAt(1);
        bottomView.setTranslationY(dependentView.getHeight());
        child.setTranslationY(dependentView.getHeight() + bottomView.getHeight());
        return super.onDependentViewChanged(parent, child, dependency);
    }

    public boolean acceptVerticalScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Claims any nested scroll with a vertical component, so every vertical drag reaches
        // consumeScroll.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    public void consumeScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Acts only while the list can still scroll toward its end.
        if (ViewCompat.canScrollVertically(child, 1)) {
            // The summed magnitude is smaller only when dy and the previous dy have opposite
            // signs. With last 10 and dy -4, 6 < 10, so the whole reversal step is swallowed. With
            // last 10 and dy 4, 14 is not below 10, so it falls through.
            if (Math.abs(lastScrollDy + dy) < Math.max(Math.abs(dy), Math.abs(lastScrollDy))) {
                consumed[1] = dy;
                lastScrollDy = dy;
                return;
            }
            lastScrollDy = dy;
            // Positive dy goes to the box first: height 300, minHeight 240 and dy 80 give max(220,
            // 240) = 240, and the list does not move for that step.
            if (dy > 0 && dependentView.getHeight() > minHeight) {
                consumed[1] = dy;
                ViewGroup.LayoutParams params = dependentView.getLayoutParams();
                params.height = Math.max(dependentView.getHeight() - dy, minHeight);
                dependentView.requestLayout();
            } else if (dy < 0 && !ViewCompat.canScrollVertically(child, -1) && dependentView.getHeight() < maxHeight) {
                ViewGroup.LayoutParams params = dependentView.getLayoutParams();
                params.height = Math.min(dependentView.getHeight() - dy, maxHeight);
                dependentView.requestLayout();
                consumed[1] = dy;
            }
        }
    }
}
