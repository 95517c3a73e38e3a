package com.evrovan.reader.authbook;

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

/** The paid-book account screens, opened as the novel center opens them; offline they show their empty state. */
@RunWith(RobolectricTestRunner.class)
public class AuthBookScreensTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void novelCenterOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> NovelCenterActivity.gotoNovelCenter(host)));
    }

    @Test
    public void buyRecordsOpen() throws Exception {
        Screens.assertShown(Screens.open(new Intent(RuntimeEnvironment.getApplication(), BuyRecordActivity.class)));
    }

    @Test
    public void payRecordsOpen() throws Exception {
        Screens.assertShown(Screens.open(new Intent(RuntimeEnvironment.getApplication(), PayRecordActivity.class)));
    }

    @Test
    public void creditExchangeOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> CreditExchangeActivity.startAct(host, 0)));
    }
}
