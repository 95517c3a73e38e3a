package com.evrovan.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.translate.data.TranslateApiImpl;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The translation screens; the translation server is pointed at this machine, where none runs. */
@RunWith(RobolectricTestRunner.class)
public class TranslateScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() {
        app = ScreenTestSupport.grantStorageAndInit();
        TranslateApiImpl.baseUrl = "http://127.0.0.1:9/";
    }

    private Activity openNext() throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void homeOpensWithItsCollectEntry() throws Exception {
        TranslateHomeActivity.startAct(app);
        Activity home = openNext();
        assertFalse(home.isFinishing());
        assertTrue(home.findViewById(R.id.tv_collect).isShown());
    }

    @Test
    public void middleScreenTakesTheClippedText() throws Exception {
        TranslateMiddleActivity.startAct(app, "hello", null, null);
        Activity middle = openNext();
        ShadowLooper.idleMainLooper();
        assertFalse(middle.isFinishing());
        assertEquals("hello", ((EditText) middle.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void collectionWithoutRecordsShowsItsEmptyState() throws Exception {
        CollectTranslateActivity.startAct(app);
        CollectTranslateActivity collect = (CollectTranslateActivity) openNext();
        assertTrue(collect.inflate != null && collect.inflate.isShown());
    }
}
