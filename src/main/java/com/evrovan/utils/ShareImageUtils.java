package com.evrovan.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures made for sharing to picture-only platforms: a capture of a view, a search result
 * capture with a footer, and a card of an article's picture and title. Run off the main thread
 * (the card downloads its picture).
 */
public class ShareImageUtils {

    private static final int CARD_WIDTH = 720;
    private static final int PADDING = 32;
    private static final String FOOTER_TEXT = "长按识别，查看完整搜索结果";

    /** The view as drawn now, or null when it has no size. */
    public static Bitmap createViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** The capture with a white footer line of text below it; null without a capture. */
    public static Bitmap createSearchResultFooter(Bitmap capture) {
        if (capture == null) {
            return null;
        }
        int width = capture.getWidth();
        int footer = Math.max(48, width / 8);
        Bitmap result = Bitmap.createBitmap(width, capture.getHeight() + footer, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(capture, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextSize(footer / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = capture.getHeight() + footer / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(FOOTER_TEXT, width / 2f, baseline, paint);
        return result;
    }

    /** A card with the article's picture (if it loads) above its title. */
    public static Bitmap createShareImage(String title, String imageUrl, Activity activity) {
        Bitmap picture = TextUtils.isEmpty(imageUrl) ? null : download(imageUrl);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(40);
        int textWidth = CARD_WIDTH - PADDING * 2;
        StaticLayout layout = new StaticLayout(title == null ? "" : title, textPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
        int pictureHeight = picture == null ? 0 : picture.getHeight() * textWidth / Math.max(1, picture.getWidth());
        int height = PADDING + pictureHeight + (picture == null ? 0 : PADDING) + layout.getHeight() + PADDING;
        Bitmap card = Bitmap.createBitmap(CARD_WIDTH, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        int y = PADDING;
        if (picture != null) {
            canvas.drawBitmap(picture, null, new Rect(PADDING, y, PADDING + textWidth, y + pictureHeight), null);
            y += pictureHeight + PADDING;
        }
        canvas.save();
        canvas.translate(PADDING, y);
        layout.draw(canvas);
        canvas.restore();
        return card;
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
