/*
 * Compares a time's fields with one to four values in a fixed order: year, month, day, then hour.
 */
package com.jzxiang.pickerview.d;

public class a_2 {

    public static boolean a(com.jzxiang.pickerview.c.a_2 time, int... args) {
        switch (args.length) {
            case 1:
                return time.a == args[0];
            case 2:
                return time.a == args[0] && time.b == args[1];
            case 3:
                return time.a == args[0] && time.b == args[1] && time.c == args[2];
            case 4:
                return time.a == args[0] && time.b == args[1] && time.c == args[2] && time.d == args[3];
            // Zero values, or more than four, never match.
            default:
                return false;
        }
    }

}
