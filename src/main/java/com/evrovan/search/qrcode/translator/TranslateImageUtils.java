/*
 * Renders the translated-text overlay for a photo, and maps language names to service codes and
 * list indexes. Both drawing methods work on a mutable copy, so the source bitmap is left
 * unchanged. Each darkens the copy with the transparent_70p color and returns it. The result is
 * null if copying itself fails, because every Throwable is caught and printed. drawTranslatedText
 * then paints each block's translation in white at the block's recorded position.
 */
package com.evrovan.search.qrcode.translator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;

import com.video.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

public class TranslateImageUtils {

    public static Bitmap drawBackdrop(Context context, Bitmap sourceImage) {
        Bitmap bitmap = null;
        try {
            // copy is called with isMutable set to true because a Canvas can only draw on a
            // mutable bitmap.
            bitmap = sourceImage.copy(sourceImage.getConfig(), true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(context.getResources().getColor(R.color.transparent_70p));
            Paint paint = new Paint();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap drawTranslatedText(Context context, Bitmap sourceImage, ArrayList<TranslateBlock> blocks,
                                            int fontMode) {
        Bitmap bitmap = null;
        try {
            bitmap = sourceImage.copy(sourceImage.getConfig(), true);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
            canvas.drawColor(context.getResources().getColor(R.color.transparent_70p));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            // A null or empty block list still yields the darkened image, just without text.
            if (ListUtils2.isNotEmpty(blocks)) {
                for (int index = 0; index < blocks.size(); index++) {
                    // fontMode 2 picks the block's smallTextSize; 1 and any other value use
                    // textSize.
                    switch (fontMode) {
                        case 1:
                            paint.setTextSize(blocks.get(index).textSize);
                            break;
                        case 2:
                            paint.setTextSize(blocks.get(index).smallTextSize);
                            break;
                        default:
                            paint.setTextSize(blocks.get(index).textSize);
                            break;
                    }

                    // Blocks without a translation are skipped. drawText treats y as the text
                    // baseline, not the top of the text.
                    if (!TextUtils.isEmpty(blocks.get(index).translatedText)) {
                        canvas.drawText(blocks.get(index).translatedText, blocks.get(index).x, blocks.get(index).y,
                                paint);
                    }
                }
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Empty, null and unknown names all fall back to zh-CHS; for example, 韩文 gives ko.
     */
    public static String toLanguageCode(String language) {
        if (TextUtils.isEmpty(language)) {
            return "zh-CHS";
        }

        switch (language) {
            case "中文":
                return "zh-CHS";
            case "英文":
                return "en";
            case "日文":
                return "ja";
            case "韩文":
                return "ko";
            default:
                return "zh-CHS";
        }
    }

    /**
     * Indexes follow the ids in LanguageDataFactory.fillLanguages, which is why 日文 gives 3 and 韩文
     * gives 2. Unknown or empty names give 0.
     */
    public static int toLanguageIndex(String language) {
        if (TextUtils.isEmpty(language)) {
            return 0;
        }
        switch (language) {
            case "中文":
                return 0;
            case "英文":
                return 1;
            case "日文":
                return 3;
            case "韩文":
                return 2;
            default:
                return 0;
        }
    }
}
