/*
 * A TextureView that sizes itself to the video's aspect ratio and can crop the picture to fill
 * itself. adaptVideoSize records the video dimensions, and onMeasure later fits them within the
 * parent's MeasureSpecs, swapping those specs when the view is turned 90 or 270 degrees.
 * setRotation triggers the re-layout that makes that swap take effect. transformVideo works apart
 * from measuring: it sets a Matrix on the already laid-out view so the video covers it while
 * keeping its proportions.
 */
package com.video.player.sogo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.evrovan.utils.DebugLog;

public class SogoTextureView extends TextureView implements
        TextureView.SurfaceTextureListener {
    String TAG = "handy";
    private int videoHeight;
    private int videoWidth;
    Matrix matrix;

    public SogoTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Stores the size only when it differs from the stored one; no layout is requested here, so
     * onMeasure picks the new size up on the next measure pass.
     */
    public void adaptVideoSize(int videoWidth, int videoHeight) {

        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;

            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "adaptVideoSize  [videoWidth, videoHeight] ");
            }
        }

    }

    @Override
    public void setRotation(float rotation) {
        // Equal angles are skipped to avoid a needless layout; a changed angle needs requestLayout
        // because onMeasure swaps the width and height specs at 90 and 270 degrees.
        if (rotation != this.getRotation()) {
            super.setRotation(rotation);
            this.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasure = widthMeasureSpec;
        int heightMeasure = heightMeasureSpec;

        //根据旋转角度 交换(宽度/高度)MeasureSpec值
        float viewRotation = this.getRotation();
        // Exact float comparison, so only these two angles swap; 180, -90 or 45 measure with the
        // specs as given.
        if (viewRotation == 90f || viewRotation == 270f) {
            widthMeasure = heightMeasureSpec;
            heightMeasure = widthMeasureSpec;
        }

        // Fallback while the video size is still zero: getDefaultSize takes the spec size for
        // AT_MOST and EXACTLY, and the video size for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasure);
        int height = getDefaultSize(videoHeight, heightMeasure);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasure);
            int widthSize = MeasureSpec.getSize(widthMeasure);
            int heightMode = MeasureSpec.getMode(heightMeasure);
            int heightSize = MeasureSpec.getSize(heightMeasure);
            //当宽&高 MeasureSpec为EXACTLY时
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                // The checks below compare aspect ratios by cross-multiplying, with no division.
                // With a 1080x1080 box and a 1920x1080 video, 1920*1080 > 1080*1080, so height
                // becomes 1080*1080/1920 = 607 and width stays 1080.
                width = widthSize;
                height = heightSize;

                //当视频的高占比大，width等比缩小
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                    //当视频的宽占比大，height等比缩小
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                //当widthMeasureSpec模式为EXACTLY时，width关联widthSize，高度height等比缩放至widthSize
                width = widthSize;
                // With width EXACTLY 1080, height AT_MOST 500 and a 1920x1080 video, height = 607
                // is too tall, so height becomes 500 and width = 500*1920/1080 = 888.
                height = width * videoHeight / videoWidth;
                //height取最小值，即预设的heightMeasureSpec(defSize)与缩放计算后的高度中较小值
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    height = heightSize;
                    width = height * videoWidth / videoHeight;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                //当heightMeasureSpec模式为EXACTLY时，height关联heightSize，width等比缩放至heightSize
                height = heightSize;
                width = height * videoWidth / videoHeight;
                //width取最小值，即预设的widthMeasureSpec(defSize)与缩放计算后的宽度中较小值
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize;
                    height = width * videoHeight / videoWidth;
                }
            } else {
                // neither width nor height are fixed by the spec; don't change
                // size
                width = videoWidth;
                height = videoHeight;
                // height取最小值，即预设的heightMeasureSpec(defSize)与缩放计算后的高度中较小值
                if (heightMode == MeasureSpec.AT_MOST && height > heightSize) {
                    // Height is shrunk first and width second, so a result that passes the height
                    // bound may still be narrowed by the width bound, which then recomputes height
                    // from the ratio.
                    height = heightSize;
                    width = height * videoWidth / videoHeight;
                }
                // width取最小值，即预设的widthMeasureSpec(defSize)与缩放计算后的宽度中较小值
                if (widthMode == MeasureSpec.AT_MOST && width > widthSize) {
                    width = widthSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }
        // Integer division truncates, so the scaled side can be up to one pixel smaller than the
        // exact ratio gives.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // False tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Builds a center-crop transform. TextureView stretches the frame to the view bounds. The
     * preScale undoes that stretch back to the real video size, and the preTranslate centers it.
     * The postScale, by the larger of the two fit ratios, then enlarges it about the view center
     * until both sides are covered.
     */
    public void transformVideo(float videoWidth, float videoHeight) {
        // An unlaid-out view has zero size, and the ratios would divide by it, so nothing is
        // applied then; the call must come again after layout.
        if (getHeight() != 0 && getWidth() != 0) {
            float sx = getWidth() / videoWidth;
            float sy = getHeight() / videoHeight;


            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "transformVideo,viewSetLayoutParams sx=" + sx + " gh " + getHeight() + " gw " + getWidth());
                DebugLog.info(TAG, "transformVideo,viewSetLayoutParams sy=" + sy + " vh " + videoHeight + " vw " + videoWidth);
            }

            // With a 1080x1920 view and a 1920x1080 video, sx = 0.5625 and sy ≈ 1.78, so the video
            // is scaled to about 3413x1920: it fills the height and the sides are cropped.
            float maxScale = Math.max(sx, sy);

            if (matrix == null) {
                matrix = new Matrix();
            } else {
                matrix.reset();
            }

            //These calculations are to maintain the aspect ratio
            matrix.preTranslate((getWidth() - videoWidth) / 2.f, (getHeight() - videoHeight) / 2.f);
            matrix.preScale(videoWidth / getWidth(), videoHeight / getHeight());
            matrix.postScale(maxScale, maxScale, getWidth() / 2, getHeight() / 2);


            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "transformVideo,viewSetLayoutParams maxScale=" + maxScale);
            }

            // postInvalidate may be called from any thread, queuing a redraw with the new
            // transform.
            setTransform(matrix);
            postInvalidate();

            if (DebugLog.debugEnabled) {
                DebugLog.info(TAG, "transformVideo,viewSetLayoutParams videoHeight=" + videoHeight + ",videoWidth=" + videoWidth);
            }


        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "transformVideo, getHeight=" + getHeight() + ",getWidth=" + getWidth());
            }
        }

    }

}
