package com.evrovan.app.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltevel.common.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppStartTimerTest {

    /** The start counts as cold from the application's start until the home page is shown once. */
    @Test
    public void coldStartEndsWithTheFirstHomePage() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        AppStartTimer timer = AppStartTimer.getInstance();
        timer.markStartBegin();
        assertTrue(timer.isColdStart());
        timer.markResumed();
        timer.endStart();
        assertFalse(timer.isColdStart());
        // A later resume is no cold start and reports nothing again.
        timer.endStart();
        assertFalse(timer.isColdStart());
        timer.markStartBegin();
        assertTrue(timer.isColdStart());
    }
}
