// Stand-in back end, daily car rental: CMD_DailyRentUploadImage (Base64 JPEG per order and photo
// type, served back by GET /image/<name>), CMD_DailyRentGetCar (State 0 pending -> 1 renting),
// CMD_DailyRentPreBackCar (1 -> 2 returned, overtime worked out), CMD_DailyRentAdditionInfo (the
// DailyRent block), CMD_DailyRentBackCar (extra charges stored, 2 -> 3 settled, order done) and
// CMD_DailyRentProductInfo (price quote of a rental period).
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;

import org.json.JSONObject;

final class DailyRentCommands {
	private DailyRentCommands() {
	}

	/** Photo reply keys by the app's imageType code 1..14 (model.CarPhotoType). */
	static final String[] PHOTO_KEYS = {null, "GetCarPhotoFront", "GetCarPhotoBehind", "GetCarPhotoLeft",
			"GetCarPhotoRight", "GetCarPhotoDashboard", "BackCarPhotoFront", "BackCarPhotoBehind", "BackCarPhotoLeft",
			"BackCarPhotoRight", "BackCarPhotoDashboard", "AgreementPhoto", "PreAuthorizationPhoto", "LicensePhoto",
			"FullAgreementPhoto"};

	private static int uploads;

	static void register(BackEnd b) {
		b.register("CMD_DailyRentUploadImage", new Command() {
			public JSONObject run(Call c) throws Fault {
				int type;
				try {
					type = Integer.parseInt(c.params.optString("imageType").trim());
				} catch (NumberFormatException e) {
					type = 0;
				}
				if (type < 1 || type >= PHOTO_KEYS.length) throw new Fault(11, "图片类型错误");
				String data = c.params.optString("imageData");
				if (data.length() == 0) throw new Fault(11, "没有图片数据");
				byte[] jpeg;
				try {
					jpeg = Base64.getMimeDecoder().decode(data);
				} catch (IllegalArgumentException e) {
					throw new Fault(11, "图片数据格式错误");
				}
				if (jpeg.length < 4 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) throw new Fault(11, "图片须为JPEG格式");
				String key = PHOTO_KEYS[type];
				synchronized (c.backEnd.store) {
					Order o = daily(c);
					boolean back = key.startsWith("Back") || key.equals("FullAgreementPhoto");
					if (back && o.daily.state < 1) throw new Fault(12, "尚未取车，不能上传还车照片");
					String name = o.code + "_" + key + "_" + (++uploads) + ".jpg";
					c.backEnd.store.putImage(name, jpeg);
					o.daily.photos.put(key, name);
					return Json.obj("additionImageUrl", Store.url(c, name), "imageType", type, "orderCode", o.code);
				}
			}
		});
		b.register("CMD_DailyRentGetCar", new Command() {
			public JSONObject run(Call c) throws Fault {
				synchronized (c.backEnd.store) {
					Order o = daily(c);
					if (o.daily.state != 0) throw new Fault(12, "该订单已取车");
					String plate = c.params.optString("carNumberPlate").trim();
					if (plate.length() == 0) throw new Fault(13, "请填写车牌号");
					double amount = amount(c, "dailyGetCarAmount", true);
					o.daily.carNumberPlate = plate;
					o.daily.getCarAmount = amount;
					o.daily.getCarRemark = c.params.optString("getCarRemark");
					o.daily.getCarTime = Store.now();
					o.daily.state = 1;
					JSONObject r = block(c, o);
					Json.put(r, "info", "取车成功");
					return r;
				}
			}
		});
		b.register("CMD_DailyRentPreBackCar", new Command() {
			public JSONObject run(Call c) throws Fault {
				synchronized (c.backEnd.store) {
					Order o = daily(c);
					if (o.daily.state == 0) throw new Fault(12, "该订单尚未取车");
					if (o.daily.state != 1) throw new Fault(12, "该订单已还车");
					long back = System.currentTimeMillis();
					o.daily.backCarTime = Store.time(back);
					o.daily.timeout = overtimeDays(o.endTime, back);
					o.daily.timeoutAmount = o.daily.timeout * o.daily.dailyTimeoutPrice;
					o.daily.state = 2;
					JSONObject r = block(c, o);
					Json.put(r, "info", "预还车成功");
					return r;
				}
			}
		});
		b.register("CMD_DailyRentAdditionInfo", new Command() {
			public JSONObject run(Call c) throws Fault {
				synchronized (c.backEnd.store) {
					return block(c, daily(c));
				}
			}
		});
		b.register("CMD_DailyRentBackCar", new Command() {
			public JSONObject run(Call c) throws Fault {
				synchronized (c.backEnd.store) {
					Order o = daily(c);
					if (o.daily.state < 2) throw new Fault(12, "请先办理还车");
					if (o.daily.state > 2) throw new Fault(12, "该订单附加费用已提交");
					Order.DailyRent d = o.daily;
					double timeout = amount(c, "dailyTimeoutAmount", true), mile = amount(c, "dailyMileAmount", true),
							petrol = amount(c, "dailyPetrolAmount", true), get = amount(c, "dailyGetCarAmount", true),
							back = amount(c, "dailyBackCarAmount", true), damage = amount(c, "dailyCarDamageAmount", true),
							loss = amount(c, "dailyLossWorkingTimeAmount", true), other = amount(c, "dailyOtherAmount", true);
					String desc = c.params.optString("dailyOtherDesc").trim();
					if (other > 0 && desc.length() == 0) throw new Fault(13, "请填写其他费用说明");
					d.timeoutAmount = timeout;
					d.mileAmount = mile;
					d.petrolAmount = petrol;
					d.getCarAmount = get;
					d.backCarAmount = back;
					d.carDamageAmount = damage;
					d.lossWorkingTimeAmount = loss;
					d.otherAmount = other;
					d.otherDesc = desc;
					String remark = c.params.optString("backCarRemark");
					if (remark.length() > 0) d.backCarRemark = remark;
					d.additionAmount = timeout + mile + petrol + get + back + damage + loss + other;
					d.payAmount = Math.max(0, d.additionAmount - d.cashVolumeAmount);
					d.payState = d.payAmount > 0 ? 0 : 1;
					d.state = 3;
					o.state = Order.DONE;
					o.consumeTime = Store.now();
					JSONObject r = block(c, o);
					Json.put(r, "info", "附加费用已提交");
					return r;
				}
			}
		});
		b.register("CMD_DailyRentProductInfo", new Command() {
			public JSONObject run(Call c) throws Fault {
				Store.Product p = c.backEnd.store.product(c.params.optString("productcode"));
				if (p == null || p.merchantType != Order.DAILY) throw new Fault(7, "车型不存在");
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				int days = 1;
				try {
					long begin = f.parse(c.params.optString("beginTime")).getTime();
					long end = f.parse(c.params.optString("endTime")).getTime();
					if (end <= begin) throw new Fault(13, "结束时间须晚于开始时间");
					days = (int) Math.max(1, (end - begin + 86399999L) / 86400000L);
				} catch (ParseException e) {
					throw new Fault(13, "时间格式错误");
				}
				double price = p.price;
				if ("1".equals(c.params.optString("isWholesalePrice"))) price = Math.round(price * 0.9);
				double service = 20, base = 40, third = 30 * days;
				JSONObject amount = Json.obj(
						"Days", days,
						"DailyPrice", Json.money(price),
						"RentAmount", Json.money(price * days),
						"ServiceAmount", Json.money(service),
						"BaseInsuranceAmount", Json.money(base),
						"ThirdInsuranceAmount", Json.money(third),
						"TotalAmount", Json.money(price * days + service + base),
						"DailyTimeoutPrice", Json.money(p.price),
						"ThirdInsuranceQuotaDesc", "第三者责任险：保额50万元，每日30元，可在还车前补交；未购买时第三者损失由承租人承担。");
				return Json.obj("Product", Json.obj("productcode", p.code, "productname", p.name, "price", Json.money(p.price),
						"unit", p.unit, "shorttitle", p.shortTitle, "image", Store.url(c, p.image)), "DailyAmount", amount);
			}
		});
	}

	/** The daily order of the request (orderCode; memberCode is the merchant code). */
	private static Order daily(Call c) throws Fault {
		Merchant m = c.merchant();
		String mc = c.params.optString("memberCode");
		if (mc.length() > 0 && !mc.equals(m.code)) throw new Fault(7, "订单不存在");
		Order o = Orders.own(c, c.params.optString("orderCode"));
		if (!o.isDaily() || o.daily == null) throw new Fault(7, "该订单不是日租车订单");
		return o;
	}

	private static double amount(Call c, String key, boolean required) throws Fault {
		String s = c.params.optString(key).trim();
		if (s.length() == 0) {
			if (required) throw new Fault(13, "缺少金额：" + key);
			return 0;
		}
		try {
			double v = Double.parseDouble(s);
			if (v < 0 || Double.isNaN(v) || Double.isInfinite(v)) throw new NumberFormatException();
			return v;
		} catch (NumberFormatException e) {
			throw new Fault(13, "金额格式错误：" + key);
		}
	}

	/** Whole days (rounded up) the car came back after the booked end time. */
	static int overtimeDays(String endTime, long back) {
		try {
			long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(endTime).getTime();
			return back <= end ? 0 : (int) ((back - end + 86399999L) / 86400000L);
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The DailyRent block (also CMD_DailyRentAdditionInfo's reply). */
	static JSONObject block(Call c, Order o) {
		Order.DailyRent d = o.daily;
		JSONObject j = Json.obj(
				"State", d.state,
				"CarNumberPlate", d.carNumberPlate,
				"GetCarRemark", d.getCarRemark,
				"GetCarTime", d.getCarTime,
				"BackCarRemark", d.backCarRemark,
				"BackCarTime", d.backCarTime,
				"BeginTime", o.beginTime,
				"EndTime", o.endTime,
				"Timeout", d.timeout,
				"DailyTimeoutPrice", d.dailyTimeoutPrice,
				"DailyTimeoutAmount", d.timeoutAmount,
				"DailyGetCarAmount", d.getCarAmount,
				"DailyBackCarAmount", d.backCarAmount,
				"DailyMileAmount", d.mileAmount,
				"DailyLossWorkingTimeAmount", d.lossWorkingTimeAmount,
				"DailyCarDamageAmount", d.carDamageAmount,
				"DailyPetrolAmount", d.petrolAmount,
				"DailyOtherAmount", d.otherAmount,
				"DailyOtherDesc", d.otherDesc,
				"DailyAdditionAmount", d.additionAmount,
				"PayAmount", d.payAmount,
				"PayState", d.payState,
				"CashVolumeAmount", d.cashVolumeAmount,
				"orderCode", o.code);
		for (String k : Store.GET_PHOTOS) Json.put(j, k, Store.url(c, d.photos.get(k)));
		for (String k : Store.BACK_PHOTOS) Json.put(j, k, Store.url(c, d.photos.get(k)));
		return j;
	}
}
