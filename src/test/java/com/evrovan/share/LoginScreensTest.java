package com.evrovan.share;

import static com.evrovan.search.ScreenTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account screens, each opened the way LoginManager and its helpers open them. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        app = ScreenTestSupport.grantStorageAndInit();
    }

    private Activity openNext() throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void loginWithoutCarrierNumberOpensTheSmsLoginForm() throws Exception {
        SoftInputObserverActivity host = Robolectric.buildActivity(SoftInputObserverActivity.class).setup().get();
        LoginManager.getInstance().loginFromActivity(host, 1);
        Activity form = openNext();
        assertTrue(form instanceof SmsLoginEntryOldActivity);
        assertTrue(form.findViewById(R.id.et_phone).isShown());
    }

    @Test
    public void passwordLoginShowsNameAndPassword() throws Exception {
        PswLoginActivity.openActivity(app, 1);
        Activity screen = openNext();
        assertTrue(screen.findViewById(R.id.et_name).isShown());
        assertTrue(screen.findViewById(R.id.et_psw).isShown());
    }

    @Test
    public void smsCodeScreenShowsTheSpacedPhoneNumber() throws Exception {
        SmsLoginActivity.openActivity(app, 1, "13800001234");
        assertEquals("138 0000 1234", ((TextView) openNext().findViewById(R.id.tv_phone)).getText().toString());
    }

    /** 忘记密码 on the password sign-in opens the reset entry, which takes the phone and asks for a code. */
    @Test
    public void resetPasswordEntryAsksForThePhone() throws Exception {
        PswLoginActivity.openActivity(app, 1);
        openNext().findViewById(R.id.btn_reset_psw).performClick();
        Activity entry = openNext();
        assertTrue(entry instanceof ResetPswEntryActivity);
        assertTrue(showsText(entry, "找回密码"));
        assertTrue(showsText(entry.findViewById(R.id.tv_btn_commit), "获取验证码"));
        assertTrue(showsText(entry.findViewById(R.id.tv_feed_back), "遇到问题？去反馈"));
        assertTrue(entry.findViewById(R.id.et_phone).isShown());
        ((EditText) entry.findViewById(R.id.et_phone)).setText("13800001234");
        entry.findViewById(R.id.iv_btn_clear).performClick();
        assertEquals("", ((EditText) entry.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) entry.findViewById(R.id.et_phone)).setText("13800001234");
        entry.findViewById(R.id.iv_privacy_policy_select_hint).performClick();
        entry.findViewById(R.id.tv_btn_commit).performClick();
        assertTrue(openNext() instanceof ResetPswVerifyActivity);
    }

    /** Leaving the password reset before any answer tells the sign-in observers it was cancelled. */
    @Test
    public void leavingThePasswordResetTellsTheObserversItWasCancelled() throws Exception {
        final StringBuilder heard = new StringBuilder();
        LoginObserver observer = new LoginObserver() {
            @Override
            public void onResetPswLoading(int from) {
                heard.append("loading;");
            }

            @Override
            public void onResetPswCancel(int from) {
                heard.append("cancel;");
            }
        };
        LoginManager.getInstance().addObserver(observer);
        try {
            LoginManager.getInstance().openResetPassword(app, 1, ResetPswFrom.FROM_PSW_LOGIN);
            Activity entry = openNext();
            entry.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
            assertEquals("cancel;", heard.toString());
        } finally {
            LoginManager.getInstance().removeObserver(observer);
        }
    }

    @Test
    public void resetPasswordVerifyShowsThePhone() throws Exception {
        ResetPswVerifyActivity.openActivity(app, 1, "13800001234");
        Activity code = openNext();
        assertEquals("138 0000 1234", ((TextView) code.findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(showsText(code, "输入验证码"));
        assertTrue(showsText(code, "验证码已发送至"));
        assertTrue(code.findViewById(R.id.tv_btn_request_code).isShown());
        assertTrue(((TextView) code.findViewById(R.id.tv_btn_request_code)).getText().toString().contains("重新获取"));
        for (int i = 0; i < 50 && !"验证码发送失败，请重试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("验证码发送失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordAsksForTheNewPasswordTwice() throws Exception {
        ResetPswActivity.openActivity(app, 1, "13800001234", "1234");
        Activity screen = openNext();
        assertTrue(showsText(screen, "设置新密码"));
        assertTrue(screen.findViewById(R.id.et_psw).isShown());
        assertTrue(screen.findViewById(R.id.et_psw_two).isShown());
        assertTrue(screen.findViewById(R.id.iv_btn_psw_visible).getWidth() > 0);
        screen.findViewById(R.id.iv_btn_psw_visible).performClick();
        assertTrue(screen.findViewById(R.id.iv_btn_psw_visible).isSelected());
        ((EditText) screen.findViewById(R.id.et_psw)).setText("secret123");
        ((EditText) screen.findViewById(R.id.et_psw_two)).setText("secret456");
        assertTrue(showsText(screen.findViewById(R.id.tv_btn_commit), "完成"));
        screen.findViewById(R.id.tv_btn_commit).performClick();
        assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alterNickNameStartsWithTheOldName() throws Exception {
        AlterNickNameActivity.openActivity(app, "旧昵称", 1);
        Activity screen = openNext();
        assertTrue(showsText(screen.getWindow().getDecorView(), "修改昵称"));
        assertEquals("旧昵称", ((TextView) screen.findViewById(R.id.et_name)).getText().toString());
        // The clear icon beside the name empties it.
        com.evrovan.search.ScreenTestSupport.tap(screen.findViewById(R.id.niv_clear_text));
        assertEquals("", ((TextView) screen.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void authenticationShowsThePhoneBindingForm() throws Exception {
        SoftInputObserverActivity host = Robolectric.buildActivity(SoftInputObserverActivity.class).setup().get();
        AuthManager.getInstance().startAuthentication(host, null, false);
        Activity screen = openNext();
        assertTrue(showsText(screen.getWindow().getDecorView(), "绑定手机号"));
        assertTrue(showsText(screen.findViewById(R.id.btn_submit), "确认绑定"));
        assertTrue(screen.findViewById(R.id.btn_request_code).isShown());
    }

    @Test
    public void logoutPageOpensItsWebView() throws Exception {
        LogoutActivity.openAct(app);
        Activity screen = openNext();
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.webview) instanceof com.evrovan.base.view.webview.CustomWebView);
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, screen.findViewById(R.id.webview).getLayoutParams().height);
    }

    @Test
    public void oneTapLoginWithoutACarrierNumberClosesAtOnce() throws Exception {
        LoginManager.getInstance().clearLoginInfo();
        SmsLoginEntryActivity.openActivity(app, 1);
        assertTrue(openNext().isFinishing());
    }

    /** The one-tap screen as a carrier number (masked as 138 **** 8000) opens it. */
    private Activity openOneTap() throws Exception {
        LoginInfo carrier = new LoginInfo();
        carrier.first = 1;
        carrier.second = 1;
        carrier.token = "13800138000";
        LoginManager.getInstance().setLoginInfo(carrier);
        SmsLoginEntryActivity.openActivity(app, 1);
        return openNext();
    }

    private static View tappable(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(com.evrovan.search.ScreenTestSupport.seen(view));
        assertTrue(((android.widget.TextView) view).getText().length() > 0);
        return view;
    }

    @Test
    public void oneTapLoginOffersWechatQqPasswordAndAnotherNumber() throws Exception {
        Activity screen = openOneTap();
        tappable(screen, R.id.iv_btn_login_type_wechat).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        tappable(screen, R.id.iv_btn_login_type_qq).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        tappable(screen, R.id.iv_btn_login_type_psw).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(PswLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen = openOneTap();
        tappable(screen, R.id.tv_btn_switch_phone).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(SmsLoginEntryOldActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A failed one-tap sign-in gives the button back, and closing the screen then reports the failure. */
    @Test
    public void failedOneTapLoginGivesTheButtonBackAndReportsTheFailure() throws Exception {
        final StringBuilder heard = new StringBuilder();
        LoginObserver observer = new LoginObserver() {
            @Override
            public void onLoginFail(int errCode, String errMsg, int from) {
                heard.append("fail;");
            }

            @Override
            public void onLoginCancel(int from) {
                heard.append("cancel;");
            }
        };
        Activity screen = openOneTap();
        screen.findViewById(R.id.iv_privacy_policy_select_hint).performClick();
        screen.findViewById(R.id.tv_btn_commit).performClick();
        // The passport stand-in answers "service unavailable".
        ShadowLooper.idleMainLooper();
        assertEquals("本机号码一键登录", ((TextView) screen.findViewById(R.id.tv_btn_commit)).getText().toString());
        LoginManager.getInstance().addObserver(observer);
        try {
            screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
            assertEquals("fail;", heard.toString());
        } finally {
            LoginManager.getInstance().removeObserver(observer);
        }
    }

    @Test
    public void loginErrorsAreWordedPerLoginType() {
        assertEquals("用户名或密码不正确", ErrorMessages.getLoginErrorMessage("password", 20206));
        assertEquals("请输入正确的手机格式", ErrorMessages.getLoginErrorMessage("sogou", 20203));
        // The same code from another way of logging in gets the general message.
        assertEquals("登录失败，请重试", ErrorMessages.getLoginErrorMessage("qq", 20206));
    }

    /** Waits for the sign-in answer to take the loading view away. */
    private static void waitForTheAnswer(Activity screen) throws Exception {
        for (int i = 0; i < 50 && screen.findViewById(R.id.loading_view).isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void failedPasswordSignInLeavesTheLoadingViewAndSaysWhy() throws Exception {
        PswLoginActivity.openActivity(app, 1);
        Activity screen = openNext();
        assertTrue(showsText(screen, "登录"));
        ((EditText) screen.findViewById(R.id.et_name)).setText("13800001234");
        ((EditText) screen.findViewById(R.id.et_psw)).setText("secret123");
        screen.findViewById(R.id.iv_privacy_policy_select_hint).performClick();
        screen.findViewById(R.id.tv_btn_commit).performClick();
        waitForTheAnswer(screen);
        assertFalse(screen.findViewById(R.id.loading_view).isShown());
        assertEquals(ErrorMessages.getLoginErrorMessage("password", -10), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInAnswerWithoutAUserIdEndsTheLoadingAsAFailure() throws Exception {
        PswLoginActivity.openActivity(app, 1);
        Activity screen = openNext();
        ((EditText) screen.findViewById(R.id.et_name)).setText("13800001234");
        ((EditText) screen.findViewById(R.id.et_psw)).setText("secret123");
        screen.findViewById(R.id.iv_privacy_policy_select_hint).performClick();
        screen.findViewById(R.id.tv_btn_commit).performClick();
        // The passport answers the sign-in, but with no user id in it.
        ShareLoginManager.getInstance().getCurrentRequest().onSuccess(new org.json.JSONObject("{\"sgid\":\"abc\"}"));
        waitForTheAnswer(screen);
        assertFalse(screen.findViewById(R.id.loading_view).isShown());
        assertEquals(ErrorMessages.getLoginErrorMessage("password", 0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsSignInTakesTheNumberAsksForACodeAndRecoversFromAFailure() throws Exception {
        SoftInputObserverActivity host = Robolectric.buildActivity(SoftInputObserverActivity.class).setup().get();
        LoginManager.getInstance().loginFromActivity(host, 1);
        Activity entry = openNext();
        assertTrue(showsText(entry, "获取验证码"));
        ((EditText) entry.findViewById(R.id.et_phone)).setText("13800001234");
        entry.findViewById(R.id.iv_privacy_policy_select_hint).performClick();
        entry.findViewById(R.id.tv_btn_commit).performClick();

        Activity code = openNext();
        assertEquals("138 0000 1234", ((TextView) code.findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(code.findViewById(R.id.tv_btn_request_code).isShown());
        ViewGroup boxes = code.findViewById(R.id.ll_sms_code);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((EditText) boxes.getChildAt(i)).setText("1");
        }
        waitForTheAnswer(code);
        assertFalse(code.findViewById(R.id.loading_view).isShown());
        assertEquals(ErrorMessages.getLoginErrorMessage("sogou", -10), ShadowToast.getTextOfLatestToast());
    }
}
