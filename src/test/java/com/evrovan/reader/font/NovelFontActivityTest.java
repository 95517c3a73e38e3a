package com.evrovan.reader.font;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evrovan.reader.Screens;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The reader's font screen, opened as the reader opens it. */
@RunWith(RobolectricTestRunner.class)
public class NovelFontActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontScreenListsTheFontsAndItsBackButtonCloses() throws Exception {
        Activity fonts = Screens.open(new Intent(RuntimeEnvironment.getApplication(), NovelFontActivity.class));   // as the reader's settings start it
        Screens.save(fonts, "NovelFontActivity");
        ListView list = (ListView) fonts.findViewById(R.id.novel_font_list);
        assertTrue("the font list takes the screen", list.getHeight() > 1000 && list.getChildCount() > 0);
        View back = fonts.findViewById(R.id.back_btn);
        assertTrue(back.isShown() && ScreenTestSupport.showsText(back, fonts.getString(R.string.reader_back)));
        back.performClick();
        assertTrue(fonts.isFinishing());
    }
}
