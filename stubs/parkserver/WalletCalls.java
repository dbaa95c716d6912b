package parkserver;

import static parkserver.ParkServer.WEB_URL;
import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.map;
import static parkserver.ParkServer.ok;

import com.syneren.parkingfee.util.MathsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the parkserver stand-in: the wallet (t=member memberpurse, getrechargelimit,
 * newpayrecharge, getrecharge, recharge, checkmobileandbank, bindbank, getusablebanklist,
 * bindcreditbytoken, unbindcreditbytoken, updatedefaultcredit) and the bill list of the balance
 * (t=transaction getbilldetailslist). A recharge order is paid through Alipay, WeChat Pay, Tenpay,
 * YS pay or a CMB/CCB page, billing services that can't be had: it stays unpaid until their paid
 * notice reaches this server, which ParkServer.rechargePaid stands in for. A recharge from the
 * bound CCB debit card (recharge) is done here for real. Every movement of a balance is written
 * to its ledger with bill(...).
 */
final class WalletCalls
{
	static final double SINGLE_MIN = 5, SINGLE_MAX = 5000, TOTAL_MAX = 5000;
	static final String BANK_LOGOS = "/images/bank/";
	static final String CCB_PAY_URL = "https://ibsbjstar.ccb.com.cn/CCBIS/ccbMain";
	static final String CMB_RETURN_URL = "cmbnetpay://com.syneren.parkingfee?flag=pay";

	/** The banks whose credit cards can be bound: bank code (also its logo's name), name, card colour. */
	private static final String[][] CREDIT_BANKS = {{"01020000", "中国工商银行", "#C7162E"},
			{"01030000", "中国农业银行", "#0F8A6E"}, {"01040000", "中国银行", "#A71E32"}, {"01050000", "中国建设银行", "#1B4F9C"},
			{"03010000", "交通银行", "#1C3F94"}, {"03080000", "招商银行", "#D7282F"}};

	/** Each account's ledger, the latest line first. */
	private static final Map<ParkServer.Account, List<Map<String, Object>>> ledgers = new HashMap<>();

	/** A recharge order (newpayrecharge), paid when its billing service says so. */
	private static final class Recharge
	{
		String no;
		ParkServer.Account user;
		double price;
		String date;
		boolean paid;
	}

	private final ParkServer s;
	private final Map<String, Recharge> recharges = new LinkedHashMap<>();
	/** The card number each debit-card SMS code (by its id) was sent for. */
	private final Map<String, String> cardOfCode = new HashMap<>();

	private WalletCalls(ParkServer s)
	{
		this.s = s;
	}

	static WalletCalls register(ParkServer s)
	{
		WalletCalls w = new WalletCalls(s);
		s.on("member", "memberpurse", true, w::purse);
		s.on("member", "getrechargelimit", true, r -> ok("获取成功", map("SingleMinPrice", money(SINGLE_MIN),
				"SingleMaxPrice", money(SINGLE_MAX), "TotalMaxPrice", money(TOTAL_MAX), "IsRecharge", true, "RechargeTip", "")));
		s.on("member", "newpayrecharge", true, w::newRecharge);
		s.on("member", "getrecharge", true, w::rechargeResult);
		s.on("member", "recharge", true, w::rechargeFromCard);
		s.on("member", "checkmobileandbank", true, w::bankCode);
		s.on("member", "bindbank", true, w::bindBank);
		s.on("member", "getusablebanklist", true, r -> {
			List<Object> items = new ArrayList<>();
			for (String[] b : CREDIT_BANKS)
			{
				items.add(map("CreditBankName", b[1], "CreditBankId", b[0]));
			}
			return ok("获取成功", map("items", items, "count", items.size()));
		});
		s.on("member", "bindcreditbytoken", true, WalletCalls::bindCredit);
		s.on("member", "unbindcreditbytoken", true, WalletCalls::unbindCredit);
		s.on("member", "updatedefaultcredit", true, WalletCalls::defaultCredit);
		s.on("transaction", "getbilldetailslist", true, r -> ok("获取成功", map("items", ledger(r.user))));
		return w;
	}

	/**
	 * Writes a movement of the user's balance to the ledger (the balance itself is changed by the
	 * caller). type is the BillDetailsType: 1 recharge, 2 refund, 3 arrears, 4 parking, 5 renewal,
	 * 6 closing, 7 transfer, 8 refund of an error; amount > 0 comes in, amount < 0 goes out.
	 * section and berth name the parking ("" for none), childId its order.
	 */
	static void bill(ParkServer.Account user, String type, double amount, String section, String berth, String childId)
	{
		ledger(user).add(0, map("AddTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()),
				"BillDetailsType", type, "PriceType", amount >= 0 ? "1" : "2", "DetailsPrice", money(Math.abs(amount)),
				"SectionName", section, "BerthCode", berth, "ChildID", childId, "AreaName", ""));
	}

	private static List<Map<String, Object>> ledger(ParkServer.Account user)
	{
		return ledgers.computeIfAbsent(user, k -> new ArrayList<>());
	}

	/** The paid notice of the billing side for the user's latest unpaid recharge: its number, or null. */
	String paid(ParkServer.Account user)
	{
		Recharge last = null;
		for (Recharge o : recharges.values())
		{
			if (o.user == user && !o.paid)
			{
				last = o;
			}
		}
		if (last == null)
		{
			return null;
		}
		last.paid = true;
		user.balance = round(user.balance + last.price);
		bill(user, "1", last.price, "", "", last.no);
		return last.no;
	}

	private Map<String, Object> purse(ParkServer.Req r)
	{
		List<Object> credits = new ArrayList<Object>(r.user.credits);
		return ok("获取成功", map("OveragePrice", money(r.user.balance), "items", debitCards(r.user), "credititems", credits));
	}

	private static List<Object> debitCards(ParkServer.Account a)
	{
		List<Object> items = new ArrayList<>();
		if (!a.bankCard.isEmpty())
		{
			items.add(map("BankType", "01", "BankCard", a.bankCard, "CardStatus", "1", "OveragePrice", money(a.balance)));
		}
		return items;
	}

	/** The refusal of a recharge of price, by the limits of getrechargelimit, or null. */
	private static Map<String, Object> overLimits(ParkServer.Account a, double price)
	{
		if (!(price >= SINGLE_MIN))
		{
			return fail("price_error", "充值金额不得少于" + money(SINGLE_MIN) + "元", null);
		}
		if (price > SINGLE_MAX)
		{
			return fail("price_error", "充值金额不得超过" + money(SINGLE_MAX) + "元", null);
		}
		if (a.balance + price > TOTAL_MAX)
		{
			return fail("price_error", "您充值的账户余额已超过" + money(TOTAL_MAX) + "元", null);
		}
		return null;
	}

	/** A recharge order for the channel of type, in the form its pay step takes. */
	private Map<String, Object> newRecharge(ParkServer.Req r) throws Exception
	{
		double price = parse(r.p("price"));
		Map<String, Object> refused = overLimits(r.user, price);
		if (refused != null)
		{
			return refused;
		}
		String type = r.p("type");
		if (!type.matches("1|2|7|8|9|10|11|12"))
		{
			return fail("type_error", "不支持的充值方式", null);
		}
		Date now = new Date();
		Recharge o = new Recharge();
		o.no = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + s.randomDigits(4);
		o.user = r.user;
		o.price = price;
		o.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		recharges.put(o.no, o);
		String amount = money(price);
		switch (type)
		{
			case "7":
				String order = "out_trade_no=" + o.no + "&total_amount=" + amount + "&subject=账户充值";
				return ok("下单成功", map("rechargeno", URLEncoder.encode(order, "UTF-8")));
			case "9":
				return ok("下单成功", map("appid", "wxparkingfee", "partnerid", "1000000001", "prepayid", o.no,
						"noncestr", s.randomHex(16), "timestamp", String.valueOf(now.getTime() / 1000),
						"wx_sign", MathsUtil.getMD5Code(o.no + amount + MathsUtil.SIGN_KEY)));
			case "10":
				Map<String, Object> req = map("branchNo", "0755", "merchantNo", "000001", "orderNo", o.no,
						"returnUrl", CMB_RETURN_URL, "payNoticeUrl", WEB_URL + "/App/Recharge/CmbNotice.aspx",
						"signNoticeUrl", WEB_URL + "/App/Recharge/CmbSignNotice.aspx", "payNoticePara", "",
						"signNoticePara", "", "date", o.date, "expireTimeSpan", "30",
						"dateTime", new SimpleDateFormat("yyyyMMddHHmmss").format(now), "amount", amount,
						"clientIP", "127.0.0.1", "agrNo", r.user.parkId, "merchantSerialNo", o.no, "cardType", "",
						"riskLevel", "");
				return ok("下单成功", map("charset", "UTF-8", "version", "1.0", "signType", "MD5",
						"merchantsign", MathsUtil.getMD5Code(ParkServer.json(req) + MathsUtil.SIGN_KEY), "reqData", req));
			case "11":
				Map<String, Object> ccb = map("MERCHANTID", "105000000000001", "POSID", "000000001", "BRANCHID", "440000000",
						"ORDERID", o.no, "PAYMENT", amount, "CURCODE", "01", "TXCODE", "530590", "REMARK1", r.user.parkId,
						"REMARK2", "", "RETURNTYPE", "3", "TIMEOUT", "");
				return ok("下单成功", map("MAC", MathsUtil.getMD5Code(ParkServer.json(ccb) + MathsUtil.SIGN_KEY), "reqData", ccb));
			case "12":
				return ok("下单成功", map("Py_URL", CCB_PAY_URL + "?ORDERID=" + o.no + "&PAYMENT=" + amount));
			default: // 1 and 8: the YS pay plug-in, 2: Tenpay's page
				return ok("下单成功", map("payno", "P" + o.no.substring(1), "rechargeno", o.no));
		}
	}

	private Map<String, Object> rechargeResult(ParkServer.Req r)
	{
		Recharge o = recharges.get(r.p("rechargeno"));
		if (o == null || o.user != r.user || (!r.p("date").isEmpty() && !r.p("date").equals(o.date)))
		{
			return fail("no_order", "充值订单不存在", null);
		}
		return ok(o.paid ? "充值成功" : "订单尚未支付", map("result", o.paid ? "1" : "0", "overageprice", money(r.user.balance)));
	}

	/** From the bound CCB debit card, after the pay password. */
	private Map<String, Object> rechargeFromCard(ParkServer.Req r)
	{
		ParkServer.Account a = r.user;
		if (a.bankCard.isEmpty() || !a.bankCard.equals(r.p("bankcode")))
		{
			return fail("no_bank", "当前没有绑定银行卡,请先绑定", null);
		}
		double price = parse(r.p("price"));
		Map<String, Object> refused = overLimits(a, price);
		if (refused != null)
		{
			return refused;
		}
		Map<String, Object> wrong = ParkServer.wrongPayPwd(a, r.p("paypwd"));
		if (wrong != null)
		{
			if (wrong.get("data") instanceof Map && ((Map<?, ?>) wrong.get("data")).containsKey("IllegalTimes"))
			{
				wrong.put("code", "pwd_wrong"); // the code the app keeps silent, showing its own dialog
			}
			return wrong;
		}
		a.balance = round(a.balance + price);
		bill(a, "1", price, "", "", "");
		return ok("充值成功", map("OveragePrice", money(a.balance)));
	}

	/** An SMS code to the phone the bank holds for the card (the stand-in has no bank to ask). */
	private Map<String, Object> bankCode(ParkServer.Req r)
	{
		String card = r.p("bankcode");
		if (!card.matches("\\d{16,19}"))
		{
			return fail("bank_error", "银行卡号格式不正确", null);
		}
		if (r.user.payPwd.isEmpty())
		{
			return fail("no_paypwd", "您还没有设置支付密码", null);
		}
		String id = s.member.issue(r.dex("mobileno"), "Bind_Bank");
		cardOfCode.put(id, card);
		return ok("验证码已发送", map("safecode", id));
	}

	/** status 1 binds the card the code was sent for; status 2 unbinds the bound card. */
	private Map<String, Object> bindBank(ParkServer.Req r)
	{
		ParkServer.Account a = r.user;
		String card = r.p("bankcard");
		if ("2".equals(r.p("status")))
		{
			if (a.bankCard.isEmpty() || !a.bankCard.equals(card))
			{
				return fail("no_bank", "未绑定该银行卡", null);
			}
			a.bankCard = "";
			return ok("解绑成功", map("items", debitCards(a)));
		}
		MemberCalls.Code c = s.member.valid(r);
		if (c == null || !"Bind_Bank".equals(c.type) || !c.phone.equals(r.dex("bankphone"))
				|| !card.equals(cardOfCode.get(r.p("safeno"))))
		{
			return fail("code_error", "验证码错误或已失效", null);
		}
		if (!"01".equals(r.p("banktype")))
		{
			return fail("bank_error", "仅支持绑定建设银行借记卡", null);
		}
		cardOfCode.remove(r.p("safeno"));
		a.bankCard = card;
		return ok("绑定成功", map("items", debitCards(a)));
	}

	private static Map<String, Object> bindCredit(ParkServer.Req r)
	{
		String[] bank = null;
		for (String[] b : CREDIT_BANKS)
		{
			bank = b[0].equals(r.p("bankid")) ? b : bank;
		}
		if (bank == null)
		{
			return fail("bank_error", "请选择银行", null);
		}
		String number = r.dex("creditno");
		if (!number.matches("\\d{15,19}") || !r.p("cvn2").matches("\\d{3}") || !r.p("expired").matches("\\d{4}"))
		{
			return fail("card_error", "信用卡信息有误", null);
		}
		if (credit(r.user, number) != null)
		{
			return fail("is_exists", "该信用卡已绑定", null);
		}
		boolean first = "1".equals(r.p("ifdefault")) || r.user.credits.isEmpty();
		if (first)
		{
			setDefault(r.user, null);
		}
		r.user.credits.add(map("BankCard", r.p("creditno"), "BankType", bank[1], "CreditCode", bank[0],
				"CreditIcon", WEB_URL + BANK_LOGOS + bank[0] + ".png", "CreditColor", bank[2], "IfDefault", first ? "1" : "0"));
		return ok("信用卡绑定成功", null);
	}

	private static Map<String, Object> unbindCredit(ParkServer.Req r)
	{
		Map<String, Object> c = credit(r.user, r.dex("creditno"));
		if (c == null)
		{
			return fail("no_card", "未绑定该信用卡", null);
		}
		r.user.credits.remove(c);
		return ok("解绑成功", map("credititems", new ArrayList<Object>(r.user.credits)));
	}

	private static Map<String, Object> defaultCredit(ParkServer.Req r)
	{
		Map<String, Object> c = credit(r.user, r.dex("creditno"));
		if (c == null)
		{
			return fail("no_card", "未绑定该信用卡", null);
		}
		setDefault(r.user, c);
		return ok("已设置为默认卡", null);
	}

	/** The bound credit card of that plain number, or null. */
	private static Map<String, Object> credit(ParkServer.Account a, String number)
	{
		for (Map<String, Object> c : a.credits)
		{
			if (MathsUtil.DEXDecryptString((String) c.get("BankCard")).equals(number))
			{
				return c;
			}
		}
		return null;
	}

	private static void setDefault(ParkServer.Account a, Map<String, Object> card)
	{
		for (Map<String, Object> c : a.credits)
		{
			c.put("IfDefault", c == card ? "1" : "0");
		}
	}

	/** A bank's logo on the web host (MybankInfo.getUrl), one solid card in the bank's colour; else null. */
	static byte[] bankLogo(String path) throws Exception
	{
		for (String[] b : CREDIT_BANKS)
		{
			if (path.equals(BANK_LOGOS + b[0] + ".png"))
			{
				BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.decode(b[2]));
				g.fillOval(0, 0, 48, 48);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			}
		}
		return null;
	}

	private static double parse(String price)
	{
		try
		{
			return Double.parseDouble(price);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static double round(double v)
	{
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v)
	{
		return String.format("%.2f", v);
	}
}
