package com.evrovan.reader.authbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.SwitchButton;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.novel.paysdk.PaySdkManager;
import com.evrovan.novel.paysdk.WebInfoInterface;
import com.evrovan.reader.NovelInfoDataManager;

import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The paid-book account screens, opened as the novel center opens them; offline they show their empty state. */
@RunWith(RobolectricTestRunner.class)
public class AuthBookScreensTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void novelCenterShowsItsEntriesAndASwitchFlipsItsSetting() throws Exception {
        Activity center = Screens.open(host -> NovelCenterActivity.gotoNovelCenter(host));
        Screens.assertShown(center);
        Screens.save(center, "novel_center");

        ViewGroup cache = (ViewGroup) center.findViewById(R.id.cache_delete);
        assertEquals("清理小说缓存", ((TextView) cache.getChildAt(0)).getText().toString());
        assertEquals("书架", ((TextView) center.findViewById(R.id.tv_booktrack)).getText().toString());
        for (int id : new int[] {R.id.ll_second_novel_center_item_container, R.id.ll_third_novel_center_item_container}) {
            ViewGroup items = (ViewGroup) center.findViewById(id);
            for (int i = 0; i < items.getChildCount(); i++) {
                View words = items.getChildAt(i).findViewById(R.id.tv_item_text);
                View description = items.getChildAt(i).findViewById(R.id.tv_des_text);
                if (ScreenTestSupport.showsText(description, "请选择")) {
                    assertTrue("the description stands beside the item's words", description.getLeft() >= words.getRight());
                }
            }
        }
        assertTrue(ScreenTestSupport.showsText(center, "兴趣选择"));
        assertTrue(ScreenTestSupport.showsText(center, "请选择"));
        // The title bar's 规则 opens the 搜豆 rules.
        ScreenTestSupport.tap(center.findViewById(R.id.tv_right_text));
        ScreenTestSupport.assertAssetPage(Screens.open(shadowOf(center).getNextStartedActivity()), "搜豆使用规则");

        SwitchButton vr = (SwitchButton) center.findViewById(R.id.cb_is_auto_vr_swittcher);
        TextView label = (TextView) ((ViewGroup) vr.getParent()).getChildAt(0);
        assertEquals("自动进入转码阅读", label.getText().toString());
        assertTrue("the switch is laid out", vr.getWidth() > 0 && label.getWidth() > 0);
        vr.performClick();
        assertTrue(vr.isChecked());
        assertTrue(ReaderPrefs.getInstance().getBoolean("auto_enter_read_mode", false));

        // The interest entry opens the channel choice; a pick closes it and is kept.
        ViewGroup items = (ViewGroup) center.findViewById(R.id.ll_second_novel_center_item_container);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (ScreenTestSupport.showsText(items.getChildAt(i), "兴趣选择")) {
                items.getChildAt(i).findViewById(R.id.rl_novel_center_item).performClick();
            }
        }
        View boy = center.findViewById(R.id.sex_boy);
        View girl = center.findViewById(R.id.sex_girl);
        Screens.save(center, "novel_center_choose_sex");
        assertTrue(boy.isShown() && boy.getWidth() > 0 && girl.isShown() && girl.getWidth() > 0);
        assertTrue(ScreenTestSupport.showsText(boy, center.getString(R.string.reader_choose_sex_boy)));
        assertTrue(ScreenTestSupport.showsText(girl, center.getString(R.string.reader_choose_sex_girl)));
        assertTrue(ScreenTestSupport.showsText(center.findViewById(R.id.sex_back), center.getString(R.string.reader_close)));
        girl.performClick();
        assertTrue(!center.findViewById(R.id.choose_sex_view).isShown());
        Screens.waitFor(() -> ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0) == 2);
        ReaderPrefs.getInstance().remove("choosed_sex_mode");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buyAndPayRecordsOfflineOfferARetryAndTheirBackButtonCloses() throws Exception {
        for (Class<? extends Activity> screen : new Class[] {BuyRecordActivity.class, PayRecordActivity.class}) {
            Activity records = Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen));   // as the novel center starts them
            Screens.save(records, screen.getSimpleName());
            assertTrue(ScreenTestSupport.showsText(records, records.getString(
                    screen == BuyRecordActivity.class ? R.string.buy_record : R.string.pay_record)));
            View retry = records.findViewById(R.id.no_net_refresh);
            assertTrue(retry.isShown() && ScreenTestSupport.showsText(retry, records.getString(R.string.reader_net_error_retry)));
            retry.performClick();
            assertEquals(records.getString(R.string.no_network_alert), ShadowToast.getTextOfLatestToast());
            View back = records.findViewById(R.id.iv_titlebar_back);
            assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
            back.performClick();
            assertTrue(records.isFinishing());
        }
    }

    /** The pay page's script opens the exchange; a signed-out user's tap on 立即兑换 meets the sign-in check. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void creditExchangeFromThePayPageShowsItsWordsAndItsControlsWork() throws Exception {
        // The novel card's settings turn the exchange on and bring three recommended books.
        CardDbAdapter.openDatabase().saveCardInfo(new JSONObject("{\"enable\":\"1\",\"extend_data\":{"
                + "\"bookshelf_switch\":{\"exchange_credits\":true},\"recommend_book\":[{\"title\":\"书一\","
                + "\"author\":\"甲\"},{\"title\":\"书二\",\"author\":\"乙\"},{\"title\":\"书三\",\"author\":\"丙\"}]}}"), true, "novel");
        NovelInfoDataManager.getInstance().loadExtendData();
        HttpServer server = ScreenTestSupport.serve("exchange_sodou_info", "{\"status\":1,\"msg\":\"OK\",\"result\":{"
                + "\"current_credits\":80,\"current_voucher\":3,\"sodou_exchange_rate\":10,\"current_sodou\":5,"
                + "\"sodou_exchange_remian_quota\":50}}");
        Screens.goOnline();
        try {
            Activity exchange = Screens.open(host -> new WebInfoInterface(host, null).todetail(0, "{\"startCreditExchangeActivity\":{}}"));
            Screens.waitFor(() -> ScreenTestSupport.showsText(exchange, "今日剩余兑换额:50积分"));
            Screens.save(exchange, "CreditExchangeActivity");
            for (String word : new String[] {"积分兑换书券", "赚积分", "积分", "80", "搜豆", "5", "书券", "3", "1积分=10书券",
                    "全部兑换", "立即兑换", "自动兑换书券", "为你推荐", "书一", "丙"}) {
                assertTrue(word, ScreenTestSupport.showsText(exchange, word));
            }
            TextView exchangeButton = word(exchange, "立即兑换");
            assertFalse(exchangeButton.isEnabled());
            // The orange words read on the white page: the credits, 全部兑换, and 赚积分 on its pale button.
            ViewGroup bar = (ViewGroup) word(exchange, "积分兑换书券").getParent();
            assertReadsOn(word(exchange, "80"), Color.WHITE);
            assertReadsOn(word(exchange, "全部兑换"), Color.WHITE);
            assertReadsOn(word(exchange, "赚积分"), fill(bar.getChildAt(2)));

            ScreenTestSupport.tap(word(exchange, "全部兑换"));
            assertEquals("50", ScreenTestSupport.first(exchange, EditText.class).getText().toString());
            assertTrue(ScreenTestSupport.showsText(exchange, "可兑换500书券") && exchangeButton.isEnabled());
            CheckBox auto = ScreenTestSupport.first(exchange, CheckBox.class);
            ScreenTestSupport.tap(word(exchange, "自动兑换书券"));
            assertTrue(auto.isChecked());
            assertTrue(ScreenTestSupport.readsAtThreeToOne(Color.WHITE, fill(exchangeButton)));
            ScreenTestSupport.tap(exchangeButton);
            // Signed out, the pay SDK is not set up and no exchange is made; the choice is kept.
            assertNull(PaySdkManager.sUserId);
            assertTrue(ReaderPrefs.getInstance().getBoolean("is_auto_exchange_sodou", false));
            assertTrue(exchangeButton.isClickable() && !exchange.isFinishing());

            // More than the 80 credits: the warning shows.
            ScreenTestSupport.first(exchange, EditText.class).setText("90");
            assertTrue(ScreenTestSupport.showsText(exchange, "积分不足，无法兑换"));

            // The title bar: back, the title, and 赚积分 on the button behind it.
            ScreenTestSupport.tap(bar.getChildAt(2));
            assertEquals(CreditCenterActivity.class.getName(), shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
            ScreenTestSupport.tap(ScreenTestSupport.first(bar, ImageView.class));
            assertTrue(exchange.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /** Coloured words read at 3:1 or more on their background. */
    private static void assertReadsOn(TextView label, int background) {
        assertTrue(label.getText() + " reads", ScreenTestSupport.readsAtThreeToOne(label.getCurrentTextColor(), background));
    }

    private static int fill(View view) {
        return ((GradientDrawable) view.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private static TextView word(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The 搜豆 balance is asked over https, with the session id reaching the server as it is. */
    @Test
    public void theBalanceIsAskedOverHttpsWithTheSessionIdAsItIs() throws Exception {
        java.util.List<okhttp3.HttpUrl> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        try (AutoCloseable answered = ScreenTestSupport.answerEveryRequest("application/json", url -> {
            asked.add(url);
            return "{\"status\":0,\"money\":5}";
        })) {
            Screens.goOnline();
            ServiceLocator.getNetworkClient().fetchSodouBean(RuntimeEnvironment.getApplication(), "u7", "", "s+g/1=", response -> { });
            Screens.waitFor(() -> !asked.isEmpty());
            assertEquals("https", asked.get(0).scheme());
            assertEquals("s+g/1=", asked.get(0).queryParameter("sgid"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void activityRecordsOfferARetryThatLoadsTheRecordsIntoThePage() throws Exception {
        Activity records = Screens.recordsAfterRetry(host -> ActivityRecordActivity.startActivityRecordActivity(host),
                R.id.ptrlv_activity_record_list, "/user/activity/present/order",
                "{\"status\":0,\"list\":[{\"paygateAlias\":\"签到奖励\",\"amount\":50,\"updateTime\":1700000000000}]}",
                "签到奖励", "50搜豆");
        Screens.save(records, "ActivityRecordActivity");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void payRecordsOfferARetryThatLoadsTheRechargesIntoThePage() throws Exception {
        Activity records = Screens.recordsAfterRetry(host -> NewPayRecordActivity.startPayRecordActivity(host, NewPayRecordActivity.RECHARGE),
                R.id.ptrlv_activity_record_list, "/rechargeRecordExcludeActivity",
                "{\"status\":\"0\",\"list\":[{\"amount\":1500,\"paygateAlias\":\"支付宝\",\"updateTime\":1700000000000}]}",
                "支付宝15.0元", "1500搜豆");
        Screens.save(records, "NewPayRecordActivity");
    }

    @Test
    public void payRecordTabsShowTheirErrorViewWithoutAUser() throws Exception {
        Activity records = Screens.open(host -> NewPayRecordActivity.startPayRecordActivity(host, 0));

        Screens.assertShown(records);
        assertEquals(View.VISIBLE, records.findViewById(R.id.net_error_view).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordTabsShowTheirWordsAndATapOnTheSecondShowsItsPage() throws Exception {
        Activity activity = Screens.open(host -> ActivityRecordActivity.startActivityRecordActivity(host));
        assertTrue(ScreenTestSupport.showsText(activity.findViewById(R.id.tabIncome), "收入"));
        assertTrue(ScreenTestSupport.showsText(activity.findViewById(R.id.tabOutcome), "支出"));
        Screens.tapShowsPage(activity, R.id.tabOutcome, ActivityRecordActivity.OUTCOME);
        Screens.save(activity, "ActivityRecordActivity-outcome");

        Activity pay = Screens.open(host -> NewPayRecordActivity.startPayRecordActivity(host, NewPayRecordActivity.RECHARGE));
        assertTrue(ScreenTestSupport.showsText(pay.findViewById(R.id.tabIncome), "充值记录"));
        assertTrue(ScreenTestSupport.showsText(pay.findViewById(R.id.tabOutcome), "活动赠送记录"));
        Screens.tapShowsPage(pay, R.id.tabOutcome, NewPayRecordActivity.GIFT);
        Screens.save(pay, "NewPayRecordActivity-gift");
    }
}
