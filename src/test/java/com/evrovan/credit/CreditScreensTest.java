package com.evrovan.credit;

import static com.evrovan.search.ScreenTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.credit.interest.InterestActivity;
import com.evrovan.credit.remind.SignInNotificationReceiver;
import com.evrovan.credit.sign.LoginProxyActivity;
import com.evrovan.credit.sign.SignInCallback;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.share.SmsLoginEntryOldActivity;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The credit screens of a logged-out user, each opened through its own start helper. */
@RunWith(RobolectricTestRunner.class)
public class CreditScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        app = ScreenTestSupport.grantStorageAndInit();
    }

    private Activity open(Intent next) throws Exception {
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private Activity openNext() throws Exception {
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static String nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInWhileLoggedOutShowsLoadingThenAsksForLogin() throws Exception {
        CreditApi.signIn(app, SignIn.FROM_ENTRY, new SignInCallback() {
            public void onStart() { }
            public void onResume() { }
            public void onDismiss() { }
            public void onReady() { }
            public void onResult(int result) { }
            public void onFailure(CreditGiftItem gift) { }
        });
        Activity loading = openNext();
        assertTrue(loading instanceof LoadingActivity);
        assertEquals(SmsLoginEntryOldActivity.class.getName(), nextStarted(loading));
    }

    @Test
    public void loginProxyOpensLoginAndCloses() throws Exception {
        LoginProxyActivity.startAct(app, 33);
        Activity proxy = openNext();
        // While the login opens, the page says to wait.
        assertTrue(showsText(proxy.getWindow().getDecorView(), proxy.getString(R.string.opting_plz_wait)));
        assertTrue(proxy.isFinishing());
        assertEquals(SmsLoginEntryOldActivity.class.getName(), nextStarted(proxy));
    }

    @Test
    public void shopThatNeedsLoginOpensLoginNotTheShop() throws Exception {
        BQKActivity.openAct(app, 0, 0);
        CreditDetailActivity.gotoCreditDetailActivity(openNext());
        Activity host = open(shadowOf(app).getNextStartedActivity());
        assertTrue(showsText(host.getWindow().getDecorView(), CreditDetailActivity.TITLE));
        ShadowLooper.idleMainLooper();
        // The record list takes the space below the title bar.
        View list = host.findViewById(R.id.pull_to_refresh_listview);
        assertTrue(list.isShown() && list.getHeight() > host.getWindow().getDecorView().getHeight() / 2);
        CreditShopLauncher.getInstance().openShop((com.evrovan.base.BaseActivity) host, new CreditActivity(0));
        assertEquals(SmsLoginEntryOldActivity.class.getName(), nextStarted(host));
        // A shop without login (flag 1) opens the mall page at once.
        CreditShopLauncher.getInstance().openShop((com.evrovan.base.BaseActivity) host, new CreditActivity(1));
        Activity mall = open(shadowOf(host).getNextStartedActivity());
        assertTrue(mall instanceof DuibaActivity);
        assertFalse(mall.isFinishing());
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, mall.findViewById(R.id.webView).getLayoutParams().height);
    }

    @Test
    public void shopPageStaysAfterTheUserLeavesAndComesBack() throws Exception {
        BQKActivity.openAct(app, 0, 0);
        com.evrovan.base.BaseActivity host = (com.evrovan.base.BaseActivity) openNext();
        CreditShopLauncher.getInstance().openShop(host, new CreditActivity(1));
        Activity mall = Robolectric.buildActivity(DuibaActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().pause().stop().restart().resume().get();
        assertFalse(shadowOf((android.webkit.WebView) mall.findViewById(R.id.webView)).wasDestroyCalled());
    }

    @Test
    public void shopAskedForBeforeLoginOpensOnlyAfterItsOwnLogin() throws Exception {
        BQKActivity.openAct(app, 0, 0);
        com.evrovan.base.BaseActivity host = (com.evrovan.base.BaseActivity) openNext();
        CreditShopLauncher.getInstance().openShop(host, new CreditActivity(0));
        assertEquals(SmsLoginEntryOldActivity.class.getName(), nextStarted(host));
        // A login started elsewhere (source 22, sign-in) leaves the shop closed; the shop's own (14) opens it.
        CreditShopLauncher.getInstance().onLoginSuccess(new com.evrovan.share.UserInfo2(), 22);
        assertEquals(null, nextStarted(host));
        CreditShopLauncher.getInstance().onLoginSuccess(new com.evrovan.share.UserInfo2(), 14);
        assertEquals(CreditShopActivity.class.getName(), nextStarted(host));
    }

    @Test
    public void creditShopPageOpensWithItsActivity() throws Exception {
        Intent intent = new Intent(app, CreditShopActivity.class)
                .putExtra("key_activity_bean", new CreditActivity(0)).putExtra("key_from", 0);
        Activity shop = open(intent);
        assertFalse(shop.isFinishing());
        assertNotNull(shop.findViewById(R.id.webView));
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, shop.findViewById(R.id.webView).getLayoutParams().height);
    }

    @Test
    public void inviteCodeScreenShowsTheCodeInput() throws Exception {
        InviteCodeActivity.startAct(app, InviteCodeActivity.From.CREDIT_CENTER, InviteCodeActivity.BackAction.DEFAULT);
        Activity screen = openNext();
        assertTrue(showsText(screen.getWindow().getDecorView(), "输入邀请码"));
        TextView code = screen.findViewById(R.id.et_code);
        assertTrue(code.isShown());
        // A code can be sent from its sixth character on.
        code.setText("12345");
        assertFalse(screen.findViewById(R.id.btn_confirm).isEnabled());
        code.setText("123456");
        assertTrue(screen.findViewById(R.id.btn_confirm).isEnabled());
        // 确定 is shown with its word; a logged-out user's tap opens the login.
        assertTrue(showsText(screen.findViewById(R.id.btn_confirm), "确定"));
        ScreenTestSupport.tap(screen.findViewById(R.id.btn_confirm));
        assertEquals(SmsLoginEntryOldActivity.class.getName(), nextStarted(screen));
    }

    @Test
    public void makeUpCardScreenShowsNoCardYet() throws Exception {
        BQKActivity.openAct(app, 0, 0);
        Activity screen = openNext();
        assertTrue(showsText(screen.getWindow().getDecorView(), "我的补签卡"));
        assertTrue(showsText(screen.getWindow().getDecorView(), "您还没有补签卡"));
        assertTrue(showsText(screen.findViewById(R.id.btn_invite_copy), "复制"));
        screen.findViewById(R.id.btn_invite_copy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) screen.findViewById(R.id.tv_invite_code)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reminderTapOpensTheCreditCenterToSignIn() {
        new SignInNotificationReceiver().onReceive(app, new Intent(SignInNotificationReceiver.ACTION_SIGN_IN));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CreditCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SignIn.FROM_PUSH, next.getIntExtra("key_sign_from", -1));
    }

    /** A sign-in result as the sign-in hands it to the credit center. */
    private Intent signResult(String credits, String sodou) {
        CreditGiftItem gift = new CreditGiftItem("2024-01-01", 20, 0, false);
        org.robolectric.util.ReflectionHelpers.setField(gift, "creditsStr", credits);
        org.robolectric.util.ReflectionHelpers.setField(gift, "sodouStr", sodou);
        CreditCenterActivity.startActForSignResult(app, SignIn.FROM_ENTRY, gift);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The shown view of that id in the activity's windows (popups stand in windows of their own), or null. */
    private static View inWindows(Activity activity, int id) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View view = window.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static View tappable(Activity activity, int id) {
        View view = inWindows(activity, id);
        assertTrue(view != null && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    @Test
    public void signResultGiftTakesTheCreditsOrClosesAndTheReminderAsks() throws Exception {
        // The first focus starts the app's late jobs, which read the push service's settings through its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.evrovan.udp.push.PushService.class),
                Robolectric.buildService(com.evrovan.udp.push.PushService.class).create().get().onBind(new Intent()));
        // The popup shows once the page's window gets the focus, as Android gives it when the page shows.
        org.robolectric.android.controller.ActivityController<CreditCenterActivity> page = Robolectric.buildActivity(
                CreditCenterActivity.class, signResult("20积分", null)).setup().windowFocusChanged(true);
        Activity center = page.get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(showsText(tappable(center, R.id.tv_left_name), "20积分"));
        assertTrue(showsText(tappable(center, R.id.btn_get_credit), center.getString(R.string.sign_gift_get_credit)));
        tappable(center, R.id.btn_get_credit).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(inWindows(center, R.id.btn_get_credit) == null);

        // A later result reaches the open page as a new intent; its popup's close takes it away.
        page.newIntent(signResult("20积分", "5搜豆"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(showsText(tappable(center, R.id.tv_right_name), "5搜豆"));
        tappable(center, R.id.iv_btn_hide).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(inWindows(center, R.id.tv_right_name) == null);

        // After a sign-in the center offers the sign-in reminder once: 拒绝 leaves it on, 确定 turns it off.
        com.evrovan.credit.remind.RemindSwitcher.showRemind((com.evrovan.base.BaseActivity) center);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View refuse = tappable(center, R.id.btn_refuse);
        assertTrue(((TextView) refuse).getText().length() > 0);
        refuse.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(inWindows(center, R.id.btn_refuse) == null);
        assertFalse(com.evrovan.credit.remind.RemindSwitcher.isSwitchOff());
        com.evrovan.commonkeyvalue.KeyValueStore2.getInstance().putString("credit_sign_remind_switcher_open_suggest_show_num", "0");
        com.evrovan.credit.remind.RemindSwitcher.showRemind((com.evrovan.base.BaseActivity) center);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View confirm = tappable(center, R.id.btn_confirm);
        assertTrue(((TextView) confirm).getText().length() > 0);
        confirm.performClick();
        assertTrue(com.evrovan.credit.remind.RemindSwitcher.isSwitchOff());
    }

    @Test
    public void interestScreenStartsWithTheGenderChoiceAndSubmitsAPick() throws Exception {
        try (com.evrovan.weixintopic.read.LocalAnswers server = new com.evrovan.weixintopic.read.LocalAnswers(
                java.util.Collections.singletonMap("resource/interest",
                        "{\"male\":[{\"type\":1,\"word\":\"Harbour\"}],\"female\":[{\"type\":1,\"word\":\"Tide\"}]}"))) {
            InterestActivity.openAct(app, null);
            Activity screen = openNext();
            assertTrue(screen.findViewById(R.id.btn_male).isShown());
            assertTrue(showsText(screen.getWindow().getDecorView(), "男"));
            assertTrue(showsText(screen.getWindow().getDecorView(), "女"));
            screen.findViewById(R.id.btn_male).performClick();
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            // The choice leads on to the interest page, whose button asks for a pick.
            assertTrue(showsText(screen.getWindow().getDecorView(), "请选择"));
            assertTrue(com.evrovan.weixintopic.read.NewsTestSupport.showsTextSoon(screen, "Harbour"));
            ScreenTestSupport.tap((View) ScreenTestSupport.shownText(screen.getWindow().getDecorView(), "Harbour").getParent());
            ScreenTestSupport.tap(screen.findViewById(R.id.btn_upload));
            // The submission shows the loading page over the screen, its word in the middle.
            TextView wait = ScreenTestSupport.shownText(screen.getWindow().getDecorView(), screen.getString(R.string.opting_plz_wait));
            assertTrue(wait != null && ScreenTestSupport.seen(wait) && wait.getTop() > 0);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void creditCenterShowsItsTitleAndItsCountAndSendsALoggedOutUserToLogin() throws Exception {
        CreditCenterActivity.gotoCreditCenter(app);
        Activity center = openNext();
        assertTrue(showsText(center.getWindow().getDecorView(), "积分任务"));
        // The sign-in row, its days' rewards and the page's entries show their words.
        View page = center.getWindow().getDecorView();
        assertTrue(showsText(page, "连续签到0天") && showsText(page, "今日未签") && showsText(page, "20积分"));
        assertTrue(showsText(page, "补签卡") && showsText(page, "积分商城") && showsText(page, "积分明细"));
        assertTrue(center.findViewById(R.id.ll_header_not_login).isShown());
        // Offline the credit-summary switch (server data) is unknown: the exchange button stays hidden.
        assertFalse(center.findViewById(R.id.btn_credit_to_exchange).isShown());
        center.findViewById(R.id.btn_bqk).performClick();
        assertEquals(SmsLoginEntryOldActivity.class.getName(), nextStarted(center));
        // Signed out the count gives its place to the sign-in word, which reads on the white card.
        assertFalse(center.findViewById(R.id.ll_header_login).isShown());
        assertEquals("登录后赚积分", readableText(center.findViewById(R.id.ll_header_not_login)));
        com.evrovan.reader.Screens.save(center, "credit_center_signed_out");
        // Laid out that wide the whole fortnight shows; a mystery-gift day draws its gift art in its box.
        View gift = ((View) ScreenTestSupport.shownText(page, "神秘礼包").getParent()).findViewById(R.id.iv_gift);
        android.graphics.Bitmap art = android.graphics.Bitmap.createBitmap(gift.getWidth(), gift.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        gift.draw(new android.graphics.Canvas(art));
        assertTrue(art.getPixel(gift.getWidth() / 2, gift.getHeight() / 2) != 0);

        // Signed in, the count reads 暂无积分 until the user's credits are stored (as the credit
        // server's answer stores them), then their number, each on the same white card.
        com.evrovan.share.SignedInUser.signIn("u8", "读者八");
        try {
            CreditCenterActivity.gotoCreditCenter(app);
            assertEquals("暂无积分", readableText(openNext().findViewById(R.id.tv_user_credit_num)));
            CreditRecord answer = new CreditRecord();
            answer.userId = "u8";
            answer.remaining = 1280;
            answer.timeStamp = 1;
            CreditInfoDao.getInstance().replaceAll("u8", java.util.Collections.singletonList(answer));
            CreditCenterActivity.gotoCreditCenter(app);
            Activity signedIn = openNext();
            com.evrovan.reader.Screens.save(signedIn, "credit_center_signed_in");
            assertEquals("1280", readableText(signedIn.findViewById(R.id.tv_user_credit_num)));
        } finally {
            CreditInfoDao.getInstance().replaceAll("u8", null);
            com.evrovan.share.SignedInUser.signOut();
        }
    }

    /** The words of the shown labels in the view that stand out (4.5:1 or more) from the card they are drawn on. */
    private static String readableText(View view) {
        View card = view;
        while (!(card.getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            card = (View) card.getParent();
        }
        int behind = ((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor();
        StringBuilder words = new StringBuilder();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(view));
        while (!views.isEmpty()) {
            View next = views.pop();
            if (next instanceof android.view.ViewGroup) {
                for (int i = ((android.view.ViewGroup) next).getChildCount() - 1; i >= 0; i--) {
                    views.push(((android.view.ViewGroup) next).getChildAt(i));
                }
            } else if (next instanceof TextView && next.isShown()) {
                if (ScreenTestSupport.reads((TextView) next, behind)) {
                    words.append(((TextView) next).getText());
                }
            }
        }
        return words.toString();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void taskCardsShowTheirRowsAndAStagedTaskTapShowsItsGuideWithTheRewardSteps() throws Exception {
        CreditCenterActivity.gotoCreditCenter(app);
        CreditCenterActivity center = (CreditCenterActivity) openNext();
        // A new user's daily and once-only cards list their tasks, each row with its title,
        // credits and button; the staged tasks stand on their own card.
        View daily = center.findViewById(R.id.ll_credit_task_container_daily);
        assertTrue(showsText(daily, "开启阅读器") && showsText(daily, "+20积分") && showsText(daily, "去完成"));
        assertTrue(showsText(center.findViewById(R.id.ll_credit_task_container_once), "开启推送"));
        View row = ((android.view.ViewGroup) center.findViewById(R.id.ll_credit_task_container_step)).getChildAt(0);
        com.evrovan.reader.Screens.save(row.getRootView(), "credit_center_task_cards");
        // A staged row counts its stages done against the most it counts.
        assertTrue(showsText(row, "发起搜索") && showsText(row, "1次可得5积分，5次可得15积分，10次可得30积分（0/10）"));
        // The row offers the credits, and its button its word, in colours that read (3:1 or more)
        // on the card and on the button.
        TextView credit = row.findViewById(R.id.tv_credit);
        TextView button = row.findViewById(R.id.tv_complete_btn);
        View card = (View) center.findViewById(R.id.ll_credit_task_container_step).getParent();
        assertEquals("+50积分", credit.getText().toString());
        assertTrue(ScreenTestSupport.readsAtThreeToOne(credit.getCurrentTextColor(),
                ((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor()));
        assertTrue(ScreenTestSupport.readsAtThreeToOne(button.getCurrentTextColor(),
                ((android.graphics.drawable.ColorDrawable) button.getBackground()).getColor()));
        // Its button sends a logged-out user to the login, a signed-in one to the search page.
        ScreenTestSupport.tap(button);
        assertEquals(SmsLoginEntryOldActivity.class.getName(), nextStarted(center));
        com.evrovan.share.SignedInUser.signIn("u9", "读者九");
        try {
            CreditCenterActivity.gotoCreditCenter(app);
            Activity signedIn = openNext();
            ScreenTestSupport.tap(((android.view.ViewGroup) signedIn.findViewById(R.id.ll_credit_task_container_step))
                    .getChildAt(0).findViewById(R.id.tv_complete_btn));
            assertEquals(com.evrovan.search.result.SuggestionActivity.class.getName(), nextStarted(signedIn));
        } finally {
            com.evrovan.share.SignedInUser.signOut();
        }
        ScreenTestSupport.tap(row);
        // The guide stands in a window of its own over the page.
        View guide = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(center.getWindowManager())).getViews()) {
            if (showsText(window, "发起搜索") && window != center.getWindow().getDecorView()) {
                guide = window;
            }
        }
        assertTrue(showsText(guide, "去完成") && showsText(guide, "取消"));
        assertTrue(((android.view.ViewGroup) guide.findViewById(R.id.ll_task_reward_step_container)).getChildCount() > 0);
        // Its three stages' two lines stand left, centred and right in their slots.
        android.view.ViewGroup steps = guide.findViewById(R.id.ll_task_reward_step_container2);
        com.evrovan.reader.Screens.save(guide, "credit_task_guide");
        assertEquals(3, steps.getChildCount());
        for (int i = 0; i < 3; i++) {
            android.view.ViewGroup slot = (android.view.ViewGroup) steps.getChildAt(i);
            for (int j = 0; j < 2; j++) {
                TextView line = (TextView) slot.getChildAt(j);
                float left = line.getLeft() + line.getTotalPaddingLeft() + line.getLayout().getLineLeft(0);
                float right = slot.getWidth() - (line.getLeft() + line.getTotalPaddingLeft() + line.getLayout().getLineRight(0));
                assertEquals(0, i == 0 ? left : i == 2 ? right : left - right, 1);
            }
        }
    }
}
