package com.evrovan.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evrovan.reader.BookRackActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.search.rubbishcleaner.remind.RubbishCleanIntentHandleActivity;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each launcher shortcut's blank handler opens its screen and closes itself. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutHandlersTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private static Intent opened(Class<? extends Activity> handler) {
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), handler).setAction(Intent.ACTION_VIEW);
        Activity activity = Robolectric.buildActivity(handler, shortcut).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void searchShortcutOpensSuggestions() {
        Intent next = opened(StaticShortcutSearchHandlerActivity.class);
        assertEquals(SuggestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(35, next.getIntExtra("key.from", 0));
    }

    @Test
    public void newsShortcutOpensTheNewsTab() {
        Intent next = opened(StaticShortcutNewsHandlerActivity.class);
        assertEquals(EntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("entry.tab.jump", 0));
    }

    @Test
    public void bookrackShortcutOpensTheBookRack() {
        Intent next = opened(StaticShortcutBookrackHandlerActivity.class);
        assertEquals(BookRackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rubbishShortcutOpensTheCleaner() {
        Intent next = opened(StaticShortcutRubbishHandlerActivity.class);
        assertEquals(RubbishCleanIntentHandleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("mFrom", 0));
    }

    @Test
    public void pinningAShortcutReportsBackToThePinnedReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ShortcutCreator.addShortcut(app, SuggestionActivity.class,
                com.evrovan.webview.R.string.app_name, com.evrovan.webview.R.drawable.default_shortcut));
        Intent callback = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getComponent() != null
                    && SearchShortcutPinnedReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                callback = sent;
            }
        }
        assertEquals(app.getString(com.evrovan.webview.R.string.app_name),
                callback.getStringExtra(SearchShortcutPinnedReceiver.KEY_SHORTCUT_NAME));
        new SearchShortcutPinnedReceiver().onReceive(app, callback);
    }

    @Test
    public void searchShortcutOpensSuggestionsOnceWhenStorageIsGrantedAndPhoneDenied() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent shortcut = new Intent(app, StaticShortcutSearchHandlerActivity.class).setAction(Intent.ACTION_VIEW);
        StaticShortcutSearchHandlerActivity activity =
                Robolectric.buildActivity(StaticShortcutSearchHandlerActivity.class, shortcut).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(10000,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        int suggestionsOpened = 0;
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null
                    && SuggestionActivity.class.getName().equals(next.getComponent().getClassName())) {
                suggestionsOpened++;
            }
        }
        assertEquals(1, suggestionsOpened);
    }
}
