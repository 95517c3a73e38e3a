package com.evrovan.weixintopic.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumProgressBarTest {

    @Test
    public void wrappedHeightIsTheBarsOwn() {
        NumProgressBar bar = new NumProgressBar(RuntimeEnvironment.getApplication());
        int wanted = bar.getSuggestedMinimumHeight();
        assertTrue(wanted > 0);

        // a scroll container offers the height unspecified, with size 0
        bar.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(wanted, bar.getMeasuredHeight());

        bar.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        assertEquals(wanted, bar.getMeasuredHeight());
    }
}
