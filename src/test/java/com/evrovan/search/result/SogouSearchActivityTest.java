package com.evrovan.search.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SogouSearchActivityTest {

    // Runs with the manifest's application (SogouApplication), whose instance the activity's class
    // setup reads; Fresco needs SoLoader in test mode before that application starts.
    @BeforeClass
    public static void soLoaderTestMode() {
        SoLoader.setInTestMode();
    }

    private static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** The real callers start the search page from an activity; only widget launches add a new task. */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gotoSearchCarriesWordsFromAndExtra() {
        SogouSearchActivity.gotoSearch(caller(), "weather", "ext", 14);
        Intent intent = next();
        assertEquals(SogouSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("weather", intent.getStringExtra(SogouSearchActivity.KEY_SEARCH_WORDS));
        assertEquals(14, intent.getIntExtra(SogouSearchActivity.KEY_FROM, -1));
        assertEquals("ext", intent.getStringExtra(SogouSearchActivity.KEY_SEARCH_EXRTA));
    }

    @Test
    public void emptyWordsOrUrlStartNothing() {
        SogouSearchActivity.gotoSearch(RuntimeEnvironment.getApplication(), "");
        SogouSearchActivity.openUrl(RuntimeEnvironment.getApplication(), null, 1);
        assertNull(next());
    }

    @Test
    public void widgetLaunchGetsTaskFlagsAndEmptyExtraIsLeftOut() {
        SogouSearchActivity.gotoSearch(RuntimeEnvironment.getApplication(), "news", 6, true);
        Intent intent = next();
        assertFalse(intent.hasExtra(SogouSearchActivity.KEY_SEARCH_EXRTA));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        SogouSearchActivity.openUrl(caller(), "http://a.example/", 1);
        assertEquals("http://a.example/", next().getStringExtra(SogouSearchActivity.KEY_JUMP_URL));
    }
}
