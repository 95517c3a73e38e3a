package com.evrovan.weixintopic.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.weixintopic.read.NewsTestSupport;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites store behind the read page's collect button. */
@RunWith(RobolectricTestRunner.class)
public class FavorDaoTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void addTwiceKeepsOneFavourUntilRemoved() throws Exception {
        NewsTestSupport.startApp();
        Context context = RuntimeEnvironment.getApplication();
        NewsEntity news = NewsTestSupport.article();
        int before = FavorDao.getFavorLinkCount(context);

        assertTrue(FavorDao.addFavor(context, news));
        assertTrue(FavorDao.addFavor(context, news));
        assertTrue(FavorDao.containsFavorLink(context, news.link));
        assertEquals(before + 1, FavorDao.getFavorLinkCount(context));

        assertTrue(FavorDao.removeFavor(context, news.link));
        assertFalse(FavorDao.containsFavorLink(context, news.link));
        assertEquals(before, FavorDao.getFavorLinkCount(context));
    }

    /** The 资讯 tab's count, which decides its loading footer, counts the news favours alone, as the tab lists them. */
    @Test
    public void newsCountLeavesOutTextFavours() throws Exception {
        NewsTestSupport.startApp();
        Context context = RuntimeEnvironment.getApplication();
        int news = FavorDao.countByCategory(context, "资讯");
        FavorDao.addTextFavor(context, "一段摘录", "一本书", "https://page.example/2", new java.util.ArrayList<String>());
        assertEquals(news, FavorDao.countByCategory(context, "资讯"));
        assertEquals(news, FavorDao.getNewsPage(context, 0).size());
    }
}
