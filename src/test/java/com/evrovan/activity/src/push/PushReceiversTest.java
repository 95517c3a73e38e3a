package com.evrovan.activity.src.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.evrovan.activity.src.MeizuPushMsgReceiver;
import com.evrovan.activity.src.push.huawei.HuaweiPushRevicer;
import com.evrovan.activity.src.push.jpush.SogouJPushMessageReceiver;
import com.evrovan.activity.src.push.vivo.PushMessageReceiverImpl;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Each vendor's receiver stores the registration id its SDK hands over, under that vendor's key,
 * so the push id report carries it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    @Test
    public void everyVendorStoresItsRegistrationId() {
        Application app = RuntimeEnvironment.getApplication();

        Intent xiaomi = new Intent();
        xiaomi.putExtra("command", new MiPushCommandMessage("register", 0, null, Arrays.asList("mi-1")));
        new MiPushMessageReceiver().onReceive(app, xiaomi);
        assertEquals("mi-1", PushPreferences.getInstance().getMiRegId());

        Intent huawei = new Intent();
        huawei.putExtra("device_token", "hw-1");
        new HuaweiPushRevicer().onReceive(app, huawei);
        assertEquals("hw-1", PushPreferences.getInstance().getHuaweiRegId());

        Intent meizu = new Intent();
        meizu.putExtra("push_id", "mz-1");
        new MeizuPushMsgReceiver().onReceive(app, meizu);
        assertEquals("mz-1", PushPreferences.getInstance().getMeizuRegId());

        Intent vivo = new Intent();
        vivo.putExtra("reg_id", "vv-1");
        new PushMessageReceiverImpl().onReceive(app, vivo);
        assertEquals("vv-1", PushPreferences.getString("push_vivo_reg_Id", ""));

        Intent jpush = new Intent("cn.jpush.android.intent.REGISTRATION");
        jpush.putExtra("cn.jpush.android.REGISTRATION_ID", "jp-1");
        new SogouJPushMessageReceiver().onReceive(app, jpush);
        assertEquals("jp-1", PushPreferences.getInstance().getJpushId());
    }

    @Test
    public void failedOrForeignCommandsStoreNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent failed = new Intent();
        failed.putExtra("command", new MiPushCommandMessage("register", 70000001L, "fail", Arrays.asList("bad")));
        new MiPushMessageReceiver().onReceive(app, failed);
        Intent alias = new Intent();
        alias.putExtra("command", new MiPushCommandMessage("set-alias", 0, null, Arrays.asList("alias")));
        new MiPushMessageReceiver().onReceive(app, alias);
        assertEquals("", PushPreferences.getInstance().getMiRegId());
    }
}
