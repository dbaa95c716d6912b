package parkserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.map;
import static parkserver.ParkServer.now;
import static parkserver.ParkServer.ok;

/**
 * Part of the parkserver stand-in: accounts, picture and SMS codes, login (with the
 * unknown-device branch), register and the login and pay passwords (t=member).
 */
final class MemberCalls
{
	static final String DEVICE_MISMATCH = "登录设备与常用设备不匹配";
	private static final long CODE_LIFE_MS = 10 * 60 * 1000;

	/** An issued SMS code: its id (safeno) is what the app gets back, the code goes to the phone. */
	static final class Code
	{
		String phone;
		String type;
		String code;
		long issued;
	}

	private final ParkServer s;
	private final Map<String, String[]> pictures = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();

	private MemberCalls(ParkServer s)
	{
		this.s = s;
	}

	static void register(ParkServer s)
	{
		MemberCalls m = new MemberCalls(s);
		s.member = m;
		s.on("member", "checkmemberno", false, m::checkMemberNo);
		s.on("member", "getsafecodebyimg", false, m::pictureCode);
		s.on("member", "getsafecode", false, m::smsCode);
		s.on("member", "checksafecode", false, m::checkCode);
		s.on("member", "register", false, m::register);
		s.on("member", "login", false, m::login);
		s.on("member", "updatemobilecode", false, m::bindDevice);
		s.on("member", "resetloginpwd", false, m::resetLoginPwd);
		s.on("member", "updateloginpwd", true, m::changeLoginPwd);
		s.on("member", "haspaypwdandbank", true, m::payPwdAndBank);
		s.on("member", "updatepaypwd", true, m::changePayPwd);
		s.on("member", "querypaypwd", true, m::payPwdCode);
		s.on("member", "resetpaypwd", true, m::resetPayPwd);
	}

	private Map<String, Object> checkMemberNo(ParkServer.Req r)
	{
		if (s.accounts.containsKey(r.dex("mobileno")))
		{
			return fail("is_exists", "该手机号码已被注册", null);
		}
		return ok("该手机号码未注册", null);
	}

	private Map<String, Object> pictureCode(ParkServer.Req r) throws Exception
	{
		String phone = r.dex("mobileno");
		String text = s.randomDigits(4);
		String sno = s.randomHex(8);
		pictures.put(sno, new String[] {phone, text});
		s.lastImageCode.put(phone, text);
		return ok("获取成功", map("img", Base64.getEncoder().encodeToString(picture(text)), "sno", sno));
	}

	/** The digits drawn as seven-segment figures (no font needed), as PNG. */
	private static byte[] picture(String digits) throws Exception
	{
		int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
		BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEEF2F7));
		g.fillRect(0, 0, 120, 44);
		g.setColor(new Color(0x1F3A68));
		for (int i = 0; i < digits.length(); i++)
		{
			int bits = segments[digits.charAt(i) - '0'];
			int x = 10 + i * 27, y = 6, w = 16, h = 16, t = 3;
			int[][] rects = {{x, y, w, t}, {x + w - t, y, t, h}, {x + w - t, y + h, t, h}, {x, y + 2 * h - t, w, t},
					{x, y + h, t, h}, {x, y, t, h}, {x, y + h - 1, w, t}};
			for (int k = 0; k < 7; k++)
			{
				if ((bits >> k & 1) != 0)
				{
					g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private Map<String, Object> smsCode(ParkServer.Req r)
	{
		String phone = r.dex("mobileno");
		String type = r.p("msgtype");
		if (!r.p("sno").isEmpty() || !"Bind_Credit".equals(type))
		{
			String[] picture = pictures.remove(r.p("sno"));
			if (picture == null || !picture[0].equals(phone) || !picture[1].equalsIgnoreCase(r.p("codeval")))
			{
				return fail("imgcode_error", "图形验证码错误,请重新获取", null);
			}
		}
		boolean registered = s.accounts.containsKey(phone);
		if ("Login_CheckCode".equals(type) && registered)
		{
			return fail("is_exists", "该手机号码已被注册", null);
		}
		if (!"Login_CheckCode".equals(type) && !registered)
		{
			return fail("not_exists", "该手机号码尚未注册", null);
		}
		return ok("验证码已发送", map("safecode", issue(phone, type)));
	}

	/** Sends a new SMS code to the phone and returns its id. */
	String issue(String phone, String type)
	{
		Code c = new Code();
		c.phone = phone;
		c.type = type;
		c.code = s.randomDigits(6);
		c.issued = System.currentTimeMillis();
		String id = s.randomHex(8);
		codes.put(id, c);
		// No SMS is sent in this stub: the code is only stored in s.lastSms under the phone
		// number, while the real service texts it to that phone.
		s.lastSms.put(phone, c.code);
		return id;
	}

	/** The code behind safeno when safecode matches it and it is still valid, else null. */
	Code valid(ParkServer.Req r)
	{
		Code c = codes.get(r.p("safeno"));
		if (c == null || System.currentTimeMillis() - c.issued > CODE_LIFE_MS || !c.code.equals(r.p("safecode")))
		{
			return null;
		}
		return c;
	}

	private Map<String, Object> checkCode(ParkServer.Req r)
	{
		Code c = valid(r);
		String phone = r.dex("mobilenumber");
		if (c == null || (!phone.isEmpty() && !phone.equals(c.phone)))
		{
			return fail("code_error", "验证码错误或已失效", null);
		}
		return ok("验证成功", map("safeno", r.p("safeno"), "safecode", c.code));
	}

	private static Map<String, Object> codeError()
	{
		return fail("code_error", "验证码错误或已失效", null);
	}

	private Map<String, Object> register(ParkServer.Req r)
	{
		String phone = r.dex("mobileno");
		Code c = valid(r);
		if (c == null || !c.phone.equals(phone) || !"Login_CheckCode".equals(c.type))
		{
			return codeError();
		}
		if (s.accounts.containsKey(phone))
		{
			return fail("is_exists", "该手机号码已被注册", null);
		}
		codes.remove(r.p("safeno"));
		ParkServer.Account a = new ParkServer.Account();
		a.phone = phone;
		a.parkId = s.newParkId();
		a.loginPwd = r.p("loginpwd");
		a.imei = r.p("imei");
		a.sid = s.randomHex(16);
		s.accounts.put(phone, a);
		return ok("注册成功", map("SID", a.sid, "SystemTime", now(), "MobileNumber", phone, "LoginPwd", a.loginPwd,
				"ParkUserId", a.parkId, "UserStatus", "1"));
	}

	/**
	 * The first device an account logs in from becomes its usual device. Another device gets
	 * DEVICE_MISMATCH and a session that starts only after updatemobilecode.
	 */
	private Map<String, Object> login(ParkServer.Req r)
	{
		ParkServer.Account a = s.accounts.get(r.dex("mobileno"));
		if (a == null || !a.loginPwd.equals(r.p("pwd")))
		{
			return fail("login_error", "手机号码或密码错误", map("SystemTime", now()));
		}
		String device = r.p("phonetype");
		if (a.devices.isEmpty())
		{
			a.devices.add(device);
		}
		String sid = s.randomHex(16);
		Map<String, Object> data = map("SID", sid, "ParkId", a.parkId, "SystemTime", now(), "LoginName", a.phone,
				"UserSex", false, "UserType", 1, "safecode", "");
		if (!a.devices.contains(device))
		{
			a.pendingSid = sid;
			a.pendingDevice = device;
			return fail("not_common_use", DEVICE_MISMATCH, data);
		}
		a.sid = sid;
		return ok("登录成功", data);
	}

	private Map<String, Object> bindDevice(ParkServer.Req r)
	{
		ParkServer.Account a = s.byParkId(r.dex("parkuserid"));
		Code c = valid(r);
		if (a == null || a.pendingSid == null || c == null || !c.phone.equals(a.phone) || !"Change_Mobile".equals(c.type))
		{
			return codeError();
		}
		codes.remove(r.p("safeno"));
		a.devices.add(a.pendingDevice);
		a.sid = a.pendingSid;
		a.pendingSid = null;
		return ok("常用设备已更新", null);
	}

	private Map<String, Object> resetLoginPwd(ParkServer.Req r)
	{
		ParkServer.Account a = s.accounts.get(r.dex("mobileno"));
		Code c = valid(r);
		if (a == null || c == null || !c.phone.equals(a.phone) || !"Find_LoginPWD".equals(c.type))
		{
			return codeError();
		}
		codes.remove(r.p("safeno"));
		a.loginPwd = r.p("loginpwd");
		return ok("登录密码修改成功", null);
	}

	private Map<String, Object> changeLoginPwd(ParkServer.Req r)
	{
		if (!r.user.loginPwd.equals(r.p("oldpwd")))
		{
			return fail("pwd_wrong", "原登录密码不正确", null);
		}
		r.user.loginPwd = r.p("newpwd");
		return ok("登录密码修改成功", null);
	}

	private Map<String, Object> payPwdAndBank(ParkServer.Req r)
	{
		ParkServer.Account a = r.user;
		return ok("查询成功", map("PayPwd", a.payPwd.isEmpty() ? "" : "1", "BankCard", a.bankCard,
				"IsBindBank", a.bankCard.isEmpty() ? "0" : "1", "BankPhone", a.bankCard.isEmpty() ? "" : a.phone,
				"CreditItems", new ArrayList<Object>(a.credits)));
	}

	/** An empty oldpwd sets the first pay password; afterwards oldpwd must match. */
	private Map<String, Object> changePayPwd(ParkServer.Req r)
	{
		ParkServer.Account a = r.user;
		if (!a.payPwd.equals(r.p("oldpwd")))
		{
			return fail("pwd_wrong", a.payPwd.isEmpty() ? "支付密码尚未设置" : "原支付密码不正确", null);
		}
		boolean first = a.payPwd.isEmpty();
		a.payPwd = r.p("newpwd");
		return ok(first ? "支付密码设置成功" : "支付密码修改成功", null);
	}

	/** Sends a code to the account's phone; with a bound card, bankno must be that card. */
	private Map<String, Object> payPwdCode(ParkServer.Req r)
	{
		ParkServer.Account a = r.user;
		if (a.payPwd.isEmpty())
		{
			return fail("no_paypwd", "当前没有支付密码", null);
		}
		if (!a.bankCard.isEmpty() && !a.bankCard.equals(r.p("bankno").replace(" ", "")))
		{
			return fail("bank_error", "银行卡号不正确", null);
		}
		return ok("验证码已发送", map("chekcode", issue(a.phone, "Find_PayPWD")));
	}

	private Map<String, Object> resetPayPwd(ParkServer.Req r)
	{
		ParkServer.Account a = r.user;
		Code c = valid(r);
		if (c == null || !c.phone.equals(a.phone) || !"Find_PayPWD".equals(c.type))
		{
			return codeError();
		}
		codes.remove(r.p("safeno"));
		a.payPwd = r.p("paypwd");
		return ok("支付密码重置成功", null);
	}
}
