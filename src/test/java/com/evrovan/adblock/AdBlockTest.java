package com.evrovan.adblock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrovan.search.result.adblock.AdblockDataSource;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Executors;

/** A request url is blocked by the user's rule for its host, and let through once that rule is off. */
@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void userRuleBlocksAdRequestsUntilDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        AdBlockManager2.init(app, new AdblockDataSource(), Executors.newSingleThreadExecutor());
        AdBlockManager2 blocker = AdBlockManager2.getInstance();
        blocker.loadRules(app);

        AdBlockManager.getInstance().addRules("news.example", Arrays.asList("||ads.example^", "news.example##.banner"));
        String ad = "http://ads.example/slot/banner.js";
        String page = "http://news.example/today.html";
        assertTrue(blocker.shouldBlock(ad, page, false, false, 2000, page, page));
        assertFalse(blocker.shouldBlock("http://news.example/app.js", page, false, false, 2000, page, page));
        assertFalse(blocker.shouldBlock(ad, page, true, false, 2000, page, page));
        assertTrue(blocker.getRulesFor("news.example").contains(".banner"));

        AdBlockManager.getInstance().disableRules("news.example");
        assertFalse(blocker.shouldBlock(ad, page, false, false, 2000, page, page));
    }

    @Test
    public void disablingASitesRulesTurnsOffEachOfThem() {
        Application app = RuntimeEnvironment.getApplication();
        AdBlockManager2.init(app, new AdblockDataSource(), Executors.newSingleThreadExecutor());
        AdBlockManager2 blocker = AdBlockManager2.getInstance();
        blocker.loadRules(app);

        // the same pattern for two sites: two rules, though they differ only in their domains
        AdBlockManager.getInstance().addRules("shop.example",
                Arrays.asList("||track.example^$domain=a.example", "||track.example^$domain=b.example"));
        String page = "http://b.example/index.html";
        assertTrue(blocker.shouldBlock("http://track.example/p.js", page, false, false, 2000, page, page));

        AdBlockManager.getInstance().disableRules("shop.example");
        assertFalse(blocker.shouldBlock("http://track.example/q.js", page, false, false, 2000, page, page));
    }
}
