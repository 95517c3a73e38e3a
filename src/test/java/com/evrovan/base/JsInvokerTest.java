package com.evrovan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsInvokerTest {

    @Test
    public void pageCallbacksFillTheSharedValues() {
        JsInvoker invoker = new JsInvoker(null, null);
        invoker.getWebTitle("页面标题");
        assertEquals("页面标题", JsInvoker.curWebTitle);
        invoker.getWebTitle(null);
        assertEquals("", JsInvoker.curWebTitle);
        invoker.setCurrentHtml("<html></html>");
        assertEquals("<html></html>", JsInvoker.curHtml);
    }

    @Test
    public void signatureCheckRefusesWithoutAConfiguredSignature() {
        assertFalse(new JsInvoker(null, null).isCorrectSignature());
    }
}
