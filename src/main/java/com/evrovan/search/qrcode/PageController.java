package com.evrovan.search.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.evrovan.utils.DebugLog;

import java.util.List;

/**
 * Drives the camera of the capture screen: opens one of the device's cameras on the preview
 * surface, switches between front and back, the torch, focus, zoom, taking pictures, and hands
 * single preview frames to the decoder.
 */
public final class PageController {

    private static final String TAG = "PageController";
    /** Zoom steps per pinch move. */
    private static final int ZOOM_STEP = 1;

    private static PageController sInstance;

    private final Context mContext;
    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private SurfaceHolder mHolder;
    private Point mPreviewSize;
    private int mDisplayRotation;
    private boolean mPreviewing;
    private boolean mTorchOn;

    private PageController(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new PageController(context);
        }
    }

    public static PageController getInstance() {
        return sInstance;
    }

    public static int getCameraCount() {
        try {
            return Camera.getNumberOfCameras();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Opens the camera of the current facing (the back one first) and shows its preview on the holder. */
    public synchronized boolean openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return attach(holder);
        }
        return open(mFacing, holder);
    }

    private boolean open(int facing, SurfaceHolder holder) {
        int count = getCameraCount();
        if (count <= 0) {
            return false;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        try {
            Camera.getCameraInfo(id, info);
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "open camera failed: " + e);
            }
            mCamera = null;
            return false;
        }
        if (mCamera == null) {
            return false;
        }
        mFacing = info.facing;
        mTorchOn = false;
        mDisplayRotation = computeDisplayRotation(info);
        try {
            mCamera.setDisplayOrientation(mDisplayRotation);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                mPreviewSize = new Point(size.width, size.height);
            }
        } catch (RuntimeException e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "camera parameters failed: " + e);
            }
        }
        if (!attach(holder)) {
            closeCamera();
            return false;
        }
        return true;
    }

    private boolean attach(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mHolder = holder;
            return true;
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "setPreviewDisplay failed: " + e);
            }
            return false;
        }
    }

    private int computeDisplayRotation(Camera.CameraInfo info) {
        int degrees = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public synchronized void closeCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
        mPreviewing = false;
        mTorchOn = false;
    }

    /** Closes the camera and forgets the controller; the next screen inits a new one. */
    public synchronized void release() {
        closeCamera();
        mHolder = null;
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /** Opens the other camera on the holder; false (and the old camera back) when that fails. */
    public synchronized boolean switchCamera(SurfaceHolder holder) {
        if (getCameraCount() < 2) {
            return false;
        }
        int oldFacing = mFacing;
        int newFacing = oldFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        closeCamera();
        if (open(newFacing, holder)) {
            return true;
        }
        open(oldFacing, holder);
        return false;
    }

    public boolean isFrontCamera() {
        return mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getFacing() {
        return mFacing;
    }

    public Point getPreviewSize() {
        return mPreviewSize;
    }

    public int getDisplayRotation() {
        return mDisplayRotation;
    }

    public synchronized boolean hasTorch() {
        if (mCamera == null) {
            return false;
        }
        try {
            List<String> modes = mCamera.getParameters().getSupportedFlashModes();
            return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isTorchOn() {
        return mTorchOn;
    }

    public synchronized void turnOnTorch() {
        if (setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)) {
            mTorchOn = true;
        }
    }

    public synchronized void turnOffTorch() {
        if (setFlashMode(Camera.Parameters.FLASH_MODE_OFF)) {
            mTorchOn = false;
        }
    }

    private boolean setFlashMode(String mode) {
        if (mCamera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Continuous picture focus for scanning, plain auto focus for taking photos. */
    public synchronized void setContinuousFocus(boolean continuous) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            String mode = continuous ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
            if (modes != null && modes.contains(mode)) {
                parameters.setFocusMode(mode);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "setContinuousFocus failed: " + e);
            }
        }
    }

    /** Takes a picture of the running preview; false when there is none. */
    public synchronized boolean takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                            Camera.PictureCallback jpeg) {
        if (mCamera == null || !mPreviewing) {
            return false;
        }
        mCamera.takePicture(shutter, raw, jpeg);
        // The camera stops its preview when it takes a picture.
        mPreviewing = false;
        return true;
    }

    /** One zoom step in (true) or out (false), within the camera's range. */
    public synchronized void zoom(boolean in) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            int zoom = parameters.getZoom() + (in ? ZOOM_STEP : -ZOOM_STEP);
            zoom = Math.max(0, Math.min(parameters.getMaxZoom(), zoom));
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "zoom failed: " + e);
            }
        }
    }

    /** Hands the next preview frame to the handler as message what (obj = the YUV bytes, arg1/arg2 = size). */
    synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (mCamera == null || !mPreviewing || mPreviewSize == null) {
            return;
        }
        final Point size = mPreviewSize;
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
            }
        });
    }
}
