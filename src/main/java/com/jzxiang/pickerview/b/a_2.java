/*
 * Holds a shared tag string and three date-unit labels.
 */
package com.jzxiang.pickerview.b;

public class a_2 {

	public static String a="TimePicker";
    public static String b = "年";
    public static String c = "月";
    public static String d = "日";
}
