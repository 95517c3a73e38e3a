package com.taltevel.common.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Every method builds its own SimpleDateFormat or Calendar, so no formatter is shared between
 * callers. All of them use the device's default time zone and locale.
 */
public class DateUtils {

	public static String formatNow() {
		return formatDateTime(System.currentTimeMillis());
	}

	public static String formatDateTime(long time) {
		String formattedDate = "";
		// A time of 0 means "no time" here and gives "" rather than a formatted epoch date.
		if (time != 0) {
			try {
				SimpleDateFormat formater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				formattedDate = formater.format(new Date(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return formattedDate;
	}

	public static String formatDate(long time) {
		String formattedDate = "";
		if (time != 0) {
			try {
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
				formattedDate = formater.format(new Date(time));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return formattedDate;
	}

	public static long getYear(long time) {
		long year = 0;
		if (time != 0) {
			try {
				SimpleDateFormat formater = new SimpleDateFormat("yyyy");
				String formattedDate = formater.format(new Date(time));
				year = Long.valueOf(formattedDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return year;
	}

	public static long getTodayDateNumber() {
		long date = 0;
		try {
			date = toDateNumber(System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getTodayDateString() {
		String date = "";
		try {
			date = String.valueOf(toDateNumber(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Packs the local calendar date into a number as yyyyMMdd digits, so the results sort in date
	 * order. An input of 0, or a formatting failure, gives 0.
	 */
	public static long toDateNumber(long time) {
		long date = 0;
		if (time != 0) {
			try {
				SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
				String formattedDate = formater.format(new Date(time));
				date = Long.valueOf(formattedDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	public static String formatRelativeDay(long time) {
		String formattedDate = "";
		try {
			long date = toDateNumber(time);
			long today = toDateNumber(System.currentTimeMillis());
			Calendar dayCal = Calendar.getInstance();
			dayCal.add(Calendar.DAY_OF_MONTH, -1);
			long yesterday = toDateNumber(dayCal.getTimeInMillis());
			dayCal.add(Calendar.DAY_OF_MONTH, -1);
			long dayBefore = toDateNumber(dayCal.getTimeInMillis());
			if (date == today) {
				formattedDate = "今天";
			} else if (date == yesterday) {
				formattedDate = "昨天";
			} else if (date == dayBefore) {
				formattedDate = "前天";
			} else {
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
				formattedDate = formater.format(new Date(time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	/**
	 * Takes epoch milliseconds as text. Unparseable text, or any Throwable, gives "".
	 */
	public static String formatTimeAgo(String millisText) {
		String text = "";
		try {
			long time = Long.parseLong(millisText);
			long difference = System.currentTimeMillis() - time;
			long days = TimeUnit.MILLISECONDS.toDays(difference);
			long tempSec = difference / 1000;
			long tempMinute = tempSec / 60;
			long tempHour = tempMinute / 60;
			// The buckets are checked from smallest to largest. A 90 minute difference gives
			// tempMinute 90 and tempHour 1, so it lands in the hour branch. A time in the future
			// makes the difference negative and lands in the first branch.
			if (tempSec < 60) {
				text = "刚刚";
			} else if (tempMinute < 60) {
				text = tempMinute + "分钟前";
			} else if (tempHour < 24) {
				text = tempHour + "小时前";
			} else if (tempHour >= 24 && days < 365) {
				Date date = new Date(time);
				SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
				text = formatter.format(date);
			} else if (days >= 365) {
				Date date = new Date(time);
				SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
				text = formatter.format(date);
			}
		} catch (Throwable t) {
		}
		return text;
	}

	/**
	 * Takes epoch seconds, not milliseconds. Months are counted as 30-day blocks, so 65 days gives
	 * 2.
	 */
	public static String formatTimeAgoSeconds(long secondTime) {
		String text = "";
		try {
			long difference = System.currentTimeMillis() / 1000 - secondTime;
			long tempSec = difference;
			long tempMinute = tempSec / 60;
			long tempHour = tempMinute / 60;
			long tempDay = tempHour / 24;
			long tempMonth = tempDay / 30;
			if (tempSec < 60) {
				text = "刚刚";
			} else if (tempMinute < 60) {
				text = tempMinute + "分钟前";
			} else if (tempHour < 24) {
				text = tempHour + "小时前";
			} else if (tempDay < 30) {
				text = tempDay + "天前";
			} else {
				text = tempMonth + "月前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	public static String formatShortTimeAgo(long secondTime) {
		String text = "";
		try {
			long difference = System.currentTimeMillis() / 1000 - secondTime;
			long tempSec = difference;
			long tempMinute = tempSec / 60;
			long tempHour = tempMinute / 60;
			long tempDay = tempHour / 24;
			long tempMonth = tempDay / 30;
			// This method has no sub-minute bucket, so a 30 second difference shows as 0 minutes.
			if (tempMinute < 60) {
				text = tempMinute + "分钟前";
			} else if (tempHour < 24) {
				text = tempHour + "小时前";
			} else if (tempDay < 30) {
				text = tempDay + "天前";
			} else {
				text = tempMonth + "月前";
			}
		} catch (Exception e) {
		}
		return text;
	}

	/**
	 * Only ParseException is caught and turned into 0. A bad pattern still throws from the
	 * SimpleDateFormat constructor.
	 */
	public static long parseTime(String date, String format) {
		long time = 0;
		try {
			time = new SimpleDateFormat(format).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Returns null when parsing fails, whereas formatRelativeDay itself returns "" on failure.
	 */
	public static String toRelativeDay(String date, String format) {
		SimpleDateFormat formater = new SimpleDateFormat(format);
		String formattedDate = null;
		try {
			formattedDate = formatRelativeDay(formater.parse(date).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	public static String formatHourMinute(long time) {
		SimpleDateFormat formater = new SimpleDateFormat("HH:mm");
		return formater.format(new Date(time));
	}

	public static String toHourMinute(String date, String format) {
		String formattedDate = null;
		try {
			formattedDate = formatHourMinute(new SimpleDateFormat(format)
					.parse(date).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatIsoDate(long timestamp) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(new Date(timestamp));
	}

	@SuppressLint("SimpleDateFormat")
	public static String formatChineseDate(long timestamp) {
		SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
		return sf.format(new Date(timestamp));
	}

	@SuppressLint("SimpleDateFormat")
	public static String toIsoDate(String date, String format) {
		long time = 0;
		try {
			time = new SimpleDateFormat(format).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// When parsing fails, time stays 0, so the result is the epoch date rather than an empty
		// string.
		return formatIsoDate(time);
	}

	/**
	 * Gives midnight at the start of today in local time.
	 */
	public static long getTodayStartMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime().getTime();
	}

	/**
	 * Rounds up to whole hours. 90 minutes is 1.5 hours and becomes 2. Any positive difference
	 * under one hour becomes 1.
	 */
	public static int ceilHours(long difference) {
		return (int) Math.ceil(1F * difference / hourMillis());
	}

	/**
	 * Integer division of raw millis counts whole days since the epoch in UTC, not in local time.
	 * 0 gives index 1, and 86,400,000 gives index 2.
	 */
	public static int getDayIndex(long timestamp) {
		return (int) (timestamp / dayMillis() + 1);
	}

	public static boolean isToday(long millis) {
		return isSameDay(millis, System.currentTimeMillis());
	}

	public static boolean isSameDay(long millis, long other) {
		return toDateNumber(millis) == toDateNumber(other);
	}

	public static boolean isSameWeek(long millis, long other) {
		boolean result = false;
		// Formatting and reparsing as yyyy-MM-dd drops the time of day before the two dates are
		// compared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date millisDate = sdf.parse(formatIsoDate(millis));
			Date otherDate = sdf.parse(formatIsoDate(other));
			Calendar millisCal = Calendar.getInstance();
			Calendar otherCal = Calendar.getInstance();
			millisCal.setTime(millisDate);
			otherCal.setTime(otherDate);
			// Each date moves back to the Monday of its week, so a Sunday falls in the same week
			// as the Monday before it, across a new year too.
			millisCal.add(Calendar.DAY_OF_MONTH, -((millisCal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			otherCal.add(Calendar.DAY_OF_MONTH, -((otherCal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			result = millisCal.get(Calendar.YEAR) == otherCal.get(Calendar.YEAR)
					&& millisCal.get(Calendar.DAY_OF_YEAR) == otherCal
					.get(Calendar.DAY_OF_YEAR);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String formatMillis(long millis, String format) {
		return new SimpleDateFormat(format).format(new Date(millis));
	}

	public static long parseMillis(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date parsed;
		try {
			parsed = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return parsed.getTime();
	}

	public static long hourMillis() {
		return 60 * 60 * 1000;
	}

	public static long dayMillis() {
		// 86,400,000 still fits in an int, so this multiplication cannot overflow before it is
		// widened to long.
		return 24 * 60 * 60 * 1000;
	}

	public static int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static String getTodayString() {
		long today = System.currentTimeMillis();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		return formater.format(today);
	}

}
