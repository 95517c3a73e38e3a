package com.evrovan.speech.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechPreferenceTest {

    @Test
    public void tokenIsKeptInTheSpeechFile() {
        Context context = RuntimeEnvironment.getApplication();
        SpeechPreference.INSTANCE = null;
        SpeechPreference preference = SpeechPreference.getInstance(context);
        assertNull(preference.getSpeechToken());
        assertEquals(0L, preference.getLastRefreshTokenTime());

        preference.setSpeechToken("token");
        preference.setRefreshTokenTime(42L);

        assertEquals("token", context.getSharedPreferences(SpeechPreference.SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE).getString(SpeechPreference.KEY_SPEECH_TOKEN, null));
        assertEquals(42L, preference.getLastRefreshTokenTime());
    }
}
