package com.evrovan.search.qrcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * The capture screen's scan session: while the preview mode asks for a session (scan modes), it
 * takes preview frames one at a time, decodes them on a worker thread and hands the first code
 * found to the screen; other modes only show the preview.
 */
public final class CaptureHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_NOT_FOUND = 3;

    private final QRcodeCaptureActivity mActivity;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private boolean mSession;
    private boolean mQuit;

    private CaptureHandler(QRcodeCaptureActivity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
        mDecodeThread = new HandlerThread("qrcode-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
    }

    public static CaptureHandler create(QRcodeCaptureActivity activity, boolean needSession) {
        CaptureHandler task = new CaptureHandler(activity);
        task.setPreviewMode(needSession);
        return task;
    }

    /** Starts (true) or stops (false) scanning the preview for codes. */
    public void setPreviewMode(boolean needSession) {
        if (mQuit) {
            return;
        }
        mSession = needSession;
        if (needSession) {
            // The preview may have been restarted (new camera): ask for a frame again. The camera
            // keeps one frame request at a time, so this starts no second loop.
            mActivity.drawViewfinder();
            requestFrame();
        }
    }

    /** Ends the session and its worker thread; frames still under way are dropped. */
    public void quit() {
        mQuit = true;
        mSession = false;
        mDecodeThread.quit();
        removeMessages(MSG_DECODED);
        removeMessages(MSG_NOT_FOUND);
    }

    private void requestFrame() {
        PageController controller = PageController.getInstance();
        if (controller != null) {
            controller.requestPreviewFrame(mDecodeHandler, MSG_DECODE);
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        if (data != null) {
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                        width, height, false);
                result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException | IllegalArgumentException e) {
                result = null;
            } finally {
                mReader.reset();
            }
        }
        if (result != null) {
            obtainMessage(MSG_DECODED, result).sendToTarget();
        } else {
            sendEmptyMessage(MSG_NOT_FOUND);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (mQuit || !mSession) {
            return;
        }
        if (msg.what == MSG_DECODED) {
            // One code per session; the screen starts a new one when it comes back to scanning.
            mSession = false;
            mActivity.handleBarcodeFromScan((Result) msg.obj);
        } else if (msg.what == MSG_NOT_FOUND) {
            requestFrame();
        }
    }
}
