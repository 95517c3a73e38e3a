package com.evrovan.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.evrovan.activity.src.SogouSearchService;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hourly wake-ups: the scheduled job and the account sync both start the app's service. */
@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void scheduledJobStartsTheSearchService() {
        SgJobScheduler.scheduleJob(app);
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(SgJobScheduleService.class.getName(), job.getService().getClassName());
        assertEquals(3600000L, job.getIntervalMillis());

        SgJobScheduleService service = Robolectric.buildService(SgJobScheduleService.class).create().get();
        assertFalse(service.onStartJob(null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SogouSearchService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void accountSyncStartsTheSearchService() {
        SgSyncService service = Robolectric.buildService(SgSyncService.class).create().get();
        assertNotNull(service.onBind(new Intent("android.content.SyncAdapter")));

        new SgSyncService.SyncAdapter(app, true).onPerformSync(new Account("a", "com.evrovan.search.sync.account"),
                new Bundle(), "com.evrovan.sgsa.novel.sync", null, new SyncResult());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SogouSearchService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theNewAccountSyncsHourly() {
        SyncAccountHelper.setupSyncAccount(app);
        Account account = SyncAccountHelper.createAccount("\u641c\u72d7\u641c\u7d22", "com.evrovan.search.sync.account");
        java.util.List<android.content.PeriodicSync> syncs =
                android.content.ContentResolver.getPeriodicSyncs(account, "com.evrovan.sgsa.novel.sync");
        assertEquals(1, syncs.size());
        assertEquals(3600L, syncs.get(0).period);
    }
}
