package parkserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.map;
import static parkserver.ParkServer.now;
import static parkserver.ParkServer.ok;

/**
 * Part of the parkserver stand-in: the real-name identity (updatemebUser, the app's one multipart
 * POST, with the ID card photos) and transfers of the balance out to a bank card or another
 * account, with the limits of the app's own transfer rules (transfer_balance_desc): two transfers a
 * month and three a year, 1000 yuan a month and 1500 a year, from 500 yuan on only at a counter,
 * no fee to a phone account or to CCB. A bank transfer is left in review (the bank's part can't be
 * had); a transfer to another account is done at once.
 */
final class TransferCalls
{
	static final String IN_REVIEW = "审核中";
	static final String DONE = "转账成功";
	private static final int MONTH_TIMES = 2;
	private static final int YEAR_TIMES = 3;
	private static final double MONTH_MONEY = 1000;
	private static final double YEAR_MONEY = 1500;
	private static final double COUNTER_MONEY = 500;

	/** The banks a transfer can go to: id, name, fee. */
	private static final Object[][] BANKS = {{"CCB", "中国建设银行", 0.0}, {"ICBC", "中国工商银行", 2.0},
			{"ABC", "中国农业银行", 2.0}, {"BOC", "中国银行", 2.0}, {"CMB", "招商银行", 2.0}};

	/** A real-name identity with its two ID card photos. */
	private static final class Identity
	{
		String name;
		String idCard;
		String plate;
		byte[] front;
		byte[] back;
	}

	private final ParkServer s;
	private final Map<String, Identity> identities = new HashMap<>();
	/** Each user's transfers, newest first. */
	private final Map<String, List<Map<String, Object>>> transfers = new HashMap<>();
	private int nextCode = 1;

	private TransferCalls(ParkServer s)
	{
		this.s = s;
	}

	static void register(ParkServer s)
	{
		TransferCalls t = new TransferCalls(s);
		s.on("member", "identifycheck", true, t::identity);
		s.on("member", "updatemebuser", true, t::saveIdentity);
		s.on("member", "checkpaypwd", true, r -> {
			Map<String, Object> wrong = ParkServer.wrongPayPwd(r.user, r.p("paypwd"));
			return wrong != null ? wrong : ok("支付密码正确", null);
		});
		s.on("member", "newtransfercheck", true, t::limits);
		s.on("member", "usertransferphonecheck", true, t::checkPhone);
		s.on("member", "newsaveusertransfer", true, t::transfer);
		s.on("member", "transferhistorylist", true, t::history);
	}

	private static Map<String, Object> identityData(Identity i)
	{
		return i == null ? map("UserName", "", "IdCard", "", "PlateNumber", "")
				: map("UserName", i.name, "IdCard", i.idCard, "PlateNumber", i.plate);
	}

	private Map<String, Object> identity(ParkServer.Req r)
	{
		return ok("查询成功", identityData(identities.get(r.user.parkId)));
	}

	private Map<String, Object> saveIdentity(ParkServer.Req r)
	{
		Identity i = new Identity();
		i.name = r.p("username").trim();
		i.idCard = r.p("idcard").trim();
		i.plate = r.p("platenumber").trim();
		i.front = r.files.get("idCardScanFilePath");
		i.back = r.files.get("idCardScanAntiFilePath");
		if (i.name.isEmpty() || !i.idCard.matches("[0-9A-Za-z]{8,}"))
		{
			return fail("param_error", "姓名或身份证号不正确", null);
		}
		if (i.front == null || i.front.length == 0 || i.back == null || i.back.length == 0)
		{
			return fail("param_error", "请上传身份证正反面照片", null);
		}
		identities.put(r.user.parkId, i);
		return ok("账户信息提交成功", identityData(i));
	}

	/** The user's transfers of the month (prefix yyyy-MM) or year (yyyy), not failed: count and sum. */
	private double[] used(String parkId, String prefix)
	{
		double[] u = new double[2];
		for (Map<String, Object> t : transfers.getOrDefault(parkId, new ArrayList<>()))
		{
			if (((String) t.get("LogOffTime")).startsWith(prefix) && !"转账失败".equals(t.get("LogOffStatus")))
			{
				u[0]++;
				u[1] += Double.parseDouble((String) t.get("TransferMoney"));
			}
		}
		return u;
	}

	/** Transfers left and the most that may go out now: {times, money}. */
	private double[] left(ParkServer.Account a)
	{
		String today = today();
		double[] month = used(a.parkId, today.substring(0, 7));
		double[] year = used(a.parkId, today.substring(0, 4));
		double times = Math.max(0, Math.min(MONTH_TIMES - month[0], YEAR_TIMES - year[0]));
		double money = Math.max(0, Math.min(a.balance, Math.min(MONTH_MONEY - month[1], YEAR_MONEY - year[1])));
		return new double[] {times, money};
	}

	private Map<String, Object> limits(ParkServer.Req r)
	{
		double[] left = left(r.user);
		List<Object> banks = new ArrayList<>();
		for (Object[] b : BANKS)
		{
			banks.add(map("BankId", b[0], "BankName", b[1], "BankPoundage", b[2]));
		}
		return ok("查询成功", map("UserTransferMoney", String.format("%,.2f", left[1]),
				"MonthTransferMoney", String.format("%.2f", MONTH_MONEY), "MonthTransferTimes", String.valueOf((int) left[0]),
				"BankCount", String.valueOf(BANKS.length), "items", banks));
	}

	private Map<String, Object> checkPhone(ParkServer.Req r)
	{
		ParkServer.Account to = s.accounts.get(r.dex("mobilenumber"));
		if (to == null)
		{
			return fail("not_exists", "该手机号码尚未注册宜停车账户", null);
		}
		if (to == r.user)
		{
			return fail("is_self", "不能转账到自己的账户", null);
		}
		return ok("可以转账", null);
	}

	/** Moves the balance out: refundmethod 1 to a bank card, 2 to another account. */
	private Map<String, Object> transfer(ParkServer.Req r)
	{
		ParkServer.Account a = r.user;
		Identity i = identities.get(a.parkId);
		if (i == null)
		{
			return fail("no_identity", "请先提交账户信息", null);
		}
		Map<String, Object> wrong = ParkServer.wrongPayPwd(a, r.p("paypwd"));
		if (wrong != null)
		{
			return wrong;
		}
		double money;
		try
		{
			money = Double.parseDouble(r.p("transfermoney"));
		}
		catch (NumberFormatException e)
		{
			return fail("param_error", "转账金额不正确", null);
		}
		boolean bank = "1".equals(r.p("refundmethod"));
		Object[] toBank = null;
		ParkServer.Account to = null;
		if (bank)
		{
			for (Object[] b : BANKS)
			{
				toBank = b[0].equals(r.p("bankid")) ? b : toBank;
			}
			if (toBank == null || !r.dex("bankcard").matches("\\d{15,19}"))
			{
				return fail("param_error", "银行或银行卡号不正确", null);
			}
		}
		else
		{
			to = s.accounts.get(r.dex("mobilenumber"));
			if (to == null || to == a)
			{
				return fail("not_exists", "收款账户不存在", null);
			}
		}
		double fee = bank ? (Double) toBank[2] : 0;
		double[] left = left(a);
		if (money <= fee)
		{
			return fail("param_error", "到账金额为零，不能转账", null);
		}
		if (left[0] < 1)
		{
			return fail("over_times", "本月转账次数已用完", null);
		}
		if (money >= COUNTER_MONEY)
		{
			return fail("over_money", "转账金额大于等于500元，请携带身份证到各辖区窗口办理", null);
		}
		if (money > left[1] + 1e-9)
		{
			return fail("over_money", "转账金额超过账户最多可转金额" + String.format("%.2f", left[1]) + "元", null);
		}
		String code = String.format("ZZ%s%04d", today().replace("-", ""), nextCode++);
		a.balance = Math.round((a.balance - money) * 100) / 100.0;
		WalletCalls.bill(a, "7", -money, "", "", code);
		if (to != null)
		{
			to.balance = Math.round((to.balance + money) * 100) / 100.0;
			WalletCalls.bill(to, "7", money, "", "", code);
		}
		Map<String, Object> t = map("UserLogOffCode", code,
				"RefundMethod", bank ? "1" : "2", "AccountName", i.name, "RefundBank", bank ? toBank[1] : "",
				"BankCard", bank ? r.dex("bankcard") : "", "RefundPhone", bank ? "" : to.phone,
				"TransferMoney", String.format("%.2f", money), "LogOffParkUserId", a.parkId, "LogOffTime", now(),
				"LogOffStatus", bank ? IN_REVIEW : DONE, "FailCause", "");
		transfers.computeIfAbsent(a.parkId, k -> new ArrayList<>()).add(0, t);
		return ok(bank ? "转账申请已提交，将于7-15个工作日内到账" : "转账成功，已转入" + to.phone + "的账户", null);
	}

	private Map<String, Object> history(ParkServer.Req r)
	{
		List<Map<String, Object>> list = transfers.get(r.user.parkId);
		if (list == null || list.isEmpty())
		{
			return fail("no_data", "暂无转账记录", null);
		}
		return ok("查询成功", map("NowTime", today(), "items", new ArrayList<Object>(list)));
	}

	private static String today()
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * The parts of a multipart/form-data body by their names (file parts and fields alike), or
	 * none when the body is of another type.
	 */
	static Map<String, byte[]> parts(String contentType, byte[] body)
	{
		Map<String, byte[]> parts = new LinkedHashMap<>();
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0 || !contentType.startsWith("multipart/form-data"))
		{
			return parts;
		}
		String boundary = "--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 maps each byte to one char and back, so binary content survives
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary)))
		{
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("; name=\"");
			if (head < 0 || name < 0 || name > head || !part.endsWith("\r\n"))
			{
				continue;
			}
			String key = part.substring(name + 8, part.indexOf('"', name + 8));
			parts.put(key, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}
}
