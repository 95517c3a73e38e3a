package com.evrovan.search.entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltevel.common.async.AsyncTasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A picture of the feed list kept on the device. On a cold start it stands in for the feed
 * until the real data arrive, so the home page does not open empty.
 */
public class FeedScreenShot {

    private static final String FILE_NAME = "feed_screenshot.png";

    private static WeakReference<View> sShownView;

    static File getFile(Context context) {
        return new File(context.getCacheDir(), FILE_NAME);
    }

    public static void saveScreenShot(Activity activity, View view) {
        save(activity, view, 0);
    }

    /**
     * Draws the view without its top skipTop pixels and writes the picture in the background.
     * A view not laid out yet is skipped.
     */
    static void save(Activity activity, View view, int skipTop) {
        if (activity == null || view == null || skipTop < 0
                || view.getWidth() <= 0 || view.getHeight() <= skipTop) {
            return;
        }
        final Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - skipTop, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -skipTop);
        view.draw(canvas);
        final File file = getFile(activity);
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    bitmap.recycle();
                }
            }
        });
    }

    /** Puts the saved picture over the container; nothing when none is saved. */
    public static void showScreenShot(Activity activity, FrameLayout container) {
        if (activity == null || container == null) {
            return;
        }
        File file = getFile(activity);
        if (!file.exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        clearScreenShot();
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setImageBitmap(bitmap);
        container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        sShownView = new WeakReference<View>(imageView);
    }

    /** Takes the shown picture away once the real feed is there. */
    public static void clearScreenShot() {
        View shown = sShownView == null ? null : sShownView.get();
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        sShownView = null;
    }
}
