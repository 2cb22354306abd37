// Stand-in back end's memory: merchant accounts and sessions, products, orders (with their
// daily-rent blocks and photos), feedback. Starting data: merchant M1001 "admin" / "admin888"
// (an admin); orders of each kind (see seed()).
package standin;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Store {
	public static final String ADMIN_LOGIN = "admin";
	public static final String ADMIN_PASSWORD = "admin888";
	public static final String MERCHANT_CODE = "M1001";
	/** The merchant's logo image name (served under /image/). */
	public static final String LOGO = "logo_M1001.jpg";

	/** A product the merchant sells (description texts serve the order detail). */
	public static final class Product {
		public String code;
		public String merchantCode;
		public int merchantType;
		public String name;
		public String shortTitle = "";
		public String notice = "";
		public String remark = "";
		public String description = "";
		public String image = "";
		public double price;
		public double originalPrice;
		public String unit = "";
		/** 1 on sale, 0 off sale. */
		public int status = 1;
		/** Hotel room properties: name -> text (Prop_i Name/Desc). */
		public final Map<String, String> props = new java.util.LinkedHashMap<String, String>();
	}

	/** A feedback entry (MNT_UserFeedBack). */
	public static final class Feedback {
		public String merchantCode, merchantName, comment, loginId, time;
	}

	public final BackEnd backEnd;
	public final List<Merchant> merchants = new ArrayList<Merchant>();
	public final List<Product> products = new ArrayList<Product>();
	/** Newest first. */
	public final List<Order> orders = new ArrayList<Order>();
	public final List<Feedback> feedback = new ArrayList<Feedback>();
	private final Map<String, Merchant> sessions = new HashMap<String, Merchant>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int nextSeq = 1;

	Store(BackEnd backEnd) {
		this.backEnd = backEnd;
		seed();
	}

	/** Same digest as the app's PasswordEncoder.md5 (each char taken as one byte, lower-case hex). */
	public static String md5(String input) {
		try {
			char[] c = input.toCharArray();
			byte[] b = new byte[c.length];
			for (int i = 0; i < c.length; i++) b[i] = (byte) c[i];
			byte[] d = MessageDigest.getInstance("MD5").digest(b);
			StringBuilder sb = new StringBuilder();
			for (byte x : d) sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String now() {
		return time(System.currentTimeMillis());
	}

	public static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
	}

	public synchronized Merchant merchant(String loginId) {
		for (Merchant m : merchants) if (m.loginId.equals(loginId)) return m;
		return null;
	}

	/** The admin account of a merchant code. */
	public synchronized Merchant admin(String code) {
		for (Merchant m : merchants) if (m.isAdmin && m.code.equals(code)) return m;
		return null;
	}

	public synchronized String newSession(Merchant m) {
		String s = UUID.randomUUID().toString().replace("-", "");
		sessions.put(s, m);
		return s;
	}

	public synchronized Merchant bySession(String session) {
		return session == null ? null : sessions.get(session);
	}

	/** Ends every session of a login (password change, disabled worker). */
	public synchronized void endSessions(Merchant m) {
		sessions.values().removeIf(x -> x == m);
	}

	public synchronized Product product(String code) {
		for (Product p : products) if (p.code.equals(code)) return p;
		return null;
	}

	public synchronized Order order(String code) {
		for (Order o : orders) if (o.code.equals(code)) return o;
		return null;
	}

	/** Stores a photo; the name it is served under by GET. */
	public synchronized String putImage(String name, byte[] jpeg) {
		images.put(name, jpeg);
		return name;
	}

	public synchronized byte[] image(String name) {
		return images.get(name);
	}

	/** Full URL of a stored image name, "" for none. */
	public static String url(Call c, String name) {
		return name == null || name.length() == 0 ? "" : c.base + "/image/" + name;
	}

	/** A small JPEG picture: a coloured card with a label (ASCII). */
	public static byte[] jpeg(String label, int rgb, int w, int h) {
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new java.awt.Color(rgb));
			g.fillRect(0, 0, w, h);
			g.setColor(java.awt.Color.WHITE);
			g.fillRoundRect(w / 10, h / 3, w * 8 / 10, h / 3, 16, 16);
			g.setColor(new java.awt.Color(rgb).darker());
			try {
				g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, Math.max(12, h / 10)));
				g.drawString(label, w / 10 + 10, h / 2 + h / 30);
			} catch (Throwable noFonts) {
				// a host without fonts still gets the picture, unlabelled
			}
			g.dispose();
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores a generated photo for a daily order's photo key; returns its name. */
	private String seedPhoto(Order o, String key) {
		String name = o.code + "_" + key + ".jpg";
		putImage(name, jpeg(key + " " + o.daily.carNumberPlate, key.startsWith("Back") || key.startsWith("Full") ? 0x3c6e91 : 0x4a8f4a, 640, 480));
		o.daily.photos.put(key, name);
		return name;
	}

	private static byte[] updatePackage;

	/** The update package served by GET: a zip holding a file of BackEnd.PACKAGE_SIZE bytes. */
	public static synchronized byte[] updatePackage() {
		if (updatePackage == null) {
			try {
				java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
				java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
				zip.setLevel(0);
				zip.putNextEntry(new java.util.zip.ZipEntry("assets/update.bin"));
				java.util.Random r = new java.util.Random(1);
				byte[] data = new byte[BackEnd.PACKAGE_SIZE];
				r.nextBytes(data);
				zip.write(data);
				zip.closeEntry();
				zip.close();
				updatePackage = bytes.toByteArray();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return updatePackage;
	}

	private Order newOrder(Product p, String memberName, String phone, double amount, long placed) {
		Order o = new Order();
		o.seqId = nextSeq++;
		o.code = "OD" + (100100 + o.seqId);
		o.clientOrderCode = "C" + o.code.substring(1);
		o.merchantCode = p.merchantCode;
		Merchant admin = admin(p.merchantCode);
		o.merchantName = admin == null ? "" : admin.name;
		o.merchantType = p.merchantType;
		o.productCode = p.code;
		o.productName = p.name;
		o.productPrice = p.price;
		o.headerImage = p.image;
		o.memberCode = "U" + (5000 + Math.abs(memberName.hashCode() % 1000));
		o.memberName = memberName;
		o.contactPhone = phone;
		o.placeTime = time(placed);
		o.payTime = time(placed + 60000L);
		o.totalAmount = amount;
		o.payAmount = amount;
		o.consumeCode = String.format(Locale.US, "%06d", (o.seqId * 7919 + 123457) % 1000000);
		return o;
	}

	/**
	 * Adds a paid order (newest first) for a product of the merchant and, with a push server,
	 * tells the merchant's admin login about it.
	 */
	public synchronized Order newPaidOrder(String merchantCode, String productCode, String memberName, String phone, double payAmount) {
		Product p = product(productCode);
		if (p == null || !p.merchantCode.equals(merchantCode)) throw new IllegalArgumentException("no product " + productCode);
		long now = System.currentTimeMillis();
		Order o = newOrder(p, memberName, phone, payAmount, now);
		shape(o, now);
		orders.add(0, o);
		Merchant admin = admin(merchantCode);
		if (backEnd.push != null && admin != null) {
			JSONObject body = new JSONObject();
			try {
				JSONObject info = new JSONObject();
				info.put("payAmount", String.format(Locale.US, "%.2f", payAmount));
				info.put("memberCode", o.memberCode);
				info.put("orderCode", o.code);
				body.put("type", 1001);
				body.put("voiceText", "您有一笔新订单，" + p.name + "，支付" + String.format(Locale.US, "%.2f", payAmount) + "元");
				body.put("info", info);
			} catch (JSONException ignored) {
			}
			backEnd.push.pushOrder(admin.loginId, "新订单", body);
		}
		return o;
	}

	/** Kind-specific fields of a new order. */
	private void shape(Order o, long placed) {
		long dayMs = 86400000L;
		if (o.merchantType == Order.HOTEL) {
			o.needMerchantConfirm = 1;
			o.days = Math.max(1, (int) Math.round(o.payAmount / o.productPrice));
			o.beginTime = day(placed + dayMs);
			o.endTime = day(placed + dayMs * (1 + o.days));
		} else if (o.merchantType == Order.TICKET) {
			o.isTickets = true;
			o.ticketSource = 1;
			o.ticketCouponCode = "TK" + (880000 + o.seqId);
			// the app reads the visit date as yyyy年MM月dd日 (its weekday pattern)
			o.ticketVisitDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.US).format(new Date(placed + dayMs));
			o.copys = Math.max(1, (int) Math.round(o.payAmount / o.productPrice));
		} else if (o.merchantType == Order.DAILY) {
			o.needConsumeConfirm = 0;
			o.days = 2;
			o.beginTime = time(placed + dayMs);
			o.endTime = time(placed + dayMs * 3);
			o.getAddress = "市中心店（人民路88号）";
			o.backAddress = "市中心店（人民路88号）";
			o.driverName = o.memberName;
			o.driverPhone = o.contactPhone;
			o.dailyServiceAmount = 20;
			o.dailyBaseInsuranceSelected = 1;
			o.dailyBaseInsuranceAmount = 40;
			o.dailyThirdInsuranceSelected = 0;
			o.daily = new Order.DailyRent();
			o.daily.dailyTimeoutPrice = o.productPrice;
		}
	}

	private Product product(String code, int type, String name, double price, String unit, String shortTitle, String desc) {
		Product p = new Product();
		p.code = code;
		p.merchantCode = MERCHANT_CODE;
		p.merchantType = type;
		p.name = name;
		p.price = price;
		p.originalPrice = Math.round(price * 1.25);
		p.unit = unit;
		p.shortTitle = shortTitle;
		p.description = desc;
		p.remark = desc;
		p.image = "product_" + code + ".jpg";
		putImage(p.image, jpeg(code, type == Order.HOTEL ? 0xb5651d : type == Order.TICKET ? 0x2e8b57 : 0x1e5aa0, 400, 300));
		products.add(p);
		return p;
	}

	private Order seedOrder(String productCode, String member, String phone, double amount, int hoursAgo) {
		long placed = System.currentTimeMillis() - hoursAgo * 3600000L;
		Order o = newOrder(product(productCode), member, phone, amount, placed);
		shape(o, placed);
		orders.add(o);
		return o;
	}

	private void seed() {
		Merchant admin = new Merchant(MERCHANT_CODE, ADMIN_LOGIN, "悦途假日酒店租车", ADMIN_PASSWORD, true);
		admin.score = 4.6;
		admin.totalConsume = "1286";
		admin.address = "人民路88号";
		admin.phone = "0571-88886666";
		admin.commentCount = 3;
		admin.merchantType = Order.DAILY;
		merchants.add(admin);
		putImage(LOGO, jpeg("M1001", 0xd2691e, 200, 200));

		Product room = product("P2001", Order.HOTEL, "豪华大床房", 368, "间/晚", "含双早，免费停车",
				"豪华大床房，35平米，1.8米大床，含双人早餐，入住时间14:00后，退房时间12:00前。");
		room.props.put("面积", "35平米");
		room.props.put("床型", "1.8米大床");
		room.props.put("早餐", "含双早");
		Product twin = product("P2002", Order.HOTEL, "商务双床房", 298, "间/晚", "含单早", "");
		twin.props.put("面积", "30平米");
		twin.props.put("床型", "1.2米双床");
		product("P3001", Order.TICKET, "湿地公园门票", 80, "张", "成人票，当日有效",
				"湿地公园成人门票，凭消费验证码入园，当日有效，不可退改。");
		product("P3002", Order.TICKET, "温泉畅游票", 158, "张", "含浴衣及储物柜",
				"温泉畅游票，含浴衣、毛巾及储物柜，营业时间09:00-23:00。");
		product("P4001", Order.DAILY, "大众朗逸 自动挡", 168, "天", "5座 1.5L 自动",
				"大众朗逸自动挡，5座，1.5L，基础保险已含，押金3000元，到店支付。");
		product("P4002", Order.DAILY, "别克GL8 商务车", 458, "天", "7座 2.0T 自动",
				"别克GL8商务车，7座，2.0T，适合家庭和商务出行，押金5000元，到店支付。");

		// Paid orders (18), newest first.
		int h = 1;
		String[][] members = {
			{"张伟", "13800138001"}, {"王芳", "13900139002"}, {"李娜", "13700137003"},
			{"刘洋", "13600136004"}, {"陈静", "13500135005"}, {"杨帆", "13400134006"}};
		// daily rentals: 3 pending (State 0), 2 renting (State 1), 1 returned awaiting extras (State 2)
		for (int i = 0; i < 6; i++) {
			Order o = seedOrder(i % 2 == 0 ? "P4001" : "P4002", members[i][0], members[i][1],
					i % 2 == 0 ? 396 : 976, h++);
			if (i >= 3) {
				o.daily.state = 1;
				o.daily.carNumberPlate = i == 3 ? "浙A12345" : i == 4 ? "浙A67890" : "浙A24680";
				o.daily.getCarTime = time(System.currentTimeMillis() - 20 * 3600000L);
				o.daily.getCarRemark = "油量满格，车身无划痕";
				o.daily.depositAmount = 3000;
				for (String k : GET_PHOTOS) seedPhoto(o, k);
			}
			if (i == 5) {
				o.daily.state = 2;
				o.daily.backCarTime = time(System.currentTimeMillis() - 2 * 3600000L);
				o.daily.backCarRemark = "已还车，待补录照片";
				seedPhoto(o, "BackCarPhotoFront");
				seedPhoto(o, "BackCarPhotoBehind");
			}
		}
		// hotel: 2 waiting for accept/refuse, 2 accepted (consumption code pending), 1 more waiting
		for (int i = 0; i < 5; i++) {
			Order o = seedOrder(i % 2 == 0 ? "P2001" : "P2002", members[(i + 1) % 6][0], members[(i + 1) % 6][1],
					i % 2 == 0 ? 736 : 298, h++);
			if (i == 2 || i == 3) {
				o.acceptance = 1;
				o.needMerchantConfirm = 0;
			}
			o.remark = i == 0 ? "希望安排高楼层" : "";
		}
		// tickets: 6, the last with ticket source 3 (introducer order)
		for (int i = 0; i < 6; i++) {
			Order o = seedOrder(i % 2 == 0 ? "P3001" : "P3002", members[(i + 2) % 6][0], members[(i + 2) % 6][1],
					i % 2 == 0 ? 160 : 158, h++);
			if (i == 5) {
				o.ticketSource = 3;
				o.introducerPlate = "浙B99887";
				o.introducerPhone = "13588889999";
			}
		}
		// one more hotel order so there are 18 paid
		seedOrder("P2001", "赵磊", "13311112222", 368, h++);

		// Done orders (6)
		h = 48;
		Order d1 = seedOrder("P2001", "孙丽", "13122223333", 368, h++);
		d1.acceptance = 1;
		d1.needMerchantConfirm = 0;
		done(d1);
		Order d2 = seedOrder("P2002", "周杰", "13233334444", 596, h++);
		d2.acceptance = 2;
		d2.needMerchantConfirm = 0;
		d2.refusalReason = "当日房间已满";
		done(d2);
		done(seedOrder("P3001", "吴敏", "15011112222", 80, h++)).ticketed = true;
		done(seedOrder("P3002", "郑强", "15122223333", 316, h++)).ticketed = true;
		Order d5 = seedOrder("P4001", "冯雪", "15233334444", 396, h++);
		d5.daily.state = 3;
		d5.daily.carNumberPlate = "浙A13579";
		for (String k : GET_PHOTOS) seedPhoto(d5, k);
		for (String k : BACK_PHOTOS) seedPhoto(d5, k);
		d5.daily.getCarTime = time(System.currentTimeMillis() - 96 * 3600000L);
		d5.daily.backCarTime = time(System.currentTimeMillis() - 50 * 3600000L);
		d5.daily.timeout = 1;
		d5.daily.timeoutAmount = 168;
		d5.daily.petrolAmount = 50;
		d5.daily.additionAmount = 218;
		d5.daily.payAmount = 218;
		d5.daily.payState = 1;
		done(d5);
		Order d6 = seedOrder("P4002", "陈晨", "15344445555", 976, h++);
		d6.daily.state = 3;
		d6.daily.carNumberPlate = "浙A97531";
		for (String k : GET_PHOTOS) seedPhoto(d6, k);
		for (String k : BACK_PHOTOS) seedPhoto(d6, k);
		d6.daily.getCarTime = time(System.currentTimeMillis() - 100 * 3600000L);
		d6.daily.backCarTime = time(System.currentTimeMillis() - 52 * 3600000L);
		done(d6);
	}

	private Order done(Order o) {
		o.state = Order.DONE;
		o.needConsumeConfirm = 0;
		o.consumeTime = time(System.currentTimeMillis() - 30 * 3600000L);
		return o;
	}

	/** Reply keys of the get-car photos (8) and return-car photos (6) of the DailyRent block. */
	public static final String[] GET_PHOTOS = {"GetCarPhotoFront", "GetCarPhotoBehind", "GetCarPhotoLeft",
			"GetCarPhotoRight", "GetCarPhotoDashboard", "AgreementPhoto", "LicensePhoto", "PreAuthorizationPhoto"};
	public static final String[] BACK_PHOTOS = {"BackCarPhotoFront", "BackCarPhotoBehind", "BackCarPhotoLeft",
			"BackCarPhotoRight", "BackCarPhotoDashboard", "FullAgreementPhoto"};
}
