package com.evrovan.components;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JniBridgeTest {

    /** Without the native library the key is refused, so callers leave the encoded ids out. */
    @Test(expected = IllegalStateException.class)
    public void getKeyWithoutNativeLibraryFails() {
        JniBridge bridge = JniBridge.getInstance();
        assertFalse(bridge.isLoaded());
        bridge.getKey();
    }
}
