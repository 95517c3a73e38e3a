package com.evrovan.search.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void textCollectShowsTheSavedText() {
        Intent intent = new Intent().putExtra(TextCollectActivity.TEXT_COLLECT_CONTENT, "a saved line")
                .putExtra(TextCollectActivity.TEXT_COLLECT_URL, "https://page.example/")
                .putExtra(TextCollectActivity.TEXT_COLLECT_SOURCE, "Page");
        Activity activity = start(TextCollectActivity.class, intent);
        assertTrue(((TextView) activity.findViewById(R.id.tv_content)).getText().toString().contains("a saved line"));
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
}
