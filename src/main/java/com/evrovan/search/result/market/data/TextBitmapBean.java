/*
 * A MarketBean whose visuals are strings drawn into bitmaps. complete renders every text of every
 * TextEntry, in order, on a background task and stores the list in bitmaps. Readiness follows the
 * base bitmap, but full loading also needs at least one rendered bitmap. Each string is drawn
 * centered in its own tightly sized ARGB_8888 bitmap at 20 dp.
 */
package com.evrovan.search.result.market.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.evrovan.utils.async.BackgroundTask;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 由文本内容渲染成位图的MarketBean。
 */
public class TextBitmapBean extends MarketBean {

    /**
     * 文本内容
     */
    String text;

    /**
     * 待渲染的文本分组
     */
    @NonNull
    @Size(min = 1)
    List<TextEntry> textGroups;

    /**
     * 由文本渲染而成的位图。
     */
    @Nullable
    List<Bitmap> bitmaps;

    @Nullable
    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    @NonNull
    public String getText() {
        return text;
    }

    @Override
    protected int typeId() {
        return 0;
    }

    @Override
    boolean isResourceLoaded() {
        // Requires both the base bitmap and a non-empty rendered list.
        return isReady() && ListUtils2.isNotEmpty(bitmaps);
    }

    @Override
    boolean isDisplayable() {
        return !TextUtils.isEmpty(popover) && !TextUtils.isEmpty(text);
    }

    @Override
    boolean isReady() {
        return hasBitmap();
    }

    @Override
    protected void complete(@NonNull BoolCallback callback) {
        // The array is sized exactly to the groups, so toArray fills it in place.
        final int N = textGroups.size();

        renderBitmaps(new BoolCallback() {
            @Override
            public void onResult(boolean succ) {
                callback.onResult(succ);
            }
        }, textGroups.toArray(new TextEntry[N]));
    }

    private void renderBitmaps(final BoolCallback callback, @NonNull @Size(min = 1) TextEntry... textGroups) {

        // Rendering runs on a background task, and bitmaps is assigned in onPostExecute.
        new BackgroundTask<TextEntry, Integer, List<Bitmap>>() {

            @Override
            protected List<Bitmap> doInBackground(TextEntry... params) {
                List<Bitmap> result = new ArrayList<>();
                // Flattens group by group, then text by text; two groups with 2 and 3 texts give 5
                // bitmaps in that order.
                for (TextEntry entry : params) {
                    for (String text : entry.texts) {
                        result.add(renderText(text, entry.colorValue));
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<Bitmap> result) {
                bitmaps = result;
                if (callback != null) {
                    // Reports true even for an empty result, though isResourceLoaded then stays
                    // false.
                    callback.onResult(true);
                }
            }

        }.execute(textGroups);
    }

    /**
     * 将一段文本渲染成位图。
     */
    @NonNull
    private Bitmap renderText(@NonNull String text, @ColorInt int color) {
        int textSizePx = ScreenUtils.dp2px(20);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(textSizePx);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // 获取中心线的纵坐标
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative and bottom positive relative to the baseline, so bottom - top is the
        // full line height.
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // The +1 covers the truncated fraction; a measured 57.4 px gives 58.
        int width = (int) (paint.measureText(text) + 1);
        int height = (int) (bottom - top) + 1;
        Rect rect = new Rect(0, 0, width, height);
        // Centers the glyph box vertically: baseline = centerY - (top+bottom)/2. With top -20,
        // bottom 5, height 26 and centerY 13, that is 13 + 10 - 2.5 = 20.5, truncated to 20.
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With Align.CENTER, x is the horizontal middle of the bitmap.
        canvas.drawText(text, rect.centerX(), baseLineY, paint);

        return bitmap;
    }

    @Override
    boolean isAvailable() {
        return super.isAvailable() && !ListUtils2.isEmpty(textGroups);
    }

}
