package com.evrovan.base.view.titlebar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrovan.webview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarTest {

    private FrameLayout container;
    private final List<String> calls = new ArrayList<>();
    private TitleBar titleBar;

    @Before
    public void setUp() {
        container = new FrameLayout(RuntimeEnvironment.getApplication());
        titleBar = new TitleBar(RuntimeEnvironment.getApplication(), 0, container) {
            @Override
            public void onBack() {
                calls.add("back");
            }

            @Override
            public void onTextBtnClick(String text) {
                calls.add("text:" + text);
            }

            @Override
            public void onShare() {
                calls.add("share");
            }
        };
    }

    @Test
    public void configuredButtonsShowAndReportClicks() {
        assertEquals(View.GONE, titleBar.getBtnBack().getVisibility());
        titleBar.back().title("标题").right("反馈");

        assertEquals(1, container.getChildCount());
        assertEquals("标题", titleBar.getTitle());
        assertEquals(View.VISIBLE, titleBar.getBtnBack().getVisibility());
        titleBar.getBtnBack().performClick();

        LinearLayout right = (LinearLayout) titleBar.getRootView().findViewById(R.id.ll_right_container);
        assertEquals(1, right.getChildCount());
        right.getChildAt(0).performClick();
        assertEquals("[back, text:反馈]", calls.toString());
    }

    @Test
    public void buttonCodesFromTheIntentSetUpBackAndShare() {
        TitleBarHelper.setupButtons(titleBar, TitleBarHelper.createButtonList("0", "8", "99"));
        assertEquals(View.VISIBLE, titleBar.getBtnBack().getVisibility());
        LinearLayout right = (LinearLayout) titleBar.getRootView().findViewById(R.id.ll_right_container);
        // Only the share code adds a button on the right; an unknown code is skipped.
        assertEquals(1, right.getChildCount());
        right.getChildAt(0).performClick();
        assertEquals("[share]", calls.toString());
    }

    @Test
    public void menuButtonOnlyShowsWhenThereAreMenus() {
        titleBar.setMenuAble(true);
        LinearLayout right = (LinearLayout) titleBar.getRootView().findViewById(R.id.ll_right_container);
        assertEquals(0, right.getChildCount());

        titleBar.menus("刷新页面", "分享");
        View menu = right.getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        titleBar.setMenuAble(false);
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(titleBar.hasMenu("分享"));
    }
}
