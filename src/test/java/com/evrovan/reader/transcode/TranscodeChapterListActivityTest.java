package com.evrovan.reader.transcode;

import com.evrovan.reader.Screens;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chapter list of a transcoded web book, opened through its helper. */
@RunWith(RobolectricTestRunner.class)
public class TranscodeChapterListActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void transcodeChapterListOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> TranscodeChapterListActivity.startTranscodeActivity(host)));
    }
}
