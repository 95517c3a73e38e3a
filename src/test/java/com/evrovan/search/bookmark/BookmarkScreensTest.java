package com.evrovan.search.bookmark;

import static com.evrovan.search.ScreenTestSupport.assertVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.collect.NewsEntity;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The bookmark, favourite and history screens, each opened on an empty store. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkScreensTest {

    private Application app;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        app = ScreenTestSupport.grantStorageAndInit();
        // The favourites/history database stays open across tests of one run; start each screen on an empty store.
        for (NewsEntity favour : FavorDao.getAllFavors(app)) {
            FavorDao.removeFavor(app, favour.link);
        }
        CardDbAdapter.getInstance(app).clearHistory();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The stores are read on a background thread; waits (up to 5 s) for the result to reach the screen. */
    private static void assertShown(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        for (int i = 0; i < 250 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void editScreenShowsTheBookmarkToAdd() {
        Intent intent = new Intent(app, BookmarkEditActivity.class)
                .putExtra(BookmarkEditActivity.KEY_TYPE, BookmarkEditActivity.TYPE_ADD)
                .putExtra(BookmarkEditActivity.KEY_TITLE, "Page")
                .putExtra(BookmarkEditActivity.KEY_URL, "https://page.example/");
        Activity activity = start(BookmarkEditActivity.class, intent);
        assertEquals(activity.getString(R.string.add_bookmark),
                ((TextView) activity.findViewById(com.video.R.id.title)).getText().toString());
        assertEquals("https://page.example/", ((TextView) activity.findViewById(R.id.bookmark_url)).getText().toString());
        // 取消 and 确定 show their words; 确定 saves the bookmark and closes.
        assertTrue(ScreenTestSupport.showsText(activity.findViewById(R.id.cancel_btn), "取消"));
        assertTrue(ScreenTestSupport.showsText(activity.findViewById(R.id.ok_btn), "确定"));
        ScreenTestSupport.tap(activity.findViewById(R.id.ok_btn));
        assertEquals(1, FavorDao.getFavorLinkCount(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouritesShowEmptyState() throws Exception {
        assertShown(start(BookmarkFavoriteActivity.class, new Intent()), R.id.fav_list_empty_view);
    }

    @Test
    public void favouriteTabShowsEmptyState() throws Exception {
        Intent intent = new Intent().putExtra("tab", "文字").putExtra("from", 0);
        assertShown(start(BookmarkFavoriteTabActivity.class, intent), R.id.fav_list_empty_view);
    }

    /** A closed favourites tab no longer listens for the favourites' changes. */
    @Test
    public void favouriteTabClosedStopsListening() {
        Robolectric.buildActivity(BookmarkFavoriteTabActivity.class, new Intent().putExtra("tab", "文字")).setup().destroy();
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(BookmarkFavoriteTabActivity.ACTION_REFRESH_BOOK_FAVOR_DATA));
        }
    }

    @Test
    public void pictureFavouritesShowEmptyState() throws Exception {
        assertShown(start(BookmarkPictureActivity.class, new Intent()), R.id.fav_list_empty_view);
    }

    @Test
    public void pictureFavouritesListTheSavedPictures() throws Exception {
        // What a page's collect call stores for each picture (JsBridge.collectFromJs).
        for (String name : new String[] {"山", "海"}) {
            FavorDao.addEntityJsonFavor(app, "{\"linkurl\":\"http://127.0.0.1:9/" + name + "\",\"title\":\"" + name
                    + "\",\"imageW\":300,\"imageH\":400,\"imageurl\":\"http://127.0.0.1:9/" + name + ".png\"}", -104);
        }
        Activity activity = start(BookmarkPictureActivity.class, new Intent());
        for (int i = 0; i < 250 && !ScreenTestSupport.showsText(activity, "海"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ScreenTestSupport.showsText(activity, "山"));
        assertTrue(ScreenTestSupport.showsText(activity, "海"));
        assertTrue(ScreenTestSupport.showsText(activity, "编辑"));
    }

    @Test
    public void historyListShowsEmptyState() throws Exception {
        assertShown(start(HistoryListActivity.class, new Intent()), R.id.fav_list_empty_view);
    }

    @Test
    public void bookmarkHistoryHostsFavouriteAndHistoryTabs() {
        BookmarkHistoryActivity activity = start(BookmarkHistoryActivity.class, new Intent());
        TabHost tabs = activity.getTabHost();
        assertEquals("收藏", tabs.getCurrentTabTag());
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(activity, "历史"));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(activity, "编辑"));
    }

    /** Waits (up to 5 s) for the screen to show the text. */
    private static void awaitText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 250 && !ScreenTestSupport.showsText(activity, text); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(text, ScreenTestSupport.showsText(activity, text));
    }

    /** The rows' views of the given id. */
    private static List<View> inRows(ListView list, int id) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                found.add(view);
            }
        }
        return found;
    }

    @Test
    public void favouritesEditModeSelectsAllAndDeletesThem() throws Exception {
        FavorDao.addWebFavor(app, "一个网页", "https://page.example/1", "");
        FavorDao.addTextFavor(app, "一段摘录", "一本书", "https://page.example/2", new ArrayList<String>());
        BookmarkFavoriteActivity favourites = start(BookmarkFavoriteActivity.class, new Intent().putExtra("from", 1));
        awaitText(favourites, "一个网页");
        awaitText(favourites, "一段摘录");

        // The favourites and history screen's 编辑 (its tabs' child screens don't run under Robolectric).
        favourites.setEditMode(true);
        ShadowLooper.idleMainLooper();
        ListView list = favourites.findViewById(R.id.weixin_news_favorite_list);
        List<View> checks = inRows(list, R.id.iv_edit);
        assertEquals(2, checks.size());
        for (View check : checks) {
            assertVisible("edit check", check);
            assertEquals(false, check.getTag(R.id.collect_select_state));
        }
        View edit = inRows(list, R.id.iv_eidt_btn).get(0);
        assertVisible("edit button", edit);
        edit.performClick();
        assertEquals("https://page.example/1",
                shadowOf(favourites).getNextStartedActivity().getStringExtra(BookmarkEditActivity.KEY_URL));

        View all = favourites.findViewById(R.id.tv_all);
        assertVisible("全选", all);
        assertTrue(ScreenTestSupport.showsText(all, "全选"));
        TextView delete = favourites.findViewById(R.id.tv_cancel);
        int idle = delete.getCurrentTextColor();
        all.performClick();
        ShadowLooper.idleMainLooper();
        for (View check : inRows(list, R.id.iv_edit)) {
            assertEquals(true, check.getTag(R.id.collect_select_state));
        }
        // 删除 with nothing checked is greyed out, plainly apart from the active one.
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(idle, delete.getCurrentTextColor()) > 3);
        assertVisible("删除", delete);
        assertTrue(ScreenTestSupport.showsText(delete, "删除"));
        delete.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ScreenTestSupport.showsText(dialog, "确定删除已选收藏"));
        ScreenTestSupport.tap(dialog.findViewById(R.id.tv_all_cancle));
        ShadowLooper.idleMainLooper();
        assertEquals(0, FavorDao.getFavorLinkCount(app));
        assertTrue(ScreenTestSupport.showsText(favourites, "暂无收藏"));
    }

    @Test
    public void textCollectOpenedFromItsFavouriteCopiesSharesAndOpensTheSource() throws Exception {
        FavorDao.addTextFavor(app, "一段摘录", "一本书", "https://page.example/2", new ArrayList<String>());
        BookmarkFavoriteActivity favourites = start(BookmarkFavoriteActivity.class, new Intent());
        awaitText(favourites, "一段摘录");
        ListView list = favourites.findViewById(R.id.weixin_news_favorite_list);
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        Activity activity = start(TextCollectActivity.class, opened);
        assertEquals("一段摘录", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        awaitText(activity, "摘录自《一本书》");

        View[] buttons = {activity.findViewById(R.id.iv_back), activity.findViewById(R.id.iv_copy),
                activity.findViewById(R.id.iv_share), activity.findViewById(R.id.iv_enter)};
        String[] words = {"返回", "复制", "分享", "查看原文"};
        for (int i = 0; i < buttons.length; i++) {
            assertVisible(words[i], buttons[i]);
            assertTrue(words[i], ScreenTestSupport.showsText(buttons[i], words[i]));
        }
        buttons[1].performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("一段摘录", String.valueOf(clipboard.getText()));
        buttons[2].performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.evrovan.search.ShareProcessTextActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("一段摘录", share.getStringExtra("share_text_content"));
        buttons[3].performClick();
        Intent source = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity.class.getName(),
                source.getComponent().getClassName());
        buttons[0].performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyOpensResultWithQueryOrElseTitle() {
        HistoryListActivity activity = start(HistoryListActivity.class, new Intent().putExtra("from", 2));
        activity.loadSearchResultPageUrl("https://page.example/r", "abc", "");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("abc", search.getStringExtra("key.search.words"));
        assertTrue(search.getBooleanExtra("show.index.window", false));
        activity.loadSearchResultPageUrl("https://page.example/r");
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("key.search.words"));
    }

    @Test
    public void favouritesDeleteOnlyTheTickedRowAfterAnEarlierSelectAll() throws Exception {
        FavorDao.addWebFavor(app, "一个网页", "https://page.example/1", "");
        FavorDao.addWebFavor(app, "另一个网页", "https://page.example/3", "");
        BookmarkFavoriteActivity favourites = start(BookmarkFavoriteActivity.class, new Intent());
        awaitText(favourites, "一个网页");
        awaitText(favourites, "另一个网页");
        // 全选, then 完成 without deleting; editing again, one row is ticked and deleted.
        favourites.setEditMode(true);
        favourites.findViewById(R.id.tv_all).performClick();
        favourites.setEditMode(false);
        favourites.setEditMode(true);
        ShadowLooper.idleMainLooper();
        ListView list = favourites.findViewById(R.id.weixin_news_favorite_list);
        inRows(list, R.id.iv_edit).get(0).performClick();
        favourites.findViewById(R.id.tv_cancel).performClick();
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_all_cancle));
        ShadowLooper.idleMainLooper();
        assertEquals(1, FavorDao.getFavorLinkCount(app));
    }

    @Test
    public void searchTabSelectAllDeletesTheSearchFavouritesAndKeepsTheNews() throws Exception {
        FavorDao.addSearchFavor(app, "一次搜索", "https://page.example/s", "");
        com.evrovan.weixintopic.read.entity.NewsEntity news = com.evrovan.weixintopic.read.NewsTestSupport.article();
        news.link = "https://page.example/n";
        FavorDao.addFavor(app, news);
        BookmarkFavoriteTabActivity tab = start(BookmarkFavoriteTabActivity.class, new Intent().putExtra("tab", "搜索"));
        tab.setEditMode(true);
        tab.findViewById(R.id.tv_all).performClick();
        tab.findViewById(R.id.tv_cancel).performClick();
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_all_cancle));
        ShadowLooper.idleMainLooper();
        assertFalse(FavorDao.containsFavorLink(app, "https://page.example/s"));
        assertTrue(FavorDao.containsFavorLink(app, news.link));
    }

    @Test
    public void pictureFavouritesScrolledToTheEndLoadTheNextPageOnce() throws Exception {
        // 17 pictures: a page of 15, then 2 more.
        for (int i = 0; i < 17; i++) {
            FavorDao.addEntityJsonFavor(app, "{\"linkurl\":\"http://127.0.0.1:9/p" + i + "\",\"title\":\"p" + i
                    + "\",\"imageW\":300,\"imageH\":400,\"imageurl\":\"http://127.0.0.1:9/p" + i + ".png\"}", -104);
        }
        BookmarkPictureActivity activity = start(BookmarkPictureActivity.class, new Intent());
        for (int i = 0; i < 250 && activity.mAllDatas.size() < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        activity.mRecyclerView.smoothScrollBy(0, 100000);
        for (int i = 0; i < 250 && activity.mAllDatas.size() < 17; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        java.util.Set<String> links = new java.util.HashSet<>();
        for (NewsEntity picture : activity.mAllDatas) {
            links.add(picture.link);
        }
        assertEquals(17, activity.mAllDatas.size());
        assertEquals(17, links.size());
    }
}
