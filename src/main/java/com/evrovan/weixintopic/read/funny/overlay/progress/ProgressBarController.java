/*
 * Adds a default, indeterminate spinning ProgressBar to a page's FrameLayout and tracks it by
 * position in a SparseArray so it can be removed later. setProgress and resetProgress do nothing
 * here.
 */
package com.evrovan.weixintopic.read.funny.overlay.progress;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evrovan.weixintopic.read.funny.overlay.ProgressController;

public class ProgressBarController implements ProgressController {

    private SparseArray<ProgressBar> progressBars = new SparseArray<>();

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation. For example,
     * 50dp at density 2.0 gives 100.5, which truncates to 100, and at density 1.5 gives 75.5,
     * which truncates to 75.
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void addProgressView(int position, FrameLayout frameLayout) {
        Context context = frameLayout.getContext();
        int size = dpToPx(context, 50);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(params);
        // Adding at index getChildCount puts the spinner last, so it draws above the page's
        // existing children.
        frameLayout.addView(progressBar, frameLayout.getChildCount());
        // A second add for the same position replaces the stored reference, and the earlier bar
        // stays in its parent.
        progressBars.put(position, progressBar);
    }

    @Override
    public void setProgress(int position, int progress) {
    }

    @Override
    public void resetProgress(int position) {
    }

    @Override
    public void removeProgressView(int position) {
        ProgressBar progressBar = progressBars.get(position);
        if (progressBar != null) {
            ViewGroup parent = (ViewGroup) progressBar.getParent();
            if (parent != null) {
                parent.removeView(progressBar);
            }
        }
    }

}
