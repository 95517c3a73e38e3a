package com.evrovan.weixintopic.read.funny.pkg;

import static com.evrovan.weixintopic.read.NewsTestSupport.article;
import static com.evrovan.weixintopic.read.NewsTestSupport.host;
import static com.evrovan.weixintopic.read.NewsTestSupport.open;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.evrovan.weixintopic.read.NewsTestSupport;
import com.evrovan.weixintopic.read.funny.pkg.bean.FunnyImagePreviewInfo;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The funny-picture preview, opened from a feed item. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void previewStarts() throws Exception {
        NewsTestSupport.startApp();
        Activity host = host();
        ImagePreviewActivity.gotoActivity(host, new FunnyImagePreviewInfo(), article());
        assertFalse(open(host, ImagePreviewActivity.class).isFinishing());
    }
}
