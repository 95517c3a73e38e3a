package com.evrovan.reader.voucher;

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

/** The voucher list, opened through its helper; offline it shows its error state. */
@RunWith(RobolectricTestRunner.class)
public class MyVoucherActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void voucherListOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> MyVoucherActivity.startMyVoucherActivity(host, 0)));
    }
}
