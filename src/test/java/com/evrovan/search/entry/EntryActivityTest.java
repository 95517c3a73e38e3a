package com.evrovan.search.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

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

    @Test
    public void backToEntryOpensTheTabWithItsFromCode() {
        EntryActivity.backToEntry(RuntimeEnvironment.getApplication(), EntryActivity.TAB_PROFILE, 105);
        Intent intent = next();
        assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("entry.tab.jump", -9));
        assertEquals(105, intent.getIntExtra("key.from", -9));
        // Pages above the home screen are cleared; a non-activity context needs a new task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void intentBuilderCarriesTabAndFeedUrl() {
        new EntryActivity.EntryIntentBuilder().tab(1).url("http://feed.example/item").newTask(true)
                .start(RuntimeEnvironment.getApplication());
        Intent intent = next();
        assertEquals(1, intent.getIntExtra("entry.tab.jump", -9));
        assertEquals("http://feed.example/item", intent.getStringExtra(EntryActivity.KEY_GDT_FEED_URL));

        // Without a tab the screen keeps the one it shows.
        EntryActivity.gotoEntry(RuntimeEnvironment.getApplication());
        assertEquals(-1, next().getIntExtra("entry.tab.jump", -9));
    }

    @Test
    public void pushedArticleGoesToTheFeedTab() {
        EntryActivity.gotoFeedPageByPush(RuntimeEnvironment.getApplication(), "doc1", 42L);
        Intent intent = next();
        assertEquals(EntryActivity.TAB_WEIXIN, intent.getIntExtra("entry.tab.jump", -9));
        // EntryFragment reads these keys from its arguments.
        assertEquals("action.jump.feed.page", intent.getStringExtra("key.action"));
        assertEquals("doc1", intent.getStringExtra("key.push.docId"));
        assertEquals(42L, intent.getLongExtra("key.push.timestamp", 0));
    }

    @Test
    public void nullContextStartsNothing() {
        EntryActivity.backToEntry(null, 0, -1);
        EntryActivity.gotoFeedPageByPush(null, "doc", 1L);
        assertNull(next());
    }
}
