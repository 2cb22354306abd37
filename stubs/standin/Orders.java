// Stand-in back end, order commands: ORD_MerchantOrders (Paid / DoneOrder lists, keyword search,
// paging), MNT_OrderReceiveAccept / MNT_OrderReceiveRefuse (hotel orders), MNT_OrderConsumeConfirm
// and ORD_IntroducerOrderConfirm (consumption code), ORD_MemberOrderInfo (detail), the product
// description commands CMD_HotelRoomInfo / CMD_MerchantInfo / CMD_ProductExtendInfo, and the
// search helpers BL_SearchDefaultInputs / BL_SearchTags.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

final class Orders {
	private Orders() {
	}

	static void register(BackEnd b) {
		b.register("ORD_MerchantOrders", new Command() {
			public JSONObject run(Call c) throws Fault {
				return list(c);
			}
		});
		b.register("MNT_OrderReceiveAccept", new Command() {
			public JSONObject run(Call c) throws Fault {
				synchronized (c.backEnd.store) {
					Order o = own(c, c.params.optString("ordercode"));
					needAnswer(o);
					o.acceptance = 1;
					o.needMerchantConfirm = 0;
					return Json.obj("ret", "OK", "info", "已接受订单", "ordercode", o.code);
				}
			}
		});
		b.register("MNT_OrderReceiveRefuse", new Command() {
			public JSONObject run(Call c) throws Fault {
				synchronized (c.backEnd.store) {
					Order o = own(c, c.params.optString("ordercode"));
					needAnswer(o);
					o.acceptance = 2;
					o.refusalReason = c.params.optString("reason").trim();
					o.needMerchantConfirm = 0;
					o.needConsumeConfirm = 0;
					o.state = Order.DONE;
					o.consumeTime = Store.now();
					return Json.obj("ret", "OK", "info", "已拒绝订单", "ordercode", o.code);
				}
			}
		});
		b.register("MNT_OrderConsumeConfirm", new Command() {
			public JSONObject run(Call c) throws Fault {
				synchronized (c.backEnd.store) {
					Order o = own(c, c.params.optString("ordercode"));
					// the list checks ret, the order screen checks Update
					return consume(o, c.params.optString("verificationCode"),
							Json.obj("ret", "OK", "Update", 1, "info", "消费确认成功", "ordercode", o.code));
				}
			}
		});
		b.register("ORD_IntroducerOrderConfirm", new Command() {
			public JSONObject run(Call c) throws Fault {
				synchronized (c.backEnd.store) {
					String mc = c.params.optString("MerchantCode");
					Order o = own(c, c.params.optString("OrderCode"));
					if (mc.length() > 0 && !mc.equals(o.merchantCode)) throw new Fault(7, "订单不存在");
					if (!o.isTickets || o.ticketSource != 3) throw new Fault(8, "该订单不是推荐人订单");
					return consume(o, c.params.optString("verificationCode"),
							Json.obj("ret", "OK", "Update", 1, "info", "确认成功", "OrderCode", o.code));
				}
			}
		});
		b.register("ORD_MemberOrderInfo", new Command() {
			public JSONObject run(Call c) throws Fault {
				synchronized (c.backEnd.store) {
					Order o = own(c, c.params.optString("ordercode"));
					String member = c.params.optString("membercode");
					if (member.length() > 0 && !member.equals(o.memberCode)) throw new Fault(7, "订单不存在");
					return Json.obj("Order", order(c, o, true));
				}
			}
		});
		b.register("CMD_HotelRoomInfo", new Command() {
			public JSONObject run(Call c) throws Fault {
				Store.Product p = product(c);
				JSONObject props = Json.obj("count", p.props.size());
				int i = 0;
				for (java.util.Map.Entry<String, String> e : p.props.entrySet()) {
					Json.put(props, "Prop_" + (++i), Json.obj("Name", e.getKey(), "Desc", e.getKey() + "：" + e.getValue()));
				}
				return Json.obj("Base", Json.obj("ProductCode", p.code, "ProductName", p.name, "ProductDesc", p.description,
						"Price", Json.money(p.price), "Unit", p.unit, "Image", Store.url(c, p.image)), "Property", props);
			}
		});
		b.register("CMD_MerchantInfo", new Command() {
			public JSONObject run(Call c) throws Fault {
				Merchant m = c.backEnd.store.admin(c.params.optString("merchantcode"));
				if (m == null) throw new Fault(7, "商家不存在");
				return Json.obj("code", m.code, "name", m.name, "address", m.address, "phone", m.phone,
						"score", m.score, "description", m.name + "，地址：" + m.address + "，电话：" + m.phone
								+ "。提供酒店住宿、景点门票和日租车服务，欢迎惠顾。");
			}
		});
		b.register("CMD_ProductExtendInfo", new Command() {
			public JSONObject run(Call c) throws Fault {
				Store.Product p = product(c);
				return Json.obj("productcode", p.code, "productname", p.name, "notice", p.notice,
						"shorttitle", p.shortTitle, "remark", p.remark, "description", p.description,
						"price", Json.money(p.price));
			}
		});
		b.register("BL_SearchDefaultInputs", new Command() {
			public JSONObject run(Call c) throws Fault {
				Merchant m = c.merchant();
				List<String> inputs = new ArrayList<String>();
				synchronized (c.backEnd.store) {
					for (Store.Product p : c.backEnd.store.products) {
						if (p.merchantCode.equals(m.code) && inputs.size() < 9) inputs.add(p.name);
					}
				}
				JSONObject o = Json.obj("count", inputs.size());
				for (int i = 0; i < inputs.size(); i++) Json.put(o, "input_" + (i + 1), inputs.get(i));
				return o;
			}
		});
		b.register("BL_SearchTags", new Command() {
			public JSONObject run(Call c) throws Fault {
				Merchant m = c.merchant();
				String input = c.params.optString("input").trim();
				Set<String> tags = new LinkedHashSet<String>();
				if (input.length() > 0) {
					synchronized (c.backEnd.store) {
						for (Store.Product p : c.backEnd.store.products) {
							if (p.merchantCode.equals(m.code) && p.name.contains(input)) tags.add(p.name);
						}
						for (Order o : c.backEnd.store.orders) {
							if (!o.merchantCode.equals(m.code)) continue;
							for (String s : new String[] {o.code, o.memberName, o.contactPhone, o.productName}) {
								if (s != null && s.contains(input)) tags.add(s);
							}
						}
					}
				}
				List<String> list = new ArrayList<String>(tags);
				if (list.size() > 10) list = list.subList(0, 10);
				JSONObject o = Json.obj("count", list.size());
				for (int i = 0; i < list.size(); i++) Json.put(o, "tag_" + (i + 1), list.get(i));
				return o;
			}
		});
	}

	/** An order of the session's merchant. */
	static Order own(Call c, String code) throws Fault {
		Merchant m = c.merchant();
		Order o = c.backEnd.store.order(code);
		if (o == null || !o.merchantCode.equals(m.code)) throw new Fault(7, "订单不存在");
		return o;
	}

	private static void needAnswer(Order o) throws Fault {
		if (!Order.PAID.equals(o.state)) throw new Fault(9, "订单状态已改变，请刷新");
		if (o.needMerchantConfirm != 1) throw new Fault(9, "该订单无需确认");
	}

	/**
	 * Consumes o and answers done; a refused consumption is a normal reply (error 0) with Update 0 and
	 * the reason in Info, as both callers read it.
	 */
	private static JSONObject consume(Order o, String code, JSONObject done) {
		try {
			consume(o, code);
		} catch (Fault f) {
			return Json.obj("Update", 0, "Info", f.getMessage());
		}
		return done;
	}

	private static void consume(Order o, String code) throws Fault {
		if (!Order.PAID.equals(o.state)) throw new Fault(9, "订单状态已改变，请刷新");
		if (o.isDaily()) throw new Fault(9, "日租车订单请通过取车/还车办理");
		if (o.needMerchantConfirm == 1) throw new Fault(9, "请先接受该订单");
		if (code == null || code.trim().length() == 0) throw new Fault(6, "请输入消费验证码");
		if (!code.trim().equals(o.consumeCode)) throw new Fault(6, "消费验证码错误");
		o.state = Order.DONE;
		o.needConsumeConfirm = 0;
		o.consumeTime = Store.now();
		if (o.isTickets) o.ticketed = true;
	}

	private static Store.Product product(Call c) throws Fault {
		Store.Product p = c.backEnd.store.product(c.params.optString("productcode"));
		if (p == null) {
			// a hotel detail without a product code asks by merchant: its first room
			String mc = c.params.optString("merchantcode");
			synchronized (c.backEnd.store) {
				for (Store.Product x : c.backEnd.store.products) {
					if (x.merchantCode.equals(mc) && x.merchantType == Order.HOTEL) return x;
				}
			}
			throw new Fault(7, "商品不存在");
		}
		return p;
	}

	private static JSONObject list(Call c) throws Fault {
		Merchant m = c.merchant();
		String filter = c.params.optString("filterstate");
		String cond = c.params.optString("condition").trim();
		int size = Math.max(1, c.params.optInt("pagecount", 15));
		int page = Math.max(1, c.params.optInt("pagenumber", 1));
		List<Order> hits = new ArrayList<Order>();
		JSONObject reply = new JSONObject();
		synchronized (c.backEnd.store) {
			for (Order o : c.backEnd.store.orders) {
				if (!o.merchantCode.equals(m.code)) continue;
				if (filter.length() > 0 && !filter.equals(o.state)) continue;
				if (cond.length() > 0 && !matches(o, cond)) continue;
				hits.add(o);
			}
			int from = Math.min((page - 1) * size, hits.size());
			int to = Math.min(from + size, hits.size());
			for (int i = from; i < to; i++) Json.put(reply, "Order_" + (i - from + 1), order(c, hits.get(i), false));
			Json.put(reply, "count", to - from);
			Json.put(reply, "hasmore", to < hits.size() ? 1 : 0);
			Json.put(reply, "total", hits.size());
			Json.put(reply, "pagenumber", page);
		}
		return reply;
	}

	private static boolean matches(Order o, String cond) {
		for (String s : new String[] {o.code, o.clientOrderCode, o.productName, o.memberName, o.contactPhone, o.memberCode}) {
			if (s != null && s.contains(cond)) return true;
		}
		return false;
	}

	/** One order as the list (Order_i) and the detail ("Order") read it. */
	static JSONObject order(Call c, Order o, boolean detail) {
		double need = o.payAmount;
		JSONObject j = Json.obj(
				"seqId", o.seqId,
				"orderCode", o.code,
				"clientOrderCode", o.clientOrderCode,
				"orderState", o.state,
				"orderStateDesc", o.state,
				"merchantCode", o.merchantCode,
				"merchantName", o.merchantName,
				"merchantType", o.merchantType,
				"merchantIsDelete", o.merchantDeleted ? 1 : 0,
				"productCode", o.productCode,
				"productcode", o.productCode,
				"productname", o.productName,
				"ProductPrice", Json.money(o.productPrice),
				"headerImage", Store.url(c, o.headerImage),
				"headerImageWidth", 400,
				"headerImageHeight", 300,
				"iconurl", Store.url(c, o.headerImage),
				"memberCode", o.memberCode,
				"Contact", o.memberName,
				"ContactPhone", o.contactPhone,
				"productCount", o.copys,
				"copys", o.copys,
				"days", o.days,
				"begintime", o.beginTime,
				"endtime", o.endTime,
				"placeTime", o.placeTime,
				"payTime", o.payTime,
				"totalAmount", Json.money(o.totalAmount),
				"discountAmout", Json.money(o.discountAmount),
				"couponAmount", Json.money(o.couponAmount),
				"payAmount", Json.money(o.payAmount),
				"needPayAmount", Json.money(need),
				"payMode", o.payMode,
				"remark", o.remark,
				"additionInfo", o.additionInfo,
				"AcceptanceOrRefusal", o.acceptance,
				"RefusalOrReasons", o.refusalReason,
				"needMerchantConfirm", o.needMerchantConfirm,
				"needConsumeConfirm", o.needConsumeConfirm,
				"allowRefund", o.allowRefund,
				"AllowRenewal", 0,
				"orderInvalid", o.orderInvalid,
				"consumeTime", o.consumeTime,
				"isTickets", o.isTickets ? 1 : 0);
		if (o.isTickets) {
			Json.put(j, "Ticketed", o.ticketed ? 1 : 0);
			Json.put(j, "TicketCouponCode", o.ticketCouponCode);
			Json.put(j, "TicketSource", o.ticketSource);
			Json.put(j, "TicketVisitDate", o.ticketVisitDate);
			Json.put(j, "IntroducerPlateNumber", o.introducerPlate);
			Json.put(j, "IntroducerPhoneNumber", o.introducerPhone);
		}
		if (o.isDaily()) {
			Json.put(j, "GetProductAddress", o.getAddress);
			Json.put(j, "BackProductAddress", o.backAddress);
			Json.put(j, "DriverName", o.driverName);
			Json.put(j, "DriverPhone", o.driverPhone);
			Json.put(j, "DailyServiceAmount", o.dailyServiceAmount);
			Json.put(j, "DailyNightGetCarAmount", o.dailyNightGetCarAmount);
			Json.put(j, "DailyNightReturnCarAmount", o.dailyNightReturnCarAmount);
			Json.put(j, "DailyBaseInsuranceAmount", o.dailyBaseInsuranceAmount);
			Json.put(j, "DailyThirdInsuranceAmount", o.dailyThirdInsuranceAmount);
			Json.put(j, "DailyIsBaseInsuranceSelected", o.dailyBaseInsuranceSelected);
			Json.put(j, "DailyIsThirdInsuranceSelected", o.dailyThirdInsuranceSelected);
			Json.put(j, "DailyRent", DailyRentCommands.block(c, o));
		}
		return j;
	}
}
