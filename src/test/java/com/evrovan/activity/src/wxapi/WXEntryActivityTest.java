package com.evrovan.activity.src.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.pay.sdk.PayCallback2;
import com.evrovan.pay.sdk.PayListener;
import com.facebook.soloader.SoLoader;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** WeChat's callback screens close at once when the intent carries no WeChat answer. */
@RunWith(RobolectricTestRunner.class)
// The served WeChat SDK jar carries no stack map frames: instrumenting lets the JVM load it.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WXEntryActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void loginCallbackClosesWithoutAWeChatAnswer() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void payCallbackClosesWithoutAWeChatAnswer() {
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void weChatPayAnswerReachesThePayer() throws Exception {
        Activity payer = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("orderInfo", new HashMap<String, String>());
        PayCallback2.getInstance(payer).pay(payer, params, new PayListener() {
            public void showDialog() { }
            public void dismissDialog() { }
            public void onResult(int flag, String result, Map map) { events.add("result " + flag); }
        });

        // WeChat answers a payment at <package>.wxapi.WXPayEntryActivity, with its signed message.
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp";
        Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXPayEntryActivity")
                .putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));
        String screen = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity callback = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent)
                .setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(callback.isFinishing());
        assertEquals("result 0", events.get(events.size() - 1));
    }
}
