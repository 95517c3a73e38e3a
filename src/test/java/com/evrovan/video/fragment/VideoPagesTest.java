package com.evrovan.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.channel.ChannelStore;
import com.evrovan.weixintopic.read.LocalAnswers;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
/** The video pages: the full-screen list of related clips and the entry screen's video tab. */
public class VideoPagesTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screens the activity started since the last call. */
    private static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void videoPageListsTheVideoItWasOpenedWith() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SogouApplication.initAfterHavePermissionIfNecessary();
        TranslateHomeActivity.startAct(app);
        Activity host = Robolectric.buildActivity(TranslateHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        NewsEntity video = new NewsEntity();
        video.title = "clip";
        AutoVideoActivity.start(host, video, new ChannelEntity(1, 0, "video"), 2);
        AutoVideoActivity page = Robolectric.buildActivity(AutoVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        AutoVideoFragment fragment = (AutoVideoFragment) page.getSupportFragmentManager()
                .findFragmentByTag(AutoVideoFragment.class.getName());
        assertNotNull(fragment);
        RecyclerView list = findList(fragment.getView());
        assertTrue(list.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void videoTabListsTheVideoChannelsAndTheirFeed() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("user/configs", "{\"video_channel\":{\"code\":\"ok\",\"result\":["
                + "{\"id\":101,\"name\":\"推荐\"},{\"id\":102,\"name\":\"搞笑\"}]}}");
        answers.put("user/feed/video", "{\"article_list\":["
                + "{\"title\":\"Harbour clip\",\"type\":9,\"link\":\"http://127.0.0.1:9/v1\",\"doc_id\":\"v1\"}]}");
        NewsTestSupport.startApp();
        // The home feed's channels, stored by an earlier start.
        ChannelStore.saveChannels(new ArrayList<>(Collections.singletonList(new ChannelEntity(1, 0, "要闻"))));
        try (LocalAnswers server = new LocalAnswers(answers)) {
            EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
            entry.findViewById(R.id.entry_tab_video).performClick();

            assertTrue(NewsTestSupport.showsTextSoon(entry, "Harbour clip"));
            assertTrue(ScreenTestSupport.showsText(entry.getVideoFragment().getView(), "搞笑"));
            assertTrue(server.asked.contains("/user/feed/video"));

            // The title bar above the channels: search box, photo search and refresh.
            View root = entry.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View bar = entry.getVideoFragment().getView().findViewById(R.id.weixin_titlebar);
            for (int id : new int[]{R.id.v_search_box, R.id.ll_photo, R.id.ll_refresh}) {
                View button = bar.findViewById(id);
                assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
            }
            assertTrue(ScreenTestSupport.showsText(bar, "刷新"));
            bar.findViewById(R.id.ll_photo).performClick();
            assertTrue(started(entry).contains(QRcodeCaptureActivity.class.getName()));
            bar.findViewById(R.id.v_search_box).performClick();
            assertTrue(started(entry).contains(SuggestionActivity.class.getName()));
            // One logo: the one the tab skins is the bar's, and a tap on it opens the search page.
            View logo = bar.findViewById(R.id.logo_ic);
            assertTrue(entry.getVideoFragment().getView().findViewById(R.id.logo_ic) == logo);
            ScreenTestSupport.tap(logo);
            assertTrue(started(entry).contains(SuggestionActivity.class.getName()));
        }
    }

    /**
     * The video page's rows: a clip that isn't playing is dimmed and a tap on it plays it; off line
     * it offers 重试, which plays once the network is back.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void videoRowsPlayOnATapAndOfferRetryOffline() throws Exception {
        NewsTestSupport.startApp();
        String clip = ",\"img_list\":[\"http://127.0.0.1:9/c.jpg\"],\"video_time\":\"01:00\"}";
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("resource/article/auxiliary",
                "{\"relative_article\":{\"article_list\":[{\"title\":\"Second clip\",\"type\":9,"
                        + "\"link\":\"http://127.0.0.1:9/v2\",\"doc_id\":\"v2\"" + clip + "]}}"))) {
            NewsEntity video = NewsEntity.fromJson(new org.json.JSONObject("{\"title\":\"First clip\",\"type\":9,"
                    + "\"related_number\":{\"support_num\":5},\"link\":\"http://127.0.0.1:9/v1\",\"doc_id\":\"v1\"" + clip));
            Activity host = NewsTestSupport.host();
            AutoVideoActivity.start(host, video, new ChannelEntity(1, 0, "video"), 2);
            AutoVideoActivity page = NewsTestSupport.open(host, AutoVideoActivity.class);
            assertTrue(NewsTestSupport.showsTextSoon(page, "Second clip"));
            RecyclerView list = findList(page.getWindow().getDecorView());
            // The list takes the page's height and the back button over it shows its arrow.
            View root = (View) list.getParent();
            assertTrue(list.getHeight() == root.getHeight() - root.getPaddingTop());
            android.widget.ImageButton back = page.findViewById(R.id.btn_back);
            assertTrue(back.getDrawable() != null && back.isShown() && back.getWidth() > 0);

            // Off WiFi the first clip's player shows its data tip (视频大小…), clear of the title over the player.
            AutoVideoHolder first = (AutoVideoHolder) list.findViewHolderForAdapterPosition(0);
            android.graphics.Rect title = new android.graphics.Rect();
            android.graphics.Rect size = new android.graphics.Rect();
            first.mBinding.videoTitle.getGlobalVisibleRect(title);
            ScreenTestSupport.shownText(first.itemView, page.getString(R.string.video_no_wifi_size)).getGlobalVisibleRect(size);
            assertTrue(title + " " + size, !size.isEmpty() && !android.graphics.Rect.intersects(title, size));

            // A tap on 赞 of the playing clip counts the like.
            ScreenTestSupport.tap(first.mBinding.bottomBar.likeLayout);
            assertEquals("6", first.mBinding.bottomBar.likeCount.getText().toString());

            // The second clip is dimmed; a tap on it plays it, and off line it offers 重试.
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                    RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            AutoVideoHolder second = (AutoVideoHolder) list.findViewHolderForAdapterPosition(1);
            ScreenTestSupport.tap(second.mBinding.coverMask);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(!second.mBinding.coverMask.isShown());
            assertTrue(ScreenTestSupport.showsText(second.mBinding.errorLayout, page.getString(R.string.retry)));
            shadowOf(cm).setActiveNetworkInfo(network);
            ScreenTestSupport.tap(second.mBinding.retryButton);
            assertTrue(!second.mBinding.errorLayout.isShown());
        }
    }

    /** Off line the video page ends with a row saying 暂无新内容; a tap on it asks again, lists what comes and loads more. */
    @Test
    public void theEndRowOfflineAsksAgainOnATap() throws Exception {
        NewsTestSupport.startApp();
        NewsEntity video = NewsEntity.fromJson(new org.json.JSONObject("{\"title\":\"First clip\",\"type\":9,"
                + "\"link\":\"http://127.0.0.1:9/v1\",\"doc_id\":\"v1\"}"));
        Activity host = NewsTestSupport.host();
        AutoVideoActivity.start(host, video, new ChannelEntity(1, 0, "video"), 2);
        AutoVideoActivity page = NewsTestSupport.open(host, AutoVideoActivity.class);
        String empty = page.getString(R.string.weixin_news_refresh_empty);
        assertTrue(NewsTestSupport.showsTextSoon(page, empty));
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("resource/article/auxiliary",
                "{\"relative_article\":{\"article_list\":[{\"title\":\"Second clip\",\"type\":9,"
                        + "\"link\":\"http://127.0.0.1:9/v2\",\"doc_id\":\"v2\"}]}}"))) {
            ScreenTestSupport.tap(ScreenTestSupport.shownText(page.getWindow().getDecorView(), empty));
            assertTrue(NewsTestSupport.showsTextSoon(page, "Second clip"));
            RecyclerView list = findList(page.getWindow().getDecorView());
            // Scrolled to its end, the page shows its row loading more: the spinner and its word.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            ScreenTestSupport.assertVisible("spinner", list.findViewById(R.id.loading_view));
            assertNotNull(ScreenTestSupport.shownText(list, page.getString(R.string.loading_more)));
        }
    }

    /** When the server has no more related clips, the page ends with 没有更多视频了, which a tap does not reload. */
    @Test
    public void theNoMoreRowIsNotTappable() throws Exception {
        NewsTestSupport.startApp();
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("resource/article/auxiliary",
                "{\"relative_article\":{\"article_list\":[]}}"))) {
            NewsEntity video = NewsEntity.fromJson(new org.json.JSONObject("{\"title\":\"First clip\",\"type\":9,"
                    + "\"link\":\"http://127.0.0.1:9/v1\",\"doc_id\":\"v1\"}"));
            Activity host = NewsTestSupport.host();
            AutoVideoActivity.start(host, video, new ChannelEntity(1, 0, "video"), 2);
            AutoVideoActivity page = NewsTestSupport.open(host, AutoVideoActivity.class);
            String noMore = page.getString(R.string.video_small_nomore_footer);
            assertTrue(NewsTestSupport.showsTextSoon(page, noMore));
            assertTrue(!ScreenTestSupport.shownText(page.getWindow().getDecorView(), noMore).isClickable());
        }
    }

    /** A report's 确定 for a clip with no reasons, after one with reasons, takes away the clip reported. */
    @Test
    public void reportConfirmRemovesTheReportedClip() throws Exception {
        NewsTestSupport.startApp();
        try (LocalAnswers server = new LocalAnswers(Collections.singletonMap("resource/article/auxiliary",
                "{\"relative_article\":{\"article_list\":[{\"title\":\"Second clip\",\"type\":9,"
                        + "\"link\":\"http://127.0.0.1:9/v2\",\"doc_id\":\"v2\"}]}}"))) {
            NewsEntity video = NewsEntity.fromJson(new org.json.JSONObject("{\"title\":\"First clip\",\"type\":9,"
                    + "\"unlike_list\":[\"看过了\"],\"link\":\"http://127.0.0.1:9/v1\",\"doc_id\":\"v1\"}"));
            Activity host = NewsTestSupport.host();
            AutoVideoActivity.start(host, video, new ChannelEntity(1, 0, "video"), 2);
            AutoVideoActivity page = NewsTestSupport.open(host, AutoVideoActivity.class);
            assertTrue(NewsTestSupport.showsTextSoon(page, "Second clip"));
            AutoVideoFragment fragment = (AutoVideoFragment) page.getSupportFragmentManager()
                    .findFragmentByTag(AutoVideoFragment.class.getName());
            RecyclerView list = findList(page.getWindow().getDecorView());
            List<NewsEntity> items = ((AutoVideoAdapter) list.getAdapter()).getItems();
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            fragment.showSelectUnlikePop(row, row, items.get(0));
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            fragment.showSelectUnlikePop(row, row, items.get(1));
            ScreenTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.confirm_text));
            assertEquals("http://127.0.0.1:9/v1", items.get(0).link);
            assertTrue(items.size() < 2 || !"http://127.0.0.1:9/v2".equals(items.get(1).link));
        }
    }
}
