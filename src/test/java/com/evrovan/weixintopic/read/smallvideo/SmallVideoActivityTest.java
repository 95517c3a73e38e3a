package com.evrovan.weixintopic.read.smallvideo;

import static com.evrovan.weixintopic.read.NewsTestSupport.article;
import static com.evrovan.weixintopic.read.NewsTestSupport.host;
import static com.evrovan.weixintopic.read.NewsTestSupport.open;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The small-video pager, opened from a feed item of the small-video channel. */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void opensOnTheTappedVideo() throws Exception {
        NewsTestSupport.startApp();
        Activity host = host();
        SmallVideoActivity.gotoSmallVideoActivity(host, article(), 0, new ChannelEntity(113, 0, "小视频"));
        assertFalse(open(host, SmallVideoActivity.class).isFinishing());
    }
}
