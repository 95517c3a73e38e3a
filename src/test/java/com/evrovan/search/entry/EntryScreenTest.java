package com.evrovan.search.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;

import com.evrovan.webview.R;
import com.evrovan.app.SogouApplication;
import com.evrovan.search.entry.intro.IntroductionActivity;
import com.evrovan.search.find.FindsFragment;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home screen as the launcher chain and the other pages open it, on each tab this part hosts. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {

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

    private static EntryActivity openOnTab(int tab) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        if (tab < 0) {
            EntryActivity.gotoEntry(caller);
        } else {
            EntryActivity.backToEntry(caller, tab, 1);
        }
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static boolean shows(EntryActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeScreenShowsTheEntryFragment() {
        assertTrue(shows(openOnTab(-1), EntryFragment.class));
    }

    @Test
    public void feedTabSharesTheEntryFragment() {
        assertTrue(shows(openOnTab(EntryActivity.TAB_WEIXIN), EntryFragment.class));
    }

    @Test
    public void findsTabShowsFinds() {
        assertTrue(shows(openOnTab(EntryActivity.TAB_FINDS), FindsFragment.class));
    }

    @Test
    public void profileTabClickShowsTheProfilePage() {
        EntryActivity activity = openOnTab(-1);
        activity.findViewById(R.id.entry_tab_profile).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(EntryActivity.TAB_PROFILE, activity.getCurrentTab());
        assertTrue(activity.findViewById(R.id.profile_set_0).isShown());
    }

    @Test
    public void backLeavesAnotherTabForHomeThenOffersTheExitCard() {
        EntryActivity activity = openOnTab(EntryActivity.TAB_FINDS);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(EntryActivity.TAB_HOME, activity.getCurrentTab());
        assertTrue(shows(activity, EntryFragment.class));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlainIntentBringsTheScreenToItsTab() {
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class)).setup();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EntryActivity.backToEntry(caller, EntryActivity.TAB_FINDS, 1);
        controller.newIntent(shadowOf(caller).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(EntryActivity.TAB_FINDS, controller.get().getCurrentTab());
        assertTrue(shows(controller.get(), FindsFragment.class));
    }

    @Test
    public void introductionOpens() {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
