package com.evrovan.search.paa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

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

/** The question-and-answer page and its share poster. */
@RunWith(RobolectricTestRunner.class)
public class PaaScreensTest {

    private Application app;
    private Activity host;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void setUp() {
        app = ScreenTestSupport.grantStorageAndInit();
        host = Robolectric.setupActivity(Activity.class);
    }

    private <T extends Activity> T startedBy(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void paaPageOpensWithItsAnswerView() {
        PaaRouter.openPaaWithUrl(host, "https://paa.example/q");
        Activity activity = startedBy(PaaActivity.class);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.v_paa) instanceof PaaView2);
        // The menu's 分享 opens the share panel; its 取消 closes it.
        activity.findViewById(R.id.btn_menu).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof com.evrovan.share.ShareDialog5 && menu.isShowing());
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(found, "分享", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View row = found.get(0);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share != menu && share instanceof com.evrovan.share.ShareDialog5 && share.isShowing());
        android.view.View cancel = share.findViewById(R.id.niv_dismiss);
        assertTrue(cancel.isShown() && cancel.getHeight() > 0);
        assertTrue(ScreenTestSupport.showsText(cancel, activity.getString(R.string.login_dialog_cancel)));
        cancel.performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void sharePosterOpensForCapturedPage() {
        PaaShareBean bean = new PaaShareBean();
        bean.setUrl("https://paa.example/share");
        bean.setScreenshot(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        BeanKey key = new BeanKey("poster");
        PaaManager.getInstance().putShareBean(key, bean);
        PaaShareActivity.openAct(host, key, "normal");
        Activity activity = startedBy(PaaShareActivity.class);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.scroll_view).isShown());
        // The share targets and save stand in the bottom bar with their words.
        int[] ids = {R.id.type_weixin, R.id.type_friend, R.id.type_qq, R.id.save_image};
        int[] words = {R.string.details_share_tab_weixin, R.string.paa_share_friend, R.string.details_share_tab_qq,
                R.string.weixin_save_pic};
        for (int i = 0; i < ids.length; i++) {
            android.view.View target = activity.findViewById(ids[i]);
            assertTrue(target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
            assertTrue(ScreenTestSupport.showsText(target, activity.getString(words[i])));
        }
        // Weibo shows only in the main app version; its entry keeps its word.
        assertEquals(activity.getString(R.string.paa_share_weibo),
                ((android.widget.TextView) activity.findViewById(R.id.type_weibo)).getText().toString());
        activity.findViewById(R.id.save_image).performClick();
        assertEquals("已保存到系统相册/搜狗搜索文件夹中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePosterWithoutScreenshotFails() {
        PaaShareBean bean = new PaaShareBean();
        bean.setUrl("https://paa.example/share");
        BeanKey key = new BeanKey("no-shot");
        PaaManager.getInstance().putShareBean(key, bean);
        PaaShareActivity.openAct(host, key, "normal");
        Activity activity = startedBy(PaaShareActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals("海报生成失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posterWaitsWhileThePageLoads() {
        PaaRouter.openPaaWithUrl(host, "https://paa.example/q");
        Activity activity = startedBy(PaaActivity.class);
        // No page has finished loading: the menu's 生成海报 only says so.
        activity.findViewById(R.id.btn_menu).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(found, "生成海报", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View row = found.get(0);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("当前网页加载中，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A page address too long for a QR code still opens the poster, without its code. */
    @Test
    public void sharePosterOpensForALongPageAddress() {
        PaaShareBean bean = new PaaShareBean();
        bean.setUrl("https://paa.example/share?q=" + new String(new char[3000]).replace('\0', 'a'));
        bean.setScreenshot(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        BeanKey key = new BeanKey("long");
        PaaManager.getInstance().putShareBean(key, bean);
        PaaShareActivity.openAct(host, key, "normal");
        Activity activity = startedBy(PaaShareActivity.class);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.scroll_view).isShown());
    }
}
