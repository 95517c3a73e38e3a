package com.evrovan.reader.clearcache;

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

/** The novel cache screen, opened as the novel center opens it. */
@RunWith(RobolectricTestRunner.class)
public class NovelClearCacheActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void clearCacheOpens() throws Exception {
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), NovelClearCacheActivity.class));
        Screens.assertShown(screen);
    }
}
