package com.evrovan.app.multidex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The dex process's screen installs MultiDex, releases the waiting main process, then closes. */
@RunWith(RobolectricTestRunner.class)
public class DexLoadingActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void installDeletesTheLockAndClosesFiveSecondsLater() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File lock = File.createTempFile("dexlock", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DexLoadingActivity.class)
                .putExtra(SogouMultiDexApplication.KEY_DEX_LOCKING_PATH, lock.getAbsolutePath());
        DexLoadingActivity activity = Robolectric.buildActivity(DexLoadingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(lock.exists());
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
