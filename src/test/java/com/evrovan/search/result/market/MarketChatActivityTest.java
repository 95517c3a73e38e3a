package com.evrovan.search.result.market;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketChatActivityTest {

    @BeforeClass
    public static void soLoaderTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void unknownMarketClosesTheScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarketChatActivity.openAct(caller, "m1", 1);
        MarketChatActivity activity = Robolectric.buildActivity(MarketChatActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // No star-call market of that id is cached (none loads without the server): the screen closes.
        assertTrue(activity.isFinishing());
    }
}
