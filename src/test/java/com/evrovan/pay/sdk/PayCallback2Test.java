package com.evrovan.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
// The served WeChat SDK jar carries no stack map frames: instrumenting lets the JVM load it.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class PayCallback2Test {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void payingOfflineReportsFailureWithoutOpeningAPaymentApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        final List<String> events = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("orderInfo", new HashMap<String, String>());

        PayCallback2.getInstance(activity).pay(activity, params, new PayListener() {
            public void showDialog() { events.add("show"); }
            public void dismissDialog() { events.add("dismiss"); }
            public void onResult(int flag, String result, Map map) { events.add("result " + flag); }
        });
        ShadowLooper.idleMainLooper();

        assertEquals("[dismiss, result 1001]", events.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
