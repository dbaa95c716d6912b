/*
 * Answers berth queries from fixed tables of districts, areas, business areas and sections.
 * Section handlers filter SECTIONS with a predicate and render each match through section(), which
 * counts vacant berths by looking up each code of the section's range in busy. sectionOf finds the
 * section whose range, from the first code up to but not including first plus count, holds a
 * six-digit code. The nearby search keeps sections within the Distance parameter by a haversine
 * distance on a 6371000 m radius and sorts them nearest first. Fee times and charging rules are
 * fixed text, not read from the section.
 */
package parkserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static parkserver.ParkServer.fail;
import static parkserver.ParkServer.map;
import static parkserver.ParkServer.ok;

/**
 * Part of the parkserver stand-in: the city's road sections (t=berth): sections near a point, one
 * section's details, the paged list, keyword search, and the district, area and business-area
 * filters. Each section holds a run of six-digit berth codes (the codes FastParkActivity asks for);
 * its free count is its berth count less the berths that hold an order (busy).
 */
final class RoadCalls
{
	/** Districts: id, code, name. */
	static final String[][] CANTONS = {
			{"1", "440304", "福田区"},
			{"2", "440303", "罗湖区"},
			{"3", "440305", "南山区"}};
	/** Areas: id, code, name, district id. */
	static final String[][] AREAS = {
			{"11", "A11", "福田中心区", "1"},
			{"12", "A12", "华强北片区", "1"},
			{"21", "A21", "东门片区", "2"},
			{"22", "A22", "人民南片区", "2"},
			{"31", "A31", "后海片区", "3"},
			{"32", "A32", "华侨城片区", "3"}};
	/** Business areas: id, code, name, district id. */
	static final String[][] TRADES = {
			{"1", "B101", "市民中心商圈", "1"},
			{"2", "B102", "华强北商圈", "1"},
			{"3", "B201", "东门商圈", "2"},
			{"4", "B301", "海岸城商圈", "3"}};
	/** Sections: id, name, address, latitude, longitude, area id, business-area code, first berth code, berths, berth types. */
	static final String[][] SECTIONS = {
			{"1001", "福中三路", "福田区福中三路市民中心北侧", "22.544300", "114.056900", "11", "B101", "100101", "12", "高峰泊位-白天泊位"},
			{"1002", "福华三路", "福田区福华三路会展中心北侧", "22.533800", "114.058900", "11", "B101", "100201", "10", "高峰泊位-夜间泊位"},
			{"1003", "金田路", "福田区金田路与福中路交汇处", "22.541600", "114.063900", "11", "B101", "100301", "8", "非高峰泊位"},
			{"1004", "益田路", "福田区益田路中段", "22.540200", "114.051700", "11", "", "100401", "6", "非高峰泊位-夜间泊位"},
			{"1005", "红荔路", "福田区红荔路莲花山南门", "22.550900", "114.059600", "11", "", "100501", "9", "白天泊位"},
			{"1006", "振华路", "福田区振华路华强北段", "22.545700", "114.084500", "12", "B102", "100601", "15", "高峰泊位"},
			{"1007", "华强北路", "福田区华强北路中段", "22.547200", "114.085900", "12", "B102", "100701", "10", "高峰泊位-晚高峰泊位"},
			{"1008", "燕南路", "福田区燕南路北段", "22.549600", "114.081200", "12", "", "100801", "7", "非高峰泊位"},
			{"2001", "东门中路", "罗湖区东门中路步行街东侧", "22.547800", "114.121000", "21", "B201", "200101", "10", "高峰泊位"},
			{"2002", "新园路", "罗湖区新园路", "22.549100", "114.118900", "21", "B201", "200201", "8", "夜间泊位"},
			{"2003", "宝安南路", "罗湖区宝安南路万象城西侧", "22.538500", "114.110700", "22", "", "200301", "12", "高峰泊位-晚高峰泊位"},
			{"2004", "建设路", "罗湖区建设路深圳站北", "22.533000", "114.117300", "22", "", "200401", "9", "白天泊位"},
			{"2005", "嘉宾路", "罗湖区嘉宾路", "22.539900", "114.114800", "22", "", "200501", "6", "非高峰泊位"},
			{"3001", "文心五路", "南山区文心五路海岸城东侧", "22.517400", "113.936900", "31", "B301", "300101", "14", "高峰泊位"},
			{"3002", "海德三道", "南山区海德三道", "22.518900", "113.940100", "31", "B301", "300201", "10", "高峰泊位-夜间泊位"},
			{"3003", "科苑大道", "南山区科苑大道后海段", "22.520700", "113.944000", "31", "", "300301", "8", "非高峰泊位"},
			{"3004", "侨城西街", "南山区侨城西街欢乐谷北", "22.540900", "113.980200", "32", "", "300401", "11", "白天泊位-夜间泊位"},
			{"3005", "深南大道华侨城段", "南山区深南大道世界之窗南侧", "22.535900", "113.973700", "32", "", "300501", "7", "故障位"}};

	/** Berth codes that hold a parking order (the parking calls mark and free them). */
	static final java.util.Set<String> busy = new java.util.HashSet<>();

	static void register(ParkServer s)
	{
		s.on("berth", "getbearbyberth", false, r -> {
			double lat = Double.parseDouble(r.dex("Latitude")), lng = Double.parseDouble(r.dex("Longitude"));
			double within = Double.parseDouble(r.p("Distance"));
			List<String[]> near = sections(sec -> metres(lat, lng, sec) <= within);
			near.sort(Comparator.comparingDouble(sec -> metres(lat, lng, sec)));
			return items(near);
		});
		s.on("berth", "newgetsectionbyid", false, r -> {
			for (String[] sec : SECTIONS)
			{
				if (sec[0].equals(r.p("SectionId")))
				{
					return ok("获取成功", section(sec));
				}
			}
			return fail("section_not_exist", "路段不存在", null);
		});
		s.on("berth", "paginggetsectioninfo", false, r -> {
			int size = Integer.parseInt(r.p("PageSize")), from = (Integer.parseInt(r.p("PageIndex")) - 1) * size;
			List<String[]> all = sections(sec -> true);
			Map<String, Object> answer = items(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
			((Map<String, Object>) answer.get("data")).put("count", String.valueOf(all.size()));
			return answer;
		});
		s.on("berth", "getsectionbykeywords", false, r -> {
			String key = r.p("keywords").trim();
			return items(sections(sec -> !key.isEmpty() && (sec[1].contains(key) || sec[2].contains(key))));
		});
		s.on("berth", "getsection", false, r -> items(sections(sec -> sec[5].equals(r.p("AreaId")))));
		s.on("berth", "getsectionbybusiarea", false, r -> items(sections(sec -> sec[6].equals(r.p("BusinessAreaCode")))));
		s.on("berth", "getcanton", false, r -> {
			List<Object> l = new ArrayList<>();
			for (String[] c : CANTONS)
			{
				l.add(map("CantonCode", c[1], "CantonId", c[0], "CantonName", c[2]));
			}
			return ok("获取成功", map("items", l));
		});
		s.on("berth", "getarea", false, r -> {
			List<Object> l = new ArrayList<>();
			for (String[] a : AREAS)
			{
				if (a[3].equals(r.p("CantonId")))
				{
					l.add(map("AreaCode", a[1], "AreaId", a[0], "AreaName", a[2]));
				}
			}
			return l.isEmpty() ? fail("area_not_exist", "该区域暂无片区", null) : ok("获取成功", map("items", l));
		});
		s.on("berth", "getbusiareabycanton", false, r -> {
			List<Object> l = new ArrayList<>();
			for (String[] t : TRADES)
			{
				if (t[3].equals(r.p("CantonId")))
				{
					l.add(map("BusinessAreaId", t[0], "BusinessAreaName", t[2], "BusinessAreaCode", t[1]));
				}
			}
			return l.isEmpty() ? fail("busiarea_not_exist", "该区域暂无商圈", null) : ok("获取成功", map("items", l));
		});
	}

	/** The section a berth code belongs to, or null. */
	static String[] sectionOf(String berthCode)
	{
		for (String[] sec : SECTIONS)
		{
			int first = Integer.parseInt(sec[7]);
			if (berthCode.matches("\\d{6}") && Integer.parseInt(berthCode) >= first
					&& Integer.parseInt(berthCode) < first + Integer.parseInt(sec[8]))
			{
				return sec;
			}
		}
		return null;
	}

	private static List<String[]> sections(Predicate<String[]> which)
	{
		List<String[]> l = new ArrayList<>();
		for (String[] sec : SECTIONS)
		{
			if (which.test(sec))
			{
				l.add(sec);
			}
		}
		return l;
	}

	private static Map<String, Object> items(List<String[]> secs)
	{
		List<Object> l = new ArrayList<>();
		for (String[] sec : secs)
		{
			l.add(section(sec));
		}
		return ok("获取成功", map("items", l));
	}

	private static Map<String, Object> section(String[] sec)
	{
		int total = Integer.parseInt(sec[8]), vacant = total;
		for (int i = 0; i < total; i++)
		{
			if (busy.contains(String.valueOf(Integer.parseInt(sec[7]) + i)))
			{
				vacant--;
			}
		}
		boolean peak = sec[9].startsWith("高峰");
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return map("SectionId", sec[0], "SectionName", sec[1], "SeationAddress", sec[2], "Latitude", sec[3],
				"Longitude", sec[4], "BerthTotal", String.valueOf(total), "BerthVacant", String.valueOf(vacant),
				"BerthType", sec[9], "TodayType", day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "节假日" : "工作日",
				"imgtype", peak ? "1" : "0",
				"FeeTime", List.of(fee("收费", "07:30", "21:00"), fee("免费", "21:00", "07:30")),
				"ChargingRules", List.of(map("time", "首小时", "price", (peak ? 8 : 6) + "元"),
						map("time", "之后每半小时", "price", (peak ? 4 : 3) + "元")));
	}

	private static Map<String, Object> fee(String type, String from, String to)
	{
		return map("ChargeType", type, "sTime", from, "eTime", to, "ChargeTime", from + "-" + to);
	}

	/** Metres from the point to the section, as MathsUtil.getShortDistance measures. */
	private static double metres(double lat, double lng, String[] sec)
	{
		double dLat = Math.toRadians(Double.parseDouble(sec[3]) - lat), dLng = Math.toRadians(Double.parseDouble(sec[4]) - lng);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(Double.parseDouble(sec[3]))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
