package com.evrovan.reader.view;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.reader.Screens;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The novel/cartoon feed page, opened for a feed entry. */
@RunWith(RobolectricTestRunner.class)
public class NovelCartoonFeedActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void feedPageOpensForAnEntry() throws Exception {
        NewsEntity entry = new NewsEntity();
        entry.link = "http://127.0.0.1:9/feed";

        Screens.assertShown(Screens.open(host -> NovelCartoonFeedActivity.startNovelCartoonFeedActivity(host, entry, 0, 0, 0)));
    }
}
