package com.evrovan.plus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.evrovan.plus.model.usage.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SogouPlusTest {

    @Test
    public void screensShownWithinTheGapShareOneSession() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        int before = SogouPlus.getSessions().size();
        SogouPlus.onResume(activity);
        SogouPlus.onPause(activity);
        SogouPlus.onResume(activity);
        SogouPlus.onPause(activity);

        List<SessionData> sessions = SogouPlus.getSessions();
        SessionData last = sessions.get(sessions.size() - 1);
        assertEquals(before + 1, sessions.size());
        assertEquals(2, last.activities.size());
        assertEquals(Activity.class.getName(), last.activities.get(0).name);
    }
}
