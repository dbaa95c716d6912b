package com.syneren.parkingfee.util;

import android.util.Log;

import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.http.mode.ResBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Number, money, time and distance helpers, and the app's wire encoding. The operator's own
 * encoding is not part of this code; this is a plain one that the backend stand-in
 * (stubs/parkserver) shares by calling these same methods:
 * <ul>
 * <li>DEXString / DEXDecryptString: AES-128/ECB/PKCS5Padding over the UTF-8 text, key = MD5 of
 * DEX_KEY, written as URL-safe Base64 ('-' and '_', '=' padding kept). Deterministic, so the same
 * phone number always gives the same value.</li>
 * <li>getMD5Code / getMessageDigest: MD5 as 32 lower-case hex digits.</li>
 * <li>Request: StringsUtil.urlParse percent-encodes (UTF-8) every query character outside
 * RFC 3986's query set, so OkHttp sends the query unchanged. getEncryptionValuePair then adds
 * "&amp;sid=" + GlobalConstants.sessionId when a session is held, and last
 * "&amp;sign=" + MD5(query + SIGN_KEY), the query being everything after the first '?'.</li>
 * <li>Response: the JSON object ends with a member "sign" = MD5(J + SIGN_KEY), J being the same
 * object text without that member. getDataContentDM5 recomputes it; isCheckSuccess passes when
 * it matched.</li>
 * </ul>
 */
public class MathsUtil
{
	public static final String DEX_KEY = "com.syneren.parkingfee.dex";
	public static final String SIGN_KEY = "com.syneren.parkingfee.sign";
	private static final String SIGN_MEMBER = ",\"sign\":\"";

	public static String DEXString(String s)
	{
		return DEXString(s, false);
	}

	/**
	 * With urlEncode the '=' padding is written as %3D.
	 */
	public static String DEXString(String s, boolean urlEncode)
	{
		if (s == null)
		{
			return "";
		}
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, dexKey());
			String out = Base64.getUrlEncoder().encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)));
			return urlEncode ? out.replace("=", "%3D") : out;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * A value that is not a DEXString result is returned as it is.
	 */
	public static String DEXDecryptString(String s)
	{
		if (s == null || s.isEmpty())
		{
			return s;
		}
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, dexKey());
			byte[] plain = cipher.doFinal(Base64.getUrlDecoder().decode(s.replace("%3D", "=")));
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return s;
		}
	}

	private static SecretKeySpec dexKey() throws Exception
	{
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(DEX_KEY.getBytes(StandardCharsets.UTF_8)), "AES");
	}

	public static String getMD5Code(String s)
	{
		return getMessageDigest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
	}

	public static String getMessageDigest(byte[] bytes)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
			{
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String getEncryptionValuePair(String url)
	{
		if (url == null || url.indexOf('?') < 0)
		{
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		String sid = GlobalConstants.sessionId;
		if (sid != null && !sid.isEmpty())
		{
			sb.append("&sid=").append(sid);
		}
		String query = sb.substring(sb.indexOf("?") + 1);
		return sb.append("&sign=").append(getMD5Code(query + SIGN_KEY)).toString();
	}

	/**
	 * The digest of the reply without its sign member, or null when the reply carries no sign or
	 * a sign that does not match.
	 */
	public static String getDataContentDM5(String json)
	{
		int at = json == null ? -1 : json.lastIndexOf(SIGN_MEMBER);
		if (at < 0)
		{
			return null;
		}
		String digest = getMD5Code(json.substring(0, at) + "}" + SIGN_KEY);
		return json.startsWith(digest + "\"}", at + SIGN_MEMBER.length()) ? digest : null;
	}

	public static boolean isCheckSuccess(ResBase res, String dataContent)
	{
		return res != null && dataContent != null;
	}

	/**
	 * Splits the query of a request address into its pairs (one "key = value" line each).
	 */
	public static void getUrlRequestParams(String request)
	{
		if (request == null || request.indexOf('?') < 0)
		{
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (String pair : request.substring(request.indexOf('?') + 1).split("&"))
		{
			int eq = pair.indexOf('=');
			sb.append(eq < 0 ? pair : pair.substring(0, eq) + " = " + pair.substring(eq + 1)).append('\n');
		}
		Log.d("MathsUtil", sb.toString());
	}

	public static double parseDouble(String s)
	{
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static int parseInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Two decimals, "0.00" for anything that is not a number.
	 */
	public static String formatMoneyData(String s)
	{
		return BigDecimal.valueOf(parseDouble(s)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * At most two decimals, without trailing zeros.
	 */
	public static String formatMoneyDataNumber(String s)
	{
		return new DecimalFormat("0.##").format(BigDecimal.valueOf(parseDouble(s)).setScale(2, RoundingMode.HALF_UP));
	}

	public static String formatDistanceData(String s)
	{
		return new DecimalFormat("0.##").format(parseDouble(s));
	}

	/**
	 * "yyyy-M-d" to "yyyy-MM-dd".
	 */
	public static String formatDate(String s)
	{
		String[] parts = s.trim().split("-");
		if (parts.length != 3)
		{
			return s;
		}
		return String.format("%04d-%02d-%02d", parseInt(parts[0]), parseInt(parts[1]), parseInt(parts[2]));
	}

	/**
	 * The date part of a server date or date-time, as "yyyy-MM-dd".
	 */
	public static String formatDate2(String s)
	{
		if (s == null)
		{
			return "";
		}
		String date = s.trim().split(" ")[0];
		return formatDate(date.replace("/", "-"));
	}

	/**
	 * "yyyy/MM/dd HH:mm:ss" to "HH:mm".
	 */
	public static String timeFormatMin(String time)
	{
		if (time == null)
		{
			return "";
		}
		String t = time.trim();
		t = t.substring(t.lastIndexOf(' ') + 1);
		return t.length() > 5 && t.charAt(5) == ':' ? t.substring(0, 5) : t;
	}

	/**
	 * Minutes as "X小时Y分钟".
	 */
	public static String formateTime(String minutes)
	{
		int m = parseInt(minutes);
		if (m < 60)
		{
			return m + "分钟";
		}
		return m / 60 + "小时" + (m % 60 == 0 ? "" : m % 60 + "分钟");
	}

	/**
	 * 138****1234.
	 */
	public static String getPhoneObscure(String phone)
	{
		if (phone == null || phone.length() < 11)
		{
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * Great-circle distance in metres.
	 */
	public static double getShortDistance(double lon1, double lat1, double lon2, double lat2)
	{
		double rad = Math.PI / 180;
		double dLat = (lat2 - lat1) * rad;
		double dLon = (lon2 - lon1) * rad;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Login password format: 6 to 16 letters and digits.
	 */
	public static boolean regatRegax(String s)
	{
		return s != null && s.matches("[0-9A-Za-z]{6,16}");
	}
}
