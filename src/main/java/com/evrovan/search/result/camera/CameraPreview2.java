package com.evrovan.search.result.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * A live camera picture: it opens the camera (front first) once its surface exists, shows the
 * preview, keeps the latest frame for capture, and lets go of the
 * camera when the surface goes away or on releaseCamera.
 */
public class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    @CameraId
    private int mCameraId = CameraId.FRONT;
    private boolean mPreviewing;
    private boolean mOpenCameraFailed;
    private Camera.PreviewCallback mOneShotCallback;
    private Camera.PreviewCallback mFirstFrameCallback;
    private byte[] mLastFrame;
    private Camera.Size mPreviewSize;

    public CameraPreview2(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraPreview2(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public boolean isOpenCameraFailed() {
        return mOpenCameraFailed;
    }

    /** Called with the first preview frame only (again after each camera switch). */
    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        mOneShotCallback = callback;
        mFirstFrameCallback = callback;
    }

    /** Turns to the other camera and starts its preview. */
    public void switchCamera() {
        mCameraId = mCameraId == CameraId.FRONT ? CameraId.BACK : CameraId.FRONT;
        releaseCamera();
        mOneShotCallback = mFirstFrameCallback;
        startPreview(getHolder());
    }

    public void releaseCamera() {
        mPreviewing = false;
        mLastFrame = null;
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera = null;
        }
    }

    /** The latest preview frame as a picture the right way up; null before the first frame. */
    public Bitmap capture() {
        byte[] frame = mLastFrame;
        Camera.Size size = mPreviewSize;
        if (frame == null || size == null) {
            return null;
        }
        try {
            YuvImage image = new YuvImage(frame, ImageFormat.NV21, size.width, size.height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
            byte[] jpeg = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(mCameraId == CameraId.FRONT ? 270 : 90);
            if (mCameraId == CameraId.FRONT) {
                matrix.postScale(-1, 1);
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera != null || holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            mCamera = Camera.open(findCamera(mCameraId));
            mOpenCameraFailed = false;
        } catch (Exception e) {
            e.printStackTrace();
            mCamera = null;
            mOpenCameraFailed = true;
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            mPreviewSize = choosePreviewSize(params.getSupportedPreviewSizes());
            if (mPreviewSize != null) {
                params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                mCamera.setParameters(params);
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            mPreviewing = true;
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            mOpenCameraFailed = true;
        }
    }

    private static int findCamera(int cameraId) {
        int wanted = cameraId == CameraId.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }

    /** The largest preview size no wider than the view is tall (the preview is turned upright). */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int limit = Math.max(getHeight(), getWidth());
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (limit > 0 && size.width > limit) {
                continue;
            }
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        mLastFrame = data;
        Camera.PreviewCallback callback = mOneShotCallback;
        if (callback != null) {
            mOneShotCallback = null;
            callback.onPreviewFrame(data, camera);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
