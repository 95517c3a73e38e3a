package com.evrovan.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.evrovan.iplugin.common.ActivityListProvider;
import com.evrovan.sync.SgJobScheduleService;
import com.evrovan.iplugin.common.PluginFactoryHolder;
import com.facebook.soloader.SoLoader;
import com.taltevel.common.util.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the manifest's application class sets up the app-wide services. */
@RunWith(RobolectricTestRunner.class)
public class SogouApplicationTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void startSetsUpInstanceContextAndPluginServices() {
        SogouApplication app = (SogouApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SogouApplication.getInstance());
        assertSame(app, AppContext.getContext());
        assertNotNull(PluginFactoryHolder.getIFactory());
        assertSame(app.getActivityList(), ActivityListProvider.getActivityList());
    }

    @Test
    public void laterStartSchedulesTheHourlyWakeUp() throws Exception {
        SogouApplication app = (SogouApplication) RuntimeEnvironment.getApplication();
        app.initAfterOnWindowFocusChanged();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean scheduled = false;
        for (int i = 0; i < 100 && !scheduled; i++) {
            Thread.sleep(50);
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                scheduled |= job.getService().getClassName().equals(SgJobScheduleService.class.getName());
            }
        }
        assertTrue(scheduled);
    }
}
