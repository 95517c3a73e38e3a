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

import com.evrovan.focus.adapter.HotFocusHolder;
import com.evrovan.focus.adapter.LotteryFocusHolder;
import com.evrovan.focus.adapter.SuperStarFocusHolder;
import com.evrovan.focus.adapter.TxtFocusHolder;
import com.evrovan.focus.adapter.WeatherFocusHolder;
import com.evrovan.focus.allfocus.AllFocusActivity;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.facebook.soloader.SoLoader;
import com.github.jdsjlzx.view.ArrowRefreshHeader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The follow (focus) screens. */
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
        java.util.Map<String, String> answers = new java.util.concurrent.ConcurrentHashMap<>();
        answers.put("user/subs/vr", "{\"vr_data_list\":[" + txt("Tide at noon") + "]}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            MyFocusActivity.startAct(app);
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            assertTrue(showsText(screen.getWindow().getDecorView(), "我的关注"));
            assertTrue(NewsTestSupport.showsTextSoon(screen, "Tide at noon"));
            ShadowLooper.idleMainLooper(ArrowRefreshHeader.MIN_REFRESH_TIME + 500, TimeUnit.MILLISECONDS);
            // A pull down the list shows the refresh header's animation; from here frames (and the
            // clock) move on only as the test moves the clock.
            ShadowChoreographer.setPaused(true);
            answers.put("user/subs/vr", "{\"vr_data_list\":[" + txt("Ferry at six") + "]}");
            View list = screen.findViewById(R.id.lv_news);
            layOut(screen);
            for (int y = 400; y <= 1200; y += 100) {
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0,
                        y == 400 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, 500, y, 0));
                layOut(screen);
            }
            com.airbnb.lottie.LottieAnimationView pull = screen.findViewById(R.id.listview_header_arrow_lv);
            assertTrue(pull.isShown() && NewsTestSupport.animatesSoon(pull));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 500, 1200, 0));
            com.airbnb.lottie.LottieAnimationView refreshing = screen.findViewById(R.id.listview_header_progressbar_2);
            assertTrue("the refresh shows its animation", refreshing.isShown() && NewsTestSupport.animatesSoon(refreshing));
            // The server answers within a few frames; the animation still shows until MIN_REFRESH_TIME
            // has passed, and then the header closes over the new list.
            long released = android.os.SystemClock.elapsedRealtime();
            com.evrovan.reader.Screens.waitFor(() -> {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                layOut(screen);
                return showsText(screen.getWindow().getDecorView(), "Ferry at six");
            });
            ShadowLooper.idleMainLooper(released + ArrowRefreshHeader.MIN_REFRESH_TIME - 1 - android.os.SystemClock.elapsedRealtime(),
                    TimeUnit.MILLISECONDS);
            assertTrue("the refresh shows its animation for MIN_REFRESH_TIME", refreshing.isShown());
            ShadowChoreographer.setPaused(false);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            layOut(screen);
            assertFalse(refreshing.isShown());
            assertTrue(showsText(screen.getWindow().getDecorView(), "Ferry at six")
                    && !showsText(screen.getWindow().getDecorView(), "Tide at noon"));
            // The header's status line (its tips) reads on the page.
            int page = ((android.graphics.drawable.ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor();
            android.widget.TextView status = screen.findViewById(R.id.refresh_status_textview);
            assertTrue(ScreenTestSupport.readsAtThreeToOne(status.getCurrentTextColor(), page));
        }
    }

    @Test
    public void aRefreshedTextCardWithFewerLinesShowsItsFirstLine() throws Exception {
        String twoLines = txt("Tide at noon\",\"Ferry at six");
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/subs/vr", "{\"vr_data_list\":[" + twoLines + "]}"))) {
            MyFocusActivity.startAct(app);
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            assertTrue(NewsTestSupport.showsTextSoon(screen, "Tide at noon"));
            screen.findViewById(R.id.txt_change).performClick();
            assertTrue(showsText(screen.getWindow().getDecorView(), "Ferry at six"));
            // A refresh brings the card back with one line, into the same row.
            android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.lv_news);
            com.evrovan.focus.adapter.FocusAdapter cards = (com.evrovan.focus.adapter.FocusAdapter)
                    ((com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
            cards.replaceItems(com.evrovan.focus.entity.FocusData.parser.parse(
                    new org.json.JSONObject("{\"vr_data_list\":[" + txt("Gull at dawn") + "]}")).getVrDataList());
            layOut(screen);
            assertTrue(showsText(screen.getWindow().getDecorView(), "Gull at dawn"));
        }
    }

    @Test
    public void aStoredFirstPageKeepsTheStarNewsAndTheParcelNumbers() throws Exception {
        String parcels = "{\"type\":\"搜索appkd\",\"classify\":\"110002\",\"keyword\":[\"SF1\",\"SF2\"],"
                + "\"is_cluster\":false,\"sub_time\":1}";
        String star = "{\"type\":\"star\",\"keyword\":\"Ada Harbour\",\"is_cluster\":false,\"sub_time\":1,\"style\":12,"
                + "\"update_time\":1,\"is_update\":false,\"content\":{\"name\":\"Ada Harbour\","
                + "\"news\":{\"title\":\"Ada sails home\"},\"xingcheng\":{\"xcname\":\"Harbour show\"}}}";
        com.evrovan.focus.entity.FocusData page = com.evrovan.focus.entity.FocusData.parser.parse(new org.json.JSONObject(
                "{\"sub_vr_list\":[" + parcels + "],\"vr_data_list\":[" + star + "]}"));
        // The page is stored as text and read back when the screen opens again.
        com.evrovan.focus.entity.FocusData stored = com.evrovan.focus.entity.FocusData.parser.parse(
                new org.json.JSONObject(page.toJsonObject().toString()));
        assertTrue(stored.matchesQuery("搜索appkd", "SF2"));
        com.evrovan.focus.entity.FocusSuperStarContent content =
                (com.evrovan.focus.entity.FocusSuperStarContent) stored.getVrDataList().get(0).content;
        assertEquals("Ada sails home", content.getNews().getTitle());
        assertEquals("Harbour show", content.getStroke().getXcname());
    }

    /** A text card as the server sends it. */
    private static String txt(String line) {
        return "{\"type\":\"txt\",\"keyword\":\"Harbour words\",\"is_cluster\":false,\"sub_time\":1,\"style\":8,"
                + "\"update_time\":1,\"is_update\":false,\"content\":[\"" + line + "\"]}";
    }

    @Test
    public void myFocusShowsTheCardsTheServerSends() throws Exception {
        String tv = "{\"type\":\"tv\",\"keyword\":\"Harbour Tales\",\"is_cluster\":false,\"sub_time\":1,"
                + "\"style\":4,\"update_time\":1,\"is_update\":false,\"content\":{\"name\":\"Harbour Tales\","
                + "\"desc\":\"Drama\",\"iconurl\":\"http://127.0.0.1:9/i.jpg\",\"items\":[{\"title\":\"Ep 1\",\"url\":\"http://127.0.0.1:9/e1\"}]}}";
        String delivery = "{\"type\":\"搜索appkd\",\"is_cluster\":false,\"sub_time\":1,\"style\":11,\"update_time\":1,"
                + "\"is_update\":false,\"content\":{\"count\":1,\"items\":[{\"title\":\"Parcel to Harbour\","
                + "\"status\":\"运输中\",\"delivery_number\":\"SF1\"}]}}";
        String noDelivery = delivery.replace("\"count\":1", "\"count\":0").replaceAll("\\[\\{.*\\}\\]", "[]");
        String txt = "{\"type\":\"txt\",\"keyword\":\"Harbour words\",\"is_cluster\":false,\"sub_time\":1,\"style\":8,"
                + "\"update_time\":1,\"is_update\":false,\"content\":[\"Tide at noon\",\"Ferry at six\"]}";
        String weather = "{\"type\":\"weather\",\"keyword\":\"Harbourtown\",\"is_cluster\":false,\"sub_time\":1,\"style\":3,"
                + "\"update_time\":1,\"is_update\":true,\"content\":{\"current\":{\"local\":\"Harbourtown\",\"temperature\":\"25\","
                + "\"weathername\":\"晴\",\"wind\":\"Breeze\",\"warn\":\"Gale\"},\"future\":[{\"week\":\"Mon\",\"low\":\"18\","
                + "\"high\":\"26\",\"weathername\":\"晴\"}]}}";
        String lottery = "{\"type\":\"lottery\",\"keyword\":\"Harbour Lotto\",\"is_cluster\":false,\"sub_time\":1,\"style\":5,"
                + "\"update_time\":1,\"is_update\":false,\"content\":{\"name\":\"Harbour Lotto\",\"period\":\"No.7\","
                + "\"date\":\"06-01\",\"prize_number\":[{\"number\":\"07\",\"color\":0},{\"number\":\"12\",\"color\":1}]}}";
        String star = "{\"type\":\"star\",\"keyword\":\"Ada Harbour\",\"is_cluster\":false,\"sub_time\":1,\"style\":12,"
                + "\"update_time\":1,\"is_update\":false,\"content\":{\"name\":\"Ada Harbour\",\"icon\":\"http://127.0.0.1:9/a.jpg\","
                + "\"news\":{\"title\":\"Ada sails home\",\"support_num\":3},"
                + "\"hot_search\":[{\"key\":\"Ada\",\"is_new\":true},{\"key\":\"Tides\",\"is_new\":false}]}}";
        String hot = "{\"type\":\"hot\",\"keyword\":\"Harbour buzz\",\"is_cluster\":false,\"sub_time\":1,\"style\":9,"
                + "\"update_time\":1,\"is_update\":false,\"content\":[{\"appendix\":\"\",\"hotword\":\"Harbour buzz\","
                + "\"tag\":\"\",\"url\":\"http://127.0.0.1:9/h\"}]}";
        String answer = "{\"vr_data_list\":[" + delivery + "," + noDelivery + "," + tv + "," + txt + "," + weather + "," + lottery + "," + star
                + "," + hot + "]}";
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("user/subs/vr", answer))) {
            MyFocusActivity.startAct(app);
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            assertTrue(NewsTestSupport.showsTextSoon(screen, "Harbour Tales"));
            assertTrue(showsText(screen.getWindow().getDecorView(), "Ep 1"));
            assertTrue(showsText(screen.getWindow().getDecorView(), "Parcel to Harbour"));

            // The text card's change button shows its next line.
            layOut(screen);
            // An empty delivery card's see-all words (their light green) read at 3:1 on the page.
            int page = ((android.graphics.drawable.ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor();
            android.widget.TextView empty = ScreenTestSupport.shownText(screen.getWindow().getDecorView(),
                    screen.getString(R.string.exit_stay_headline_ok) + "0个");
            assertTrue(((View) empty.getParent().getParent()).findViewById(R.id.empty_delivery).isShown());
            assertTrue(ScreenTestSupport.readsAtThreeToOne(empty.getCurrentTextColor(), page));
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

            // The weather, lottery and star cards show their content; each card shows its dot as the
            // update flag sets it, and a 取消关注 that reads and opens the cancel menu.
            android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.lv_news);
            View weatherCard = card(list, WeatherFocusHolder.class);
            assertTrue(showsText(weatherCard, "25°") && showsText(weatherCard, "Harbourtown Gale")
                    && showsText(weatherCard, "26°/18°"));
            // The current weather's words read on its weather background, the weekday on the page.
            assertTrue(ScreenTestSupport.reads(ScreenTestSupport.shownText(weatherCard, "Mon"), page));
            View current = weatherCard.findViewById(R.id.current_weather_container);
            for (int id : new int[]{R.id.temperature, R.id.intro1, R.id.intro2}) {
                assertTrue(ScreenTestSupport.reads((android.widget.TextView) current.findViewById(id),
                        ((GradientDrawable) current.getBackground()).getColor().getDefaultColor()));
            }
            View lotteryCard = card(list, LotteryFocusHolder.class);
            assertTrue(showsText(lotteryCard, "Harbour Lotto"));
            for (String number : new String[]{"07", "12"}) {
                android.widget.TextView ball = ScreenTestSupport.shownText(lotteryCard, number);
                assertTrue(ScreenTestSupport.reads(ball, ((GradientDrawable) ball.getBackground()).getColor().getDefaultColor()));
            }
            View starCard = card(list, SuperStarFocusHolder.class);
            assertTrue(showsText(starCard, "Ada Harbour") && showsText(starCard, "Ada sails home")
                    && showsText(starCard, "#Ada#") && showsText(starCard, "#Tides#"));
            com.facebook.drawee.view.DraweeView<?> icon = starCard.findViewById(R.id.icon);
            assertTrue(ScreenTestSupport.seen(icon));
            assertEquals("http://127.0.0.1:9/a.jpg", com.evrovan.fresco.loader.CallerContextUtils.getCallerUrl(icon.getController()));
            assertEquals(View.VISIBLE, starCard.findViewById(R.id.is_new_1).getVisibility());
            assertEquals(View.INVISIBLE, starCard.findViewById(R.id.is_new_2).getVisibility());
            for (int id : new int[]{R.id.dabang, R.id.icons, R.id.emoji}) {
                android.widget.TextView button = starCard.findViewById(id);
                assertTrue(ScreenTestSupport.reads(button, ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor()));
            }
            for (View card : new View[]{weatherCard, lotteryCard, starCard, card(list, TxtFocusHolder.class),
                    card(list, HotFocusHolder.class)}) {
                assertEquals(card == weatherCard ? View.VISIBLE : View.INVISIBLE,
                        card.findViewById(R.id.red_icon).getVisibility());
                assertTrue(ScreenTestSupport.reads((android.widget.TextView) card.findViewById(R.id.btnDelete), page));
                ScreenTestSupport.tap(card.findViewById(R.id.btnDelete));
                android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                assertTrue(menu.isShowing() && showsText(menu.getWindow().getDecorView(), "取消关注"));
                menu.dismiss();
            }

            // Below the cards, the add button opens the category page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            layOut(screen);
            View add = screen.findViewById(R.id.add_focus);
            assertTrue(add.isShown() && add.getWidth() > 0 && add.getHeight() > 0);
            assertTrue(showsText(add, "添加关注"));
            add.performClick();
            assertEquals(AllFocusActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The list row that the given card holder fills. */
    private static View card(android.support.v7.widget.RecyclerView list, Class<?> holder) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holder.isInstance(list.getChildViewHolder(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + holder.getSimpleName());
    }

    @Test
    public void allFocusShowsTheCategoryPage() throws Exception {
        String hot = "{\"type\":\"搜索appcp\",\"keyword\":\"Harbour Lotto\",\"title\":\"Harbour Lotto\",\"classify\":\"100001\"}";
        com.sun.net.httpserver.HttpServer server = ScreenTestSupport.serve("user/configs", "{\"status\":1,\"result\":"
                + "{\"recomm_vr\":{\"code\":\"ok\",\"result\":{\"hot\":[" + hot + "],\"all\":[]}}}}");
        try {
            AllFocusActivity.gotoActivity(app);
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            assertTrue(showsText(screen.getWindow().getDecorView(), "全部分类"));
            // The hot list's 关注 button reads on its background, pressed or not.
            assertTrue(NewsTestSupport.showsTextSoon(screen, "Harbour Lotto"));
            layOut(screen);
            android.widget.TextView follow = ScreenTestSupport.shownText(screen.findViewById(R.id.lv_focus_list), "关注");
            for (boolean pressed : new boolean[]{false, true}) {
                follow.setPressed(pressed);
                assertTrue(ScreenTestSupport.reads(follow, ((GradientDrawable) follow.getBackground().getCurrent()).getColor().getDefaultColor()));
            }
            // 更多 shows below 热门 in the category column, and a tap on it shows the feedback footer.
            ScreenTestSupport.tap((View) ScreenTestSupport.shownText(screen.findViewById(R.id.rc_focus_category_list), "更多").getParent());
            layOut(screen);
            assertTrue(showsText(screen.findViewById(R.id.lv_focus_list), "我要反馈"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void allFocusWithNoCategoryShowsTheErrorPage() throws Exception {
        com.sun.net.httpserver.HttpServer server = ScreenTestSupport.serve("user/configs", "{\"status\":1,\"result\":"
                + "{\"recomm_vr\":{\"code\":\"ok\",\"result\":{\"hot\":[],\"all\":[]}}}}");
        try {
            AllFocusActivity.gotoActivity(app);
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            assertTrue(NewsTestSupport.showsTextSoon(screen, "网络不给力"));
        } finally {
            server.stop(0);
        }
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

    /**
     * A local API server that notes each follow request to user/subs/vr as its method and "item" parameter,
     * and answers it with the result.
     */
    private static com.sun.net.httpserver.HttpServer followServer(java.util.List<String> seen, String result) throws Exception {
        com.sun.net.httpserver.HttpServer server = ScreenTestSupport.serve("user/configs", "{}");
        server.createContext("/user/subs/vr", exchange -> {
            String item = "";
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                item = pair.startsWith("item=") ? pair.substring(5) : item;
            }
            seen.add(exchange.getRequestMethod() + " " + item);
            byte[] body = ("{\"code\":\"ok\",\"result\":" + result + "}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return server;
    }

    @Test
    public void removingAFollowDeletesItsItem() throws Exception {
        java.util.List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer server = followServer(seen, "{}");
        try {
            com.evrovan.focus.entity.FocusId id = new com.evrovan.focus.entity.FocusId(
                    new com.evrovan.focus.entity.FocusType("lottery", "", "100002", ""), "Harbour Lotto", 1);
            java.util.List<Boolean> removed = new java.util.concurrent.CopyOnWriteArrayList<>();
            com.evrovan.focus.data.FocusManager.getService().removeFocus(id, response -> removed.add(response.isSuccess()));
            com.evrovan.reader.Screens.waitFor(() -> !removed.isEmpty());
            assertEquals(Collections.singletonList(true), removed);
            assertEquals(Collections.singletonList("DELETE {\"type\":\"lottery\",\"keyword\":\"Harbour Lotto\"}"), seen);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deletingAParcelDeletesItsNumber() throws Exception {
        java.util.List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer server = followServer(seen, "{\"vr_data_list\":[{\"content\":{\"items\":"
                + "[{\"title\":\"Parcel to Harbour\",\"status\":\"运输中\",\"delivery_number\":\"SF1\"}]}}]}");
        try {
            Activity screen = Robolectric.buildActivity(FocusAllDeliveryActivity.class).setup().get();
            assertTrue(NewsTestSupport.showsTextSoon(screen, "Parcel to Harbour"));
            layOut(screen);
            // A long press on the row asks first; 确定 deletes the parcel.
            ((android.widget.ListView) screen.findViewById(R.id.delivery_list)).getChildAt(0).performLongClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            String delete = "DELETE {\"type\":\"搜索appkd\",\"keyword\":\"SF1\"}";
            com.evrovan.reader.Screens.waitFor(() -> seen.contains(delete));
            assertFalse(seen.toString(), seen.toString().contains("POST"));
        } finally {
            server.stop(0);
        }
    }

    /** The letter bubble of the weather list's letter bar goes away after a touch on the bar that the system cancels. */
    @Test
    public void allFocusLetterBubbleGoesAfterACancelledTouch() throws Exception {
        com.sun.net.httpserver.HttpServer server = ScreenTestSupport.serve("user/configs", "{\"status\":1,\"result\":"
                + "{\"recomm_vr\":{\"code\":\"ok\",\"result\":{\"all\":[{\"name\":\"天气\",\"classify\":\"110001\",\"keywords\":[]}]}}}}");
        try {
            AllFocusActivity.gotoActivity(app);
            Activity screen = open(shadowOf(app).getNextStartedActivity());
            assertTrue(NewsTestSupport.showsTextSoon(screen, "北京"));
            layOut(screen);
            View letters = screen.findViewById(R.id.lsv_read_choose_city_right_letter);
            View bubble = screen.findViewById(R.id.tv_show_letter);
            assertTrue(letters.isShown());
            long now = android.os.SystemClock.uptimeMillis();
            float x = letters.getWidth() / 2f, y = letters.getHeight() / 2f;
            letters.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            assertTrue(bubble.isShown());
            letters.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
            Thread.sleep(1000); // the bar times its bubble by the wall clock
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertFalse(bubble.isShown());
        } finally {
            server.stop(0);
        }
    }
}
