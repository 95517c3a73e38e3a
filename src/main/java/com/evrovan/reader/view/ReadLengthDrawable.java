/*
 * Draws the straight connector lines between segment markers laid out in a three-column snake
 * grid, measured from an anchor view and its parent. Positions are computed lazily on draw,
 * because they need the anchor's laid-out position and size. Lines with an index below filledCount
 * use the red colour and the rest use gray, each with a night-mode variant chosen at draw time.
 * With segmentCount markers there are segmentCount - 1 lines.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;

import com.evrovan.night.NightModeNotifier;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

public class ReadLengthDrawable extends Drawable {
    /**
     * The paint is stroke-only with a 1px width, so each path renders as a thin line.
     */
    private Paint paint = new Paint();
    private View anchorView;
    private int segmentCount;
    private int filledCount;
    /**
     * Each instance keeps its own list for its own anchor. A rebuild happens only when its size
     * differs from segmentCount - 1.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    private Context context;

    public ReadLengthDrawable(Context context, View anchorView, int segment, int filled) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        this.anchorView = anchorView;
        this.segmentCount = segment;
        this.filledCount = filled;
        this.context = context;
    }


    /**
     * Rebuilds one path per gap between consecutive markers i and i + 1. Columns step by the
     * parent's width and rows by the parent's height minus 1.2dp plus 35dp, starting 17dp below
     * the anchor's centre. The anchor must already be laid out and have a View as its parent, or
     * the cast and the sizes fail.
     */
    private void buildPaths() {
        paths.clear();
        int segmentSize = segmentCount - 1;
        for (int i = 0; i < segmentSize; i++) {
            Path path = new Path();
            int drawablesX = i % 3;
            int drawablesY = i / 3;
            View rootView = (View) anchorView.getParent();
            float fromY = anchorView.getY() + anchorView.getHeight() / 2 + ScreenUtils.dp2px(17.0f) + drawablesY * (rootView.getHeight() - ScreenUtils.dp2px(1.2f) + ScreenUtils.dp2px(35.0f));
            // odd rows run right to left
            if (drawablesY % 2 == 1) {
                // Example: i = 3 gives column 0 in row 1, which is flipped to column 2, so row 1
                // continues from the side where row 0 ended.
                drawablesX = 2 - drawablesX;
            }
            float fromX = anchorView.getX() + drawablesX * rootView.getWidth() + anchorView.getWidth() / 2;

            int drawablesX2 = (i + 1) % 3;
            int drawablesY2 = (i + 1) / 3;
            float toY = anchorView.getY() + anchorView.getHeight() / 2 + ScreenUtils.dp2px(17.0f) + drawablesY2 * (rootView.getHeight() - ScreenUtils.dp2px(1.2f) + ScreenUtils.dp2px(35.0f));
            float toX;
            if (drawablesY2 % 2 == 0) {   //两点处于大圆中心坐标
                toX = anchorView.getX() + drawablesX2 * rootView.getWidth() + anchorView.getWidth() / 2;
            } else {
                // The target marker's column is flipped by the same odd-row rule as the source, so
                // i = 3 to i = 4 runs from column 2 to column 1.
                toX = anchorView.getX() + (2 - drawablesX2) * rootView.getWidth() + anchorView.getWidth() / 2;
            }
            // A row change on the right edge, for example i = 2 (column 2, row 0) to i = 3 (column
            // 2, row 1), is drawn as a vertical line. It starts 2/5 of the parent height below the
            // source point and ends 3/4 of it above the target point.
            if (drawablesX == 2 && drawablesY % 2 == 0) {
                path.moveTo(fromX, fromY + 2 * rootView.getHeight() / 5);
                path.lineTo(toX, toY - 3 * rootView.getHeight() / 4);

            } else if (drawablesX == 0 && i != 0 && drawablesY % 2 != 0) {
                path.moveTo(fromX, fromY + 2 * rootView.getHeight() / 5);
                path.lineTo(toX, toY - 3 * rootView.getHeight() / 4);
            } else {
                path.moveTo(fromX, fromY);
                path.lineTo(toX, toY);
            }

            paths.add(path);
        }

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A mismatch rebuilds the paths. When segmentCount is 0 or less the size can never match,
        // so paths are rebuilt on every draw and stay empty.
        if (paths.size() != segmentCount - 1) {
            buildPaths();
        }

        for (int i = 0; i < paths.size(); i++) {
            if (filledCount > i) {
                if (NightModeNotifier.isNightModeOn()) {
                    paint.setColor(context.getResources().getColor(R.color.exchange_read_length_red_line_night));
                } else {
                    paint.setColor(context.getResources().getColor(R.color.exchange_read_length_red_line));
                }

            } else {
                if (NightModeNotifier.isNightModeOn()) {
                    paint.setColor(context.getResources().getColor(R.color.exchange_read_length_gray_line_night));
                } else {
                    paint.setColor(context.getResources().getColor(R.color.exchange_read_length_gray_line));
                }
            }
            canvas.drawPath(paths.get(i), paint);
        }

    }

    @Override
    public int getIntrinsicHeight() {
        // An intrinsic height of 0 leaves the size entirely to the bounds the host assigns.
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
