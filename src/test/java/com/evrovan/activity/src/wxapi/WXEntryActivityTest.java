package com.evrovan.activity.src.wxapi;

import static org.junit.Assert.assertTrue;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** WeChat's callback screens close at once when the intent carries no WeChat answer. */
@RunWith(RobolectricTestRunner.class)
// The served WeChat SDK jar carries no stack map frames: instrumenting lets the JVM load it.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WXEntryActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void loginCallbackClosesWithoutAWeChatAnswer() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void payCallbackClosesWithoutAWeChatAnswer() {
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }
}
