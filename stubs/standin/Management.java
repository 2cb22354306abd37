// Stand-in for the back end's management commands: product prices, evaluations and replies,
// workers (logins of the shop in Store.merchants), notices, sell records and counter bills.
// Starting data per merchant: three workers, two notices, eighteen evaluations; sell records are
// the shop's consumed orders plus the counter bills of its funds flow (Money).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Management {
	/** Bill limits; MNT_Init hands the same values to the app (minbillvalue, maxbillvalue, billalertvalue). */
	public static final int MIN_BILL_VALUE = 1, MAX_BILL_VALUE = 5000, BILL_ALERT_VALUE = 1000;
	/** Password a new or reset worker gets. */
	public static final String DEFAULT_WORKER_PASSWORD = "123456";
	/** Commission rates of the sell records. */
	static final double KICKBACK_RATE = 0.05, CONTRACT_RATE = 0.03;

	private static final Map<BackEnd, Management> all = new IdentityHashMap<BackEnd, Management>();

	public static final class Worker {
		public String alias, comment;
	}

	public static final class Notice {
		public String code, text, loginId;
		public long time;
	}

	public static final class Comment {
		public String seqId, memberCode, memberName, productCode, productName, text;
		public double score;
		public long time;
		/** Newest first. */
		public final List<String> replies = new ArrayList<String>();
	}

	public static final class Bill {
		public String code, loginId;
		public double money;
		public long time;
		/** 0 waiting for payment. */
		public int status;
	}

	private final BackEnd be;
	private final Map<String, Worker> workers = new HashMap<String, Worker>();
	private final Map<String, List<Notice>> notices = new HashMap<String, List<Notice>>();
	private final Map<String, List<Comment>> comments = new HashMap<String, List<Comment>>();
	private final Map<String, List<Bill>> bills = new HashMap<String, List<Bill>>();
	private int seq = 1;

	private Management(BackEnd be) {
		this.be = be;
	}

	public static Management of(BackEnd be) {
		synchronized (all) {
			return all.get(be);
		}
	}

	public static void register(BackEnd be) {
		final Management mg = new Management(be);
		synchronized (all) {
			all.put(be, mg);
		}
		List<Merchant> admins = new ArrayList<Merchant>();
		synchronized (be.store) {
			for (Merchant m : be.store.merchants) if (m.isAdmin) admins.add(m);
		}
		for (Merchant a : admins) mg.seed(a);
		be.register("MNT_ProductPricePage", c -> mg.products(c));
		be.register("MNT_SaveProductsInfo", c -> mg.saveProducts(c));
		be.register("MNT_EvaluationList", c -> mg.evaluations(c));
		be.register("MNT_ReplyEvaluation", c -> mg.reply(c));
		be.register("MNT_DeleteReply", c -> mg.deleteReply(c));
		be.register("MNT_WorkersList", c -> mg.workersList(c));
		be.register("MNT_AddWorker", c -> mg.addWorker(c));
		be.register("MNT_UpdateWorkerStatus", c -> mg.workerStatus(c));
		be.register("MNT_RessetWorkerPassword", c -> mg.resetPassword(c));
		be.register("MNT_AddNotice", c -> mg.addNotice(c));
		be.register("MNT_DeleteNotice", c -> mg.deleteNotice(c));
		be.register("MNT_SellRecords", c -> mg.sellRecords(c));
		be.register("MNT_ConsumeBill", c -> mg.consumeBill(c));
	}

	private static JSONObject ok(String info) {
		JSONObject o = new JSONObject();
		try {
			o.put("ret", "OK");
			o.put("info", info);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	// ---------------------------------------------------------------- starting data

	private synchronized void seed(Merchant admin) {
		long now = System.currentTimeMillis();
		String[][] w = { { "01", "小王", "前台接待", "1", "1" }, { "02", "小李", "车辆调度", "1", "0" }, { "03", "老赵", "夜班，暂停使用", "0", "1" } };
		for (String[] x : w) {
			Merchant m = worker(admin, admin.loginId + "-" + x[0], x[1], x[2]);
			m.status = Integer.parseInt(x[3]);
			m.isDefaultPswd = Integer.parseInt(x[4]);
			if (m.isDefaultPswd == 0) m.passwordMd5 = Store.md5("worker" + x[0]);
		}
		List<Notice> ns = new ArrayList<Notice>();
		ns.add(notice(admin.loginId + "-01", "国庆期间房价上调，请各位同事及时核对价格并通知已预订客人。", now - 2 * Money.DAY));
		ns.add(notice(admin.loginId, "本店自即日起提供免费接送机服务，客人需提前一天预约，请前台做好登记。", now - 5 * Money.DAY));
		notices.put(admin.code, ns);

		List<Store.Product> ps = new ArrayList<Store.Product>();
		synchronized (be.store) {
			for (Store.Product p : be.store.products) if (p.merchantCode.equals(admin.code)) ps.add(p);
		}
		String[] names = { "张伟", "王芳", "李娜", "刘洋", "陈静", "杨帆", "赵磊", "孙丽", "周杰", "吴敏", "郑强", "冯雪", "陈晨", "何超", "林琳", "高远", "马俊", "罗兰" };
		double[] scores = { 5, 4.5, 5, 3, 4, 1, 5, 4, 2, 5, 3.5, 4.5, 5, 1.5, 4, 3, 5, 4 };
		String[] texts = { "房间干净整洁，服务热情，下次还会再来。", "位置方便，早餐品种丰富。", "车况很好，取还车都很快，工作人员很专业。",
				"总体一般，隔音效果不太好。", "性价比不错，就是停车位有点紧张。", "预订后到店被告知没有房间，体验很差。", "门票验证很快，景区很漂亮。",
				"温泉水质不错，人稍微有点多。", "还车时等了很久，希望改进。",
				"第二次入住了，前台小王非常热情，帮忙安排了高楼层的安静房间，早餐也比上次丰富很多，特别是现做的面条很好吃。房间里的床品很舒服，整晚睡得很好，推荐给需要出差的朋友们。下次来杭州出差还会选择这里。",
				"一般般，设施有点旧。", "GL8坐着很舒服，一家人出行很方便。", "服务周到，强烈推荐！", "押金退还太慢，客服电话也打不通。", "环境不错，适合周末放松。",
				"价格偏高，服务还行。", "接送机服务很贴心。", "整体满意。" };
		List<Comment> cs = new ArrayList<Comment>();
		for (int i = 0; i < names.length; i++) {
			Comment c = new Comment();
			c.seqId = "E" + (10000 + seq++);
			c.memberName = names[i];
			c.memberCode = "U" + (5000 + Math.abs(names[i].hashCode() % 1000));
			Store.Product p = ps.isEmpty() ? null : ps.get(i % ps.size());
			c.productCode = p == null ? "" : p.code;
			c.productName = p == null ? "" : p.name;
			c.score = scores[i];
			c.text = texts[i];
			c.time = now - (i * 2 + 1) * Money.DAY + i * 3600000L;
			if (i == 0) c.replies.add("感谢您的好评，期待您再次光临！");
			if (i == 5) {
				c.replies.add("再次致歉，已为您办理全额退款并赠送优惠券。");
				c.replies.add("非常抱歉给您带来不便，我们已核实情况，会尽快联系您。");
			}
			cs.add(c);
		}
		comments.put(admin.code, cs);
		rescore(admin.code);
		bills.put(admin.code, new ArrayList<Bill>());
	}

	private Merchant worker(Merchant admin, String loginId, String alias, String comment) {
		Merchant m = new Merchant(admin.code, loginId, admin.name, DEFAULT_WORKER_PASSWORD, false);
		m.isDefaultPswd = 1;
		m.score = admin.score;
		m.image = admin.image;
		m.totalConsume = admin.totalConsume;
		m.address = admin.address;
		m.phone = admin.phone;
		m.commentCount = admin.commentCount;
		m.merchantType = admin.merchantType;
		Worker w = new Worker();
		w.alias = alias;
		w.comment = comment;
		workers.put(loginId, w);
		synchronized (be.store) {
			be.store.merchants.add(m);
		}
		return m;
	}

	private Notice notice(String loginId, String text, long time) {
		Notice n = new Notice();
		n.code = "N" + (1000 + seq++);
		n.loginId = loginId;
		n.text = text;
		n.time = time;
		return n;
	}

	/** Shop score and comment count (MNT_MerchantInfo / MNT_Login) follow the evaluations. */
	private void rescore(String code) {
		List<Comment> cs = comments.get(code);
		double sum = 0;
		for (Comment c : cs) sum += c.score;
		double score = cs.isEmpty() ? 0 : Math.round(sum / cs.size() * 10) / 10.0;
		synchronized (be.store) {
			for (Merchant m : be.store.merchants) {
				if (m.code.equals(code)) {
					m.score = score;
					m.commentCount = cs.size();
				}
			}
		}
	}

	// ---------------------------------------------------------------- products

	private List<Store.Product> shopProducts(String code) {
		List<Store.Product> ps = new ArrayList<Store.Product>();
		synchronized (be.store) {
			for (Store.Product p : be.store.products) if (p.merchantCode.equals(code)) ps.add(p);
		}
		return ps;
	}

	/** product_1..: code, name, icon, price, priceunit, originalprice, status, sortorder (0-based). */
	JSONObject products(Call call) throws Fault {
		Merchant m = call.merchant();
		List<Store.Product> ps = shopProducts(m.code);
		JSONObject o = new JSONObject();
		try {
			int first = (Math.max(1, call.params.optInt("pagenumber", 1)) - 1) * Math.max(1, call.params.optInt("pagecount", 15));
			List<Store.Product> page = Money.page(call, ps, o);
			o.put("productcount", page.size());
			for (int i = 0; i < page.size(); i++) {
				Store.Product p = page.get(i);
				JSONObject r = new JSONObject();
				r.put("code", p.code);
				r.put("name", p.name);
				r.put("icon", p.image);
				r.put("price", Money.fmt(p.price));
				r.put("priceunit", p.unit);
				r.put("originalprice", Money.fmt(p.originalPrice));
				r.put("status", p.status);
				r.put("sortorder", first + i);
				o.put("product_" + (i + 1), r);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static double price(String s, String what) throws Fault {
		s = s.trim();
		if (s.length() == 0) return 0;
		try {
			double v = Double.parseDouble(s);
			if (v < 0 || Double.isNaN(v) || Double.isInfinite(v)) throw new NumberFormatException();
			return Money.round(v);
		} catch (NumberFormatException e) {
			throw new Fault(2, what + "格式错误：" + s);
		}
	}

	/** product_1..count: modifytype 1 (all fields) or 2 (sortorder only); then reorders the shop's products. */
	JSONObject saveProducts(Call call) throws Fault {
		Merchant m = call.merchant();
		int count = call.params.optInt("count", 0);
		final Map<String, Integer> order = new HashMap<String, Integer>();
		List<Object[]> edits = new ArrayList<Object[]>();
		for (int i = 1; i <= count; i++) {
			JSONObject r = call.params.optJSONObject("product_" + i);
			if (r == null) throw new Fault(1, "缺少参数product_" + i);
			Store.Product p = be.store.product(r.optString("code"));
			if (p == null || !p.merchantCode.equals(m.code)) throw new Fault(3, "产品不存在：" + r.optString("code"));
			if (r.has("sortorder")) order.put(p.code, r.optInt("sortorder"));
			if (r.optInt("modifytype") == 1) {
				String name = r.optString("name", p.name).trim();
				double price = price(r.optString("price", ""), "价格");
				if (price <= 0) throw new Fault(4, "价格必须填写：" + name);
				double orig = price(r.optString("originalprice", ""), "原价");
				int status = r.optInt("status", p.status) == 1 ? 1 : 0;
				edits.add(new Object[] { p, name.length() == 0 ? p.name : name, price, orig, r.optString("priceunit", p.unit).trim(), status });
			}
		}
		synchronized (be.store) {
			for (Object[] e : edits) {
				Store.Product p = (Store.Product) e[0];
				p.name = (String) e[1];
				p.price = (Double) e[2];
				p.originalPrice = (Double) e[3];
				p.unit = (String) e[4];
				p.status = (Integer) e[5];
			}
			List<Store.Product> ps = new ArrayList<Store.Product>();
			List<Integer> slots = new ArrayList<Integer>();
			for (int i = 0; i < be.store.products.size(); i++) {
				if (be.store.products.get(i).merchantCode.equals(m.code)) {
					ps.add(be.store.products.get(i));
					slots.add(i);
				}
			}
			final Map<Store.Product, Integer> key = new IdentityHashMap<Store.Product, Integer>();
			for (int i = 0; i < ps.size(); i++) {
				Integer k = order.get(ps.get(i).code);
				key.put(ps.get(i), k == null ? i : k);
			}
			List<Store.Product> sorted = new ArrayList<Store.Product>(ps);
			sorted.sort((a, b) -> Integer.compare(key.get(a), key.get(b)));
			for (int i = 0; i < slots.size(); i++) be.store.products.set(slots.get(i), sorted.get(i));
		}
		return ok("保存成功");
	}

	// ---------------------------------------------------------------- evaluations

	static String scoreClass(double score) {
		return score >= 4 ? "good" : score >= 3 ? "communis" : "notgood";
	}

	/** Header (page 1): score and counts; comment_1..: the filtered comments, newest first. */
	synchronized JSONObject evaluations(Call call) throws Fault {
		Merchant m = call.merchant();
		String filter = call.params.optString("filter", "all");
		List<Comment> cs = comments.get(m.code);
		if (cs == null) cs = new ArrayList<Comment>();
		int good = 0, communis = 0, notgood = 0;
		double sum = 0;
		List<Comment> hits = new ArrayList<Comment>();
		for (Comment c : cs) {
			String k = scoreClass(c.score);
			if (k.equals("good")) good++;
			else if (k.equals("communis")) communis++;
			else notgood++;
			sum += c.score;
			if ("all".equals(filter) || k.equals(filter)) hits.add(c);
		}
		hits.sort((a, b) -> Long.compare(b.time, a.time));
		JSONObject o = new JSONObject();
		try {
			List<Comment> page = Money.page(call, hits, o);
			if (o.getInt("pagenumber") == 1) {
				o.put("commentheadercount", 1);
				o.put("merchantcode", m.code);
				o.put("merchantname", m.name);
				o.put("filter", filter);
				o.put("all", cs.size());
				o.put("good", good);
				o.put("communis", communis);
				o.put("notgood", notgood);
				o.put("merchantscore", cs.isEmpty() ? 0 : Math.round(sum / cs.size() * 10) / 10.0);
			}
			o.put("commentcount", page.size());
			for (int i = 0; i < page.size(); i++) {
				Comment c = page.get(i);
				JSONObject r = new JSONObject();
				r.put("membercode", c.memberCode);
				r.put("membername", c.memberName);
				r.put("merchantcode", m.code);
				r.put("appraisetime", Store.time(c.time));
				r.put("score", c.score);
				r.put("seqid", c.seqId);
				r.put("comment", c.text);
				r.put("replycount", c.replies.size());
				for (int j = 0; j < c.replies.size(); j++) r.put("comment_" + (i + 1) + "_reply_" + (j + 1), c.replies.get(j));
				r.put("productcode", c.productCode);
				r.put("productname", c.productName);
				o.put("comment_" + (i + 1), r);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private Comment comment(Merchant m, String seqId) throws Fault {
		List<Comment> cs = comments.get(m.code);
		if (cs != null) for (Comment c : cs) if (c.seqId.equals(seqId)) return c;
		throw new Fault(1, "评价不存在");
	}

	synchronized JSONObject reply(Call call) throws Fault {
		Merchant m = call.merchant();
		Comment c = comment(m, call.need("commentcode"));
		String text = call.params.optString("reply", "").trim();
		if (text.length() == 0) throw new Fault(2, "您还没有填写回复内容");
		c.replies.add(0, text);
		JSONObject o = ok("回复成功");
		put(o, "replycount", c.replies.size());
		return o;
	}

	/** Removes the comment's replies. */
	synchronized JSONObject deleteReply(Call call) throws Fault {
		Merchant m = call.merchant();
		Comment c = comment(m, call.need("commentcode"));
		if (c.replies.isEmpty()) throw new Fault(2, "该评价没有回复");
		c.replies.clear();
		return ok("回复已删除");
	}

	// ---------------------------------------------------------------- workers and notices

	private List<Merchant> shopWorkers(String code) {
		List<Merchant> ws = new ArrayList<Merchant>();
		synchronized (be.store) {
			for (Merchant x : be.store.merchants) if (!x.isAdmin && x.code.equals(code)) ws.add(x);
		}
		return ws;
	}

	/**
	 * Page 1: workerheader, noticeheader and every notice (noticecount, notice_i); each page:
	 * workers (workercount, worker_i). count = rows on the page, headers included.
	 */
	synchronized JSONObject workersList(Call call) throws Fault {
		Merchant m = call.merchant();
		List<Merchant> ws = shopWorkers(m.code);
		JSONObject o = new JSONObject();
		try {
			List<Merchant> page = Money.page(call, ws, o);
			int rows = page.size();
			o.put("workercount", page.size());
			for (int i = 0; i < page.size(); i++) {
				Merchant x = page.get(i);
				Worker w = workers.get(x.loginId);
				JSONObject r = new JSONObject();
				r.put("loginid", x.loginId);
				r.put("alias", w == null ? "" : w.alias);
				r.put("comment", w == null ? "" : w.comment);
				r.put("status", x.status);
				r.put("isdefaultpassword", x.isDefaultPswd);
				o.put("worker_" + (i + 1), r);
			}
			if (o.getInt("pagenumber") == 1) {
				List<Notice> ns = notices.get(m.code);
				if (ns == null) ns = new ArrayList<Notice>();
				o.put("workerheader", 1);
				o.put("noticeheader", 1);
				o.put("noticecount", ns.size());
				for (int i = 0; i < ns.size(); i++) {
					Notice n = ns.get(i);
					JSONObject r = new JSONObject();
					r.put("code", n.code);
					r.put("notice", n.text);
					r.put("publishtime", Store.time(n.time));
					r.put("loginid", n.loginId);
					o.put("notice_" + (i + 1), r);
				}
				rows += 2 + ns.size();
			}
			o.put("count", rows);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static Merchant needAdmin(Call call) throws Fault {
		Merchant m = call.merchant();
		if (!m.isAdmin) throw new Fault(1, "只有管理员可以管理员工");
		return m;
	}

	private Merchant shopWorker(Merchant admin, String loginId) throws Fault {
		Merchant w = be.store.merchant(loginId);
		if (w == null || w.isAdmin || !w.code.equals(admin.code)) throw new Fault(2, "员工不存在：" + loginId);
		return w;
	}

	/** loginid must be "<admin login>-<name>"; the worker gets DEFAULT_WORKER_PASSWORD. */
	synchronized JSONObject addWorker(Call call) throws Fault {
		Merchant m = needAdmin(call);
		String loginId = call.need("loginid").trim();
		String prefix = m.loginId + "-";
		if (!loginId.startsWith(prefix) || loginId.length() == prefix.length()) throw new Fault(2, "员工号必须以" + prefix + "开头");
		String alias = call.params.optString("alias", "").trim();
		if (alias.length() == 0) throw new Fault(3, "昵称必须填写");
		if (be.store.merchant(loginId) != null) throw new Fault(4, "员工号" + loginId + "已存在");
		Merchant admin = be.store.admin(m.code);
		worker(admin == null ? m : admin, loginId, alias, call.params.optString("comment", "").trim());
		JSONObject o = ok("添加成功，初始密码为" + DEFAULT_WORKER_PASSWORD);
		put(o, "loginid", loginId);
		return o;
	}

	/** status 1 usable, 0 paused (a paused worker's sessions end). */
	synchronized JSONObject workerStatus(Call call) throws Fault {
		Merchant m = needAdmin(call);
		Merchant w = shopWorker(m, call.need("loginid"));
		if (!call.params.has("status")) throw new Fault(1, "缺少参数status");
		int status = call.params.optInt("status") == 1 ? 1 : 0;
		synchronized (be.store) {
			w.status = status;
		}
		if (status == 0) be.store.endSessions(w);
		JSONObject o = ok(status == 1 ? "账号已启用" : "账号已暂停");
		put(o, "status", status);
		return o;
	}

	synchronized JSONObject resetPassword(Call call) throws Fault {
		Merchant m = needAdmin(call);
		Merchant w = shopWorker(m, call.need("loginid"));
		synchronized (be.store) {
			w.passwordMd5 = Store.md5(DEFAULT_WORKER_PASSWORD);
			w.isDefaultPswd = 1;
		}
		be.store.endSessions(w);
		JSONObject o = ok("密码已还原为" + DEFAULT_WORKER_PASSWORD);
		put(o, "isdefault", 1);
		return o;
	}

	synchronized JSONObject addNotice(Call call) throws Fault {
		Merchant m = call.merchant();
		String text = call.params.optString("notice", "").trim();
		if (text.length() == 0) throw new Fault(1, "您还没有填写信息");
		List<Notice> ns = notices.get(m.code);
		if (ns == null) notices.put(m.code, ns = new ArrayList<Notice>());
		Notice n = notice(m.loginId, text, System.currentTimeMillis());
		ns.add(0, n);
		JSONObject o = ok("发布成功");
		put(o, "code", n.code);
		return o;
	}

	synchronized JSONObject deleteNotice(Call call) throws Fault {
		Merchant m = call.merchant();
		String code = call.need("noticecode");
		List<Notice> ns = notices.get(m.code);
		if (ns != null) {
			for (int i = 0; i < ns.size(); i++) {
				if (ns.get(i).code.equals(code)) {
					ns.remove(i);
					return ok("删除成功");
				}
			}
		}
		throw new Fault(2, "信息不存在");
	}

	// ---------------------------------------------------------------- sell records and bills

	private static final class Sale {
		long time;
		String memberCode, memberName, consumeCode;
		double bill, discount;
	}

	/** Consumed (not refused) orders of the shop and the counter bills of its funds flow. */
	private List<Sale> sales(String code) {
		List<Sale> ss = new ArrayList<Sale>();
		long now = System.currentTimeMillis();
		synchronized (be.store) {
			for (Order o : be.store.orders) {
				if (!code.equals(o.merchantCode) || !Order.DONE.equals(o.state) || o.acceptance == 2) continue;
				Sale s = new Sale();
				s.time = Money.parse(o.consumeTime, Money.parse(o.payTime, now));
				s.memberCode = o.memberCode;
				s.memberName = o.memberName;
				s.consumeCode = o.consumeCode;
				s.bill = o.totalAmount;
				s.discount = Money.round(o.discountAmount + o.couponAmount);
				ss.add(s);
			}
		}
		Money money = Money.of(be);
		if (money != null) {
			String[] names = { "钱多多", "孔明", "曹雪", "严华", "金珊", "魏东", "蒋琪", "沈月" };
			Money.Account a = money.account(code);
			synchronized (money) {
				int i = 0;
				for (Money.Fund f : a.funds) {
					if (f.sourceType != Money.SRC_BILL) continue;
					Sale s = new Sale();
					s.time = f.time;
					s.memberName = names[i % names.length];
					s.memberCode = "U" + (6000 + i * 37 % 1000);
					s.consumeCode = String.format(Locale.US, "%06d", (i * 7919 + 24681) % 1000000);
					s.discount = i % 3 == 0 ? Money.round(f.amount * 0.05) : 0;
					s.bill = Money.round(f.amount + s.discount);
					ss.add(s);
					i++;
				}
			}
		}
		ss.sort((x, y) -> Long.compare(y.time, x.time));
		return ss;
	}

	/** filter all/today/currentmonth/previousmonth; header totals on page 1; sellrecord_1.. newest first. */
	JSONObject sellRecords(Call call) throws Fault {
		Merchant m = call.merchant();
		String filter = call.params.optString("filter", "all");
		if (filter.length() == 0) filter = "all";
		long now = System.currentTimeMillis();
		List<Sale> hits = new ArrayList<Sale>();
		double total = 0, kick = 0, contract = 0, discount = 0;
		for (Sale s : sales(m.code)) {
			if (!Money.inRange(s.time, filter, now)) continue;
			hits.add(s);
			double paid = s.bill - s.discount;
			total += paid;
			kick += Money.round(paid * KICKBACK_RATE);
			contract += Money.round(paid * CONTRACT_RATE);
			discount += s.discount;
		}
		JSONObject o = new JSONObject();
		try {
			List<Sale> page = Money.page(call, hits, o);
			int rows = page.size();
			if (o.getInt("pagenumber") == 1) {
				o.put("sellheadercount", 1);
				o.put("consumetimes", hits.size());
				o.put("totalmoney", money(total));
				o.put("sumkickback", money(kick));
				o.put("contrackkickback", money(contract));
				o.put("sumdiscount", money(discount));
				o.put("filter", filter);
				o.put("merchantcode", m.code);
				rows++;
			}
			o.put("sellrecordcount", page.size());
			for (int i = 0; i < page.size(); i++) {
				Sale s = page.get(i);
				double paid = s.bill - s.discount;
				JSONObject r = new JSONObject();
				r.put("membercode", s.memberCode);
				r.put("membername", s.memberName);
				r.put("consumetime", Store.time(s.time));
				r.put("billmoney", money(s.bill));
				r.put("money", money(paid));
				r.put("consumecode", s.consumeCode);
				r.put("kickback", money(paid * KICKBACK_RATE));
				r.put("contrackkickback", money(paid * CONTRACT_RATE));
				r.put("dicount", money(s.discount));
				r.put("rebate", Money.fmt(KICKBACK_RATE * 100) + "%");
				o.put("sellrecord_" + (i + 1), r);
			}
			o.put("count", rows);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** A bill for the amount (MIN_BILL_VALUE..MAX_BILL_VALUE); code = the QR content the member scans. */
	synchronized JSONObject consumeBill(Call call) throws Fault {
		Merchant m = call.merchant();
		String s = call.params.optString("money", "").trim();
		double v;
		try {
			v = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Fault(1, "金额格式错误");
		}
		if (Double.isNaN(v) || v < MIN_BILL_VALUE) throw new Fault(2, "金额太小，不能生成单据");
		if (v > MAX_BILL_VALUE) throw new Fault(3, "金额太大，不能生成单据");
		Bill b = new Bill();
		b.time = System.currentTimeMillis();
		b.money = Money.round(v);
		b.loginId = m.loginId;
		b.code = "BILL" + m.code + new java.text.SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new java.util.Date(b.time))
				+ String.format(Locale.US, "%04d", seq++ % 10000);
		List<Bill> bs = bills.get(m.code);
		if (bs == null) bills.put(m.code, bs = new ArrayList<Bill>());
		bs.add(0, b);
		JSONObject o = new JSONObject();
		put(o, "code", b.code);
		put(o, "money", money(b.money));
		put(o, "time", Store.time(b.time));
		put(o, "info", "单据已生成");
		return o;
	}

	/** Bills made so far for the merchant code, newest first. */
	public synchronized List<Bill> bills(String code) {
		List<Bill> bs = bills.get(code);
		return bs == null ? new ArrayList<Bill>() : new ArrayList<Bill>(bs);
	}
}
