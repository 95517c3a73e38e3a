package com.evrovan.focus;

import static com.evrovan.search.ScreenTestSupport.showsText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrovan.focus.allfocus.AllFocusActivity;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The follow (focus) screens; no server answers here, so they show their empty lists. */
@RunWith(RobolectricTestRunner.class)
public class FocusScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        app = ScreenTestSupport.grantStorageAndInit();
    }

    private static Activity open(Intent next) throws Exception {
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void myFocusShowsItsTitle() throws Exception {
        MyFocusActivity.startAct(app);
        Activity screen = open(shadowOf(app).getNextStartedActivity());
        assertTrue(showsText(screen.getWindow().getDecorView(), "我的关注"));
    }

    @Test
    public void myFocusShowsTheCardsTheServerSends() throws Exception {
        String tv = "{\"type\":\"tv\",\"keyword\":\"Harbour Tales\",\"is_cluster\":false,\"sub_time\":1,"
                + "\"style\":4,\"update_time\":1,\"is_update\":false,\"content\":{\"name\":\"Harbour Tales\","
                + "\"desc\":\"Drama\",\"iconurl\":\"http://127.0.0.1:9/i.jpg\",\"items\":[{\"title\":\"Ep 1\",\"url\":\"http://127.0.0.1:9/e1\"}]}}";
        String delivery = "{\"type\":\"搜索appkd\",\"is_cluster\":false,\"sub_time\":1,\"style\":11,\"update_time\":1,"
                + "\"is_update\":false,\"content\":{\"count\":1,\"items\":[{\"title\":\"Parcel to Harbour\","
                + "\"status\":\"运输中\",\"delivery_number\":\"SF1\"}]}}";
        String answer = "{\"vr_data_list\":[" + delivery + "," + tv + "]}";
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/subs/vr", answer))) {
            MyFocusActivity.startAct(app);
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            assertTrue(NewsTestSupport.showsTextSoon(screen, "Harbour Tales"));
            assertTrue(showsText(screen.getWindow().getDecorView(), "Ep 1"));
            assertTrue(showsText(screen.getWindow().getDecorView(), "Parcel to Harbour"));
        }
    }

    @Test
    public void allFocusShowsTheCategoryPage() throws Exception {
        AllFocusActivity.gotoActivity(app);
        Activity screen = open(shadowOf(app).getNextStartedActivity());
        assertTrue(showsText(screen.getWindow().getDecorView(), "全部分类"));
    }

    @Test
    public void deliveryListOpensFromAFocusScreen() throws Exception {
        MyFocusActivity.startAct(app);
        Activity host = open(shadowOf(app).getNextStartedActivity());
        FocusAllDeliveryActivity.startActivity(host);
        Activity screen = open(shadowOf(host).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertTrue(showsText(screen.getWindow().getDecorView(), "快递查询"));
    }
}
