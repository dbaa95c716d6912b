/*
 * Keeps plate bindings, complaints, share counts and a newest-first news list in memory, and
 * answers the app's requests for them through handlers that register hands to ParkServer.on.
 * register also stores the new object in the static instance, which specialNews, newsFile and the
 * public helpers (addNews, addQuestionnaire, complaints, plates) read, so register has to run
 * before any of them. Those public helpers take the lock of the object ParkServer.start() returns
 * before touching the shared lists and maps. Ids for plates and news come from the same nextId
 * counter, and the article pages and pictures that newsFile serves are built on demand from the
 * news entry whose Id matches the path.
 */
package parkserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static parkserver.ParkServer.WEB_URL;
import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.map;
import static parkserver.ParkServer.now;
import static parkserver.ParkServer.ok;

/**
 * Part of the parkserver stand-in: new-energy plates (t=member), complaints (t=operation), share
 * statistics, and the parking news of the web host (/Information/ParkInfromation.aspx, its article
 * pages and pictures), from which the home announcement is taken.
 */
public final class ServiceCalls
{
	static final int NEWS_PAGE_SIZE = 10;
	static final String NEWS_PAGES = "/Information/News/";
	private static final String PLATE = "[\u4e00-\u9fa5][A-Z][A-Z0-9]{5,6}";

	private static ServiceCalls instance;
	private final ParkServer s;
	/** Bound plates by park id: PlateNumber, Vin, VehicleInfoID. */
	private final Map<String, List<Map<String, Object>>> plates = new HashMap<>();
	private final List<Map<String, Object>> complaints = new ArrayList<>();
	private final Map<String, Integer> shares = new HashMap<>();
	/** The news, newest first; "special" marks the one the home announcement shows. */
	private final List<Map<String, Object>> news = new ArrayList<>();
	private String questionnaireTime = "";
	private int nextId = 1;

	private ServiceCalls(ParkServer s)
	{
		this.s = s;
	}

	static void register(ParkServer s)
	{
		ServiceCalls c = new ServiceCalls(s);
		instance = c;
		s.on("member", "checkmebnewenergycar", true, c::plateList);
		s.on("member", "bindnewenergycar", true, c::bindPlate);
		s.on("operation", "addcomplain", true, c::complain);
		s.on("member", "usershare", true, c::share);
		s.on("information", "getparkinfor", false, c::newsPage);
	}

	private Map<String, Object> plateList(ParkServer.Req r)
	{
		List<Map<String, Object>> mine = plates.computeIfAbsent(r.user.parkId, k -> new ArrayList<>());
		return ok("获取成功", map("Count", mine.size(), "items", new ArrayList<>(mine)));
	}

	private Map<String, Object> bindPlate(ParkServer.Req r)
	{
		String plate = r.p("platenumber").trim().toUpperCase();
		List<Map<String, Object>> mine = plates.computeIfAbsent(r.user.parkId, k -> new ArrayList<>());
		Map<String, Object> bound = null;
		for (List<Map<String, Object>> list : plates.values())
		{
			for (Map<String, Object> p : list)
			{
				if (p.get("PlateNumber").equals(plate))
				{
					bound = p;
				}
			}
		}
		if ("2".equals(r.p("status")))
		{
			if (bound == null || !mine.contains(bound))
			{
				return fail("plate_not_bound", "该车牌未绑定", null);
			}
			mine.remove(bound);
			return ok("车牌" + plate + "解绑成功", null);
		}
		if (!"1".equals(r.p("status")))
		{
			return fail("param_error", "参数错误", null);
		}
		if (!plate.matches(PLATE))
		{
			return fail("plate_error", "车牌号码格式不正确", null);
		}
		if (r.p("vin").trim().isEmpty())
		{
			return fail("vin_error", "请输入车架号", null);
		}
		if (bound != null)
		{
			return fail("plate_exists", mine.contains(bound) ? "该车牌已绑定" : "该车牌已被其他账户绑定", null);
		}
		mine.add(map("PlateNumber", plate, "Vin", r.p("vin").trim().toUpperCase(), "VehicleInfoID", String.valueOf(nextId++)));
		return ok("车牌" + plate + "绑定成功", null);
	}

	private Map<String, Object> complain(ParkServer.Req r)
	{
		if (!r.p("complaintype").matches("[1-6]"))
		{
			return fail("param_error", "请选择投诉类型", null);
		}
		if (r.p("comcontent").trim().isEmpty())
		{
			return fail("param_error", "请输入申诉内容", null);
		}
		complaints.add(map("ParkUserId", r.user.parkId, "complaintype", r.p("complaintype"), "platenumber", r.p("platenumber"),
				"berth", r.p("berth"), "phone", r.dex("phone"), "time", r.p("time"), "comcontent", r.p("comcontent"),
				"CreateTime", now()));
		return ok("投诉提交成功", map("ComplainId", String.valueOf(complaints.size())));
	}

	private Map<String, Object> share(ParkServer.Req r)
	{
		shares.merge(r.p("pageid") + "/" + r.p("sharechannel"), 1, Integer::sum);
		return ok("统计成功", null);
	}

	/** One page of the news (pageIndex from 1); count is the number of pages. */
	private Map<String, Object> newsPage(ParkServer.Req r)
	{
		int page = r.p("pageIndex").matches("\\d{1,6}") ? Integer.parseInt(r.p("pageIndex")) : 1;
		List<Object> items = new ArrayList<>();
		for (int i = Math.max(0, (page - 1) * NEWS_PAGE_SIZE); i < Math.min(news.size(), page * NEWS_PAGE_SIZE); i++)
		{
			Map<String, Object> item = new HashMap<>(news.get(i));
			item.remove("special");
			items.add(item);
		}
		return ok("获取成功", map("count", (news.size() + NEWS_PAGE_SIZE - 1) / NEWS_PAGE_SIZE, "items", items));
	}

	/** The home announcement (getparkingspecialnews): the newest special news, and the newest dates. */
	static Map<String, Object> specialNews(ParkServer.Req r)
	{
		ServiceCalls c = instance;
		Map<String, Object> special = null;
		for (Map<String, Object> item : c.news)
		{
			if (special == null && Boolean.TRUE.equals(item.get("special")))
			{
				special = item;
			}
		}
		Map<String, Object> answer = ok("获取成功", map("SpecialNewsSign", special == null ? "" : "news" + special.get("Id"),
				"SpecialNewsImage", special == null ? "" : special.get("TopImgUrl"),
				"SpecialNewsAddress", special == null ? "" : special.get("AppContentUrl"),
				"FirstNewsCreateTime", c.news.isEmpty() ? "" : c.news.get(0).get("ReleaseDate"),
				"FirstQuestionCreateTime", c.questionnaireTime));
		answer.put("isShowNewsImage", special != null);
		return answer;
	}

	/** An article page or its picture on the web host, or null. */
	static byte[] newsFile(String path) throws Exception
	{
		for (Map<String, Object> item : instance.news)
		{
			if (path.equals(NEWS_PAGES + item.get("Id") + ".html"))
			{
				return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + item.get("Title") + "</title></head><body><h1>"
						+ item.get("Title") + "</h1><p>" + item.get("ArticleContent") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
			}
			if (path.equals(NEWS_PAGES + item.get("Id") + ".png"))
			{
				BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(new Color(0x1E88E5));
				g.fillRect(0, 0, 320, 180);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			}
		}
		return null;
	}

	/** Publishes a news article (newest first); special makes it the home announcement. Null title removes all. */
	public static void addNews(String title, boolean special)
	{
		ParkServer s = ParkServer.start();
		synchronized (s)
		{
			ServiceCalls c = instance;
			if (title == null)
			{
				c.news.clear();
				c.questionnaireTime = "";
				return;
			}
			int id = c.nextId++;
			c.news.add(0, map("Id", id, "Title", title, "ReleaseDate", now(), "ColumnFullName", "停车资讯",
					"TopImgUrl", WEB_URL + NEWS_PAGES + id + ".png", "AppContentUrl", WEB_URL + NEWS_PAGES + id + ".html",
					"ArticleContent", title, "special", special));
		}
	}

	/** Publishes a new questionnaire (its time is FirstQuestionCreateTime). */
	public static void addQuestionnaire()
	{
		ParkServer s = ParkServer.start();
		synchronized (s)
		{
			instance.questionnaireTime = now();
		}
	}

	/** Makes the start pages (getstartpage) shareable; static 2 appends the user to the shared address. */
	public static void shareStartPages(int isStatic)
	{
		ParkServer s = ParkServer.start();
		synchronized (s)
		{
			for (Map<String, Object> page : s.startPages)
			{
				page.put("IsShare", 1);
				page.put("IsStatic", isStatic);
			}
		}
	}

	/** The complaints stored so far, oldest first. */
	public static List<Map<String, Object>> complaints()
	{
		ParkServer s = ParkServer.start();
		synchronized (s)
		{
			return new ArrayList<>(instance.complaints);
		}
	}

	/** The plates the phone's account has bound. */
	public static List<String> plates(String phone)
	{
		ParkServer s = ParkServer.start();
		synchronized (s)
		{
			List<String> list = new ArrayList<>();
			for (Map<String, Object> p : instance.plates.getOrDefault(s.accounts.get(phone).parkId, new ArrayList<>()))
			{
				list.add((String) p.get("PlateNumber"));
			}
			return list;
		}
	}
}
