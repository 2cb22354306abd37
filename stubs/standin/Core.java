// Stand-in back end, core and session commands: MNT_Init, MNT_Login, MNT_MerchantInfo,
// CMD_CheckUpdate, MNT_UserFeedBack. Settings: standin.newVersion (offer this version name as an
// update when newer than the app's), standin.compulsory (1 = forced update), standin.minVersion
// (apps older than this get MNT_Init error -10000), standin.heartbeat (push heartbeat seconds).
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class Core {
	private Core() {
	}

	static void register(BackEnd b) {
		b.register("MNT_Init", new Command() {
			public JSONObject run(Call c) throws Fault {
				return init(c);
			}
		});
		b.register("MNT_Login", new Command() {
			public JSONObject run(Call c) throws Fault {
				return login(c);
			}
		});
		b.register("MNT_MerchantInfo", new Command() {
			public JSONObject run(Call c) throws Fault {
				Merchant m = c.merchant();
				String code = c.params.optString("merchantcode");
				if (code.length() > 0 && !code.equals(m.code)) throw new Fault(5, "无权查看该商家信息");
				return merchant(c, m);
			}
		});
		b.register("CMD_CheckUpdate", new Command() {
			public JSONObject run(Call c) throws Fault {
				return version(c, new JSONObject());
			}
		});
		b.register("MNT_UserFeedBack", new Command() {
			public JSONObject run(Call c) throws Fault {
				String comment = c.params.optString("comment").trim();
				if (comment.length() == 0) throw new Fault(1, "请填写反馈内容");
				Store.Feedback f = new Store.Feedback();
				f.merchantCode = c.params.optString("merchantcode");
				f.merchantName = c.params.optString("merchantname");
				f.comment = comment;
				Merchant m = c.backEnd.store.bySession(c.form.get("session"));
				f.loginId = m == null ? "" : m.loginId;
				f.time = Store.now();
				synchronized (c.backEnd.store) {
					c.backEnd.store.feedback.add(f);
				}
				return Json.obj("ret", "OK", "info", "感谢您的反馈，我们会尽快处理！");
			}
		});
	}

	private static JSONObject init(Call c) throws Fault {
		String version = c.params.optString("version");
		String min = BackEnd.setting("standin.minVersion", "");
		if (min.length() > 0 && compareVersions(version, min) < 0) throw new Fault(-10000, "已不支持该版本，请下载新版本");
		JSONObject o = Json.obj(
				"servicetel", BackEnd.setting("standin.serviceTel", "400-800-1234"),
				"shareapptitle", "商家助手",
				"shareappmessage", "商家助手：随时随地管理订单",
				"sharemerchantmessage", "欢迎光临本店，扫码即可下单",
				"sharepublicproductmessage", "好物推荐，快来看看",
				"sharefreetitle", "免费体验",
				"sharefreemessage", "注册即送体验券",
				"sharehalffreemessage", "新用户首单半价",
				"sharefreeimageurl", c.base + "/image/" + Store.LOGO,
				"shareappimageurl", c.base + "/image/" + Store.LOGO,
				"billalertvalue", Management.BILL_ALERT_VALUE,
				"maxbillvalue", Management.MAX_BILL_VALUE,
				"minbillvalue", Management.MIN_BILL_VALUE);
		return version(c, o);
	}

	/** Adds the version block: new_version > 0 only when the standin.newVersion setting is newer. */
	private static JSONObject version(Call c, JSONObject o) throws Fault {
		String current = c.params.optString("version");
		String offered = BackEnd.setting("standin.newVersion", "");
		try {
			if (offered.length() > 0 && compareVersions(offered, current) > 0) {
				o.put("new_version", Integer.parseInt(BackEnd.setting("standin.newVersionCode", "2")));
				o.put("version_name", offered);
				o.put("file_size", Store.updatePackage().length);
				o.put("version_comm", BackEnd.setting("standin.versionComment", "1. 订单列表加载更快\n2. 修复已知问题"));
				o.put("version_downurl", c.base + BackEnd.PACKAGE_PATH);
				o.put("compulsory", Integer.parseInt(BackEnd.setting("standin.compulsory", "0")));
			} else {
				o.put("new_version", 0);
				o.put("version_name", current);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	/** Compares dotted version names numerically ("1.10" > "1.9"); missing parts count as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject login(Call c) throws Fault {
		String loginId = c.params.optString("loginid").trim();
		String password = c.params.optString("password");
		if (loginId.length() == 0 || password.length() == 0) throw new Fault(1, "请输入用户名和密码");
		Store store = c.backEnd.store;
		Merchant m = store.merchant(loginId);
		if (m == null) throw new Fault(2, "用户名不存在");
		if (!m.passwordMd5.equalsIgnoreCase(password)) throw new Fault(1, "用户名或密码错误");
		if (m.status != 1) throw new Fault(3, "该账号已被停用");
		JSONObject o = merchant(c, m);
		try {
			o.put("loginid", m.loginId);
			o.put("isadmin", m.isAdmin ? 1 : 0);
			o.put("isdefaultpswd", m.isDefaultPswd);
			o.put("session", store.newSession(m));
			if (c.backEnd.push != null) {
				m.push = c.backEnd.push.issue(m.loginId, c.params.optString("machineid"));
				pushFields(c, m, o);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static void pushFields(Call c, Merchant m, JSONObject o) throws JSONException {
		if (c.backEnd.push == null || m.push == null) return;
		o.put("msgServerIp", c.backEnd.push.host());
		o.put("msgServerPort", c.backEnd.push.port());
		o.put("msgClientId", m.push[0]);
		o.put("msgToken", m.push[1]);
		o.put("msgHeartbeatInterval", Integer.parseInt(BackEnd.setting("standin.heartbeat", "30")));
	}

	/** The merchant card (MNT_MerchantInfo; MNT_Login adds the login fields). */
	static JSONObject merchant(Call c, Merchant m) throws Fault {
		Merchant shop = m.isAdmin ? m : c.backEnd.store.admin(m.code);
		if (shop == null) shop = m;
		JSONObject o = Json.obj(
				"code", m.code,
				"name", shop.name,
				"score", shop.score,
				"status", shop.status == 1 ? "营业中" : "暂停营业",
				"image", c.base + "/image/" + Store.LOGO,
				"totalconsume", shop.totalConsume,
				"address", shop.address,
				"phone", shop.phone,
				"commentcount", shop.commentCount,
				"merchanttype", shop.merchantType);
		try {
			pushFields(c, m, o);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
