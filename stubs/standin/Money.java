// Stand-in for the back end's money and account commands: merchant account (balance, bank,
// withdrawal rules), withdrawals, funds flow, account and password changes. Per merchant code:
// available balance kept as a ledger of funds records; locked = pay amounts of the merchant's paid,
// not yet consumed platform-paid orders (daily rentals are paid at the store); an order turned
// DoneOrder is credited as income the next time the account is read.
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class Money {
	public static final double MIN_EXTRACT = 100;
	/** Withdrawals of this amount or more wait for a manual audit. */
	public static final double AUDIT_EXTRACT = 5000;
	/** Days between two withdrawals. */
	public static final int EXTRACT_DAYS = 1;
	/** Funds types and source types. */
	public static final int IN = 1001, OUT = 1002;
	public static final int SRC_ORDER = 101, SRC_BILL = 102, SRC_EXTRACT = 201, SRC_EXTRACT_BACK = 202, SRC_FEE = 301;
	static final long DAY = 86400000L;

	private static final Map<BackEnd, Money> all = new IdentityHashMap<BackEnd, Money>();

	/** One funds flow record. */
	public static final class Fund {
		public long time;
		public int type, sourceType;
		public String desc, orderCode = "", memberCode = "";
		public double amount, before, after;
	}

	/** One withdrawal. */
	public static final class Extract {
		public long time;
		public double amount;
		/** 0 bank processing, 1 success, 2 failed. */
		public int result;
		public String errMsg = "";
		public int needAudit;
		public String auditor = "", auditTime = "";
		public int auditResult, transferResult;
		public String transferErrMsg = "";
	}

	/** A merchant's account. */
	public static final class Account {
		public final String code;
		public double available;
		public String bankCode = "ICBC", bankName = "中国工商银行杭州西湖支行", bankProvince = "浙江省", bankCity = "杭州市";
		public String bankCardId = "6222 0212 0200 3366 188", bankAccountName;
		public int bankAccountProp = 1, bankAccountType = 0, accountType = 1;
		/** Newest last. */
		public final List<Fund> funds = new ArrayList<Fund>();
		/** Newest last. */
		public final List<Extract> extracts = new ArrayList<Extract>();
		final Set<String> credited = new HashSet<String>();

		Account(String code) {
			this.code = code;
		}
	}

	private final BackEnd be;
	private final Map<String, Account> accounts = new HashMap<String, Account>();

	private Money(BackEnd be) {
		this.be = be;
	}

	public static void register(BackEnd be) {
		final Money money = new Money(be);
		synchronized (all) {
			all.put(be, money);
		}
		synchronized (be.store) {
			for (Merchant m : be.store.merchants) if (m.isAdmin) money.account(m.code);
		}
		be.register("MNT_MerchantAccountInfo", new Command() {
			public JSONObject run(Call call) throws Fault {
				return money.info(call.merchant());
			}
		});
		be.register("Cash_ExtractMerchantAccountAmount", new Command() {
			public JSONObject run(Call call) throws Fault {
				return money.extract(call.merchant(), call.params.optDouble("extractAmount", Double.NaN));
			}
		});
		be.register("MNT_MerchantAccountFundsList", new Command() {
			public JSONObject run(Call call) throws Fault {
				return money.fundsList(call);
			}
		});
		be.register("MNT_MerchantAccountExtractList", new Command() {
			public JSONObject run(Call call) throws Fault {
				return money.extractList(call);
			}
		});
		be.register("MNT_ModifyAccount", new Command() {
			public JSONObject run(Call call) throws Fault {
				return money.modifyAccount(call);
			}
		});
		be.register("MNT_ModifyPassword", new Command() {
			public JSONObject run(Call call) throws Fault {
				return money.modifyPassword(call);
			}
		});
	}

	/** The money side of a back end (after register). */
	public static Money of(BackEnd be) {
		synchronized (all) {
			return all.get(be);
		}
	}

	/** The merchant code's account, created with its starting data on first use. */
	public synchronized Account account(String code) {
		Account a = accounts.get(code);
		if (a == null) {
			a = seed(code);
			accounts.put(code, a);
		}
		settle(a);
		return a;
	}

	/** Locked: paid, not yet consumed orders paid through the platform. */
	public double locked(String code) {
		double sum = 0;
		synchronized (be.store) {
			for (Order o : be.store.orders) {
				if (code.equals(o.merchantCode) && Order.PAID.equals(o.state) && !o.isDaily() && o.acceptance != 2) sum += o.payAmount;
			}
		}
		return round(sum);
	}

	/** Credits the merchant's consumed orders not credited yet. */
	private void settle(Account a) {
		List<Order> done = new ArrayList<Order>();
		synchronized (be.store) {
			for (Order o : be.store.orders) {
				if (a.code.equals(o.merchantCode) && Order.DONE.equals(o.state) && !o.isDaily() && o.acceptance != 2
						&& !a.credited.contains(o.code)) done.add(o);
			}
		}
		long now = System.currentTimeMillis();
		for (int i = done.size() - 1; i >= 0; i--) {
			Order o = done.get(i);
			a.credited.add(o.code);
			Fund f = add(a, now, IN, SRC_ORDER, "订单收入-" + o.productName, o.payAmount);
			f.orderCode = o.code;
			f.memberCode = o.memberCode;
		}
	}

	private static Fund add(Account a, long time, int type, int src, String desc, double amount) {
		Fund f = new Fund();
		f.time = time;
		f.type = type;
		f.sourceType = src;
		f.desc = desc;
		f.amount = round(amount);
		f.before = a.available;
		a.available = round(a.available + (type == IN ? amount : -amount));
		f.after = a.available;
		a.funds.add(f);
		return f;
	}

	/** Starting data: about 75 days of incomes, fees and three earlier withdrawals (one failed). */
	private Account seed(String code) {
		Account a = new Account(code);
		Merchant admin = be.store.admin(code);
		a.bankAccountName = admin == null ? code : admin.name;
		long now = System.currentTimeMillis();
		long today = startOfDay(now);
		List<Object[]> ev = new ArrayList<Object[]>();
		// Consumed orders already paid out to the account.
		synchronized (be.store) {
			for (Order o : be.store.orders) {
				if (code.equals(o.merchantCode) && Order.DONE.equals(o.state) && !o.isDaily() && o.acceptance != 2) {
					a.credited.add(o.code);
					long t = parse(o.consumeTime, now - DAY);
					ev.add(new Object[] { t, IN, SRC_ORDER, "订单收入-" + o.productName, o.payAmount, o.code, o.memberCode });
				}
			}
		}
		// Counter bills paid by members, every third day back to 74 days ago, and one today.
		double[] bills = { 268, 135.5, 520, 88, 342, 1260, 199, 76.8, 430, 615, 158, 980, 245, 310, 66, 720, 405, 128, 890, 233, 512, 97, 360, 445, 180 };
		for (int i = 0; i < bills.length; i++) {
			long t = today - (74 - i * 3) * DAY + (10 + i % 9) * 3600000L;
			if (t >= now) t = today + (now - today) / 2;
			ev.add(new Object[] { t, IN, SRC_BILL, "到店消费收入", bills[i], "", "" });
		}
		ev.add(new Object[] { today + (now - today) / 3, IN, SRC_BILL, "到店消费收入", 188.0, "", "" });
		// Platform service fee on the 1st of this and the previous two months.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today);
		c.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < 3; i++) {
			long t = c.getTimeInMillis() + 9 * 3600000L;
			if (t < now) ev.add(new Object[] { t, OUT, SRC_FEE, "平台服务费", 99.0, "", "" });
			c.add(Calendar.MONTH, -1);
		}
		// Withdrawals: 40 days ago done, 25 days ago failed (and returned the next day), 12 days ago done.
		long[] et = { today - 40 * DAY + 15 * 3600000L, today - 25 * DAY + 11 * 3600000L, today - 12 * DAY + 16 * 3600000L };
		double[] ea = { 1000, 800, 1500 };
		for (int i = 0; i < 3; i++) {
			Extract x = new Extract();
			x.time = et[i];
			x.amount = ea[i];
			x.result = i == 1 ? 2 : 1;
			x.transferResult = x.result;
			if (i == 1) x.errMsg = x.transferErrMsg = "收款账户户名与开户名不符";
			a.extracts.add(x);
			ev.add(new Object[] { et[i], OUT, SRC_EXTRACT, "提现", ea[i], "", "" });
			if (i == 1) ev.add(new Object[] { et[i] + DAY, IN, SRC_EXTRACT_BACK, "提现失败退回", ea[i], "", "" });
		}
		ev.sort((x, y) -> Long.compare((Long) x[0], (Long) y[0]));
		a.available = 3000;
		for (Object[] e : ev) {
			Fund f = add(a, (Long) e[0], (Integer) e[1], (Integer) e[2], (String) e[3], ((Number) e[4]).doubleValue());
			f.orderCode = (String) e[5];
			f.memberCode = (String) e[6];
		}
		return a;
	}

	/** The account as model/WithdrawAccount reads it. */
	public synchronized JSONObject info(Merchant m) throws Fault {
		Account a = account(m.code);
		Merchant admin = be.store.admin(m.code);
		if (admin == null) admin = m;
		double locked = locked(m.code);
		Extract last = a.extracts.isEmpty() ? null : a.extracts.get(a.extracts.size() - 1);
		JSONObject o = new JSONObject();
		try {
			o.put("ProvinceCode", "330000");
			o.put("MerchantCode", m.code);
			o.put("Contact", admin.name);
			o.put("ContactPhone", admin.phone);
			o.put("AccountType", a.accountType);
			o.put("MerchantAccountAmount", round(a.available + locked));
			o.put("MerchantAccountLockAmount", locked);
			o.put("MerchantAccountAvailableAmount", a.available);
			o.put("LastExtractTime", last == null ? "" : Store.time(last.time));
			o.put("BankAccountProp", a.bankAccountProp);
			o.put("BankAccountType", a.bankAccountType);
			o.put("BankCode", a.bankCode);
			o.put("BankName", a.bankName);
			o.put("BankProvince", a.bankProvince);
			o.put("BankCity", a.bankCity);
			o.put("BankCardId", a.bankCardId);
			o.put("BankAccountName", a.bankAccountName);
			o.put("MinAmountForMerchantExtract", MIN_EXTRACT);
			o.put("NeedAuditForMerchantExtract", AUDIT_EXTRACT);
			o.put("TimeLimitForMerchantExtract", EXTRACT_DAYS);
			o.put("HasNeedAuditRecord", pendingAudit(a) ? 1 : 0);
			o.put("AllowExtract", allowed(a, System.currentTimeMillis()) ? 1 : 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static boolean pendingAudit(Account a) {
		for (Extract x : a.extracts) if (x.needAudit == 1 && x.auditResult == 0) return true;
		return false;
	}

	/** No audit waiting and the time limit passed (moved to 07:00 when it falls between 20:00 and 07:00). */
	private static boolean allowed(Account a, long now) {
		if (pendingAudit(a)) return false;
		if (a.extracts.isEmpty()) return true;
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(a.extracts.get(a.extracts.size() - 1).time / 1000 * 1000);
		next.add(Calendar.DAY_OF_YEAR, EXTRACT_DAYS);
		int hour = next.get(Calendar.HOUR_OF_DAY);
		if (hour >= 20 || hour < 7) {
			if (hour >= 20) next.add(Calendar.DAY_OF_MONTH, 1);
			next.set(Calendar.HOUR_OF_DAY, 7);
			next.set(Calendar.MINUTE, 0);
		}
		return now >= next.getTimeInMillis();
	}

	/** Withdraws from the available balance: below the audit amount it is paid out at once. */
	public synchronized JSONObject extract(Merchant m, double amount) throws Fault {
		Account a = account(m.code);
		long now = System.currentTimeMillis();
		if (Double.isNaN(amount) || amount <= 0) throw new Fault(1, "请输入提现金额");
		amount = round(amount);
		if (pendingAudit(a)) throw new Fault(2, "您有提现申请正在审核，请稍后再试");
		if (!allowed(a, now)) throw new Fault(3, "距上次提现不足" + EXTRACT_DAYS + "天，暂不能提现");
		if (amount < MIN_EXTRACT) throw new Fault(4, "提现金额不能少于" + fmt(MIN_EXTRACT) + "元");
		if (amount > a.available) throw new Fault(5, "可用余额不足");
		Extract x = new Extract();
		x.time = now;
		x.amount = amount;
		if (amount >= AUDIT_EXTRACT) {
			x.needAudit = 1;
			x.result = 0;
		} else {
			x.result = 1;
			x.transferResult = 1;
		}
		a.extracts.add(x);
		add(a, now, OUT, SRC_EXTRACT, "提现", amount);
		JSONObject o = info(m);
		try {
			o.put("info", x.needAudit == 1 ? "提现申请已提交，等待审核" : "提现成功");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** filter all/income/expend, filtertime all/today/currentmonth/previousmonth; fund_1.. newest first. */
	synchronized JSONObject fundsList(Call call) throws Fault {
		Account a = account(call.merchant().code);
		String filter = call.params.optString("filter", "all");
		String time = call.params.optString("filtertime", "all");
		List<Fund> hits = new ArrayList<Fund>();
		long now = System.currentTimeMillis();
		for (int i = a.funds.size() - 1; i >= 0; i--) {
			Fund f = a.funds.get(i);
			if ("income".equals(filter) && f.type != IN) continue;
			if ("expend".equals(filter) && f.type != OUT) continue;
			if (!inRange(f.time, time, now)) continue;
			hits.add(f);
		}
		hits.sort((x, y) -> Long.compare(y.time, x.time));
		JSONObject o = new JSONObject();
		try {
			List<Fund> page = page(call, hits, o);
			for (int i = 0; i < page.size(); i++) {
				Fund f = page.get(i);
				JSONObject r = new JSONObject();
				r.put("FundsSourceDesc", f.desc);
				r.put("FlowTime", Store.time(f.time));
				r.put("OrderCode", f.orderCode);
				r.put("OrderMemberCode", f.memberCode);
				r.put("Type", f.type);
				r.put("SourceType", f.sourceType);
				r.put("FlowAmount", f.amount);
				r.put("MerchantAmountBefore", f.before);
				r.put("MerchantAmountAfter", f.after);
				o.put("fund_" + (i + 1), r);
			}
			o.put("filter", filter);
			o.put("filtertime", time);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** Withdrawal history, extract_1.. newest first. */
	synchronized JSONObject extractList(Call call) throws Fault {
		Account a = account(call.merchant().code);
		List<Extract> hits = new ArrayList<Extract>();
		for (int i = a.extracts.size() - 1; i >= 0; i--) hits.add(a.extracts.get(i));
		JSONObject o = new JSONObject();
		try {
			List<Extract> page = page(call, hits, o);
			for (int i = 0; i < page.size(); i++) {
				Extract x = page.get(i);
				JSONObject r = new JSONObject();
				r.put("ExtractTime", Store.time(x.time));
				r.put("ExtractAmount", x.amount);
				r.put("Result", x.result);
				r.put("ErrMsg", x.errMsg);
				r.put("IsNeedAudit", x.needAudit);
				r.put("Auditor", x.auditor);
				r.put("AuditTime", x.auditTime);
				r.put("AuditResult", x.auditResult);
				r.put("TransferResult", x.transferResult);
				r.put("TransferErrMsg", x.transferErrMsg);
				o.put("extract_" + (i + 1), r);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/**
	 * One page of a list as CommonListActivity asks for it (pagenumber from 1, pagecount): puts
	 * "count" (records on the page) and "hasmore" (1/0) into the reply.
	 */
	static <T> List<T> page(Call call, List<T> all, JSONObject reply) throws JSONException {
		int size = call.params.optInt("pagecount", 15);
		if (size <= 0) size = 15;
		int number = Math.max(1, call.params.optInt("pagenumber", 1));
		int from = Math.min(all.size(), (number - 1) * size);
		int to = Math.min(all.size(), from + size);
		List<T> page = new ArrayList<T>(all.subList(from, to));
		reply.put("count", page.size());
		reply.put("hasmore", to < all.size() ? 1 : 0);
		reply.put("pagenumber", number);
		reply.put("total", all.size());
		return page;
	}

	/** Whether a time falls in the app's range: all, today, currentmonth, previousmonth. */
	static boolean inRange(long t, String range, long now) {
		if ("today".equals(range)) return startOfDay(t) == startOfDay(now);
		if ("currentmonth".equals(range) || "previousmonth".equals(range)) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			if ("previousmonth".equals(range)) c.add(Calendar.MONTH, -1);
			Calendar d = Calendar.getInstance();
			d.setTimeInMillis(t);
			return c.get(Calendar.YEAR) == d.get(Calendar.YEAR) && c.get(Calendar.MONTH) == d.get(Calendar.MONTH);
		}
		return true;
	}

	static long startOfDay(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static long parse(String time, long def) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
		} catch (Exception e) {
			return def;
		}
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String fmt(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
	}

	/** Admin only: renames the shop and sets its address and phone (every login of the shop). */
	JSONObject modifyAccount(Call call) throws Fault {
		Merchant m = call.merchant();
		if (!m.isAdmin) throw new Fault(1, "只有管理员可以修改商户信息");
		String login = call.params.optString("loginname", "");
		if (login.length() > 0 && !login.equals(m.loginId)) throw new Fault(2, "登录账号不能修改");
		String name = call.params.optString("merchantname", "").trim();
		if (name.length() == 0) throw new Fault(3, "请输入名称");
		String address = call.params.optString("address", "").trim();
		String phone = call.params.optString("phone", "").trim();
		synchronized (be.store) {
			for (Merchant x : be.store.merchants) {
				if (x.code.equals(m.code)) {
					x.name = name;
					x.address = address;
					x.phone = phone;
				}
			}
			for (Order o : be.store.orders) if (o.merchantCode.equals(m.code)) o.merchantName = name;
		}
		synchronized (this) {
			Account a = accounts.get(m.code);
			if (a != null) a.bankAccountName = name;
		}
		// The login reply's shape (parseLoginMemberInfo), keeping the session in use.
		JSONObject o = Core.merchant(call, m);
		String session = call.form.get("session");
		if (be.store.bySession(session) != m) session = call.form.get("SessionID");
		try {
			o.put("loginid", m.loginId);
			o.put("isadmin", m.isAdmin ? 1 : 0);
			o.put("isdefaultpswd", m.isDefaultPswd);
			o.put("session", session);
			o.put("ret", "OK");
			o.put("info", "修改成功");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** Checks the old password's MD5 and stores the new one (already MD5 from the app). */
	JSONObject modifyPassword(Call call) throws Fault {
		Merchant m = call.merchant();
		String login = call.params.optString("loginid", "");
		if (login.length() > 0 && !login.equals(m.loginId)) throw new Fault(1, "账号不符");
		String old = call.params.optString("orgpassword", "");
		String nu = call.params.optString("newpassword", "");
		if (!old.equalsIgnoreCase(m.passwordMd5)) throw new Fault(2, "原始密码错误");
		if (nu.length() == 0) throw new Fault(3, "新密码不能为空");
		synchronized (be.store) {
			m.passwordMd5 = nu.toLowerCase(Locale.US);
			m.isDefaultPswd = 0;
		}
		JSONObject o = new JSONObject();
		try {
			o.put("ret", "OK");
			o.put("info", "密码修改成功");
			o.put("loginid", m.loginId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
