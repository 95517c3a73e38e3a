package com.evrovan.cartoon;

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

/** The cartoon home, opened through its helper. */
@RunWith(RobolectricTestRunner.class)
public class CartoonHomeActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void cartoonHomeOpens() throws Exception {
        Activity home = Screens.open(host -> CartoonHomeActivity.startAct(host, 0));

        Screens.assertShown(home);
    }

    @Test
    public void cartoonWebPagesOpen() throws Exception {
        Screens.assertShown(Screens.open(host -> CartoonWebviewActivity.startAct(host, "x")));
        Screens.assertShown(Screens.open(host -> CartoonFromWebSearchWebviewActivity.startAct(host, "x")));
    }
}
