package com.evrovan.reader.authbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.view.SwitchButton;

import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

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
        ReaderPrefs.getInstance().remove2("choosed_sex_mode");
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

    @Test
    public void creditExchangeOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> CreditExchangeActivity.startAct(host, 0)));
    }

    @Test
    public void activityRecordsOpen() throws Exception {
        Screens.assertShown(Screens.open(host -> ActivityRecordActivity.startActivityRecordActivity(host)));
    }

    @Test
    public void payRecordTabsShowTheirErrorViewWithoutAUser() throws Exception {
        Activity records = Screens.open(host -> NewPayRecordActivity.startPayRecordActivity(host, 0));

        Screens.assertShown(records);
        assertEquals(View.VISIBLE, records.findViewById(R.id.net_error_view).getVisibility());
    }
}
