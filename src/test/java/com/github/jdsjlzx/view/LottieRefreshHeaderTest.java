package com.github.jdsjlzx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.R;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.taltevel.common.util.AppContext;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The news list's pull-to-refresh header: a quick refresh still shows for the minimum time, then its tips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LottieRefreshHeaderTest {

    @Test
    public void shortRefreshWaitsTheMinimumTimeThenShowsTheTipsAndResets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setContext(activity.getApplicationContext());
        LottieRefreshHeader header = new LottieRefreshHeader(activity);
        activity.setContentView(header);
        header.setState(2);
        header.refreshComplete("8 new");
        assertEquals(2, header.getState());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LottieRefreshHeader.MIN_REFRESH_TIME + 500));
        assertEquals(3, header.getState());
        TextView tips = header.findViewById(R.id.tipsTv_bottom);
        assertEquals(View.VISIBLE, header.findViewById(R.id.tipsBar).getVisibility());
        assertEquals("8 new", tips.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, header.getState());
        assertEquals(0, header.getVisibleHeight());
        assertTrue("the pull's and the refresh's animations load",
                NewsTestSupport.animatesSoon(header.findViewById(R.id.listview_header_progressbar_pre))
                && NewsTestSupport.animatesSoon(header.findViewById(R.id.listview_header_progressbar)));
    }
}
