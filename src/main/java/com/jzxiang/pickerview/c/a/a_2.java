/*
 * Derives year, month and day limits for the picker columns from the configuration's start time j
 * and end time k. A limit built from 0 is unset, so years fall back to 1919 up to the current
 * year, and months and days fall back to their full ranges. Month and day limits apply only when
 * the given year, or year and month, matches that start or end time.
 */
package com.jzxiang.pickerview.c.a;

import com.jzxiang.pickerview.b.b_2;

import java.util.Calendar;

public class a_2 {

    b_2 a;

    com.jzxiang.pickerview.c.a_2 b, c;
    boolean d, e;

    public a_2(b_2 config) {
        this.a = config;
        b = this.a.j;
        c = this.a.k;
        d = b.a();
        e = c.a();
    }

    public int a() {
        return d ? 1919 : b.a;
    }

    public int b() {
        return e ? Calendar.getInstance().get(Calendar.YEAR) : c.a;
    }

    public int a(int year) {
        if (!d) {
            if (com.jzxiang.pickerview.d.a_2.a(b, year)) {
                return b.b;
            }
        }
        return 1;
    }

    public int b(int year) {
        if (!e) {
            if (com.jzxiang.pickerview.d.a_2.a(c, year)) {
                return c.b;
            }
        }
        return 12;
    }

    public int a(int year, int month) {
        if (!d) {
            if (com.jzxiang.pickerview.d.a_2.a(b, year, month)) {
                return b.c;
            }
        }
        return 1;
    }

    public int b(int year, int month) {
        if (!e) {
            if (com.jzxiang.pickerview.d.a_2.a(c, year, month)) {
                return c.c;
            }
        }
        // The day is set to 1 so a lenient Calendar cannot roll today's day into the next month.
        // For example, day 31 with February would become March and give 31. Calendar months count
        // from 0, so month 2 becomes 1.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public boolean c(int year) {
        return com.jzxiang.pickerview.d.a_2.a(b, year);
    }

    public boolean c(int year, int month) {
        return com.jzxiang.pickerview.d.a_2.a(b, year, month);
    }

    public com.jzxiang.pickerview.c.a_2 c() {
        return a.l;
    }
}
