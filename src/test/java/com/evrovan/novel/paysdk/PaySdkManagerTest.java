package com.evrovan.novel.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.search.ScreenTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rechargeOpensTheRechargePageOnTheUsersQuery() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        PaySdkManager.getInstance().recharge(host, 1, new NoPay());

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", -1));

        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = RechargeActivity.getWebview();
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(RequestManager.get().getRechargeUrl() + "?"));
        // type 1 is the pop-up page, not the full screen one
        assertTrue(loaded, loaded.contains("&popup=true"));
        // the page takes the panel below its title (the host's web view itself measures nothing here)
        assertTrue(web.isShown() && recharge.findViewById(R.id.layout_view).getHeight() > 0);
        assertTrue(ScreenTestSupport.showsText(recharge, "充值"));

        // the page fails to load: a tap on the error page loads it again
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", loaded);
        ShadowLooper.idleMainLooper();
        com.evrovan.reader.Screens.save(recharge, "RechargeActivity-error");
        View retry = recharge.findViewById(R.id.blank_img);
        assertTrue(retry.isShown() && retry.getWidth() > 0 && !web.isShown()
                && ScreenTestSupport.showsText(retry, recharge.getString(com.evrovan.webview.R.string.reader_net_error_retry)));
        retry.performClick();
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded, null);
        assertTrue(web.isShown() && !retry.isShown());

        ImageView back = (ImageView) recharge.findViewById(R.id.back_img);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getDrawable() != null);
        back.performClick();
        assertTrue(recharge.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buyOpensTheChapterBuyPageWithoutAVerifiedUser() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        PaySdkManager.getInstance().buy(host, "b1", "c1", 2, 0, "", new NoPay());

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), started.getComponent().getClassName());
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        WebView web = BuyActivity.getWebview();
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(RequestManager.get().getBuyChapterUrl()));
        // nobody is verified, so the page gets no user id to buy with
        assertFalse(loaded, loaded.contains("ppid="));

        // the page fails to load: the panel says so and its retry button loads it again
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", loaded);
        ShadowLooper.idleMainLooper();
        com.evrovan.reader.Screens.save(buy, "BuyActivity-error");
        TextView retry = (TextView) buy.findViewById(R.id.retry_btn);
        assertTrue(retry.isShown() && retry.getWidth() > 0 && !web.isShown());
        assertEquals(buy.getString(com.evrovan.webview.R.string.retry), retry.getText().toString());
        assertTrue(ScreenTestSupport.showsText(buy, "网络异常，请检查网络设置"));
        retry.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        for (int id : new int[] {R.id.close_web, R.id.buy_close}) {
            ImageView close = (ImageView) buy.findViewById(id);
            assertTrue(close.isShown() && close.getWidth() > 0 && close.getDrawable() != null);
        }
        buy.findViewById(R.id.buy_close).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(buy.isFinishing());
    }
}
