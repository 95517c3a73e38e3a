package com.evrovan.focus;

import static com.evrovan.search.ScreenTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.evrovan.focus.allfocus.AllFocusActivity;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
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

    /** Lays the window out at phone size, as the device does once the screen shows. */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void myFocusShowsItsTitle() throws Exception {
        MyFocusActivity.startAct(app);
        Activity screen = open(shadowOf(app).getNextStartedActivity());
        assertTrue(showsText(screen.getWindow().getDecorView(), "我的关注"));
        // A pull down the list shows the refresh header's animation.
        View list = screen.findViewById(R.id.lv_news);
        layOut(screen);
        for (int y = 400; y <= 1200; y += 100) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0,
                    y == 400 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, 500, y, 0));
            layOut(screen);
        }
        com.airbnb.lottie.LottieAnimationView pull = screen.findViewById(R.id.listview_header_arrow_lv);
        assertTrue(pull.isShown() && NewsTestSupport.animatesSoon(pull));
    }

    @Test
    public void myFocusShowsTheCardsTheServerSends() throws Exception {
        String tv = "{\"type\":\"tv\",\"keyword\":\"Harbour Tales\",\"is_cluster\":false,\"sub_time\":1,"
                + "\"style\":4,\"update_time\":1,\"is_update\":false,\"content\":{\"name\":\"Harbour Tales\","
                + "\"desc\":\"Drama\",\"iconurl\":\"http://127.0.0.1:9/i.jpg\",\"items\":[{\"title\":\"Ep 1\",\"url\":\"http://127.0.0.1:9/e1\"}]}}";
        String delivery = "{\"type\":\"搜索appkd\",\"is_cluster\":false,\"sub_time\":1,\"style\":11,\"update_time\":1,"
                + "\"is_update\":false,\"content\":{\"count\":1,\"items\":[{\"title\":\"Parcel to Harbour\","
                + "\"status\":\"运输中\",\"delivery_number\":\"SF1\"}]}}";
        String txt = "{\"type\":\"txt\",\"keyword\":\"Harbour words\",\"is_cluster\":false,\"sub_time\":1,\"style\":8,"
                + "\"update_time\":1,\"is_update\":false,\"content\":[\"Tide at noon\",\"Ferry at six\"]}";
        String answer = "{\"vr_data_list\":[" + delivery + "," + tv + "," + txt + "]}";
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/subs/vr", answer))) {
            MyFocusActivity.startAct(app);
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            assertTrue(NewsTestSupport.showsTextSoon(screen, "Harbour Tales"));
            assertTrue(showsText(screen.getWindow().getDecorView(), "Ep 1"));
            assertTrue(showsText(screen.getWindow().getDecorView(), "Parcel to Harbour"));

            // The text card's change button shows its next line.
            layOut(screen);
            // The episode button's word reads on its background; the header's new mark is a dot.
            android.widget.TextView episode = ScreenTestSupport.shownText(screen.getWindow().getDecorView(), "Ep 1");
            assertTrue(ScreenTestSupport.reads(episode,
                    ((GradientDrawable) episode.getBackground().getCurrent()).getColor().getDefaultColor()));
            Drawable mark = ((android.widget.ImageView) screen.findViewById(R.id.is_new)).getDrawable();
            assertTrue(mark instanceof GradientDrawable && ((GradientDrawable) mark).getShape() == GradientDrawable.OVAL);
            View change = screen.findViewById(R.id.txt_change);
            assertTrue(change.isShown() && change.getWidth() > 0);
            assertTrue(showsText(screen.getWindow().getDecorView(), "Tide at noon"));
            change.performClick();
            assertTrue(showsText(screen.getWindow().getDecorView(), "Ferry at six"));

            // Below the cards, the add button opens the category page.
            View add = screen.findViewById(R.id.add_focus);
            assertTrue(add.isShown() && add.getWidth() > 0 && add.getHeight() > 0);
            assertTrue(showsText(add, "添加关注"));
            add.performClick();
            assertEquals(AllFocusActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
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
        // The parcel list takes the space under the title bar.
        layOut(screen);
        View list = screen.findViewById(R.id.delivery_list);
        assertTrue(list.getHeight() > 1000);
    }
}
