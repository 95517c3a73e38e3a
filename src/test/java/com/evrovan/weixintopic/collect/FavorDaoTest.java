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
}
