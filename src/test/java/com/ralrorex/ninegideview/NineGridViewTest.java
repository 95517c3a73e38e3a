package com.ralrorex.ninegideview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.ninegideview.preview.NineGridPreviewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The funny-feed image grid: cells per image, grid layout and the click that opens an item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NineGridViewTest {

    private static List<ImageInfo> infos(int n) {
        List<ImageInfo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl("http://127.0.0.1/t" + i + ".jpg");
            list.add(info);
        }
        return list;
    }

    @Test
    public void laysOutThreeColumnsAndReportsClickedIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        NineGridView grid = new NineGridView(activity);
        final List<Integer> displayed = new ArrayList<>();
        final int[] clicked = {-1};
        grid.setAdapter(new NineGridPreviewAdapter(activity, infos(11)) {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, TextView tvTitle, ImageInfo image, int index) {
                displayed.add(index);
            }

            @Override
            protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                clicked[0] = index;
            }
        });
        // at most nine cells
        assertEquals(9, grid.getChildCount());
        assertEquals(9, displayed.size());

        grid.measure(View.MeasureSpec.makeMeasureSpec(306, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 306, grid.getMeasuredHeight());
        int cell = grid.getChildAt(0).getMeasuredWidth();
        assertEquals(cell, grid.getChildAt(0).getMeasuredHeight());
        assertEquals(100, cell);
        assertEquals(103, grid.getChildAt(1).getLeft());
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(3).getLeft());
        assertEquals(grid.getChildAt(3).getTop(), grid.getChildAt(5).getTop());

        grid.getChildAt(4).performClick();
        assertEquals(4, clicked[0]);
    }

    @Test
    public void singleImageTakesTheWholeWidthAndNoImagesHideTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        NineGridView grid = new NineGridView(activity);
        grid.setAdapter(new NineGridPreviewAdapter(activity, infos(1)) {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, TextView tvTitle, ImageInfo image, int index) {
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(400, grid.getChildAt(0).getMeasuredWidth());
        assertEquals(300, grid.getMeasuredHeight());

        grid.setAdapter(new NineGridPreviewAdapter(activity, infos(0)) {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, TextView tvTitle, ImageInfo image, int index) {
            }
        });
        assertEquals(View.GONE, grid.getVisibility());
    }
}
