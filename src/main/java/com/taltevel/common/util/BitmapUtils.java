/*
 * Static helpers for Android Bitmaps: cropping, rotating and scaling with a Matrix, rounding
 * corners through a masked Canvas draw, crop- or fit-resizing via source and destination Rects,
 * encoding with a quality loop that steps down by 10 until a size cap is met, and sampled decoding
 * that reads bounds first and then picks a power-of-two inSampleSize. Several methods catch
 * failures, print the stack trace and return the input or null instead of throwing. The static
 * scale field is overwritten by every scaleBitmap call, so it only describes the most recent one.
 */
package com.taltevel.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.evrovan.utils.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap 工具包
 */
@SuppressWarnings({"deprecation", "WeakerAccess"})
public class BitmapUtils {

	/**
	 * 最近一次 scaleBitmap 使用的缩放比例
	 */
	public static float scale = 1f;

	// Byte ceiling for scaleDownIfLarge: 2 * 1024 * 1024 = 2,097,152 bytes, about a 724x724
	// ARGB_8888 bitmap at four bytes per pixel.
	static int maxBitmapBytes = 2 * 1024 * 1024;

	/**
	 * 截取图片顶部区域
	 * @param bm 源图
	 * @param height 高度
	 */
	public static Bitmap cropHeight(Bitmap bm, int height) {
		// Keeps the full width and the first height rows; a height beyond the bitmap or not
		// positive makes createBitmap throw, and the original bitmap is returned unchanged.
		try {
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), height, null,
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * 裁掉图片顶部指定高度
	 * @param bm 源图
	 * @param top 开始高度
	 */
	public static Bitmap cropTop(Bitmap bm, int top) {
		int height = bm.getHeight();
		// Only a top inside the bitmap crops; top >= height returns the source as is. Example:
		// height 800, top 100 gives a 700-row bitmap starting at row 100.
		if (top < height) {
			bm = Bitmap.createBitmap(bm, 0, top, bm.getWidth(),
					height - top, null, false);
		}
		return bm;
	}


    /**
     * 保存JPEG文件
     * @param bitmap 图片
     * @param destFile 目标文件
     * @throws IOException
     */
    public static void saveCompressedJpeg(Bitmap bitmap, File destFile, int sizeMax) throws IOException {
        // 将 bitmap 压缩到 sizeMax KB 以下
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Starts at full quality and re-encodes 10 points lower each pass; sizes compare in whole
        // KB by integer division, so 1,500 bytes counts as 1 KB. If even quality 0 is too large,
        // the quality-0 output is still written.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
        while (bao.toByteArray().length / 1024 > sizeMax && quality > 0) {
            // reset empties the buffer so it holds only the latest encoding instead of appending
            // to the previous one.
            bao.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
        }
        // The file is opened only after compression finishes, and finally closes it even when
        // write fails; the IOException still reaches the caller.
        FileOutputStream out = new FileOutputStream(destFile);
        try {
            out.write(bao.toByteArray());
            out.flush();
        } finally {
            out.close();
        }
    }


	public static void saveJpeg(Bitmap bitmap, File destFile) {
		try {
			// Writes quality-100 JPEG straight to the file; any failure, including the file not
			// opening, is only printed, so the caller gets no signal that nothing was saved.
			FileOutputStream out = new FileOutputStream(destFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveJpegToPath(String destPath, Bitmap bitmap) {
		try {
			File destFile = new File(destPath);
			FileOutputStream out = new FileOutputStream(destFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取图片EXIF的方向
	 */
	@RequiresApi(api = Build.VERSION_CODES.N)
	public static int getExifRotation(byte[] data) {
		// Starts as UNDEFINED so that below API 24, where the stream-based ExifInterface is not
		// used, the switch falls through to 0.
		int orientation = ExifInterface.ORIENTATION_UNDEFINED;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				ByteArrayInputStream in = new ByteArrayInputStream(data);
				ExifInterface exifInterface = new ExifInterface(in);
				// A missing orientation tag reads as NORMAL and unreadable data keeps UNDEFINED;
				// both map to 0 below.
				orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Only the three plain rotations become degrees; mirrored or transposed orientations
		// return 0, so flips are dropped.
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * 旋转图片
	 * @param source 源图
	 * @param exif 方向
	 */
	public static Bitmap rotate(Bitmap source, int exif) {
		Bitmap newBitmap = null;
		if (source == null) {
			return newBitmap;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		Matrix matrix = new Matrix();
		// exif is used directly as degrees, such as the 90 from getExifRotation; a false result
		// from postRotate returns null rather than the source.
		boolean isRotate = matrix.postRotate(exif);
		if (!isRotate) {
			return newBitmap;
		}
		try {
			// filter true smooths the rotated pixels; for 90 or 270 the sides swap, so 400x300
			// becomes 300x400. On failure null is returned, not the source.
			newBitmap = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newBitmap;
	}

	/**
	 * 缩放图片
	 * @param source 源图
	 * @param w 宽
	 * @param h 高
	 */
	public static Bitmap scale(Bitmap source, int w, int h) {
		// scaleType 0 lets the width ratio drive both axes, so the aspect ratio is kept and h only
		// has to be positive.
		return scaleBitmap(source, w, h, 0, 0);
	}
	
	/**
	 * 缩放并旋转图片
	 * @param source 源图
	 * @param w 宽
	 * @param h 高
	 * @param scaleType 0(根据宽),1(根据高)
	 * @param exif 旋转方向
	 */
	public static Bitmap scaleBitmap(Bitmap source, int w, int h, int scaleType, int exif) {
		Bitmap newBitmap = null;
		try {
			// scale is reset before the argument checks so a rejected call leaves 1.0 rather than
			// a previous call's value.
			scale = 1.0f;
			if (source == null || w <= 0 || h <= 0) {
				return newBitmap;
			}
			int h0 = source.getHeight();
			int w0 = source.getWidth();
			Matrix matrix = new Matrix();
			float scaleW = (float) w / w0;
			float scaleH = (float) h / h0;
			// Type 0 keeps the aspect using w/w0, type 1 using h/h0; any other value scales each
			// axis separately, stretching to w x h, and leaves scale at 1.0. Example: 1000x500
			// source, w=200, h=200, type 0 gives factor 0.2 and a 200x100 result.
			if (scaleType == 0) {
				scale = scaleW;
				scaleH = scaleW;
			} else if (scaleType == 1) {
				scale = scaleH;
				scaleW = scaleH;
			}
			matrix.postScale(scaleW, scaleH);
			// Rotation follows scaling; createBitmap re-bases the transformed bounds, so the
			// output is the scaled size with sides swapped for 90 or 270.
			matrix.postRotate(exif);
			newBitmap = Bitmap.createBitmap(source, 0, 0, w0, h0, matrix, true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return newBitmap;
	}



	/**
	 * 删除图片文件
	 * @param filePath 文件路径
	 */
	public static boolean deleteFile(String filePath) {
		// A null path or missing file counts as already deleted and returns true; false comes only
		// from a failed delete of an existing file.
		if (filePath != null) {
			File file = new File(filePath);
			if (file != null && file.exists()) {
				return file.delete();
			}
		}
		return true;
	}

	/**
	 * 图片转为圆角
	 * @param bitmap 图片
	 * @param radius 圆角半径
	 */
	@Nullable
	public static Bitmap toRoundedCorners(Bitmap bitmap, int radius) {
		if(bitmap==null){
			return null;
		}
		// An opaque rounded rectangle is drawn into a transparent ARGB_8888 canvas as a mask, then
		// the source is drawn with SRC_IN so its pixels survive only inside the mask and the
		// corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
		bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
		.getHeight());
		final RectF rectF = new RectF(rect);
		float roundPx = radius;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// Only the 0xff alpha of this colour matters; SRC_IN replaces its RGB with the source
		// pixels.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(
		PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	@Nullable
	public static Bitmap toRoundedExtended(Bitmap bitmap, int radius) {
		if(bitmap==null){
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The mask reaches radius pixels below the bitmap, so its bottom corners fall outside the
		// canvas and only the top two are rounded. Example: 200x100 bitmap, radius 10: mask spans
		// 0 to 110 vertically, clipped at 100.
		final RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom + radius);
		float roundPx = radius;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}



    // CROP fills the target by cutting the source's overflowing edges; FIT keeps the whole source
    // and shrinks the output to the source's aspect ratio.
    public enum ScaleMode {
        CROP, FIT
    }

    public static Bitmap resizeWithMode(Bitmap bitmap, int targetWidth, int targetHeight, ScaleMode scaleMode) {
        // Both rects come from the same mode, so only one does work: CROP centre-cuts the source
        // onto the full target, FIT draws the whole source into a smaller rect, and the output
        // bitmap takes that rect's size.
        Rect cropRect = cropRect(bitmap.getWidth(), bitmap.getHeight(), targetWidth, targetHeight, scaleMode);
        Rect fitRect = fitRect(bitmap.getWidth(), bitmap.getHeight(), targetWidth, targetHeight, scaleMode);

        Bitmap croppedBitmap = Bitmap.createBitmap(fitRect.width(), fitRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, cropRect, fitRect, paint);
        return croppedBitmap;
    }

    public static Rect cropRect(int inWidth, int inHeight, int outWidth, int outHeight, ScaleMode scaleMode) {
        if (scaleMode == ScaleMode.CROP) {
            Rect sourceRect;
            // Example: 400x300 into 100x100: resizeAspect 1.0, originAspect 1.333, so width 300,
            // offset 50, giving the centred square (50,0)-(350,300).
            float resizeAspect = (float) outWidth / (float) outHeight;
            float originAspect = (float) inWidth / (float) inHeight;
            if (originAspect > resizeAspect) {
                int width = (int) (inHeight * resizeAspect);
                int offset = (inWidth - width) / 2;
                sourceRect = new Rect(offset, 0, width + offset, inHeight);
            } else {
                // Taller source: keep full width and cut a centred band, e.g. 300x400 into 100x100
                // gives height 300, offset 50.
                int height = (int) (inWidth / resizeAspect);
                int offset = (inHeight - height) / 2;
                sourceRect = new Rect(0, offset, inWidth, height + offset);
            }
            return sourceRect;
        } else {
            return new Rect(0, 0, inWidth, inHeight);
        }
    }

    public static Rect fitRect(int inWidth, int inHeight, int outWidth, int outHeight, ScaleMode scaleMode) {
        if (scaleMode == ScaleMode.FIT) {
            Rect fitRect;
            // Example: 400x200 into 100x100: bitmapAspect 2.0 > 1.0, so the rect is 100x50; both
            // branches anchor at (0,0) with no centring.
            float bitmapAspect = (float) inWidth / (float) inHeight;
            float reqAspect = (float) outWidth / (float) outHeight;
            if (bitmapAspect > reqAspect) {
                fitRect = new Rect(0, 0, outWidth, (int) (outWidth / bitmapAspect));
            } else {
                fitRect = new Rect(0, 0, (int) (bitmapAspect * outHeight), outHeight);
            }
            return fitRect;
        } else {
            return new Rect(0, 0, outWidth, outHeight);
        }
    }


    // Quality 100 is ignored by lossless PNG; with recycle true the source is recycled once
    // encoded, so bmp must not be used afterwards.
    public static byte[] compressToBytes(Bitmap bmp, Bitmap.CompressFormat cf, boolean recycle) {
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        bmp.compress(cf, 100, ba);
        if (recycle) {
            bmp.recycle();
        }
        byte[] data = ba.toByteArray();
        try {
            ba.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    public static Bitmap compressAndDecode(Bitmap bmp, Bitmap.CompressFormat format, int maxSizeInKB) {
        // The returned bitmap carries the artefacts of whatever quality compressToBytesLimited
        // settled on; decodeStream gives null if the bytes cannot be decoded.
        return BitmapFactory.decodeStream(compressToStream(bmp, format, maxSizeInKB));
    }

    public static InputStream compressToStream(Bitmap bmp, Bitmap.CompressFormat format, int maxSizeInKB) {
        return new ByteArrayInputStream(compressToBytesLimited(bmp, format, maxSizeInKB));
    }

    // Stops at quality 10 and compares fractional KB. Example: 300 KB at 100 with a 100 KB cap
    // tries 90, 80 and lower until under the cap or at 10, returning the last encoding either way;
    // for PNG the size never changes.
    public static byte[] compressToBytesLimited(Bitmap bmp, Bitmap.CompressFormat format, int maxSizeInKB) {
        int quality = 100;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bmp.compress(format, quality, bao);

        byte[] bytes = bao.toByteArray();
        float sizeKB = bytes.length * 1.0f / 1024;
        while (sizeKB > maxSizeInKB && quality > 10) {
            bao.reset();
            quality -= 10;
            bmp.compress(format, quality, bao);
            bytes = bao.toByteArray();
            sizeKB = bytes.length * 1.0f / 1024;
        }

        return bytes;
    }

    // Only BitmapDrawable and NinePatchDrawable are handled; any other drawable, or null, yields
    // null. A BitmapDrawable's own bitmap is returned as the drawable holds it.
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Recycle the bitmap if it's possible. Otherwise leave the bitmap as it is.
     */
    public static void recycleSafely(@Nullable Bitmap bitmap) {
        // When VersionUtils.shouldSkipRecycle() is true nothing is recycled; otherwise null and
        // already-recycled bitmaps are ignored and any error from recycle is swallowed.
        if (VersionUtils.shouldSkipRecycle()) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        if (!bitmap.isRecycled()) {
            try {
                bitmap.recycle();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Load an image specified by the given uri ,and decode it into a Bitmap.
     * If the bitmap size exceeds  given reqWidth and reqHeight, a sampled version will be given.
     *
     * @param context   the context.
     * @param uri       image uri.
     * @param reqWidth  required width of the bitmap.
     * @param reqHeight required height of the bitmap.
     * @return the decoded result of bitmap, or null if any I/O error.
     */
    public static Bitmap decodeUriSampled(Context context, Uri uri, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // The bounds pass fills outWidth and outHeight without allocating pixels but consumes
            // the stream, which is why it is closed and the uri reopened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);

            options.inJustDecodeBounds = false;
            // setSampleSize reads the bounds just filled, so it must follow that pass;
            // inJustDecodeBounds is cleared first so the second decode returns pixels.
            setSampleSize(reqWidth, reqHeight, options);
            in.close();

            in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closes the second stream, or the first if reopening failed; any failure leaves
            // bitmap null.
            FileUtils2.closeQuietly(in);
        }
        return bitmap;
    }


    /**
     * Decode the bitmap specified in given byte array, and sampled it.
     * If the bitmap size exceeds given reqWith and reqHeight, a sampled version of it will be returned.
     *
     * @param buffer    the input image byte array.
     * @param reqWidth  required width of the bitmap.
     * @param reqHeight required height of the bitmap.
     */
    public static Bitmap decodeBytesSampled(byte[] buffer, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            // Same two-pass pattern as decodeUriSampled, but the array can be decoded twice
            // without reopening; a null buffer throws inside the try and gives null.
            BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

            options.inJustDecodeBounds = false;
            setSampleSize(reqWidth, reqHeight, options);

            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static void setSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int originW = options.outWidth;
        int originH = options.outHeight;
        // Each flag is true when width < height, and only their equality matters: if image and
        // request differ, the requested sides are swapped, so a 4000x3000 photo requested at
        // 600x800 is compared against 800x600.
        boolean isLandscapeOrigin = originW < originH;
        boolean isLandscapeReq = reqWidth < reqHeight;

        // make sure the ratio of the output image would not vary much from the given required one.
        if (isLandscapeOrigin == isLandscapeReq) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        } else {
            options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero requested side disables sampling and decodes at full size.
        if (0 == reqWidth || 0 == reqHeight) {
            return inSampleSize;
        }
        int height = options.outHeight;
        int width = options.outWidth;
        // Only images larger than the request are sampled. Example: 4000x3000 against 800x600:
        // halves 2000 and 1500; 1500 > 600 gives 2, 750 > 600 gives 4, then 500 and 375 both fit,
        // so inSampleSize 4 decodes 1000x750.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Double inSampleSize until both half height and half width, divided by it,
            // no longer exceed the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap scaleDownIfLarge(Bitmap bitmap) {
        if (DebugLog.debugEnabled) DebugLog.debug("kestrel", " getLargePic " + maxBitmapBytes);
        // The divisor is the square root of the byte ratio because bytes grow with both sides.
        // Example: 16,000,000 bytes against 2,097,152 gives ratio about 7.63 and divisor about
        // 2.76, landing near the limit; smaller bitmaps come back as the same object.
        if (bitmap.getByteCount() > maxBitmapBytes) {
            double scale = Math.sqrt(1.0D * bitmap.getByteCount() / maxBitmapBytes);
            if (DebugLog.debugEnabled)
                DebugLog.debug("kestrel", bitmap.getByteCount() + " getLargePic " + maxBitmapBytes + " " + scale);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), true);
        }
        return bitmap;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return byteStream.toByteArray();
    }

    public static Bitmap createLauncherIcon(Context context,Drawable background, Drawable foreground) {
        int launcherSize;
        // Icon edge in pixels by density: up to 160 dpi 48, up to 320 72, up to 480 96, above that
        // 144; e.g. 420 dpi gives 96.
        int dpi=ScreenUtils.getDensityDpi();
        if (dpi <= 160) {
            launcherSize = 48;
        } else if (dpi <= 320) {
            launcherSize = 72;
        } else if (dpi <= 480) {
            launcherSize = 96;
        } else {
            launcherSize = 96 + 48;
        }

        Bitmap composing = BitmapUtils.drawableToBitmap(foreground);
        Bitmap scaled = BitmapUtils.resizeWithMode(composing, launcherSize, launcherSize, ScaleMode.CROP);
        // The background is drawn after, and so over, the resized foreground. The foreground must
        // be a BitmapDrawable or NinePatchDrawable, or drawableToBitmap returns null and
        // resizeWithMode throws.
        Canvas canvas = new Canvas(scaled);
        background.setBounds(0, 0, launcherSize, launcherSize);
        background.draw(canvas);

        return scaled;
    }

}
