package parkserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static parkserver.ParkServer.WEB_URL;
import static parkserver.ParkServer.map;
import static parkserver.ParkServer.ok;

/**
 * Part of the parkserver stand-in: configuration and content (web page addresses, app version,
 * certificate bundle, start-page adverts, home notice) and the web host's pages, pictures and
 * the published version's package (ParkServer.publishVersion).
 */
final class OtherCalls
{
	static final int VERSION_CODE = 44;
	static final String VERSION_NAME = "2.8.6";
	private static final String DOWNLOADS = "/Download/";
	/** The published version (guarded by the server's lock): older clients are offered it, those below minCode must update. */
	private static int latestCode = VERSION_CODE, minCode = 0;
	private static String latestName = VERSION_NAME;
	static final String CERT_BUNDLE_VERSION = "1";
	private static final String START_PAGE_PICTURES = "/Images/StartPage/";

	/** The web host's pages: path and title. */
	private static final Map<String, String> PAGES = new LinkedHashMap<>();

	static
	{
		PAGES.put("/MobileApp/Agreement/ParkRule.html", "停车服务协议");
		PAGES.put("/MobileApp/Agreement/PersonalClause.html", "个人隐私条款");
		PAGES.put("/MobileApp/Help/Help.html", "操作指南");
		PAGES.put("/MobileApp/AboutUs.html", "关于我们");
		PAGES.put("/Information/ParkNews.html", "停车资讯");
		PAGES.put("/MobileApp/BindCreditAgreement.html", "快捷支付服务及相关协议");
		PAGES.put("/MobileApp/ChargingMethod/ChargingMethod.html", "付费方式说明");
		PAGES.put("/MobileApp/ChargingStrategy/ChargingStrategyWorking.html", "工作日收费规则");
		PAGES.put("/MobileApp/ChargingStrategy/ChargingStrategyNotWorking.html", "非工作日收费规则");
		PAGES.put("/MobileApp/MorrowBuyTime/MorrowBuyTimeInfo.html", "次日续时规则");
	}

	static void register(ParkServer s)
	{
		s.on("other", "getconfigurl", false, r -> ok("获取成功", map(
				"parkrule", WEB_URL + "/MobileApp/Agreement/ParkRule.html",
				"personalclause", WEB_URL + "/MobileApp/Agreement/PersonalClause.html",
				"help", WEB_URL + "/MobileApp/Help/Help.html",
				"aboutus", WEB_URL + "/MobileApp/AboutUs.html",
				"parknews", WEB_URL + "/Information/ParkNews.html",
				"serveraddress", ParkServer.API_URL)));
		s.on("other", "getappversion", false, r -> {
			int code = r.p("versioncode").matches("\\d+") ? Integer.parseInt(r.p("versioncode")) : 0;
			int flag = code < minCode ? 2 : code < latestCode ? 1 : 0;
			return ok("获取成功", map("flag", flag,
					"version_msg", flag != 0 ? "发现新版本V" + latestName : "已是最新版本",
					"version_msg_content", flag == 2 ? "当前版本已停止使用,请更新后继续使用" : "",
					"download_url", flag != 0 ? WEB_URL + DOWNLOADS + "parkingfee-" + latestName + ".apk" : ""));
		});
		s.on("member", "getcerfiles", false, r -> ok("获取成功", map("versioncode", CERT_BUNDLE_VERSION,
				"items", list(map("filestream", Base64.getEncoder().encodeToString(s.certificate.getEncoded()))))));
		s.on("member", "getstartpage", false, r -> ok("获取成功", map("items", new ArrayList<Object>(s.startPages))));
		s.on("information", "getparkingspecialnews", false, ServiceCalls::specialNews);
	}

	private static ArrayList<Object> list(Object... items)
	{
		ArrayList<Object> l = new ArrayList<>();
		for (Object o : items)
		{
			l.add(o);
		}
		return l;
	}

	static void addStartPage(ParkServer s, String name, String pageUrl)
	{
		int id = s.startPages.size() + 1;
		s.startPages.add(map("Name", name, "PicPath", WEB_URL + START_PAGE_PICTURES + id + ".png", "UrlAddress", pageUrl,
				"PageId", id, "IsLoad", 1, "IsShow", 1, "IsShare", 0, "IsStatic", 1, "ShowTime", 3, "ShowCount", 3,
				"SharePic", "", "Content", name));
	}

	static void publishVersion(int code, String name, int oldestSupported)
	{
		latestCode = code;
		latestName = name;
		minCode = oldestSupported;
	}

	/** The package of the published version: a zip (as an APK is) that names the version. */
	private static byte[] download(String path) throws Exception
	{
		if (!path.equals(DOWNLOADS + "parkingfee-" + latestName + ".apk"))
		{
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out))
		{
			// The package holds only this one text entry, so, unlike a real APK, it has no
			// AndroidManifest.xml or signature, and Android's package installer will not install
			// it.
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionCode=" + latestCode + "\nversionName=" + latestName + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** A page, start-page picture or download of the web host, or null. */
	static byte[] webFile(ParkServer s, String path) throws Exception
	{
		if (path.startsWith(DOWNLOADS))
		{
			synchronized (s)
			{
				return download(path);
			}
		}
		if (path.startsWith(ParkingCalls.RULE_PICTURES))
		{
			return ParkingCalls.rulePicture(path);
		}
		String title = PAGES.get(path);
		if (title != null)
		{
			return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
					+ title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		if (path.startsWith(START_PAGE_PICTURES) && path.endsWith(".png"))
		{
			BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x2E7D5B));
			g.fillRect(0, 0, 360, 640);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		}
		return path.startsWith(WalletCalls.BANK_LOGOS) ? WalletCalls.bankLogo(path) : ServiceCalls.newsFile(path);
	}
}
