package com.evrovan.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;

import com.evrovan.guide.model.GuideTactic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideGrouperTest {

    private static GuideTactic tactic(int id, String type, int priority) {
        GuideTactic t = new GuideTactic();
        t.setId(id);
        t.setTitle(type);
        t.setPriority(priority);
        long now = System.currentTimeMillis() / 1000;
        t.setUrl(String.valueOf(now - 60));
        t.setIconUrl(String.valueOf(now + 60));
        return t;
    }

    @Test
    public void dailyLimitReachedTodayIsNotShownAgain() {
        GuideTactic daily = tactic(1, "snack_bar", 0);
        daily.setGroup(1);
        daily.setStyle(1);
        assertTrue(GuideGrouper.isEligible(daily));
        daily.recordShown();
        assertFalse(GuideGrouper.isEligible(daily));
    }

    @Test
    public void outsideItsTimeWindowATacticIsNotShown() {
        GuideTactic old = tactic(2, "bubble", 0);
        old.setIconUrl(String.valueOf(System.currentTimeMillis() / 1000 - 10));
        assertFalse(GuideGrouper.isEligible(old));
    }

    @Test
    public void dialogsAreGroupedFirstAndSortedByPriority() {
        ArrayList<GuideTactic> items = new ArrayList<>();
        items.add(tactic(3, "ejected_layer", 5));
        items.add(tactic(4, "snack_bar", 1));
        items.add(tactic(5, "ejected_layer", 1));
        SparseArray<ArrayList<GuideTactic>> groups = GuideGrouper.groupByScene(items);
        assertEquals(2, groups.get(1).size());
        assertEquals(5, groups.get(1).get(0).getId());
        assertEquals(4, groups.get(2).get(0).getId());
    }
}
