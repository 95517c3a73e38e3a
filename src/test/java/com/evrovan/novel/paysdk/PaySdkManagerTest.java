package com.evrovan.novel.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySdkManagerTest {

    static class RecordingVerify implements VerifyCallback {
        final List<User> failed = new ArrayList<User>();

        @Override public void onSuccess(User user) { }
        @Override public void onFail(User user) { failed.add(user); }
        @Override public void onToast(String msg) { }
    }

    static class NoPay implements PayCallback {
        @Override public void onResult(int status, String msg) { }
        @Override public void onFail(String msg) { }
        @Override public void onCancel() { }
    }

    @After
    public void clearUser() {
        PaySdkManager.mUser = null;
    }

    @Test
    public void initRefusesAMissingContextOrEmptyParamsWithoutAsking() {
        RecordingVerify verify = new RecordingVerify();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sgid", "s");

        PaySdkManager.getInstance().init(null, params, verify);
        PaySdkManager.getInstance().init(RuntimeEnvironment.getApplication(), new HashMap<String, String>(), verify);

        assertEquals(2, verify.failed.size());
        assertEquals(901, verify.failed.get(0).status);
        assertEquals(902, verify.failed.get(1).status);
        assertEquals(null, PaySdkManager.mUser);
    }

    @Test
    public void theUserQueryCarriesThePpidOnlyForAVerifiedUser() {
        assertFalse(PaySdkManager.getUserInfo("http://pay.test/recharge").contains("ppid="));

        User user = new User();
        user.userid = "7";
        PaySdkManager.mUser = user;

        assertTrue(PaySdkManager.getUserInfo("http://pay.test/recharge").endsWith("ppid=7"));
    }

    @Test
    public void rechargeOpensTheRechargePageOnTheUsersQuery() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        PaySdkManager.getInstance().recharge(host, 1, new NoPay());

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", -1));

        Robolectric.buildActivity(RechargeActivity.class, started).setup();
        String loaded = shadowOf(RechargeActivity.getWebview()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(RequestManager.get().getRechargeUrl() + "?"));
        // type 1 is the pop-up page, not the full screen one
        assertTrue(loaded, loaded.contains("&popup=true"));
    }

    @Test
    public void buyOpensTheChapterBuyPageWithoutAVerifiedUser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        PaySdkManager.getInstance().buy(host, "b1", "c1", 2, 0, "", new NoPay());

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(BuyActivity.class, started).setup();
        String loaded = shadowOf(BuyActivity.getWebview()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(RequestManager.get().getBuyChapterUrl()));
        // nobody is verified, so the page gets no user id to buy with
        assertFalse(loaded, loaded.contains("ppid="));
    }
}
