package com.syneren.parkingfee.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for server times ("yyyy-MM-dd HH:mm:ss"; "yyyy/MM/dd HH:mm:ss" and a date alone
 * are read as well).
 */
public class DateDeserializer {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static String longDateToStr(long time) {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date(time));
	}

	/**
	 * The date the string names, or null when it is not a date.
	 */
	public static Date strToDate(String s) {
		if (s == null) {
			return null;
		}
		String str = s.trim().replace('/', '-');
		String[] patterns = {DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	/**
	 * Milliseconds of the date the string names, 0 when it is not a date.
	 */
	public static long strToDateLong(String s) {
		Date date = strToDate(s);
		return date == null ? 0L : date.getTime();
	}
}
