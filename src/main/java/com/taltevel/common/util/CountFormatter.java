package com.taltevel.common.util;

public class CountFormatter {
	// 格式化数量：0-1000 原样显示, 1001-9999 为 x千, 10000+ 为 x万
	public static String formatCount(int count) {
		// Division truncates: 2500 gives "2千", 15000 gives "1万".
		if (count <= 1000) {
			return count + "";
		} else if (count <= 9999) {
			return count / 1000 + "千";
		} else {
			return count / 10000 + "万";
		}
	}

}
