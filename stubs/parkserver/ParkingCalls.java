/*
 * Handles the parking "transaction" calls and two "member" calls, keeping all state in memory.
 * Three stores are shared: parkings (each account's current parking), bookings (each account's
 * next-day order) and RoadCalls.busy (occupied berth codes). A new parking is refused if the berth
 * is unknown, busy or faulty, the user already parks, arrears exist, or the time is outside
 * charging. Otherwise a post-paid order opens after the credit-card check, or a prepaid one is
 * charged from the balance through charge. Renewal moves paidUntil forward. Leaving prices the
 * overrun with owed, frees the berth and closes the order in OrderCalls. Times come from now(),
 * which clockAt and passTime shift.
 */
package parkserver;

import static parkserver.ParkServer.WEB_URL;
import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.map;
import static parkserver.ParkServer.ok;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import parkserver.ParkServer.Account;
import parkserver.ParkServer.Req;

/**
 * Part of the parkserver stand-in: paid on-street parking (t=transaction): the parking state, berth
 * check, price, start (prepaid or post-paid), renewal, leaving, and the next-day order; the
 * post-pay check (t=member checkcreditandarrears) and the balance (balanceinquiry). Berths are the
 * six-digit codes of RoadCalls' sections, charged by started half hours in the charging period
 * (CHARGE_FROM-CHARGE_TO, else free time); a berth with a parking is in RoadCalls.busy. It keeps
 * each user's current parking (parkings) and next-day order (bookings), charges Account.balance,
 * and hands each parking order on to OrderCalls (open/close), where arrears and records live.
 */
public final class ParkingCalls
{
	static final String NOT_PARKED = "未停车";
	static final String FREE = "空闲";
	/** Post-paid parking shorter than this is not charged. */
	static final int FREE_MINUTES = 15;

	/** The charging period of every section (RoadCalls' FeeTime), minutes of the day. */
	static final int CHARGE_FROM = 450, CHARGE_TO = 1260;
	/** The web host's rule pictures of a section: <id>_time.png (the day, charged span coloured), <id>_rule.png (price by hours). */
	static final String RULE_PICTURES = "/Images/Rule/";

	/** A berth: its code and its road section (RoadCalls.SECTIONS). */
	static final class Berth
	{
		String code;
		String[] section;

		String name()
		{
			return section[1];
		}

		String area()
		{
			for (String[] a : RoadCalls.AREAS)
			{
				if (a[0].equals(section[5]))
				{
					return a[2];
				}
			}
			return "";
		}

		/** The price of the minutes, charged by started half hours (RoadCalls' ChargingRules). */
		double price(int minutes)
		{
			return Math.ceil(minutes / 30.0) * (section[9].startsWith("高峰") ? 4 : 3);
		}
	}

	/** A user's current parking: prepaid ("1") up to paidUntil, or post-paid ("3"). */
	static final class Parking
	{
		Account user;
		Berth berth;
		String type, plate;
		long start, paidUntil;
		int minutes;
		double paid;
		OrderCalls.Order order;
	}

	/** A next-day order: prepaid ("1") for minutes, or post-paid ("2"). */
	static final class Booking
	{
		Account user;
		Berth berth;
		String type, plate, applyTime;
		int minutes;
		double price;
	}

	static final Map<Account, Parking> parkings = new LinkedHashMap<>();
	static final Map<Account, Booking> bookings = new LinkedHashMap<>();
	/** The server's clock shift from this machine's (the stand-in for the time of day and time passing). */
	private static long shift;

	private ParkingCalls()
	{
	}

	/** The berth of the code, or null. */
	static Berth berth(String code)
	{
		String[] section = RoadCalls.sectionOf(code);
		if (section == null)
		{
			return null;
		}
		Berth b = new Berth();
		b.code = code;
		b.section = section;
		return b;
	}

	static long now()
	{
		return System.currentTimeMillis() + shift;
	}

	/** Sets the server's clock to today at the hour and minute. */
	public static void clockAt(int hour, int minute)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		shift = c.getTimeInMillis() - System.currentTimeMillis();
	}

	/** The stand-in for time passing: the server's clock moves on that many seconds. */
	public static void passTime(int seconds)
	{
		shift += seconds * 1000L;
	}

	static boolean charging()
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now());
		int m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		return m >= CHARGE_FROM && m < CHARGE_TO;
	}

	static void register(ParkServer s)
	{
		s.on("transaction", "parking", true, ParkingCalls::state);
		s.on("transaction", "berthstatus", true, ParkingCalls::berthStatus);
		s.on("transaction", "getparkprice", true, ParkingCalls::price);
		s.on("transaction", "newparkapply", true, ParkingCalls::apply);
		s.on("transaction", "renewapply", true, ParkingCalls::renew);
		s.on("transaction", "manualparkend", true, ParkingCalls::leave);
		s.on("transaction", "bespeakapply", true, ParkingCalls::book);
		s.on("transaction", "getuserbespeak", true, ParkingCalls::booking);
		s.on("transaction", "bespeakcancel", true, ParkingCalls::cancelBooking);
		s.on("member", "checkcreditandarrears", true, r -> {
			Map<String, Object> refused = arrears(r.user);
			return refused != null ? refused : creditRefused(r.user, ok("可以申请", null));
		});
		s.on("member", "balanceinquiry", true, r -> ok("查询成功", map("price", money(r.user.balance))));
	}

	private static Map<String, Object> state(Req r)
	{
		Parking p = parkings.get(r.user);
		Booking b = bookings.get(r.user);
		boolean owes = arrears(r.user) != null;
		Map<String, Object> data = map("OveragePrice", r.user.balance, "RemainTime", 0, "ApplyActualduration", 0,
				"OrderType", "", "OrderCode", "", "BerthCode", "", "StartParkTime", "", "EndParkTime", "", "ApplyPrice", "0",
				"price", "0", "platenumber", "", "NewEnergy", "0", "IsBespeak", b == null ? "0" : "1",
				"BespeakTips", b == null ? "" : "您已申请" + b.berth.code + "泊位次日" + b.applyTime + "的停车",
				"BespeakInfo", b == null ? null : map("OrderType", b.type, "ApplyTime", b.applyTime),
				"ArrearsStatus", owes ? "1" : "0", "ArrearsTip", owes ? "您有欠费订单未补缴" : "",
				"msg", owes ? "您有欠费订单未补缴，请先补缴" : "");
		if (p == null)
		{
			return ok(NOT_PARKED, data);
		}
		long now = now();
		boolean prepaid = p.type.equals("1");
		data.putAll(map("RemainTime", (int) ((prepaid ? p.paidUntil - now : now - p.start) / 1000),
				"ApplyActualduration", p.minutes, "OrderType", p.type, "OrderCode", p.order.code, "BerthCode", p.berth.code,
				"StartParkTime", time(p.start), "EndParkTime", prepaid ? time(p.paidUntil) : "", "ApplyPrice", money(p.paid),
				"price", money(prepaid ? p.paid : owed(p, now)), "platenumber", p.plate, "NewEnergy", p.plate.isEmpty() ? "0" : "1"));
		return ok("正在停车", data);
	}

	private static Map<String, Object> berthStatus(Req r)
	{
		Berth b = berth(r.p("berthcode"));
		if (b == null)
		{
			return fail("no_berth", "泊位号不存在，请核对地面上标记的泊位号", null);
		}
		Map<String, Object> data = map("needpaytimespan", "收费时段 " + hm(CHARGE_FROM) + "-" + hm(CHARGE_TO), "berthtypename", "路内泊位",
				"chargetime", WEB_URL + RULE_PICTURES + b.section[0] + "_time.png",
				"chargerule", WEB_URL + RULE_PICTURES + b.section[0] + "_rule.png",
				"bespeakTips", "次日泊位收费时段开始后，系统将按您申请的时长为您停车");
		if (b.section[9].equals("故障位"))
		{
			return fail("berth_fault", "该泊位暂停使用，请选择其他泊位", data);
		}
		return RoadCalls.busy.contains(b.code) ? fail("is_parking", "正在停车", data) : ok(FREE, data);
	}

	private static Map<String, Object> price(Req r)
	{
		Parking p = parkings.get(r.user);
		Berth b = r.p("ordercode").isEmpty() ? berth(r.p("berthcode")) : p == null ? null : p.berth;
		if (b == null)
		{
			return fail("no_berth", "泊位号不存在，请核对地面上标记的泊位号", null);
		}
		int minutes = Integer.parseInt("0" + r.p("parktimes"));
		Map<String, Object> data = map("price", b.price(minutes), "tip", "", "isbuy", "True");
		if (r.p("stype").equals("Bespeak"))
		{
			data.put("morparktime", "次日" + nextDay(minutes));
		}
		return ok("获取成功", data);
	}

	private static Map<String, Object> apply(Req r) throws Exception
	{
		Berth b = berth(r.p("berthcode"));
		if (b == null)
		{
			return fail("no_berth", "泊位号不存在，请核对地面上标记的泊位号", null);
		}
		if (parkings.containsKey(r.user))
		{
			return fail("is_parking", "您有正在进行的停车，请先结束本次停车", null);
		}
		if (RoadCalls.busy.contains(b.code) || b.section[9].equals("故障位"))
		{
			return fail("is_parking", "该泊位正在停车", null);
		}
		Map<String, Object> refused = arrears(r.user);
		if (refused != null)
		{
			return refused;
		}
		if (!charging())
		{
			return fail("free_time", "当前为该泊位的免费时段，无需缴费。是否申请次日续时，在收费时段开始后自动停车？", null);
		}
		Parking p = new Parking();
		p.user = r.user;
		p.berth = b;
		p.plate = plate(r);
		p.start = now();
		if (r.p("ordertype").equals("3"))
		{
			refused = creditRefused(r.user, null);
			if (refused != null)
			{
				return refused;
			}
			p.type = "3";
			p.order = OrderCalls.open(r.user, b.code, b.name(), b.area(), p.plate, "2", time(p.start), 0, 0);
			parkings.put(r.user, p);
			RoadCalls.busy.add(b.code);
			return ok("停车申请成功，驶离时请点击“驶离”结束停车，停车费用将从您绑定的信用卡扣除", map("ordercode", p.order.code));
		}
		p.type = "1";
		p.minutes = Integer.parseInt("0" + r.p("time"));
		double price = b.price(p.minutes);
		refused = charge(r, price);
		if (refused != null)
		{
			return refused;
		}
		p.paid = price;
		p.paidUntil = p.start + p.minutes * 60000L;
		p.order = OrderCalls.open(r.user, b.code, b.name(), b.area(), p.plate, "1", time(p.start), p.minutes, price);
		WalletCalls.bill(r.user, "4", -price, b.name(), b.code, p.order.code);
		parkings.put(r.user, p);
		RoadCalls.busy.add(b.code);
		return ok("支付成功", map("EndParkTime", time(p.paidUntil), "price", money(price), "ordercode", p.order.code));
	}

	private static Map<String, Object> renew(Req r)
	{
		Parking p = parkings.get(r.user);
		if (p == null || !p.order.code.equals(r.p("ordercode")) || !p.type.equals("1"))
		{
			return fail("no_order", "停车订单不存在或已结束", null);
		}
		if (p.paidUntil < now())
		{
			return fail("over_time", "您已停车超时，不能续费", null);
		}
		int minutes = Integer.parseInt("0" + r.p("time"));
		double price = p.berth.price(minutes);
		Map<String, Object> refused = charge(r, price);
		if (refused != null)
		{
			return refused;
		}
		WalletCalls.bill(r.user, "5", -price, p.berth.name(), p.berth.code, p.order.code);
		p.minutes += minutes;
		p.paid = round(p.paid + price);
		p.paidUntil += minutes * 60000L;
		p.order.applyMinutes = p.minutes;
		p.order.paid = p.paid;
		p.order.bill("5", price, time(now()), minutes);
		return ok("续费成功", map("EndParkTime", time(p.paidUntil), "price", money(price)));
	}

	private static Map<String, Object> leave(Req r)
	{
		Parking p = parkings.get(r.user);
		if (p == null || !p.order.code.equals(r.p("ordercode")))
		{
			return fail("no_order", "停车订单不存在或已结束", null);
		}
		long now = now();
		double owed = owed(p, now);
		parkings.remove(r.user);
		RoadCalls.busy.remove(p.berth.code);
		OrderCalls.close(p.order, time(now), owed);
		return ok(owed > 0 ? "本次停车尚有" + money(owed) + "元待缴" : "停车已结束", map("ArrearsPrice", money(owed),
				"StartParkingTime", time(p.start), "EndParkingTime", time(now), "BerthStartParkingTime", time(p.start),
				"ActualParkingTime", "", "BerthCode", p.berth.code, "SectionName", p.berth.name(),
				"ActualDuration", String.valueOf((now - p.start) / 60000), "ArrearsTips", owed > 0 ? "本次停车尚有" + money(owed) + "元未缴，请及时补缴" : "",
				"ArrearsOrderCode", p.order.arrearsCode, "BargainOrderCode", p.order.code));
	}

	private static Map<String, Object> book(Req r) throws Exception
	{
		Berth b = berth(r.p("berthcode"));
		if (b == null)
		{
			return fail("no_berth", "泊位号不存在，请核对地面上标记的泊位号", null);
		}
		if (bookings.containsKey(r.user))
		{
			return fail("is_bespeak", "您已申请过次日续时", null);
		}
		Map<String, Object> refused = arrears(r.user);
		if (refused != null)
		{
			return refused;
		}
		Booking k = new Booking();
		k.user = r.user;
		k.berth = b;
		k.type = r.p("ordertype").equals("2") ? "2" : "1";
		k.plate = plate(r);
		k.minutes = k.type.equals("1") ? Integer.parseInt("0" + r.p("time")) : 0;
		if (k.type.equals("1"))
		{
			k.price = b.price(k.minutes);
			refused = charge(r, k.price);
			if (refused != null)
			{
				return refused;
			}
			WalletCalls.bill(r.user, "4", -k.price, b.name(), b.code, "");
		}
		k.applyTime = nextDay(k.minutes);
		bookings.put(r.user, k);
		return ok("次日续时申请成功", null);
	}

	private static Map<String, Object> booking(Req r)
	{
		Booking k = bookings.get(r.user);
		if (k == null || !k.type.equals(r.p("ordertype")))
		{
			return fail("no_bespeak", "您还没有次日续时申请", null);
		}
		return ok("查询成功", map("AreaName", k.berth.area(), "SectionName", k.berth.name(), "BerthCode", k.berth.code,
				"ParkTime", k.applyTime, "ApplyTime", k.applyTime, "ApplyDuration", String.valueOf(k.minutes),
				"PayPrice", money(k.price), "PlateNumber", k.plate));
	}

	private static Map<String, Object> cancelBooking(Req r)
	{
		Booking k = bookings.remove(r.user);
		if (k == null)
		{
			return fail("no_bespeak", "您还没有次日续时申请", null);
		}
		r.user.balance = round(r.user.balance + k.price);
		WalletCalls.bill(r.user, "2", k.price, k.berth.name(), k.berth.code, "");
		return ok(k.price > 0 ? "已取消，" + money(k.price) + "元已退回账户余额" : "已取消次日续时申请", null);
	}

	/** The Over_TimeArrears refusal while the user owes arrears, else null. */
	static Map<String, Object> arrears(Account user)
	{
		int n = 0;
		double sum = 0;
		for (OrderCalls.Order o : OrderCalls.orders)
		{
			if (o.user == user && o.status.equals("3"))
			{
				n++;
				sum += o.arrears;
			}
		}
		return n == 0 ? null : fail("Over_TimeArrears", "您有" + n + "笔欠费订单共" + money(sum) + "元未补缴，请先补缴", null);
	}

	/** Post-paid parking needs a bound credit card that is the default one: the refusal, else answer. */
	static Map<String, Object> creditRefused(Account user, Map<String, Object> answer)
	{
		if (user.credits.isEmpty())
		{
			return fail("bind_credit", "先停后付需绑定信用卡，请先绑定信用卡", null);
		}
		for (Map<String, Object> c : user.credits)
		{
			if ("1".equals(String.valueOf(c.get("IfDefault"))))
			{
				return answer;
			}
		}
		return fail("default_credit", "您还没有设置默认扣款的信用卡", null);
	}

	/** Takes the price from the balance after the pay password: the refusal, else null. */
	private static Map<String, Object> charge(Req r, double price)
	{
		Map<String, Object> wrong = ParkServer.wrongPayPwd(r.user, r.p("paypwd"));
		if (wrong != null)
		{
			return wrong;
		}
		if (r.user.balance < price)
		{
			return fail("no_money", "您账户余额不足,是否立即充值?", null);
		}
		r.user.balance = round(r.user.balance - price);
		return null;
	}

	/** What the parking costs beyond what was paid, up to now. */
	private static double owed(Parking p, long now)
	{
		if (p.type.equals("1"))
		{
			return now <= p.paidUntil ? 0 : p.berth.price((int) ((now - p.paidUntil) / 60000) + 1);
		}
		int minutes = (int) ((now - p.start) / 60000);
		return minutes < FREE_MINUTES ? 0 : p.berth.price(minutes);
	}

	private static String plate(Req r) throws Exception
	{
		String plate = r.p("PlateNumber").isEmpty() ? r.p("plateNumber") : r.p("PlateNumber");
		return r.p("ifnewenergycar").equals("1") ? URLDecoder.decode(plate, "UTF-8") : "";
	}

	/** The next day's period that the minutes buy from the start of charging (post-paid: the whole period). */
	private static String nextDay(int minutes)
	{
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		return day + " " + hm(CHARGE_FROM) + "-" + hm(minutes > 0 ? Math.min(CHARGE_FROM + minutes, 1440) : CHARGE_TO);
	}

	private static String hm(int minutes)
	{
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/** A section's rule picture (bars drawn from the charging period and the price), or null. */
	static byte[] rulePicture(String path) throws Exception
	{
		String name = path.substring(RULE_PICTURES.length());
		String[] section = null;
		for (String[] sec : RoadCalls.SECTIONS)
		{
			section = name.startsWith(sec[0] + "_") ? sec : section;
		}
		if (section == null)
		{
			return null;
		}
		Berth b = new Berth();
		b.section = section;
		BufferedImage img = new BufferedImage(480, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 480, 120);
		g.setColor(new Color(0x2E7D5B));
		if (name.endsWith("_time.png"))
		{
			g.setColor(new Color(0xBDBDBD));
			g.fillRect(0, 40, 480, 40);
			g.setColor(new Color(0xE65100));
			g.fillRect(CHARGE_FROM / 3, 40, (CHARGE_TO - CHARGE_FROM) / 3, 40);
		}
		else
		{
			for (int hours = 1; hours <= 8; hours++)
			{
				int h = (int) (b.price(hours * 60) * 100 / b.price(480));
				g.fillRect(hours * 56 - 40, 110 - h, 40, h);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String time(long millis)
	{
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
	}

	static double round(double v)
	{
		return Math.round(v * 100) / 100.0;
	}

	private static String money(double v)
	{
		return String.format("%.2f", v);
	}
}
