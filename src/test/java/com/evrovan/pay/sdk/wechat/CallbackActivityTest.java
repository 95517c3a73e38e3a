package com.evrovan.pay.sdk.wechat;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallbackActivityTest {

    @Test
    public void returnWithoutAWechatPaymentJustCloses() {
        CallbackActivity screen = Robolectric.buildActivity(CallbackActivity.class, new Intent()).setup().get();
        assertTrue(screen.isFinishing());
    }
}
