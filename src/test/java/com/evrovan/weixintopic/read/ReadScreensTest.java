package com.evrovan.weixintopic.read;

import static com.evrovan.weixintopic.read.NewsTestSupport.article;
import static com.evrovan.weixintopic.read.NewsTestSupport.host;
import static com.evrovan.weixintopic.read.NewsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import android.view.View;
import android.view.TextureView;
import android.graphics.SurfaceTexture;
import android.widget.TextView;

import com.evrovan.search.entry.EntryActivity;
import com.evrovan.utils.ViewUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.video.player.sogo.PlayRequest;
import com.video.player.sogo.PlayState;
import com.video.player.sogo.VideoInfo;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.smallvideo.SmallVideoActivity;
import com.evrovan.weixintopic.read.smallvideo.SmallVideoChannelFragment;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.frag.WeixinHeadlineReadFirstFrag;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The news feed and the article read screens, each started the way its callers start it. */
@RunWith(RobolectricTestRunner.class)
public class ReadScreensTest {
    private static final String URL = "http://127.0.0.1:9/a";

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void startApp() {
        NewsTestSupport.startApp();
    }

    private static String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void headlineReadShowsTheArticlePage() throws Exception {
        Activity host = host();
        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(host, article(), 0);
        FragmentActivity read = open(host, WeixinHeadlineReadFirstActivity.class);
        Fragment page = read.getSupportFragmentManager().findFragmentById(R.id.fl_weixin_readdetail_root);
        assertTrue(page instanceof WeixinHeadlineReadFirstFrag);
        assertTrue(page.getView().findViewById(R.id.weixinread_webview_list).isShown());
        assertTrue(page.getView().findViewById(R.id.weixin_read_first_titlebar_container2).getHeight()
                < page.getView().findViewById(R.id.weixinread_webview_container).getHeight());
        WebView web = com.evrovan.search.ScreenTestSupport.first(read, WebView.class);
        assertNotNull(web);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void readAloudSettingsStoreTheChosenVoiceAndSpeed() throws Exception {
        // The article allows reading aloud; no voice pack is downloaded yet (nor a download left by an earlier test).
        ReflectionHelpers.setStaticField(com.evrovan.tts.TTSUtils.class, "mTTSDownloadReceiver", null);
        ReflectionHelpers.setStaticField(com.evrovan.weixintopic.tts.TTSDownloadManager.class, "instance", null);
        Activity host = host();
        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(host, NewsEntity.fromJson(new org.json.JSONObject(
                "{\"title\":\"Headline\",\"type\":1,\"tts\":1,\"link\":\"" + URL + "\"}")), 0);
        FragmentActivity read = open(host, WeixinHeadlineReadFirstActivity.class);
        // The speaker offers the voice pack; once its download starts, the download service's progress shows on the
        // dialog's button in words that read on the dialog's white.
        read.findViewById(R.id.speech_play).performClick();
        android.app.Dialog download = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView button = download.findViewById(R.id.tv_btn);
        assertEquals(read.getString(R.string.tts_download_dialog_btn_start), button.getText().toString());
        button.performClick();
        // The tap starts the download service (not run here); its progress broadcast for the voice pack comes back.
        assertEquals(com.evrovan.download.DownloadService.class.getName(),
                shadowOf(read.getApplication()).getNextStartedService().getComponent().getClassName());
        com.evrovan.download.DownloadInfo running = new com.evrovan.download.DownloadInfo();
        running.url = com.evrovan.tts.TTSUtils.TTS_DOWNLOAD_URL;
        running.id = com.evrovan.download.PicDownloadManager.getInstance().findDownloadingIdByUrl(running.url);
        running.status = com.evrovan.download.DownloadStatusHelper.STATUS_RUNNING;
        running.progress = 40;
        read.sendBroadcast(running.toIntent(com.evrovan.download.DownloadInfo.ACTION_DOWNLOADING));
        ShadowLooper.idleMainLooper();
        com.evrovan.reader.Screens.save(download, "ReadAloudVoicePackDownload");
        assertEquals("正在下载40%", button.getText().toString());
        int white = ((android.graphics.drawable.ColorDrawable) download.findViewById(R.id.ll_content).getBackground()).getColor();
        assertTrue(button.isShown() && com.evrovan.search.ScreenTestSupport.readsAtThreeToOne(button.getCurrentTextColor(), white));
        download.findViewById(R.id.btn_cancel).performClick();
        // The read-aloud engine is unpacked.
        com.evrovan.app.prefs.ReaderPrefs.getInstance().putBoolean(ReflectionHelpers.getStaticField(
                com.evrovan.tts.TTSUtils.class, "PREF_KEY_TTS_UNPACK_SUCCESS"), true);
        // The title bar's speaker shows the read-aloud bar folded; a tap on it unfolds the player,
        // whose list button opens the settings.
        read.findViewById(R.id.speech_play).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The read-aloud service fetches the article's text: the bar animates while it loads, then while it reads.
        View bar = read.findViewById(R.id.rl_play_bar);
        com.airbnb.lottie.LottieAnimationView animation = bar.findViewById(R.id.lav_loading);
        View play = read.findViewById(R.id.iv_play_bar_play);
        try (LocalAnswers server = new LocalAnswers(java.util.Collections.singletonMap("rela_art_content_txt",
                "{\"content_list\":[{\"idx\":0,\"text\":\"Tide at noon\"}]}"))) {
            org.robolectric.android.controller.ServiceController<?> service = Robolectric.buildService(com.evrovan.weixintopic.tts.TTSPlayerService.class,
                    shadowOf(read.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            assertTrue(NewsTestSupport.animatesSoon(animation) && animation.isShown());
            for (int i = 0; i < 100 && !play.isEnabled(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            service.destroy(); // the engine's native library is not here to read on
        }
        assertTrue(play.isEnabled() && animation.isShown() && animation.getDuration() > 0);
        assertTrue(bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
        bar.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        com.evrovan.reader.Screens.save(read, "ReadAloudPlayBar");
        View list = read.findViewById(R.id.iv_play_bar_list);
        assertTrue(list.isShown() && list.getWidth() > 0);
        list.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog settings = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof com.evrovan.weixintopic.tts.view.NewsTTSSetingDialog && settings.isShowing());
        for (int id : new int[]{R.id.rb_tts_default, R.id.rb_tts_soft_girl, R.id.rb_tts_boy, R.id.rb_tts_young_girl, R.id.rb_tts_wangzai}) {
            android.widget.RadioButton voice = settings.findViewById(id);
            assertTrue(voice.getWidth() > 0 && voice.getText().length() > 0);
        }
        settings.findViewById(R.id.rb_tts_boy).performClick();
        assertEquals(2, com.evrovan.app.prefs.ReaderPrefs.getInstance().getInt(com.evrovan.app.prefs.ReaderPrefs.ttsModeWithoutNovel, -1));
        // A tap at the slow end of the speed bar stores the slow speed.
        View speed = settings.findViewById(R.id.bubble_seek_bar);
        assertTrue(speed.isShown() && speed.getWidth() > 0 && speed.getHeight() > 0);
        long now = android.os.SystemClock.uptimeMillis();
        speed.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0f, speed.getHeight() / 2f, 0));
        speed.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0f, speed.getHeight() / 2f, 0));
        assertEquals(com.evrovan.tts.TTSUtils.TTS_SPEED[1], com.evrovan.tts.TTSUtils.getTTSSpeedWithoutNovel());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void readPageMenuShotShowsBackSaveShareAndLongShot() throws Exception {
        Activity host = host();
        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(host, article(), 0);
        FragmentActivity read = open(host, WeixinHeadlineReadFirstActivity.class);
        // The title bar's menu offers 网页截图; 500 ms after the tap the shot covers the page.
        read.findViewById(R.id.setting).performClick();
        ShadowLooper.idleMainLooper();
        tapRowWithText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网页截图");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        View shot = read.findViewById(R.id.capture_layout);
        assertTrue(shot.isShown());
        for (int id : new int[] {R.id.capture_back_image, R.id.capture_save_image, R.id.capture_share_image, R.id.capture_text}) {
            assertTrue(canTap(read.findViewById(id)));
        }
        assertEquals(read.getString(R.string.capture_long_image), ((android.widget.TextView) read.findViewById(R.id.capture_text)).getText().toString());
        read.findViewById(R.id.capture_save_image).performClick();
        assertEquals("正在保存...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ReflectionHelpers.setStaticField(com.evrovan.base.ClickGuard.class, "lastCheckTime", 0L);
        read.findViewById(R.id.capture_share_image).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share instanceof com.evrovan.share.ShareDialog2 && share.isShowing());
        share.dismiss();
        read.findViewById(R.id.capture_back_image).performClick();
        assertFalse(shot.isShown());
    }

    /** Taps the list row (an adapter's item) that shows the text. */
    private static void tapRowWithText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        View row = found.get(0);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        assertTrue(canTap(row));
        row.performClick();
    }

    @Test
    public void readPageRelatedNewsAndLikeRowWork() throws Exception {
        // Related articles are shown for links the modules config names; the page asks the server
        // for them and for its like count.
        auxiliaryModules("{\"relate_article\":[\"http://127.0.0.1\"]}");
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("resource/article/auxiliary", "{\"relative_article\":{\"article_list\":[{\"title\":\"Related story\","
                + "\"type\":0,\"link\":\"http://127.0.0.1:9/r1\",\"doc_id\":\"r1\",\"pub_source\":\"Daily\"}]}}");
        answers.put("resource/article/like", "{\"support_num\":0}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            Activity host = host();
            WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(host, article(), 0);
            FragmentActivity read = open(host, WeixinHeadlineReadFirstActivity.class);
            android.support.v7.widget.RecyclerView list = read.findViewById(R.id.weixinread_webview_list);
            android.widget.TextView title = scrolledTo(list, "Related story");
            assertNotNull(title);
            assertTrue(title.isShown() && title.getWidth() > 0 && title.getHeight() > 0);
            // The like row: 赞 with its word (no likes yet); one tap sends one like for the article's
            // address, and the row shows the count the server answers.
            android.widget.TextView likeNum = read.findViewById(R.id.like_num);
            assertTrue(likeNum.isShown() && likeNum.getWidth() > 0);
            assertEquals(read.getString(R.string.like), likeNum.getText().toString());
            answers.put("resource/article/like", "{\"support_num\":8}");
            com.evrovan.search.ScreenTestSupport.tap(read.findViewById(R.id.like_layout));
            for (int i = 0; i < 100 && !"8".contentEquals(likeNum.getText()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("8", likeNum.getText().toString());
            Thread.sleep(300);
            java.util.List<String> likes = server.posted.get("/resource/article/like");
            assertEquals(1, likes.size());
            assertEquals(URL, new org.json.JSONObject(likes.get(0)).getString("topic_url"));
            // A tap on the related row opens that article.
            View row = rowOf(list, title);
            ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
            com.evrovan.search.ScreenTestSupport.tap(row);
            Intent next = shadowOf(read).getNextStartedActivity();
            assertEquals("http://127.0.0.1:9/r1", ((NewsEntity) next.getSerializableExtra(WeixinHeadlineReadFirstActivity.KEY_ENTITY)).link);
        } finally {
            auxiliaryModules("{}");
        }
    }

    /** For links the modules config names, the page shows the comments the server sends under their 评论 header. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void readPageCommentsShowUnderTheirHeader() throws Exception {
        auxiliaryModules("{\"comment\":[\"http://127.0.0.1\"]}");
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("resource/article/auxiliary", "{\"comment\":{\"result\":{\"abstract\":{\"comment_sum\":1}},"
                + "\"comments\":[{\"comment_id\":\"c1\",\"content\":\"写得真好\",\"create_time\":1700000000000,"
                + "\"usr_info\":{\"nickname\":\"读者\",\"img_url\":\"\",\"usr_id\":\"u1\"}}]}}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            Activity host = host();
            WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(host, article(), 0);
            FragmentActivity read = open(host, WeixinHeadlineReadFirstActivity.class);
            android.support.v7.widget.RecyclerView list = read.findViewById(R.id.weixinread_webview_list);
            android.widget.TextView comment = scrolledTo(list, "写得真好");
            assertNotNull(comment);
            com.evrovan.reader.Screens.save(read, "ReadPageComments");
            android.widget.TextView header = com.evrovan.search.ScreenTestSupport.shownText(list, read.getString(R.string.comment_list_title));
            assertNotNull(header);
            assertTrue(canTap(header));
            int[] headerAt = new int[2], commentAt = new int[2];
            header.getLocationOnScreen(headerAt);
            comment.getLocationOnScreen(commentAt);
            assertTrue(headerAt[1] < commentAt[1]);
        } finally {
            auxiliaryModules("{}");
        }
    }

    @Test
    public void readPageCollectButtonTogglesTheFavourite() throws Exception {
        Activity host = host();
        NewsEntity news = article();
        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(host, news, 0);
        FragmentActivity read = open(host, WeixinHeadlineReadFirstActivity.class);
        View collect = read.findViewById(R.id.collect);
        for (int id : new int[] {R.id.collect, R.id.share, R.id.comment_emoji, R.id.fl_comment_read_btn, R.id.tv_comment_write_btn}) {
            assertTrue(canTap(read.findViewById(id)));
        }
        collect.performClick();
        assertTrue(FavorDao.containsFavorLink(read, news.link));
        assertTrue(collect.isSelected());
        collect.performClick();
        assertFalse(FavorDao.containsFavorLink(read, news.link));
    }

    @Test
    public void videoArticleShowsThePlayer() throws Exception {
        Activity host = host();
        NewsEntity video = article();
        video.type = 30;
        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(host, video, 0);
        FragmentActivity read = open(host, WeixinHeadlineReadFirstActivity.class);
        assertNotNull(read.findViewById(R.id.videoplayer_container));
    }

    /**
     * An ad article (a video with its app ad) opened as the feed opens it: a second after the page opens, the ad's
     * page shows on screen under 关闭, above the article's bottom bar, and 关闭 closes it.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void readPageAdWindowShowsTheAdPageAndClosesOnItsCloseWord() throws Exception {
        Activity host = host();
        ArticleRouter.openArticleDefault(host, NewsEntity.fromJson(new org.json.JSONObject(
                "{\"title\":\"Headline\",\"type\":30,\"link\":\"" + URL + "\",\"summary\":\"Ad summary\","
                        + "\"appname\":\"Ad app\",\"landing_link\":\"http://127.0.0.1:9/land\",\"ad_info\":{\"extend\":1}}")), 0);
        FragmentActivity read = open(host, WeixinHeadlineReadFirstActivity.class);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        View ad = (View) read.findViewById(R.id.download_bar).getParent();
        android.view.ViewGroup titleBar = ad.findViewById(R.id.title_bar);
        View close = titleBar.getChildAt(1);
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(titleBar, "Ad summary"));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(close, read.getString(R.string.result_close)));
        // The orange 关闭 reads on the page's white.
        assertTrue(com.evrovan.search.ScreenTestSupport.readsAtThreeToOne(((android.widget.TextView) close).getCurrentTextColor(),
                android.graphics.Color.WHITE));
        WebView page = com.evrovan.search.ScreenTestSupport.first(ad, WebView.class);
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        // 关闭 and the ad's page (Robolectric's web view keeps a 0x0 frame: its frame tells) lie whole on the
        // screen, the page a fifth of it high at least, above the bottom bar, which keeps its size.
        View screen = read.getWindow().getDecorView();
        View frame = (View) page.getParent();
        View bottomBar = (View) read.findViewById(R.id.share).getParent();
        assertTrue(wholeOnScreen(close) && wholeOnScreen(frame) && wholeOnScreen(bottomBar));
        assertTrue(frame.getHeight() >= screen.getHeight() / 5);
        int[] pageAt = new int[2];
        int[] barAt = new int[2];
        frame.getLocationOnScreen(pageAt);
        bottomBar.getLocationOnScreen(barAt);
        assertTrue(pageAt[1] + frame.getHeight() <= barAt[1]);
        com.evrovan.reader.Screens.save(read, "ReadPageAdWindow", screen.getWidth(), screen.getHeight());
        com.evrovan.search.ScreenTestSupport.tap(close);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(titleBar.isShown());
        assertFalse(page.isShown());
    }

    /** The read page's modules config turns these modules on for the local links; "{}" turns them off. */
    private static void auxiliaryModules(String modules) {
        com.evrovan.app.prefs.SogouPrefs.putString("weixin_feed_auxiliary_modules", modules);
        com.evrovan.weixintopic.channel.AuxiliaryModuleConfig.reload();
    }

    /** Scrolls the page's list down until a row shows the word; that label, or null after 5 s. */
    private static android.widget.TextView scrolledTo(android.support.v7.widget.RecyclerView list, String text) throws InterruptedException {
        android.widget.TextView found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list.scrollBy(0, 200);
            ShadowLooper.idleMainLooper();
            found = com.evrovan.search.ScreenTestSupport.shownText(list, text);
        }
        return found;
    }

    /** The list's row that holds the view. */
    private static View rowOf(View list, View view) {
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Shown with a size, every pixel of it inside the screen. */
    private static boolean wholeOnScreen(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return canTap(view) && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** A related article of the entry kind shows its title, summary and picture in its row; a tap opens it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void readPageRelatedEntryRowShowsItsWordsAndPictureAndOpens() throws Exception {
        auxiliaryModules("{\"relate_article\":[\"http://127.0.0.1\"]}");
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        answers.put("resource/article/auxiliary", "{\"relative_article\":{\"article_list\":[{\"title\":\"Entry story\",\"type\":50,"
                + "\"summary\":\"What the entry tells\",\"link\":\"http://127.0.0.1:9/e1\",\"doc_id\":\"e1\","
                + "\"img_list\":[\"http://127.0.0.1:9/e.jpg\"]}]}}");
        try (LocalAnswers server = new LocalAnswers(answers)) {
            Activity host = host();
            WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(host, article(), 0);
            FragmentActivity read = open(host, WeixinHeadlineReadFirstActivity.class);
            android.support.v7.widget.RecyclerView list = read.findViewById(R.id.weixinread_webview_list);
            View title = scrolledTo(list, "Entry story");
            View row = rowOf(list, title);
            for (View part : new View[] {title, com.evrovan.search.ScreenTestSupport.shownText(row, "What the entry tells"),
                    row.findViewById(R.id.news_thumb), row.findViewById(R.id.foot_divider)}) {
                assertTrue(canTap(part));
            }
            int[] titleAt = new int[2];
            int[] thumbAt = new int[2];
            title.getLocationOnScreen(titleAt);
            row.findViewById(R.id.news_thumb).getLocationOnScreen(thumbAt);
            assertTrue(titleAt[0] + title.getWidth() <= thumbAt[0]);
            View screen = read.getWindow().getDecorView();
            com.evrovan.reader.Screens.save(read, "ReadPageRelatedEntryRow", screen.getWidth(), screen.getHeight());
            ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
            com.evrovan.search.ScreenTestSupport.tap(row);
            Intent next = shadowOf(read).getNextStartedActivity();
            assertEquals(WeixinHeadlineReadSecondActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("http://127.0.0.1:9/e1", ((NewsEntity) next.getSerializableExtra("key.entity")).link);
        } finally {
            auxiliaryModules("{}");
        }
    }

    @Test
    public void routerOpensTheScreenThatFitsTheArticle() throws Exception {
        Activity host = host();
        NewsEntity picture = article();
        picture.type = 28;
        ArticleRouter.openArticleDefault(host, picture, 0);
        assertEquals(PicNewsReadActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        ArticleRouter.openArticleFromChannel(host, article(), new ChannelEntity(113, 0, "小视频"), 0);
        assertEquals(SmallVideoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        ArticleRouter.openArticleFromChannel(host, article(), new ChannelEntity(1, 0, "推荐"), 0);
        assertEquals(WeixinHeadlineReadFirstActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sohuVideoScreenHostsTheReadPage() throws Exception {
        Intent intent = new Intent().putExtra(WeixinHeadlineReadFirstActivity.KEY_ENTITY, article());
        SohuVideoActivity video = Robolectric.buildActivity(SohuVideoActivity.class, intent).setup().get();
        assertTrue(video.getSupportFragmentManager().findFragmentById(R.id.fl_weixin_readdetail_root)
                instanceof WeixinHeadlineReadFirstFrag);
    }

    @Test
    public void secondReadLoadsTheUrl() {
        Activity host = host();
        WeixinHeadlineReadSecondActivity.gotoActivity(host, URL);
        WeixinHeadlineReadSecondActivity second = open(host, WeixinHeadlineReadSecondActivity.class);
        assertEquals(URL, loaded(second, R.id.webview));
        assertTrue(fillsItsPage(second, R.id.webview));
        for (int id : new int[] {R.id.back_second, R.id.refresh_second, R.id.linear_close}) {
            assertTrue(canTap(second.findViewById(id)));
        }
    }

    @Test
    public void answersReadOpensTheArticle() throws Exception {
        Activity host = host();
        AnswersReadActivity.gotoWeixinReadActivity(host, article(), 0);
        AnswersReadActivity answers = open(host, AnswersReadActivity.class);
        assertFalse(answers.isFinishing());
        assertTrue(fillsItsPage(answers, R.id.webview));
        for (int id : new int[] {R.id.bt_back, R.id.collect, R.id.share}) {
            assertTrue(canTap(answers.findViewById(id)));
        }
        answers.findViewById(R.id.collect).performClick();
        assertTrue(FavorDao.containsFavorLink(answers, URL));
    }

    /** The web view takes the space its page leaves (it draws its size only once a page lays out). */
    private static boolean fillsItsPage(Activity activity, int webViewId) {
        View web = activity.findViewById(webViewId);
        View page = (View) web.getParent();
        return web.getLayoutParams().height == android.view.ViewGroup.LayoutParams.MATCH_PARENT
                && page.getHeight() > activity.getWindow().getDecorView().getHeight() / 2;
    }

    private static boolean canTap(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    @Test
    public void answersReadAuthorNameInThePageOpensTheAccount() throws Exception {
        Activity host = host();
        NewsEntity entity = NewsEntity.fromJson(new org.json.JSONObject("{\"title\":\"Headline\",\"type\":1,"
                + "\"link\":\"http://127.0.0.1:9/a\",\"account_openid\":\"acc7\",\"subscribe_list\":"
                + "[{\"id\":\"acc7\",\"name\":\"Author\",\"h5_link\":\"http://127.0.0.1:9/sub\"}]}"));
        AnswersReadActivity.gotoWeixinReadActivity(host, entity, 0);
        AnswersReadActivity answers = open(host, AnswersReadActivity.class);
        // What the page's injected openArticle(openId) calls on the page's JSInvoker.
        ((com.evrovan.base.JsInvoker) shadowOf((WebView) answers.findViewById(R.id.webview))
                .getJavascriptInterface("JSInvoker")).openArticleDeatail("acc7");
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(answers).getNextStartedActivity();
        assertEquals(com.evrovan.weixintopic.sub.SubDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("acc7", ((com.evrovan.weixintopic.read.entity.SubscribeAccount) next.getSerializableExtra("item")).id);
    }

    @Test
    public void pictureReadOpensTheArticle() throws Exception {
        Activity host = host();
        PicNewsReadActivity.gotoPicNewsReadActivity(host, article(), 0);
        PicNewsReadActivity picture = open(host, PicNewsReadActivity.class);
        assertTrue(loaded(picture, R.id.webView).startsWith(URL));
        View page = picture.findViewById(R.id.webView_container);
        assertTrue(picture.findViewById(R.id.webView).getParent() == page);
        assertTrue(page.getHeight() > picture.findViewById(R.id.ll_bottom_bar).getHeight());
        assertTrue(picture.findViewById(R.id.fl_comment_read_btn).getHeight() > 0);
        // A tap on 收藏 shows it collected; a second takes it back (the favourites' store outlives the test).
        picture.findViewById(R.id.collect).performClick();
        assertTrue(picture.findViewById(R.id.collect).isSelected());
        picture.findViewById(R.id.collect).performClick();
    }

    /** A picture article with comments: a hint bubble shows its word just above the comment button; a touch on it hides it. */
    @Test
    public void pictureReadWithCommentsShowsTheCommentHintAboveTheCommentButton() throws Exception {
        com.evrovan.app.prefs.SogouPrefs.getInstance().commitBoolean("comment_toast_has_shown", false);
        com.sun.net.httpserver.HttpServer server = com.evrovan.search.ScreenTestSupport.serve("resource/article/comment",
                "{\"status\":0,\"result\":{\"abstract\":{\"comment_sum\":2},\"comments\":[]}}");
        try {
            Activity host = host();
            NewsEntity picture = article();
            picture.type = 28;
            ArticleRouter.openArticleDefault(host, picture, 0);
            PicNewsReadActivity read = open(host, PicNewsReadActivity.class);
            android.widget.PopupWindow hint = null;
            for (int i = 0; i < 100 && hint == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                hint = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            assertTrue(hint.isShowing());
            View bubble = hint.getContentView();
            android.widget.TextView word = com.evrovan.search.ScreenTestSupport.shownText(bubble, read.getString(R.string.comment_toast_hint));
            assertTrue(canTap(word));
            // The bubble's foot sits on the comment button's top.
            int[] bubbleAt = new int[2];
            int[] buttonAt = new int[2];
            bubble.getLocationOnScreen(bubbleAt);
            read.findViewById(R.id.iv_comment_read_btn).getLocationOnScreen(buttonAt);
            assertEquals(buttonAt[1], bubbleAt[1] + bubble.getHeight());
            long now = android.os.SystemClock.uptimeMillis();
            bubble.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertFalse(hint.isShowing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pictureReadSecondAndThirdLoadTheUrl() {
        Activity host = host();
        PicNewsReadSecondActivity.gotoPicNewsReadActivity(host, URL);
        Activity second = open(host, PicNewsReadSecondActivity.class);
        assertEquals(URL, loaded(second, R.id.webView));
        assertTrue(fillsItsPage(second, R.id.webView));
        PicNewsReadThirdActivity.gotoPicNewsReadActivity(host, URL);
        Activity third = open(host, PicNewsReadThirdActivity.class);
        assertEquals(URL, loaded(third, R.id.webView));
        assertTrue(fillsItsPage(third, R.id.webView));
    }

    @Test
    public void imageDetailShowsTheImage() {
        Activity host = host();
        ImageDetailActivity.gotoActivity(host, "http://127.0.0.1:9/i.jpg", 0, false);
        ImageDetailActivity detail = open(host, ImageDetailActivity.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_read_zoom_image_detail_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(pager.getHeight() > 0);
        pager.getChildAt(0).findViewById(R.id.gallerySubImage).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void chooseCityShowsItsTitleAndTheCities() throws Exception {
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        assertEquals(city.getString(R.string.change_city_title),
                ((android.widget.TextView) city.findViewById(R.id.title_tv)).getText().toString());
        android.widget.ListView list = city.findViewById(R.id.lv_read_choose_city_list);
        for (int i = 0; i < 100 && list.getCount() == 0; i++) {
            android.os.SystemClock.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(list.getCount() > 0);
        assertTrue(NewsTestSupport.showsTextSoon(city, "北京"));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(city, "B"));
        // The screen's window is see-through (swipe back): its layout paints over the feed behind.
        android.graphics.drawable.Drawable page = ((android.view.ViewGroup) city.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        assertTrue(page != null && page.getOpacity() == android.graphics.PixelFormat.OPAQUE);
    }

    @Test
    public void newsFeedShowsLoadingWhenAnEmptyChannelIsSelected() {
        FragmentActivity host = host();
        NewsFragment feed = NewsFragment.newInstanceFromNews(new ChannelEntity(2, 0, "科技"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        ShadowLooper.idleMainLooper();
        feed.onPageSelected();
        ShadowLooper.idleMainLooper();
        View loading = feed.getView().findViewById(R.id.loading_view);
        View failed = feed.getView().findViewById(R.id.failed_view);
        assertTrue(loading.isShown());
        assertFalse(failed.isShown());
    }

    @Test
    public void feedStopsAVideoThatIsPlaying() {
        NewsFragment feed = (NewsFragment) addToHost(NewsFragment.newInstanceFromNews(new ChannelEntity(2, 0, "科技")));
        android.widget.FrameLayout cell = new android.widget.FrameLayout(feed.getActivity());
        ((android.view.ViewGroup) feed.getView()).addView(cell);
        String url = "http://127.0.0.1:9/feed.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        PlayerFacade.getInstance().play(feed.getActivity(), PlayRequest.create(cell, null, null), VideoInfo.create(url, "clip", "", 9, 1));
        TextureView texture = cell.findViewById(com.video.R.id.id_video_texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        ShadowLooper.idleMainLooper();
        assertEquals(PlayState.PLAY, PlayerFacade.getInstance().getPlayState());

        feed.stopPlayVideo();

        assertEquals(PlayState.STOP, PlayerFacade.getInstance().getPlayState());
        assertEquals(0, cell.getChildCount());
    }

    @Test
    public void homeFeedRowsShowTheirWordsAndTheFunnyRowButtonsWork() throws Exception {
        // The feed as the server sends it, parsed by the feed's parser and kept for the channel, as an
        // earlier fetch in this session leaves it.
        ChannelEntity channel = new ChannelEntity(1, 0, "推荐");
        com.evrovan.weixintopic.read.model.ChannelManager.getInstance().saveNewsList(channel.getUniqueKey(),
                com.evrovan.weixintopic.TopicUtils.parseEntities(new org.json.JSONArray("["
                + "{\"title\":\"Harbour news\",\"type\":1,\"link\":\"http://127.0.0.1:9/n1\",\"doc_id\":\"n1\","
                + "\"pub_source\":\"Daily\",\"img_list\":[\"http://127.0.0.1:9/i.jpg\"]},"
                + "{\"title\":\"Joke\",\"type\":52,\"content\":\"A funny line\",\"link\":\"http://127.0.0.1:9/f1\","
                + "\"doc_id\":\"f1\",\"pub_source\":\"Jester\"}]")));
        NewsFragment feed = (NewsFragment) addToHost(NewsFragment.newInstanceFromNews(channel));
        feed.onPageSelected();
        Activity entry = feed.getActivity();
        assertTrue(NewsTestSupport.showsTextSoon(entry, "A funny line"));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(entry, "Harbour news"));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(entry, "Jester"));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(entry, entry.getString(R.string.menu_share_window)));
        View more = entry.findViewById(R.id.more_operation);
        View delete = entry.findViewById(R.id.funny_del);
        View comment = entry.findViewById(R.id.funny_comment);
        View share = entry.findViewById(R.id.funny_share);
        for (View control : new View[]{more, delete, comment, share}) {
            assertTrue(control.isShown());
            assertTrue(control.getWidth() > 0 && control.getHeight() > 0);
        }

        share.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.dismiss();

        more.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        comment.performClick();
        Intent read = shadowOf(entry).getNextStartedActivity();
        assertEquals("http://127.0.0.1:9/f1", ((NewsEntity) read.getSerializableExtra(WeixinHeadlineReadFirstActivity.KEY_ENTITY)).link);

        // The delete button offers 不感兴趣; a tap on it takes the row out of the feed.
        delete.performClick();
        ShadowLooper.idleMainLooper();
        android.widget.PopupWindow unlike = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(unlike.isShowing());
        View notInterested = unlike.getContentView();
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(notInterested, entry.getString(R.string.weixin_no_like_title)));
        com.evrovan.search.ScreenTestSupport.tap(notInterested);
        assertFalse(unlike.isShowing());
        assertEquals(entry.getString(R.string.weixin_reduce_content), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(com.evrovan.search.ScreenTestSupport.showsText(entry, "A funny line"));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(entry, "Harbour news"));
    }

    /** The home screen hosts the channel pages (its feed pager). */
    private static Fragment addToHost(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(EntryActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void h5ChannelPageStarts() {
        ChannelEntity h5 = new ChannelEntity(20, 0, "H5", true, false, false, "http://127.0.0.1:9/h5", 0, null, null);
        H5NewsFragment page = (H5NewsFragment) addToHost(H5NewsFragment.newInstance(h5));
        page.onPageSelected();
        View container = page.getView().findViewById(R.id.fl_webview_container);
        WebView web = (WebView) ((android.view.ViewGroup) container).getChildAt(0);
        assertEquals("http://127.0.0.1:9/h5", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        ShadowLooper.idleMainLooper();
        assertTrue(container.getHeight() > page.getView().getHeight() / 2);
        assertFalse(page.getView().findViewById(R.id.v_failed_view).isShown());
    }

    /**
     * The feed's 小说 channel, chosen on the channel bar: its card shows the read length and, for a new user, the gift
     * tile; their orange words read on the card.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1080dp-h1920dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void novelChannelPageStarts() throws Exception {
        com.evrovan.reader.utils.ReminderUtils.enabled = true; // the new-user gift tile's switch, off as the app ships
        try (LocalAnswers server = new LocalAnswers(java.util.Collections.singletonMap("user/homepage",
                "{\"weixin_channel\":[{\"id\":1,\"name\":\"推荐\",\"selected\":1},{\"id\":1003,\"name\":\"小说\",\"selected\":1}]}"))) {
            Activity caller = host();
            EntryActivity.backToEntry(caller, EntryActivity.TAB_WEIXIN, 1);
            EntryActivity activity = open(caller, EntryActivity.class);
            assertTrue(NewsTestSupport.shownSoon(activity, R.id.im_channels));
            com.evrovan.search.ScreenTestSupport.tap(activity.findViewById(R.id.view_channels).findViewWithTag("小说"));
            assertTrue(NewsTestSupport.shownSoon(activity, R.id.tv_gift_text));
            android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888);
            activity.getWindow().getDecorView().draw(new android.graphics.Canvas(shot));
            com.evrovan.reader.Screens.save(activity, "NovelChannelCard");
            android.view.View row = (android.view.View) activity.findViewById(R.id.novel_card_in_weixin_topic).getParent();
            com.evrovan.search.ScreenTestSupport.assertRowsSpan((android.view.View) row.getParent());
            TextView length = activity.findViewById(R.id.tv_read_length);
            TextView gift = activity.findViewById(R.id.tv_gift_text);
            assertEquals("0", length.getText().toString());
            assertEquals("点击领取", gift.getText().toString());
            for (TextView orange : new TextView[] {length, gift}) {
                int[] at = new int[2];
                orange.getLocationInWindow(at);
                assertTrue(orange.isShown());
                assertTrue("reads at 3:1 on the card", com.evrovan.search.ScreenTestSupport.readsAtThreeToOne(
                        orange.getCurrentTextColor(), shot.getPixel(at[0] + orange.getWidth() - 1, at[1] + 1)));
            }
        } finally {
            com.evrovan.reader.utils.ReminderUtils.enabled = false;
        }
    }

    @Test
    public void smallVideoChannelPageStarts() {
        assertNotNull(addToHost(SmallVideoChannelFragment.getInstance(new ChannelEntity(113, 0, "小视频"), 1)).getView());
    }

    /** A channel page whose view is made anew (the pager lets it go and takes it back) shows its page again. */
    @Test
    public void h5ChannelPageShowsItsPageAgainWhenItsViewIsMadeAnew() {
        ChannelEntity h5 = new ChannelEntity(20, 0, "H5", true, false, false, "http://127.0.0.1:9/h5", 0, null, null);
        H5NewsFragment page = (H5NewsFragment) addToHost(H5NewsFragment.newInstance(h5));
        page.onPageSelected();
        View web = ((android.view.ViewGroup) page.getView().findViewById(R.id.fl_webview_container)).getChildAt(0);
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        page.onPageSelected();
        ShadowLooper.idleMainLooper();
        android.view.ViewGroup container = page.getView().findViewById(R.id.fl_webview_container);
        assertEquals(web, container.getChildAt(0));
        assertTrue(container.isShown() && container.getHeight() > page.getView().getHeight() / 2);
    }

    /** Back from an article, the feed asks for its comment counts; a recommended-accounts row in it is no article. */
    @Test
    public void feedWithARecommendedAccountsRowResumesAfterAnArticleIsRead() throws Exception {
        ChannelEntity channel = new ChannelEntity(1, 0, "推荐");
        com.evrovan.weixintopic.read.model.ChannelManager.getInstance().saveNewsList(channel.getUniqueKey(),
                com.evrovan.weixintopic.TopicUtils.parseEntities(new org.json.JSONArray("["
                + "{\"title\":\"Accounts\",\"type\":5,\"link\":\"http://127.0.0.1:9/r1\",\"recommend_subscribe_list\":"
                + "[{\"id\":\"a1\",\"name\":\"Weekly\"}]},"
                + "{\"title\":\"Harbour news\",\"type\":1,\"link\":\"http://127.0.0.1:9/n1\",\"doc_id\":\"n1\","
                + "\"pub_source\":\"Daily\",\"img_list\":[\"http://127.0.0.1:9/i.jpg\"]}]")));
        org.robolectric.android.controller.ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class).setup();
        NewsFragment feed = NewsFragment.newInstanceFromNews(channel);
        entry.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        ShadowLooper.idleMainLooper();
        feed.onPageSelected();
        assertTrue(NewsTestSupport.showsTextSoon(entry.get(), "Harbour news"));
        View row = com.evrovan.search.ScreenTestSupport.shownText(entry.get().getWindow().getDecorView(), "Harbour news");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertNotNull(shadowOf(entry.get()).getNextStartedActivity());
        entry.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(entry.get(), "Harbour news"));
    }

    @Test
    public void aVideoRowReboundToAVideoWithoutAnAccountTakesATapOnItsSubscribeWord() throws Exception {
        NewsEntity withAccount = NewsEntity.fromJson(new org.json.JSONObject("{\"title\":\"Clip one\",\"type\":9,"
                + "\"link\":\"http://127.0.0.1:9/v1\",\"subscribe_list\":[{\"id\":\"a1\",\"name\":\"Harbour TV\"}]}"));
        NewsEntity withoutAccount = NewsEntity.fromJson(new org.json.JSONObject("{\"title\":\"Clip two\",\"type\":9,"
                + "\"link\":\"http://127.0.0.1:9/v2\"}"));
        com.evrovan.weixintopic.read.adapter.NewsAdapter adapter =
                new com.evrovan.weixintopic.read.adapter.NewsAdapter(host(), new ChannelEntity(1, 0, "推荐"));
        adapter.setItems(new java.util.ArrayList<com.evrovan.weixintopic.read.entity.FeedItem>(
                java.util.Arrays.asList(withAccount, withoutAccount)));
        android.support.v7.widget.RecyclerView.ViewHolder row =
                adapter.onCreateViewHolder(new android.widget.FrameLayout(host()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // the list scrolls and the same row now shows the second clip
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.tv_sub).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Clip two", ((TextView) row.itemView.findViewById(R.id.tv_video_title)).getText().toString());
    }

    /** The pager lets each H5 page go as the next is shown; the first page's web view, which the pool drops for the fourth, is destroyed. */
    @Test
    public void h5ChannelWebViewThePoolDropsIsDestroyed() {
        WebView first = null;
        for (int i = 1; i <= 4; i++) {
            ChannelEntity h5 = new ChannelEntity(20 + i, 0, "H5", true, false, false, "http://127.0.0.1:9/h5/" + i, 0, null, null);
            H5NewsFragment page = (H5NewsFragment) addToHost(H5NewsFragment.newInstance(h5));
            page.onPageSelected();
            if (first == null) {
                first = (WebView) ((android.view.ViewGroup) page.getView().findViewById(R.id.fl_webview_container)).getChildAt(0);
            }
            page.getFragmentManager().beginTransaction().remove(page).commitNow();
        }
        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    /** The 小视频 channel's first load fails with no clip to show: its 重试 loads the clips once the server answers. */
    @Test
    public void smallVideoChannelRetriesAFailedFirstLoad() throws Exception {
        ChannelEntity channel = new ChannelEntity(113, 0, "小视频");
        // no clip stored: the database (a static of the app) keeps the rows an earlier test stored
        com.evrovan.weixintopic.read.model.NewsTable.clearChannel(channel);
        Fragment page = addToHost(SmallVideoChannelFragment.getInstance(channel, 1));
        View failed = page.getView().findViewById(R.id.failed_view);
        for (int i = 0; i < 100 && !failed.isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(failed.isShown());
        try (LocalAnswers server = new LocalAnswers(java.util.Collections.singletonMap("user/feed/channel",
                "{\"article_list\":[{\"title\":\"Harbour clip\",\"type\":9,\"link\":\"http://127.0.0.1:9/s1\",\"doc_id\":\"s1\","
                        + "\"video_width\":720,\"video_height\":1280,\"img_list\":[\"http://127.0.0.1:9/s1a.jpg\",\"http://127.0.0.1:9/s1b.jpg\"]}]}"))) {
            com.evrovan.search.ScreenTestSupport.tap(failed.findViewById(R.id.error_refresh));
            assertTrue(NewsTestSupport.showsTextSoon(page.getView(), "Harbour clip"));
        }
    }

    /** Clips loaded page after page stay together: the 小视频 channel opened anew shows the first page's clip too. */
    @Test
    public void smallVideoChannelOpenedAnewKeepsEveryPageItLoaded() throws Exception {
        ChannelEntity channel = new ChannelEntity(113, 0, "小视频");
        String clips = "{\"article_list\":[{\"title\":\"%s clip\",\"type\":9,\"link\":\"http://127.0.0.1:9/%1$s\",\"doc_id\":\"%1$s\","
                + "\"img_list\":[\"http://127.0.0.1:9/%1$s.jpg\",\"http://127.0.0.1:9/%1$s2.jpg\"]}]}";
        SmallVideoChannelFragment page;
        try (LocalAnswers server = new LocalAnswers(java.util.Collections.singletonMap("user/feed/channel", String.format(clips, "Harbour")))) {
            page = (SmallVideoChannelFragment) addToHost(SmallVideoChannelFragment.getInstance(channel, 1));
            assertTrue(NewsTestSupport.showsTextSoon(page.getView(), "Harbour clip"));
        }
        try (LocalAnswers server = new LocalAnswers(java.util.Collections.singletonMap("user/feed/channel", String.format(clips, "Quay")))) {
            page.onLoadMore();
            assertTrue(NewsTestSupport.showsTextSoon(page.getView(), "Quay clip"));
        }
        Fragment again = addToHost(SmallVideoChannelFragment.getInstance(channel, 1));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(again.getView(), "Harbour clip"));
    }

    /** After a subscription, a refresh of the 订阅 channel drops the shown cards on the main thread, where the feed reads the list. */
    @Test
    public void subscriptionChannelRefreshChangesTheShownListOnlyOnTheMainThread() throws Exception {
        final boolean[] offMain = {false}, done = {false};
        java.util.ArrayList<com.evrovan.weixintopic.read.entity.FeedItem> shown = new java.util.ArrayList<com.evrovan.weixintopic.read.entity.FeedItem>() {
            @Override
            public com.evrovan.weixintopic.read.entity.FeedItem remove(int index) {
                offMain[0] |= android.os.Looper.myLooper() != android.os.Looper.getMainLooper();
                return super.remove(index);
            }
        };
        NewsEntity card = new NewsEntity();
        card.type = 37;
        shown.add(card);
        ReflectionHelpers.setField(com.evrovan.weixintopic.sub.SubscribeManager2.getInstance(), "subscribed", true);
        try (LocalAnswers server = new LocalAnswers(java.util.Collections.singletonMap("user/feed/channel", "{\"article_list\":[]}"))) {
            new com.evrovan.weixintopic.read.model.FeedListLoader("3", com.evrovan.api2.ServiceLocator.getWeixinTopicService()).fetchNews(
                    shown, new ChannelEntity(3, 0, "订阅"), null, -1, new com.evrovan.weixintopic.read.model.NewsFeedContract.LoadCallback() {
                        public void onLoaded(int page, boolean hasMore, java.util.List<com.evrovan.weixintopic.read.entity.FeedItem> items) { done[0] = true; }
                        public void onRefreshed(boolean isAutoCall) { }
                        public void onLoadMore(boolean hasMore) { done[0] = true; }
                        public void onEmpty(boolean hasMore) { done[0] = true; }
                    });
            for (int i = 0; i < 100 && !done[0]; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            com.evrovan.weixintopic.sub.SubscribeManager2.getInstance().resetResults();
        }
        assertTrue(done[0] && shown.isEmpty());
        assertFalse(offMain[0]);
    }

    /** A tap on the home feed's floating refresh button does not leave it drawn pressed. */
    @Test
    public void homeFeedFloatingRefreshButtonIsNotLeftPressedByATap() throws Exception {
        com.evrovan.base.SwitchConfig.getInstance().putSwitches(new org.json.JSONObject("{\"FeedUpdateButton\":1}"));
        try {
            NewsFragment feed = (NewsFragment) addToHost(NewsFragment.newInstanceFromNews(new ChannelEntity(1, 0, "推荐")));
            View button = feed.getView().findViewById(R.id.floating_refresh_button);
            assertTrue(button.isShown());
            long now = android.os.SystemClock.uptimeMillis();
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10f, 10f, 0));
            assertTrue(button.isPressed());
            button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 10f, 10f, 0));
            assertFalse(button.isPressed());
        } finally {
            com.evrovan.base.SwitchConfig.getInstance().putSwitches(new org.json.JSONObject());
        }
    }

    /** A slow drag on the feed's recommended accounts card, left past its end and let go, opens the accounts page. */
    @Test
    public void slowDragPastTheAccountsCardEndOpensTheAccountsPage() throws Exception {
        ChannelEntity channel = new ChannelEntity(1, 0, "推荐");
        com.evrovan.weixintopic.read.model.ChannelManager.getInstance().saveNewsList(channel.getUniqueKey(),
                com.evrovan.weixintopic.TopicUtils.parseEntities(new org.json.JSONArray("["
                + "{\"title\":\"Accounts\",\"type\":57,\"link\":\"http://127.0.0.1:9/r1\",\"subscribe_list\":"
                + "[{\"id\":\"a1\",\"name\":\"Weekly\",\"tag\":{\"tag_id\":\"0\",\"icon\":\"http://127.0.0.1:9/a.png\"}}]}]")));
        NewsFragment feed = (NewsFragment) addToHost(NewsFragment.newInstanceFromNews(channel));
        feed.onPageSelected();
        Activity entry = feed.getActivity();
        assertTrue(NewsTestSupport.showsTextSoon(entry, "Weekly"));
        com.evrovan.weixintopic.read.view.StickyRecyclerView cards =
                com.evrovan.search.ScreenTestSupport.first(entry, com.evrovan.weixintopic.read.view.StickyRecyclerView.class);
        assertTrue(cards.isShown() && !cards.canScrollHorizontally(1));
        // The finger moves 2 px a step, 60 px in all, from near the card's right edge.
        float x = cards.getWidth() - 5f, y = cards.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            cards.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 16 * i, android.view.MotionEvent.ACTION_MOVE, x - 2 * i, y, 0));
        }
        cards.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_UP, x - 60, y, 0));
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.evrovan.weixintopic.sub.AddSubAccountActivity.class.getName(), next.getComponent().getClassName());
    }
}
