package com.evrovan.reader.voucher;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The voucher list, opened through its helper as the novel center opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyVoucherActivityTest {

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
    public void voucherListOffersARetryThatLoadsTheVouchersIntoThePage() throws Exception {
        Activity vouchers = Screens.recordsAfterRetry(host -> MyVoucherActivity.startMyVoucherActivity(host, 30),
                R.id.recyclerview_voucher_list, "/user/voucher/valid",
                "{\"status\":0,\"list\":[{\"left\":25,\"spent\":0,\"expireTime\":1900000000000}]}", "25", "30");
        ScreenTestSupport.assertRowsSpan(vouchers.findViewById(R.id.recyclerview_voucher_list));   // the 当前可用 card and the rows
        // The valid voucher's orange amount and its 书券 read on the page's light grey.
        int page = ((ColorDrawable) vouchers.getWindow().getDecorView().getBackground()).getColor();
        TextView amount = ScreenTestSupport.shownText(vouchers.findViewById(R.id.recyclerview_voucher_list), "25");
        for (TextView word : new TextView[] {amount, (TextView) ((ViewGroup) amount.getParent()).getChildAt(1)}) {
            assertTrue(word.getText() + " reads", ScreenTestSupport.readsAtThreeToOne(word.getCurrentTextColor(), page));
        }
        Screens.save(vouchers, "MyVoucherActivity");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsShowTheirWordsAndATapOnUsedShowsItsPage() throws Exception {
        Activity vouchers = Screens.open(host -> MyVoucherActivity.startMyVoucherActivity(host, 30));
        assertTrue(ScreenTestSupport.showsText(vouchers.findViewById(R.id.tab_voucher_valid), "可使用"));
        assertTrue(ScreenTestSupport.showsText(vouchers.findViewById(R.id.tab_voucher_finished), "已使用"));
        assertTrue(ScreenTestSupport.showsText(vouchers.findViewById(R.id.tab_voucher_expired), "已过期"));
        Screens.tapShowsPage(vouchers, R.id.tab_voucher_finished, MyVoucherActivity.FINISHED_VOUCHER);
        Screens.save(vouchers, "MyVoucherActivity-used");
    }
}
