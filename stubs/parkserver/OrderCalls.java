package parkserver;

import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.map;
import static parkserver.ParkServer.ok;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the parkserver stand-in: the parking orders once they are recorded, their arrears and
 * records (t=transaction getorderlist, parkingrecord, getarrearslist, getnoapplyarrearslist) and the
 * payment of arrears: from the balance (arrearspay, noapplyarrearspay) for real, or by Alipay, WeChat
 * Pay or a credit card (t=member postpayment), billing services that can't be had: the order is
 * handed to their stand-ins, which never pay, so it stays unpaid. Parking hands its orders on through
 * open(...)/close(...); addParking is the stand-in for a parking done earlier.
 */
public final class OrderCalls
{
	static final List<Order> orders = new ArrayList<>();
	private static int nextCode = 1;

	/** One parking order (bargain order) with its bill lines and, when money is owed, its arrears. */
	static final class Order
	{
		ParkServer.Account user;
		String code, berth, section, area, plate, orderType, start, end = "", addTime;
		String status = "1"; // 1 in progress, 4 done, 3 awaiting arrears, 2 awaiting refund
		int applyMinutes;
		double paid;
		String arrearsCode = "";
		double arrears;
		final List<Map<String, Object>> bills = new ArrayList<>();

		/** Adds a bill line: 1 recharge, 2 refund, 3 arrears, 4 first payment, 5 renewal. */
		Map<String, Object> bill(String type, double price, String time, int minutes)
		{
			Map<String, Object> b = map("BillDetailsType", type, "BillDetailsCode", code, "DetailsPrice", money(price),
					"ParkingTime", time, "ApplyDuration", String.valueOf(minutes), "ArrearsStatus", "", "OrderType", orderType,
					"BargainOrderCode", code, "BerthCode", berth);
			bills.add(b);
			return b;
		}

		int actualMinutes()
		{
			return end.isEmpty() ? 0 : (int) ((parse(end) - parse(start)) / 60000);
		}
	}

	private OrderCalls()
	{
	}

	static void register(ParkServer s)
	{
		s.on("transaction", "getorderlist", true, OrderCalls::records);
		s.on("transaction", "parkingrecord", true, OrderCalls::recordBills);
		s.on("transaction", "getarrearslist", true, r -> arrearsList(r.user, null));
		s.on("transaction", "getnoapplyarrearslist", false, r -> arrearsList(null, r.p("carcode")));
		s.on("transaction", "arrearspay", true, r -> payFromBalance(r, arrears(r.p("ordercode"), r.user)));
		s.on("transaction", "noapplyarrearspay", true, r -> payFromBalance(r, arrears(r.p("ordercode"), null)));
		s.on("member", "postpayment", true, OrderCalls::payByService);
	}

	/**
	 * A parking of the phone's user that has ended (the stand-in for a parking done earlier): paid up
	 * front for applyMinutes (type "1", or nothing for a post-paid type "2"), and owed still due as
	 * arrears. Times are "yyyy/MM/dd HH:mm:ss". Returns the order code.
	 */
	public static String addParking(String phone, String berth, String section, String area, String plate,
			String orderType, String start, String end, int applyMinutes, double paid, double owed)
	{
		ParkServer s = ParkServer.start();
		synchronized (s)
		{
			Order o = open(s.accounts.get(phone), berth, section, area, plate, orderType, start, applyMinutes, paid);
			close(o, end, owed);
			return o.code;
		}
	}

	/** Records a parking order as it starts (in progress); a prepaid one gets its first payment line. */
	static Order open(ParkServer.Account user, String berth, String section, String area, String plate, String orderType,
			String start, int applyMinutes, double paid)
	{
		Order o = new Order();
		o.user = user;
		o.code = "P" + (100000 + nextCode++);
		o.berth = berth;
		o.section = section;
		o.area = area;
		o.plate = plate == null ? "" : plate;
		o.orderType = orderType;
		o.start = start;
		o.addTime = start;
		o.applyMinutes = applyMinutes;
		o.paid = paid;
		if (paid > 0)
		{
			o.bill("4", paid, start, applyMinutes);
		}
		orders.add(o);
		return o;
	}

	/** Ends the order: what is still owed (more than 0) stays due as arrears, else the order is done. */
	static void close(Order o, String end, double owed)
	{
		o.end = end;
		if (owed > 0)
		{
			o.arrearsCode = "A" + o.code.substring(1);
			o.arrears = owed;
			o.status = "3";
			Map<String, Object> b = o.bill("3", owed, end, o.applyMinutes);
			b.put("ArrearsStatus", "1");
			b.put("BillDetailsCode", o.arrearsCode);
		}
		else
		{
			o.status = "4";
		}
	}

	private static Map<String, Object> records(ParkServer.Req r)
	{
		List<Object> items = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--)
		{
			Order o = orders.get(i);
			if (o.user == r.user)
			{
				items.add(map("AddTime", o.addTime, "StartParkingTime", o.start, "EndParkingTime", o.end,
						"BerthStartParkingTime", o.start, "BerthEndParkingTime", o.end, "AreaName", o.area,
						"SectionName", o.section, "OrderStatus", o.status, "BerthCode", o.berth, "BargainOrderCode", o.code,
						"ActualDuration", String.valueOf(o.actualMinutes()), "ApplyPrice", money(o.paid),
						"ArrearsPrice", money(o.arrears), "ActualPrice", money(o.paid + (o.status.equals("3") ? 0 : o.arrears)),
						"OrderType", o.orderType, "IfNewEnergycar", o.plate.isEmpty() ? "0" : "1", "PlateNumber", o.plate));
			}
		}
		int pages = (items.size() + 9) / 10;
		int page = r.p("pageIndex").isEmpty() ? 0 : Integer.parseInt(r.p("pageIndex"));
		if (page > 0)
		{
			items = new ArrayList<>(items.subList(Math.min(items.size(), (page - 1) * 10), Math.min(items.size(), page * 10)));
		}
		return ok("查询成功", map("count", pages, "items", items));
	}

	private static Map<String, Object> recordBills(ParkServer.Req r)
	{
		Order o = null;
		for (Order each : orders)
		{
			o = each.user == r.user && each.code.equals(r.p("bargainorder")) ? each : o;
		}
		if (o == null)
		{
			return fail("no_order", "停车记录不存在", null);
		}
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> b : o.bills)
		{
			Map<String, Object> item = map("StartParkingTime", o.start, "EndParkingTime", o.end, "BerthStartParkingTime", o.start,
					"BerthEndParkingTime", o.end, "AreaName", o.area, "SectionName", o.section,
					"ActualDuration", String.valueOf(o.actualMinutes()), "ArrearsTips", tips(o));
			item.putAll(b);
			items.add(item);
		}
		return ok("查询成功", map("items", items));
	}

	/** The unpaid arrears of the user, or (user null) those of the plate. */
	private static Map<String, Object> arrearsList(ParkServer.Account user, String plate)
	{
		List<Object> items = new ArrayList<>();
		for (Order o : orders)
		{
			if (o.status.equals("3") && (user != null ? o.user == user : o.plate.equalsIgnoreCase(plate.trim())))
			{
				items.add(map("ArrearsOrderCode", o.arrearsCode, "BargainOrderCode", o.code, "BerthCode", o.berth,
						"StartParkingTime", o.start, "EndParkingTime", o.end, "BerthStartParkingTime", o.start,
						"AddTime", o.end, "ArrearsPrice", money(o.arrears), "ApplyDuration", String.valueOf(o.applyMinutes),
						"ActualDuration", String.valueOf(o.actualMinutes()), "ParkDuration", String.valueOf(o.actualMinutes()),
						"ArrearsTips", tips(o), "OrderType", o.orderType, "AreaName", o.area, "SectionName", o.section,
						"IsDouble", "1"));
			}
		}
		return ok("查询成功", map("count", items.size(), "items", items));
	}

	/** Pays the order's arrears from the user's balance, after the pay password. */
	private static Map<String, Object> payFromBalance(ParkServer.Req r, Order o)
	{
		if (o == null)
		{
			return fail("no_order", "补缴订单不存在或已缴清", null);
		}
		Map<String, Object> wrong = ParkServer.wrongPayPwd(r.user, r.p("paypwd"));
		if (wrong != null)
		{
			return wrong;
		}
		if (r.user.balance < o.arrears)
		{
			return fail("no_money", "您账户余额不足,是否立即充值?", null);
		}
		r.user.balance = Math.round((r.user.balance - o.arrears) * 100) / 100.0;
		WalletCalls.bill(r.user, "3", -o.arrears, o.section, o.berth, o.code);
		o.status = "4";
		for (Map<String, Object> b : o.bills)
		{
			if ("3".equals(b.get("BillDetailsType")))
			{
				b.put("ArrearsStatus", "2");
			}
		}
		return ok("补缴成功，已从余额扣除" + money(o.arrears) + "元", null);
	}

	/** Alipay (7) and WeChat Pay (9) get an order for their app; a credit card (8) is charged by its bank. */
	private static Map<String, Object> payByService(ParkServer.Req r) throws Exception
	{
		Order o = arrears(r.p("arrearsordercode"), r.user);
		if (o == null)
		{
			return fail("no_order", "补缴订单不存在或已缴清", null);
		}
		ParkServer s = ParkServer.start();
		String payNo = "PP" + s.randomDigits(16);
		if (r.p("type").equals("7"))
		{
			String order = "out_trade_no=" + payNo + "&total_amount=" + money(o.arrears) + "&subject=停车补缴" + o.arrearsCode;
			return ok("下单成功", map("rechargeno", URLEncoder.encode(order, "UTF-8")));
		}
		if (r.p("type").equals("9"))
		{
			return ok("下单成功", map("appid", "wxparkingfee", "partnerid", "1000000001", "prepayid", payNo,
					"noncestr", s.randomHex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"wx_sign", s.randomHex(16)));
		}
		if (r.p("type").equals("8"))
		{
			Map<String, Object> wrong = ParkServer.wrongPayPwd(r.user, r.p("paypwd"));
			// the card's bank can't be had: it never pays, and the order stays due
			return wrong != null ? wrong : fail("credit_unpaid", "信用卡支付未成功，订单仍待缴费", null);
		}
		return fail("type_error", "不支持的支付方式", null);
	}

	/** The unpaid arrears of that code, of the user when one is given. */
	private static Order arrears(String code, ParkServer.Account user)
	{
		for (Order o : orders)
		{
			if (o.status.equals("3") && o.arrearsCode.equals(code) && (user == null || o.user == user))
			{
				return o;
			}
		}
		return null;
	}

	private static String tips(Order o)
	{
		return o.status.equals("3") ? "本次停车尚有" + money(o.arrears) + "元未缴，请及时补缴" : "";
	}

	private static String money(double v)
	{
		return String.format("%.2f", v);
	}

	private static long parse(String time)
	{
		try
		{
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time).getTime();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	static String now()
	{
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}
}
