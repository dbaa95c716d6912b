package parkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.syneren.parkingfee.util.MathsUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (the operator's server cannot be had). JDK only: one HTTPS
 * server on 127.0.0.1:1322 for HttpUrl.Base_Url (/Index.aspx?t=..&method=..) and, when the process
 * may bind it, one on 127.0.0.1:443 for HttpUrl.Host_Url (/Information/ParkInfromation.aspx and
 * the web pages and pictures its answers name). The app's host names reach it through the hosts
 * file stubs/hosts (-Djdk.net.hosts.file). TLS uses server.p12, whose certificate is the app's
 * assets/cer/szrtc.cer. Requests and answers use the wire encoding described in MathsUtil, by
 * calling it. State is kept in memory; every answer is the envelope {status, code, msg, data}.
 * The calls live in one class per area (MemberCalls, OtherCalls, ParkingCalls, ...).
 */
public final class ParkServer
{
	public static final int API_PORT = 1322;
	public static final int WEB_PORT = 443;
	public static final String API_URL = "https://api.cityparking.example:" + API_PORT;
	public static final String WEB_URL = "https://www.cityparking.example";
	static final String KEY_STORE = "server.p12";
	static final String KEY_STORE_PASSWORD = "parkserver";

	private static ParkServer instance;

	interface Call
	{
		Map<String, Object> answer(Req r) throws Exception;
	}

	private final Map<String, Call> calls = new HashMap<>();
	private final Set<String> sessionCalls = new HashSet<>();
	final SecureRandom random = new SecureRandom();
	final Map<String, Account> accounts = new HashMap<>();
	final Map<String, String> lastSms = new HashMap<>();
	final Map<String, String> lastImageCode = new HashMap<>();
	final List<Map<String, Object>> startPages = new ArrayList<>();
	Certificate certificate;
	boolean webListening;
	private int nextParkId = 100001;
	MemberCalls member;
	WalletCalls wallet;

	/** A registered user. */
	static final class Account
	{
		String phone;
		String parkId;
		String loginPwd;
		String payPwd = "";
		String sid;
		String pendingSid;
		String pendingDevice;
		String imei;
		final Set<String> devices = new HashSet<>();
		double balance;
		String bankCard = "";
		int payPwdFails;
		/** Bound credit cards (post-paid parking): each with "IfDefault" "1" for the default one. */
		final List<Map<String, Object>> credits = new ArrayList<>();
	}

	/**
	 * Checks a pay password (MD5) of the user: null when it is right, else the failure answer whose
	 * data.IllegalTimes counts the wrong tries (locked from the tenth on).
	 */
	static Map<String, Object> wrongPayPwd(Account a, String paypwd)
	{
		if (a.payPwd.isEmpty())
		{
			return fail("no_paypwd", "您还没有设置支付密码", null);
		}
		if (a.payPwdFails < 10 && a.payPwd.equals(paypwd))
		{
			a.payPwdFails = 0;
			return null;
		}
		a.payPwdFails = Math.min(10, a.payPwdFails + 1);
		return fail("paypwd_error", a.payPwdFails < 10 ? "支付密码不正确" : "支付密码已被锁定", map("IllegalTimes", String.valueOf(a.payPwdFails)));
	}

	/** One request: its decoded parameters and, for calls that need a session, its user. */
	static final class Req
	{
		final Map<String, String> params;
		Account user;
		/** The parts of a multipart/form-data POST, by name. */
		Map<String, byte[]> files = new HashMap<>();

		Req(Map<String, String> params)
		{
			this.params = params;
		}

		String p(String key)
		{
			String v = params.get(key);
			return v == null ? "" : v;
		}

		/** A DEX-encoded parameter, decoded. */
		String dex(String key)
		{
			return MathsUtil.DEXDecryptString(p(key));
		}
	}

	private ParkServer()
	{
		MemberCalls.register(this);
		OtherCalls.register(this);
		ParkingCalls.register(this);
		RoadCalls.register(this);
		OrderCalls.register(this);
		ServiceCalls.register(this);
		TransferCalls.register(this);
		wallet = WalletCalls.register(this);
	}

	/**
	 * Starts the server once per JVM (daemon threads) and returns it.
	 */
	public static synchronized ParkServer start()
	{
		if (instance == null)
		{
			ParkServer server = new ParkServer();
			server.listen();
			instance = server;
		}
		return instance;
	}

	/** The last SMS code sent to the phone (the stand-in for the phone's inbox), or null. */
	public static String smsCode(String phone)
	{
		ParkServer s = start();
		synchronized (s)
		{
			return s.lastSms.get(phone);
		}
	}

	/** The text of the last picture code shown for the phone (what the user reads), or null. */
	public static String imageCode(String phone)
	{
		ParkServer s = start();
		synchronized (s)
		{
			return s.lastImageCode.get(phone);
		}
	}

	/** Adds a start-page advert (getstartpage) that opens pageUrl; null removes them all. */
	public static void addStartPage(String name, String pageUrl)
	{
		ParkServer s = start();
		synchronized (s)
		{
			if (pageUrl == null)
			{
				s.startPages.clear();
			}
			else
			{
				OtherCalls.addStartPage(s, name, pageUrl);
			}
		}
	}

	/** An account that exists already (as after registering), to log in with. */
	public static void addAccount(String phone, String password)
	{
		ParkServer s = start();
		synchronized (s)
		{
			if (!s.accounts.containsKey(phone))
			{
				Account a = new Account();
				a.phone = phone;
				a.parkId = s.newParkId();
				a.loginPwd = MathsUtil.getMD5Code(password);
				s.accounts.put(phone, a);
			}
		}
	}

	/** The account's pay password and balance, as after setting one and recharging earlier. */
	public static void setWallet(String phone, String payPassword, double balance)
	{
		ParkServer s = start();
		synchronized (s)
		{
			Account a = s.accounts.get(phone);
			a.payPwd = MathsUtil.getMD5Code(payPassword);
			a.balance = balance;
		}
	}

	/**
	 * The paid notice that a billing service (Alipay, WeChat Pay, a bank) sends for the phone's latest
	 * unpaid recharge order: the balance rises by its amount. Returns the order's number, or null.
	 */
	public static String rechargePaid(String phone)
	{
		ParkServer s = start();
		synchronized (s)
		{
			return s.wallet.paid(s.accounts.get(phone));
		}
	}

	/** The account's balance. */
	public static double balance(String phone)
	{
		ParkServer s = start();
		synchronized (s)
		{
			return s.accounts.get(phone).balance;
		}
	}

	/** Ends the phone's session, as a server does when a session times out. */
	public static void expireSession(String phone)
	{
		ParkServer s = start();
		synchronized (s)
		{
			Account a = s.accounts.get(phone);
			if (a != null)
			{
				a.sid = null;
			}
		}
	}

	/**
	 * Publishes an app version for getappversion: a lower versioncode is offered it, one below
	 * oldestSupported must update. (44, "2.8.6", 0) is the shipped state again.
	 */
	public static void publishVersion(int code, String name, int oldestSupported)
	{
		ParkServer s = start();
		synchronized (s)
		{
			OtherCalls.publishVersion(code, name, oldestSupported);
		}
	}

	void on(String module, String method, boolean needsSession, Call call)
	{
		String key = module.toLowerCase() + "/" + method.toLowerCase();
		calls.put(key, call);
		if (needsSession)
		{
			sessionCalls.add(key);
		}
	}

	private void listen()
	{
		try
		{
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pw = KEY_STORE_PASSWORD.toCharArray();
			try (InputStream in = ParkServer.class.getResourceAsStream(KEY_STORE))
			{
				ks.load(in, pw);
			}
			certificate = ks.getCertificate(ks.aliases().nextElement());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			final HttpsServer api = create(ssl, API_PORT);
			HttpsServer web = null;
			try
			{
				web = create(ssl, WEB_PORT);
			}
			catch (Exception e)
			{
				System.err.println("parkserver: port " + WEB_PORT + " not available (" + e + "); Host_Url calls will fail");
			}
			webListening = web != null;
			final HttpsServer webServer = web;
			// The servers' dispatcher threads inherit the daemon flag of the thread that starts them.
			Thread starter = new Thread(() -> {
				api.start();
				if (webServer != null)
				{
					webServer.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("parkserver: cannot start", e);
		}
	}

	private HttpsServer create(SSLContext ssl, int port) throws Exception
	{
		// listens where the hosts file (-Djdk.net.hosts.file) points the app's host
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.cityparking.example"), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "parkserver");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		return server;
	}

	private void handle(HttpExchange ex)
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type = "application/json; charset=utf-8";
			if (path.endsWith(".aspx"))
			{
				body = answer(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
						ex.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
			}
			else
			{
				body = OtherCalls.webFile(this, path);
				type = path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
			}
			if (body == null)
			{
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ex.close();
		}
	}

	private synchronized String answer(String path, String rawQuery, String type, byte[] content) throws Exception
	{
		String query = rawQuery == null ? "" : rawQuery;
		int at = query.lastIndexOf("&sign=");
		if (at < 0 || !query.substring(at + 6).equals(MathsUtil.getMD5Code(query.substring(0, at) + MathsUtil.SIGN_KEY)))
		{
			return signed(fail("sign_error", "请求签名错误", null));
		}
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : query.substring(0, at).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Req r = new Req(params);
		r.files = TransferCalls.parts(type, content);
		String key = (path.startsWith("/Information/") ? "information" : r.p("t").toLowerCase()) + "/" + r.p("method").toLowerCase();
		Call call = calls.get(key);
		if (call == null)
		{
			return signed(fail("no_method", "不支持的接口:" + r.p("method"), null));
		}
		if (sessionCalls.contains(key))
		{
			r.user = byParkId(r.dex("parkuserid"));
			String sid = params.get("sid");
			if (r.user == null || r.user.sid == null || (sid != null && !sid.equals(r.user.sid)))
			{
				return signed(fail("sid_expire", "登录已失效,请重新登录", null));
			}
		}
		return signed(call.answer(r));
	}

	Account byParkId(String parkId)
	{
		for (Account a : accounts.values())
		{
			if (a.parkId.equals(parkId))
			{
				return a;
			}
		}
		return null;
	}

	String newParkId()
	{
		return String.valueOf(nextParkId++);
	}

	String randomHex(int bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++)
		{
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	String randomDigits(int n)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
		{
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, Object> ok(String msg, Map<String, Object> data)
	{
		return envelope("1", "", msg, data);
	}

	static Map<String, Object> fail(String code, String msg, Map<String, Object> data)
	{
		return envelope("0", code, msg, data);
	}

	private static Map<String, Object> envelope(String status, String code, String msg, Map<String, Object> data)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("code", code);
		m.put("msg", msg);
		m.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
		return m;
	}

	/** Builds a map from key, value, key, value... */
	static Map<String, Object> map(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
		{
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The JSON text with the "sign" member of MathsUtil's encoding added last. */
	static String signed(Map<String, Object> answer)
	{
		String json = json(answer);
		return json.substring(0, json.length() - 1) + ",\"sign\":\"" + MathsUtil.getMD5Code(json + MathsUtil.SIGN_KEY) + "\"}";
	}

	static String json(Object o)
	{
		StringBuilder sb = new StringBuilder();
		writeJson(sb, o);
		return sb.toString();
	}

	private static void writeJson(StringBuilder sb, Object o)
	{
		if (o == null)
		{
			sb.append("null");
		}
		else if (o instanceof Map)
		{
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
			{
				sb.append(first ? "" : ",");
				first = false;
				writeJson(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
			}
			sb.append('}');
		}
		else if (o instanceof List)
		{
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) o)
			{
				sb.append(first ? "" : ",");
				first = false;
				writeJson(sb, item);
			}
			sb.append(']');
		}
		else if (o instanceof Number || o instanceof Boolean)
		{
			sb.append(o);
		}
		else
		{
			sb.append('"');
			for (char c : o.toString().toCharArray())
			{
				if (c == '"' || c == '\\')
				{
					sb.append('\\').append(c);
				}
				else if (c < 0x20)
				{
					sb.append(String.format("\\u%04x", (int) c));
				}
				else
				{
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
