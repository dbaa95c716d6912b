package com.syneren.parkingfee.util;

import java.nio.charset.StandardCharsets;

/**
 * String checks and the request address normalising that comes before MathsUtil's signing.
 */
public class StringsUtil
{
	private static final String QUERY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~!$&()*+,;=:@/?";

	/**
	 * Percent-encodes (UTF-8) every query character outside RFC 3986's query set, and a '%' that
	 * does not start an escape, so the query is sent exactly as it is signed.
	 */
	public static String urlParse(String url)
	{
		if (url == null || url.indexOf('?') < 0)
		{
			return url;
		}
		int start = url.indexOf('?') + 1;
		StringBuilder sb = new StringBuilder(url.substring(0, start));
		for (int i = start; i < url.length(); i++)
		{
			char c = url.charAt(i);
			if (QUERY_CHARS.indexOf(c) >= 0 || (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))))
			{
				sb.append(c);
				continue;
			}
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			for (byte b : url.substring(i, end).getBytes(StandardCharsets.UTF_8))
			{
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
			i = end - 1;
		}
		return sb.toString();
	}

	private static boolean isHex(char c)
	{
		return Character.digit(c, 16) >= 0;
	}

	/**
	 * Removes every blank.
	 */
	public static String deleterTrim(String s)
	{
		return s == null ? null : s.replaceAll("\\s", "");
	}

	/**
	 * Minutes as "X小时Y分钟".
	 */
	public static String calcuAcTimeLength(String minutes)
	{
		return MathsUtil.formateTime(minutes);
	}

	public static boolean isMobileNO(String s)
	{
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	public static boolean isChineseOrChar(String s)
	{
		return s != null && s.matches("[\\u4e00-\\u9fa5A-Za-z]+");
	}

	public static boolean isNumberOrChar(String s)
	{
		return s != null && s.matches("[0-9A-Za-z]+");
	}

	/**
	 * True when a code point lies outside the Basic Multilingual Plane (most emoji).
	 */
	public static boolean containsEmoji(String s)
	{
		if (s == null)
		{
			return false;
		}
		for (int i = 0; i < s.length(); i++)
		{
			if (Character.isSurrogate(s.charAt(i)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True for the symbol and dingbat ranges of the Basic Multilingual Plane (☀ ✂ ⌚ and the like).
	 */
	public static boolean isEmoji(String s)
	{
		return s != null && s.matches("(?s).*[\\u2600-\\u27bf\\u2300-\\u23ff\\u2b00-\\u2bff].*");
	}

	/**
	 * True for emoji variation selectors and keycap marks.
	 */
	public static boolean isEmoji2(String s)
	{
		return s != null && s.matches("(?s).*[\\ufe0f\\u20e3\\u200d].*");
	}
}
