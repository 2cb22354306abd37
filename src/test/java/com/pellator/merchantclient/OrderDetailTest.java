/*
 * Tests the order detail screen for three kinds of order against the back end's store: a hotel
 * order from the paid tab, a ticket order opened from a pushed message, and a settled car rental
 * from the done tab. It also confirms consumption from the detail and then hands the detail's
 * result to the tabs screen so the paid list reloads. Each check reads the detail's visible texts
 * in order and looks up the text that follows a label.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.content.Intent;

import com.pellator.merchantclient.util.AppHelper;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import host.Screens;
import standin.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 5: the order detail of each kind of order, and confirming consumption from it. */
public class OrderDetailTest extends OrderTestCase {

	@Test
	public void detailShowsHotelTicketAndDailyOrders() {
		Order hotel = backEnd.store.order("OD100107");
		// Coupon and discount amounts are set on the store's order before the list loads, so the
		// detail must show them in the two amount lines checked below.
		hotel.couponAmount = 20;
		hotel.discountAmount = 15;
		CommonTabViewActivity tabs = openOrders();

		// Tab 1 is the paid list, so the hotel order is tapped there rather than on the done tab.
		MyOrderActivity detail = openDetail(tab(tabs, 1), "OD100107");
		List<String> texts = Screens.texts(detail);
		assertEquals("¥368", after(texts, "豪华大床房"));
		assertEquals(backEnd.store.product("P2001").description, after(texts, "产品说明"));
		assertEquals(hotel.beginTime, after(texts, "入住日期："));
		assertEquals(hotel.endTime, after(texts, "离店日期："));
		assertEquals("1间", after(texts, "数量："));
		assertEquals("¥736", after(texts, "订单金额："));
		assertEquals("希望安排高楼层", after(texts, "客户备注："));
		assertTrue(texts.contains("使用红包和现金券金额为:¥20"));
		assertTrue(texts.contains("享受的折扣金额为：¥15"));
		assertTrue(texts.contains("确认消费"));
		detail.finish();

		// a ticket order, opened from a pushed order message
		Order ticket = backEnd.store.order("OD100112");
		// onNewIntent is called reflectively on the index screen with the extras a pushed order
		// message carries, so the detail opens without going through a notification.
		ReflectionHelpers.callInstanceMethod(AppHelper.indexTab, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
				new Intent().putExtra("isShowOrderDetail", true).putExtra("orderCode", ticket.code)
						.putExtra("memberCode", ticket.memberCode)));
		detail = awaitDetail(follow(), ticket.code);
		texts = Screens.texts(detail);
		assertEquals("¥80", after(texts, "湿地公园门票"));
		assertEquals("成人票，当日有效", after(texts, "产品说明"));
		// The visit date is kept in the yyyy年MM月dd日 form, and getDayOfWeek().getValue() runs from
		// 1 for Monday to 7 for Sunday. A Wednesday therefore gives 3, and charAt(2) picks 三 from
		// the weekday characters.
		int weekday = LocalDate.parse(ticket.ticketVisitDate, DateTimeFormatter.ofPattern("yyyy年MM月dd日")).getDayOfWeek().getValue();
		assertEquals(ticket.ticketVisitDate + " 星期" + "一二三四五六日".charAt(weekday - 1), after(texts, "使用日期："));
		assertEquals("2", after(texts, "数量："));
		// The amount is the unit price times the quantity: 80 × 2 = 160.
		assertEquals("¥160", after(texts, "订单金额："));
		// Unlike the hotel order, this ticket order offers no confirm-consumption button.
		assertFalse(texts.contains("确认消费"));
		detail.finish();

		// a returned and settled daily car rental with its fees and extra charges
		Screens.tap(tabs, "已完成");
		detail = openDetail(tab(tabs, 2), "OD100123");
		texts = Screens.texts(detail);
		assertEquals("¥168", after(texts, "大众朗逸 自动挡"));
		assertEquals("1辆", after(texts, "租车数量："));
		assertEquals("冯雪", after(texts, "客户姓名："));
		assertEquals("¥20", after(texts, "服务费"));
		assertEquals("¥40", after(texts, "基本保险"));
		assertEquals("¥336", after(texts, "租金"));
		assertEquals("已付款", after(texts, "附加费用"));
		assertEquals("¥168", after(texts, "超时费"));
		assertEquals("¥50", after(texts, "油费"));
		// The extra charges total the overtime fee and the fuel fee, 168 + 50 = 218, so rent,
		// insurance and service fee are not part of it.
		assertEquals("¥218", after(texts, "费用合计"));
		assertTrue(texts.contains("取还车照片"));
	}

	@Test
	public void confirmConsumptionFromDetailRefusesAWrongCodeThenReloadsTheList() {
		CommonTabViewActivity tabs = openOrders();
		MyOrderActivity detail = openDetail(tab(tabs, 1), "OD100109");
		Screens.tap(detail, "确认消费");
		// A wrong code goes in first; the order must stay paid and the button must remain so the
		// user can try again.
		tapIn(dialog("112233"), "确认");
		awaitToast("确认消费失败：消费验证码错误");
		assertEquals(Order.PAID, backEnd.store.order("OD100109").state);
		assertTrue(Screens.texts(detail).contains("确认消费"));

		Screens.tap(detail, "确认消费");
		// The consume code the store holds for this order is the one that passes.
		tapIn(dialog(backEnd.store.order("OD100109").consumeCode), "确认");
		awaitToast("确认消费成功");
		assertEquals(Order.DONE, backEnd.store.order("OD100109").state);
		assertFalse(Screens.texts(detail).contains("确认消费"));

		detail.finish();
		// Hands the finished detail's RESULT_OK and result intent to the tabs screen; the wait
		// below expects this to make the paid list reload.
		Shadows.shadowOf(tabs).receiveResult(detail.getIntent(), Activity.RESULT_OK,
				Shadows.shadowOf(detail).getResultIntent());
		// After the reload the consumed order is gone from the paid tab, and the tab holds one
		// full page of 15 rows again.
		assertTrue(Screens.waitUntil(() -> Screens.findText(tab(tabs, 1).getWindow().getDecorView(),
				"订单号:  OD100109") == null && rows(tab(tabs, 1)) == 15, 10000));
	}

	/** Taps an order row and waits for its detail. */
	private MyOrderActivity openDetail(Activity list, String orderCode) {
		tapRow(list, orderCode, "订单号:  " + orderCode);
		// follow() yields the screen the row tap started, and awaitDetail then blocks until it has
		// loaded this order.
		return awaitDetail(follow(), orderCode);
	}

	/** Waits until the detail shows the order and its product description. */
	private static MyOrderActivity awaitDetail(MyOrderActivity detail, String orderCode) {
		awaitText(detail, orderCode);
		// Seeing the order code is not enough for the checks, so the product description view must
		// also be non-empty; 10000 is the limit in milliseconds.
		assertTrue(Screens.waitUntil(() -> ((android.widget.TextView) detail.findViewById(R.id.txt_product_desc)).length() > 0, 10000));
		return detail;
	}

	/** The text shown right after the given one (an info row's value, a header's content). */
	private static String after(List<String> texts, String key) {
		int i = texts.indexOf(key);
		// Returns null when the label is missing or is the last text, so a failed assertEquals
		// reports null instead of throwing an index error.
		return i < 0 || i + 1 >= texts.size() ? null : texts.get(i + 1);
	}
}
