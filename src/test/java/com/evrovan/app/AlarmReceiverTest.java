package com.evrovan.app;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evrovan.search.rubbishcleaner.remind.CleanerReminder;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rubbish-clean alarm turns the cleaner reminder off, so no further reminder is set. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void rubbishCleanAlarmTurnsTheReminderOff() {
        Application app = RuntimeEnvironment.getApplication();
        CleanerReminder.saveReminder("sig-1", "20:30", "{}");
        CleanerReminder.setRemindFlag(true);
        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION_RUBBISH_CLEAN));
        CleanerReminder.checkRemind();
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
