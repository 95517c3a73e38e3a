package com.evrovan.app.replugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Document translation needs a signed-in user: a signed-out one is sent to sign in first. */
@RunWith(RobolectricTestRunner.class)
public class TranslateIntentHandleActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void documentTranslationAsksASignedOutUserToSignIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TranslateIntentHandleActivity.startActivity(host, "document_translate");
        TranslateIntentHandleActivity activity = Robolectric.buildActivity(TranslateIntentHandleActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertFalse(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
