package com.evrovan.reader.local;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.reader.Screens;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local book browser and scanner, opened through their own helpers. */
@RunWith(RobolectricTestRunner.class)
public class LocalNovelScreensTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void localBookBrowserOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> LocalNovelBrowseActivity.startLocalNovelBrowseActivity(host)));
    }

    @Test
    public void localBookScanOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> LocalNovelScanActivity.startScanLocalBookActivity(host)));
    }
}
