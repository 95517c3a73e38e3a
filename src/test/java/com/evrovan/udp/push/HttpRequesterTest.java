package com.evrovan.udp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.evrovan.udp.httprequest.core.HttpCallback;
import com.evrovan.udp.push.http.HttpRequester;
import com.evrovan.udp.push.store.ConfigPrefs;
import com.evrovan.udp.push.store.FlowStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Once today's push traffic passed the configured limit, requests are answered 500 without going out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequesterTest {

    @Test
    public void overTheTrafficLimitTheRequestIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigPrefs.getInstance(app).setTcpMobileLimit(100);
        ConfigPrefs.getInstance(app).setTcpWifiLimit(100);
        FlowStats.getInstance(app).recordFlow(new byte[200]);

        final int[] code = {0};
        final String[] body = {"unset"};
        HttpRequester requester = new HttpRequester(app, "http://127.0.0.1:9/unused", 10, new HttpCallback() {
            @Override
            public void onResponse(int c, String entity) {
                code[0] = c;
                body[0] = entity;
            }
        });
        requester.execute();

        assertEquals(500, code[0]);
        assertNull(body[0]);
    }
}
