/*
 * Array helpers that treat a null array as empty and copy object arrays into an ArrayList.
 */
package com.taltevel.common.util;

import java.util.ArrayList;

public class ArrayUtils {

    public static <T> boolean isEmpty(final T[] array) {
        return array == null || array.length == 0;
    }

	public static <T> boolean isNotEmpty(final T[] array) {
		return !isEmpty(array);
	}

    public static boolean isEmpty(final int[] array) {
        return array == null || array.length == 0;
    }
	
	/**
	 * A null arr yields null, not an empty list.
	 */
	public static <T> ArrayList<T> toList(T[] arr) {
		ArrayList<T> a = null;
		if (arr != null) {
			a = new ArrayList<T>();
			for (int i = 0; i < arr.length; i++) {
				a.add(arr[i]);
			}
		}
		return a;  
	}

    
}
