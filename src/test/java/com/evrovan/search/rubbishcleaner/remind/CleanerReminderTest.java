package com.evrovan.search.rubbishcleaner.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.taltevel.common.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CleanerReminderTest {
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void savedReminderIsSetAtPushTimeOnlyWhenFlagged() {
        CleanerReminder.setRemindFlag(false);
        CleanerReminder.saveReminder("sig1", "20:30", "{\"type\":0}");
        assertEquals("sig1", CleanerReminder.getSavedSig());
        assertNull(alarms.getNextScheduledAlarm());

        CleanerReminder.setRemindFlag(true);
        CleanerReminder.checkRemind();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
    }

    @Test
    public void clearKeepsSigAndDropsTheAlarm() {
        CleanerReminder.setRemindFlag(true);
        CleanerReminder.saveReminder("sig1", "8", "{\"type\":0}");
        CleanerReminder.clearReminder("sig2");

        assertEquals("sig2", CleanerReminder.getSavedSig());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // The saved config is gone, so a later check sets nothing even though the flag stays.
        CleanerReminder.setEnabled(true);
        CleanerReminder.checkRemind();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
