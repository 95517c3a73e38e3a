package com.taltevel.common.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimeZone;

public class DateUtilsTest {

    @Test
    public void sameLocalDayAcrossUtcMidnight() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 2024-03-10 07:00 and 09:00 in Shanghai, on either side of UTC midnight
            long early = DateUtils.parseMillis("2024-03-10 07:00", "yyyy-MM-dd HH:mm");
            long later = DateUtils.parseMillis("2024-03-10 09:00", "yyyy-MM-dd HH:mm");
            assertTrue(DateUtils.isSameDay(early, later));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
