package com.evrovan.reader.clearcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.reader.Screens;
import com.evrovan.reader.authbook.NovelCenterActivity;
import com.evrovan.reader.font.FontDownloadUtil;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The novel cache screen, opened as the novel center opens it. */
@RunWith(RobolectricTestRunner.class)
public class NovelClearCacheActivityTest {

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
    public void fontCacheShowsItsSizeAndItsButtonClearsIt() throws Exception {
        File font = new File(FontDownloadUtil.fontDir, "downloaded.ttf");
        font.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(new byte[2048]);
        }
        Activity center = Screens.open(host -> NovelCenterActivity.gotoNovelCenter(host));
        center.findViewById(R.id.cache_delete).performClick();
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(NovelClearCacheActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Screens.open(opened);
        Screens.assertShown(screen);

        TextView size = (TextView) screen.findViewById(R.id.font_cache_size);
        Screens.waitFor(() -> size.getText().length() > 0);
        assertNotEquals("0B", size.getText().toString());
        Screens.save(screen, "novel_clear_cache");
        Button delete = (Button) screen.findViewById(R.id.delete_cache_font);
        assertEquals("清理", delete.getText().toString());
        assertEquals("字体缓存", ((TextView) ((android.view.ViewGroup) delete.getParent()).getChildAt(0)).getText().toString());

        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_right).performClick();
        Screens.waitFor(() -> "0B".equals(size.getText().toString()));
        assertFalse("the font file is gone", font.exists());
        assertFalse(delete.isEnabled());
    }
}
