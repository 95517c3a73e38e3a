package com.evrovan.search.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.evrovan.app.SogouApplication;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    @BeforeClass
    public static void soLoaderTestMode() {
        SoLoader.setInTestMode();
    }

    /** The screens open after the launcher got storage permission and finished the app's setup. */
    @Before
    public void storageGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SogouApplication.initAfterHavePermissionIfNecessary();
    }

    private static Intent startedBy(Activity caller) {
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void suggestionScreenShowsTheSearchBox() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SuggestionActivity.startAct(caller, 1, 0);
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class, startedBy(caller)).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.sugg_search_edittext).isShown());
    }

    @Test
    public void webCaptureShowsItsTitleBar() {
        WebCaptureActivity activity = Robolectric.buildActivity(WebCaptureActivity.class).setup().get();
        android.view.ViewGroup bar = activity.findViewById(R.id.title_bar_container);
        assertEquals(1, bar.getChildCount());
    }
}
