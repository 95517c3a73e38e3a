/*
 * Adds a circular ProgressPieView with a percentage label to a page's FrameLayout and tracks it by
 * position in a SparseArray. addProgressView must run for a position before setProgress or
 * resetProgress, which use the stored view without a null check; removeProgressView skips
 * positions that have no view. Progress is an integer percentage from 0 to 100, and the label
 * mirrors it.
 */
package com.evrovan.weixintopic.read.funny.overlay.progress;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.weixintopic.read.funny.overlay.ProgressController;
import com.evrovan.weixintopic.read.funny.view.ProgressPieView;

import java.util.Locale;

public class ProgressPieController implements ProgressController {

    private SparseArray<ProgressPieView> pieViews = new SparseArray<>();

    /**
     * Same dp-to-pixel rounding as above: 50dp at density 3.0 gives 150.5, which truncates to 150.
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

        ProgressPieView pieView = new ProgressPieView(context);
        pieView.setTextSize(13);
        pieView.setStrokeWidth(1);
        pieView.setTextColor(Color.WHITE);
        pieView.setProgressFillType(ProgressPieView.FILL_TYPE_RADIAL);
        pieView.setBackgroundColor(Color.TRANSPARENT);
        // The radial fill is a semi-transparent white over a transparent background, with a solid
        // white outline and text.
        pieView.setProgressColor(Color.parseColor("#BBFFFFFF"));
        pieView.setStrokeColor(Color.WHITE);
        pieView.setLayoutParams(params);
        frameLayout.addView(pieView, frameLayout.getChildCount());
        pieViews.put(position, pieView);
    }

    @Override
    public void setProgress(int position, int progress) {
        // Values outside 0 to 100 are ignored, leaving the previous progress and label unchanged.
        if (progress < 0 || progress > 100) {
            return;
        }

        ProgressPieView pieView = pieViews.get(position);
        pieView.setProgress(progress);
        // For example, progress 42 produces the label "42%"; the %% in the format is a literal
        // percent sign.
        pieView.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }

    @Override
    public void resetProgress(int position) {
        ProgressPieView pieView = pieViews.get(position);
        // Mirrors setProgress with 0 and shows "0%".
        pieView.setProgress(0);
        pieView.setText(String.format(Locale.getDefault(), "%d%%", 0));
    }

    @Override
    public void removeProgressView(int position) {
        ProgressPieView pieView = pieViews.get(position);
        if (pieView != null) {
            ViewGroup parent = (ViewGroup) pieView.getParent();
            if (parent != null) {
                parent.removeView(pieView);
            }
        }
    }

}
