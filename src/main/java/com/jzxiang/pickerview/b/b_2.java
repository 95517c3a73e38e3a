/*
 * Holds picker settings: four ARGB colours, a size of 12, a flag, the unit labels from a_2, and
 * three time values.
 */
package com.jzxiang.pickerview.b;

import java.util.Date;

public class b_2 {

	public int a = 0xffe60012;
	public int b = 0xff999999;
	public int c = 0xff404040;
	public int d = 0xffe60012;
	public int e = 12;
	public boolean f = true;

	public String g = a_2.b;
	public String h = a_2.c;
	public String i = a_2.d;

	/**
	 * Built from 0, so j and k start flagged unset; the bounds helper then treats them as no start
	 * or end limit.
	 */
	public com.jzxiang.pickerview.c.a_2 j = new com.jzxiang.pickerview.c.a_2(0L);
	public com.jzxiang.pickerview.c.a_2 k = new com.jzxiang.pickerview.c.a_2(0L);
	/**
	 * Date(90, 0, 1) counts years from 1900 and months from 0, giving 1 January 1990 at local
	 * midnight.
	 */
	public com.jzxiang.pickerview.c.a_2 l = new com.jzxiang.pickerview.c.a_2(new Date(90, 0, 1).getTime());

}
