package com.evrovan.search.result.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraPreview2Test {

    @Test
    public void oneShotCallbackGetsOnlyTheFirstFrame() {
        CameraPreview2 preview = new CameraPreview2(RuntimeEnvironment.getApplication());
        assertFalse(preview.isPreviewing());
        // Nothing to capture before any frame arrived.
        assertNull(preview.capture());

        final int[] calls = {0};
        preview.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                calls[0]++;
            }
        });
        preview.onPreviewFrame(new byte[]{1}, null);
        preview.onPreviewFrame(new byte[]{2}, null);
        assertEquals(1, calls[0]);
    }
}
