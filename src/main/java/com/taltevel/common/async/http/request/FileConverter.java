/*
 * Streams a response body into the file at path, creating the parent directory, appending or
 * overwriting, and returning the File. When a listener is given, each chunk read posts the running
 * byte total and the content length to the main thread.
 */
package com.taltevel.common.async.http.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import com.taltevel.common.util.FileUtils2;

public class FileConverter implements ResponseConverter {

    private String path;
    private boolean append;

    private ProgressListener progressListener;
    /**
     * Created on the first progress report and kept for later reads by the same converter.
     */
    private Handler handler;

    public FileConverter(String path, boolean append, ProgressListener progressListener) {
        this.path = path;
        this.append = append;
        this.progressListener = progressListener;
    }


    @Override
    public Object convert(ResponseBody body) throws Exception {
        return readToFile(body);
    }

    public File readToFile(ResponseBody body) throws IOException {
        File file = new File(path);

        FileOutputStream fos = null;
        InputStream is = null;
        // Each read of up to 2048 bytes posts one progress event; a 5000-byte body read in full
        // chunks reports 2048, 4096, 5000.
        byte[] buf = new byte[2048];
        int len;
        // Stays -1 when the body's length is unknown, and is passed to the listener unchanged as
        // totalBytes.
        long contentLength = -1;
        long sum = 0;

        try {
            is = body.byteStream();
            contentLength = body.contentLength();

            FileUtils2.createDir(file.getParentFile().getAbsolutePath());

            fos = new FileOutputStream(file, append);

            while ((len = is.read(buf)) != -1) {
                sum += len;

                if (progressListener != null) {
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }

                    // Copied into final locals because the posted Runnable runs later on the main
                    // thread, after sum has moved on.
                    final long finalSum = sum;
                    final long finalContentLength = contentLength;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onProgress(finalSum, finalContentLength);
                        }
                    });
                }
                fos.write(buf, 0, len);
            }
            fos.flush();

            return file;
        } finally {
            // Close failures are swallowed so they cannot replace an exception from the copy or
            // discard the returned file.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Called on the main thread with bytes written so far and the total, or -1 for an unknown
     * total.
     */
    public interface ProgressListener {
        void onProgress(long currentBytes, long totalBytes);
    }
}
