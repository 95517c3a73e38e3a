package com.jzxiang.pickerview.c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jzxiang.pickerview.b.b_2;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The date ranges the birthday wheels offer, from the picker config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeRepositoryTest {

    private static long millis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    @Test
    public void unsetBoundsOfferWholeYearsFrom1919ToNow() {
        a_2 repo = new a_2(new b_2());
        assertEquals(1919, repo.a());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), repo.b());
        assertEquals(1, repo.a(2000));
        assertEquals(12, repo.b(2000));
        assertEquals(1, repo.a(2000, 5));
        assertEquals(29, repo.b(2020, 2));
        assertEquals(28, repo.b(2019, 2));
        // default selection is 1990-01-01
        assertEquals(1990, repo.c().a);
        assertEquals(1, repo.c().b);
    }

    @Test
    public void setBoundsLimitMonthsAndDaysOnlyInTheirOwnYearAndMonth() {
        b_2 config = new b_2();
        config.j = new com.jzxiang.pickerview.c.a_2(millis(1950, 3, 10));
        config.k = new com.jzxiang.pickerview.c.a_2(millis(2010, 8, 20));
        a_2 repo = new a_2(config);

        assertEquals(1950, repo.a());
        assertEquals(3, repo.a(1950));
        assertEquals(1, repo.a(1951));
        assertEquals(8, repo.b(2010));
        assertEquals(12, repo.b(2009));
        assertEquals(10, repo.a(1950, 3));
        assertEquals(1, repo.a(1950, 4));
        assertEquals(20, repo.b(2010, 8));
        assertEquals(31, repo.b(2010, 7));
        assertTrue(repo.c(1950));
        assertFalse(repo.c(1951, 3));
    }
}
