/*
 * Splits a millisecond timestamp into year, 1-based month, day, 24-hour hour and minute in the
 * default time zone. A timestamp of exactly 0 instead marks the value unset, leaving every field
 * 0, so the epoch instant itself reads as unset.
 */
package com.jzxiang.pickerview.c;

import java.util.Calendar;

public class a_2 {

    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    private boolean f;

    public a_2(long millseconds) {
        a(millseconds);
    }

    private void a(long millseconds) {
        if (millseconds == 0L) {
            f = true;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTimeInMillis(millseconds);
            a = calendar.get(Calendar.YEAR);
            b = calendar.get(Calendar.MONTH) + 1;
            c = calendar.get(Calendar.DAY_OF_MONTH);
            d = calendar.get(Calendar.HOUR_OF_DAY);
            e = calendar.get(Calendar.MINUTE);
        }
    }

    public boolean a() {
        return f;
    }

}
