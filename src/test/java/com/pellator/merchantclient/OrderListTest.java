/*
 * Drives the two order tabs of the orders screen against the back end's store. It covers which
 * orders each tab lists, paging through the footer, the pull-down reload, and the retry panel
 * after a failed load. It also covers the accept, refuse, dial and confirm-consumption actions on
 * a row. Every test enters through openOrders, which has already waited for the paid tab's first
 * page, then checks both the screen's texts and the store's order state after each action.
 */
package com.pellator.merchantclient;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pellator.merchantclient.order.OrderStatus;
import com.pellator.merchantclient.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import host.Screens;
import standin.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 5: the order tabs, their paging, and the actions on an order row. */
public class OrderListTest extends OrderTestCase {

	@Test
	public void tabsListPaidAndDoneOrders() {
		CommonTabViewActivity tabs = openOrders();
		assertEquals("订单管理", ((android.widget.TextView) tabs.findViewById(R.id.base_txt_title)).getText().toString());
		// Tab 1 lists paid orders; tapping 已完成 switches to tab 2, the done orders, where a paid
		// order such as OD100101 must not appear.
		assertTrue(Screens.texts(tab(tabs, 1)).contains("豪华大床房"));

		Screens.tap(tabs, "已完成");
		awaitText(tab(tabs, 2), "订单号:  OD100119");
		assertFalse(Screens.texts(tab(tabs, 2)).contains("订单号:  OD100101"));

		// an empty tab shows its no-data text; the header taps switch and reload
		backEnd.store.orders.removeIf(o -> Order.DONE.equals(o.state));
		Screens.tap(tabs, "已付款");
		Screens.tap(tabs, "已完成");
		awaitText(tab(tabs, 2), "暂无此类订单");

		// a pushed order-list message opens the same tabs
		Intent pushed = new Intent(tabs, IndexTabActivity.class).putExtra("isShowOrderList", true);
		ReflectionHelpers.callInstanceMethod(com.pellator.merchantclient.util.AppHelper.indexTab, "onNewIntent",
				ReflectionHelpers.ClassParameter.from(Intent.class, pushed));
		CommonTabViewActivity again = follow();
		awaitText(tab(again, 1), "订单号:  OD100101");
	}

	@Test
	public void footerLoadsNextPageAndPullDownReloads() {
		CommonTabViewActivity tabs = openOrders();
		CommonListActivity paid = tab(tabs, 1);
		// The first page holds 15 orders; the footer fetches the next page, which adds the
		// remaining 3 for a total of 18.
		assertEquals(15, rows(paid));
		awaitText(paid, "查看更多");
		Screens.tap(paid, "查看更多");
		awaitText(paid, "订单号:  OD100118");
		assertEquals(18, rows(paid));

		// An order created after the list loaded only appears after the pull-down reload, which
		// also drops the second page and brings the count back to 15.
		Order added = backEnd.store.newPaidOrder("M1001", "P3001", "林峰", "13012345678", 80);
		pullDown(listView(paid));
		awaitText(paid, "订单号:  " + added.code);
		assertEquals(15, rows(paid));
	}

	@Test
	public void refreshWithAnIncompleteOrderListsTheOrdersReadBeforeIt() {
		CommonListActivity paid = tab(openOrders(), 1);
		// The back end sends the fifth order of page 1 without its client order code.
		backEnd.store.order("OD100105").clientOrderCode = null;
		pullDown(listView(paid));
		awaitToast("未知的错误，获取数据失败");
		// Lets the list settle after the toast so the row count reflects the finished refresh.
		Screens.settle(100);
		assertEquals(4, rows(paid));
		awaitText(paid, "订单号:  OD100104");
	}

	@Test
	public void failedLoadShowsPanelAndTapRetries() {
		IndexTabActivity index = logIn();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = Shadows.shadowOf(cm);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the first load fail, so the paid tab shows its tap-to-reload
		// panel. The saved network info is put back before the retry tap.
		network.setActiveNetworkInfo(null);
		Screens.tap(index, "订单管理");
		CommonTabViewActivity tabs = follow();
		awaitText(tab(tabs, 1), "点击屏幕重新加载");

		network.setActiveNetworkInfo(online);
		Screens.tap(tab(tabs, 1), "点击屏幕重新加载");
		awaitText(tab(tabs, 1), "订单号:  OD100101");
	}

	@Test
	public void acceptRefuseAndDial() {
		CommonListActivity paid = tab(openOrders(), 1);
		tapRow(paid, "OD100107", "接受");
		// The accept confirmation has no input, hence dialog(null). After acceptance the row
		// offers confirm consumption in place of accept.
		tapIn(dialog(null), "确定");
		awaitToast("操作成功。");
		assertEquals(1, backEnd.store.order("OD100107").acceptance);
		tapRow(paid, "OD100107", "确认消费");

		tapRow(paid, "OD100108", "拒绝");
		// A refusal takes a reason; the refused order moves to the done state with that reason
		// stored.
		tapIn(dialog("当日房间已满"), "确定");
		awaitToast("操作成功。");
		Order refused = backEnd.store.order("OD100108");
		assertEquals(Order.DONE, refused.state);
		assertEquals("当日房间已满", refused.refusalReason);
		// the reason is offered again next time
		tapRow(paid, "OD100111", "拒绝");
		// The reason typed last time is filled back into the refusal dialog's input.
		assertEquals("当日房间已满", ((android.widget.EditText) dialog(null).findViewById(R.id.input_edit)).getText().toString());
		tapIn(dialog(null), "取消");

		// The row shows the phone number masked, but tapping it must start a dial intent carrying
		// the full number.
		tapRow(paid, "OD100101", "138******01");
		Intent dial = Screens.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800138001", dial.getDataString());
	}

	@Test
	public void confirmConsumptionChecksTheCustomerCode() {
		CommonTabViewActivity tabs = openOrders();
		CommonListActivity paid = tab(tabs, 1);
		tapRow(paid, "OD100109", "确认消费");
		tapIn(dialog("000000"), "确认");
		awaitToast("消费验证码错误");
		assertEquals(Order.PAID, backEnd.store.order("OD100109").state);

		tapRow(paid, "OD100109", "确认消费");
		// The consume code the store holds for the order is the one that passes.
		tapIn(dialog(backEnd.store.order("OD100109").consumeCode), "确认");
		awaitToast("操作成功。");
		assertEquals(Order.DONE, backEnd.store.order("OD100109").state);

		// ticket source 3 (an introducer's order) confirms through its own command
		awaitText(paid, "查看更多");
		Screens.tap(paid, "查看更多");
		tapRow(paid, "OD100117", "确认消费");
		tapIn(dialog(backEnd.store.order("OD100117").consumeCode), "确认");
		awaitToast("操作成功。");
		assertTrue(backEnd.store.order("OD100117").ticketed);

		// Both confirmed orders must then be listed on the done tab.
		Screens.tap(tabs, "已完成");
		awaitText(tab(tabs, 2), "订单号:  OD100117");
		awaitText(tab(tabs, 2), "订单号:  OD100109");
	}

	@Test
	public void orderStatusCodes() {
		assertEquals(OrderStatus.PAID, OrderStatus.fromCode("Paid"));
		assertEquals(OrderStatus.DONE_ORDER, OrderStatus.fromCode("DoneOrder"));
		// Matching is case-sensitive, and a null code yields null instead of throwing.
		assertNull(OrderStatus.fromCode("paid"));
		assertNull(OrderStatus.fromCode(null));
	}

	@Test
	public void pagingStopsAtHasMoreZero() {
		CommonListActivity paid = tab(openOrders(), 1);
		awaitText(paid, "查看更多");
		Screens.tap(paid, "查看更多");
		awaitText(paid, "订单号:  OD100118");
		// at the end the footer offers no more, and the list stopping there asks for nothing
		PullDownListView list = (PullDownListView) listView(paid);
		// Selecting the last row brings the end of the list into view; after the final page the
		// footer no longer offers more there.
		list.setSelection(list.getCount() - 1);
		Screens.settle(100);
		assertFalse(Screens.texts(paid).contains("查看更多"));
		// 0 is AbsListView.SCROLL_STATE_IDLE. Coming to rest at the bottom must not request
		// another page, so the count stays 18.
		list.onScrollStateChanged(list, 0);
		Screens.settle(1000);
		assertEquals(18, rows(paid));
	}

	@Test
	public void refuseReasonNeedsTwoCharacters() {
		CommonListActivity paid = tab(openOrders(), 1);
		tapRow(paid, "OD100107", "拒绝");
		// The reason is trimmed before it is counted. " 满 " leaves one character and is refused
		// with the dialog kept open, while " 满房 " leaves two and is stored trimmed.
		Dialog dialog = dialog(" 满 ");
		tapIn(dialog, "确定");
		awaitToast("输入字数太少。");
		assertTrue(dialog.isShowing());
		assertEquals(Order.PAID, backEnd.store.order("OD100107").state);

		// The refusal dialog is still the latest one, so this fills the same dialog the test keeps
		// tapping.
		dialog(" 满房 ");
		tapIn(dialog, "确定");
		awaitToast("操作成功。");
		assertEquals("满房", backEnd.store.order("OD100107").refusalReason);
	}

	@Test
	public void closingTheOrdersEndsTheirTabLists() {
		Screens.tap(logIn(), "订单管理");
		// The tabs screen is built from the started intent so that the test drives its lifecycle
		// itself and can destroy it.
		ActivityController<CommonTabViewActivity> screen = Robolectric.buildActivity(CommonTabViewActivity.class,
				Screens.awaitStarted(15000)).setup();
		CommonListActivity paid = tab(screen.get(), 1);
		awaitText(paid, "订单号:  OD100101");
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		// Destroying the tabs screen must also destroy the list activities it hosts.
		assertTrue(paid.isDestroyed());
	}

	/** A finger scrolling the list to its top, pulling it down and letting go. */
}
