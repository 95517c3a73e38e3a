package android.support.v7.widget;

import android.content.Context;

import android.util.Log;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException a
 * RecyclerView throws when its adapter data changes without a matching notify: the layout pass is
 * dropped instead of crashing, and the next one lays out the new data.
 */
public class LinearLayoutManagerEx extends LinearLayoutManager {

    /** Extra space laid out beyond the visible area, in screens of the list, before and after it. */
    private int extraScreensBefore;
    private int extraScreensAfter;

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerEx(Context context, int orientation, boolean reverseLayout,
                                 int extraScreensBefore, int extraScreensAfter) {
        super(context, orientation, reverseLayout);
        this.extraScreensBefore = extraScreensBefore;
        this.extraScreensAfter = extraScreensAfter;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        int screen = getOrientation() == VERTICAL ? getHeight() : getWidth();
        return Math.max(extraScreensBefore, extraScreensAfter) * screen;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("LinearLayoutManagerEx", "onLayoutChildren " + e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
