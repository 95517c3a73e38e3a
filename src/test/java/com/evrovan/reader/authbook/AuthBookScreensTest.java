package com.evrovan.reader.authbook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrovan.reader.Screens;
import com.evrovan.webview.R;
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

    @Test
    public void activityRecordsOpen() throws Exception {
        Screens.assertShown(Screens.open(host -> ActivityRecordActivity.startActivityRecordActivity(host)));
    }

    @Test
    public void payRecordTabsShowTheirErrorViewWithoutAUser() throws Exception {
        Activity records = Screens.open(host -> NewPayRecordActivity.startPayRecordActivity(host, 0));

        Screens.assertShown(records);
        assertEquals(View.VISIBLE, records.findViewById(R.id.net_error_view).getVisibility());
    }
}
