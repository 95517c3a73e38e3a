package com.evrovan.upd.alex.httprequest.demo;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The repeat of the request demo screen opens and shows its text view while its request runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdHttpRequestDemoTest {

    @Test
    public void demoScreenOpens() {
        HttpRequestDemo demo = Robolectric.buildActivity(HttpRequestDemo.class).setup().get();
        assertTrue(((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0) instanceof TextView);
    }
}
