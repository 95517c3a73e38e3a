package com.evrovan.reader.mishuo;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.reader.Screens;
import com.evrovan.search.card.item.NovelItem;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The partner reader page, opened for a novel with its page address. */
@RunWith(RobolectricTestRunner.class)
public class MiShuoReadActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void partnerReaderOpensTheNovelsPage() throws Exception {
        NovelItem novel = new NovelItem();
        novel.setId("1");
        novel.setName("书");
        novel.setMiNovelUrl("http://127.0.0.1:9/novel");

        Screens.assertShown(Screens.open(host -> MiShuoReadActivity.startMiShuoReadActivity(host, novel)));
    }
}
