/*
 * Drives the search screen opened from the orders title. Tapping a default key, tapping a
 * suggested order code, or searching a typed keyword each opens a result list. Keyword and
 * suggestion searches feed a history that keeps five entries newest first, survives a process
 * restart and can be cleared. The history is read straight from the search screen's history
 * layout.
 */
package com.pellator.merchantclient;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 5: the order search of the orders title: default keys, tags, keywords and history. */
public class OrderSearchTest extends OrderTestCase {

	@Test
	public void searchByDefaultKeyTagAndKeyword() {
		SearchActivity search = openSearch(openOrders());
		// Tapping a default key opens a result list titled with that key; this key matches 4
		// orders.
		Screens.tap(search, "湿地公园门票");
		CommonListActivity found = follow();
		awaitText(found, "订单号:  OD100121");
		assertEquals("湿地公园门票", ((TextView) found.findViewById(R.id.base_txt_title)).getText().toString());
		assertEquals(4, rows(found));

		// A partial order code lists matching codes as suggestions, and tapping one opens a list
		// holding only that order.
		type(search.inputEdit, "OD10011");
		awaitText(search, "OD100117");
		Screens.tap(search, "OD100117");
		found = follow();
		awaitText(found, "订单号:  OD100117");
		assertEquals(1, rows(found));

		type(search.inputEdit, "张伟");
		// Two characters are below the keyword minimum, so the search is refused with a toast and
		// no list opens.
		Screens.tap(search, "搜索");
		assertEquals("请输入4位以上的关键词", ShadowToast.getTextOfLatestToast());
		type(search.inputEdit, "13800138001");
		Screens.tap(search, "搜索");
		found = follow();
		awaitText(found, "订单号:  OD100101");
		assertEquals(2, rows(found));
		// Only the typed keyword and the tapped suggestion enter the history, newest first; the
		// default key tapped earlier does not.
		assertTrue(Screens.waitUntil(() -> history(search).equals(List.of("13800138001", "OD100117")), 5000));
	}

	@Test
	public void historyKeepsFiveAcrossRestartsUntilCleared() throws Exception {
		SearchActivity first = openSearch(openOrders());
		// Six searches against a limit of five, so the oldest one, OD100101, is pushed out.
		for (String keyword : new String[] {"OD100101", "OD100102", "OD100103", "OD100104", "OD100105", "OD100106"}) {
			type(first.inputEdit, keyword);
			Screens.tap(first, "搜索");
			// Each search must reach the history before the next one is typed, which fixes the
			// order of the entries.
			Screens.waitUntil(() -> history(first).contains(keyword), 5000);
		}
		assertEquals(List.of("OD100106", "OD100105", "OD100104", "OD100103", "OD100102"), history(first));
		// searching an older keyword again moves it to the top
		Screens.tap(first, "OD100103");
		assertTrue(Screens.waitUntil(() -> history(first).get(0).equals("OD100103"), 5000));
		assertEquals(5, history(first).size());
		first.finish();
		// Drains the started intents the searches left behind, so the queue is empty before the
		// restart.
		while (Screens.nextStarted() != null) {
			// the result lists the searches opened
		}

		restartProcess();
		// the session is kept, so the app starts logged in
		SearchActivity search = openSearch(openOrders(startApp()));
		// The history read after the restart keeps its order from before, with OD100103 still at
		// the top.
		assertEquals(List.of("OD100103", "OD100106", "OD100105", "OD100104", "OD100102"), history(search));
		Screens.tap(search, "清除搜索历史");
		// Clearing asks for confirmation, and afterwards the whole history section is hidden.
		tapIn(dialog(null), "确定");
		assertTrue(history(search).isEmpty());
		assertFalse(Screens.texts(search).contains("搜索历史"));
		search.finish();

		restartProcess();
		// The cleared history stays empty after another restart.
		assertTrue(history(openSearch(openOrders(startApp()))).isEmpty());
	}

	@Test
	public void dailyActionsOfAFoundOrder() {
		SearchActivity search = openSearch(openOrders());
		type(search.inputEdit, "OD100101");
		Screens.tap(search, "搜索");
		tapRow(follow(), "OD100101", "取车");
		DailyGetCarActivity getCar = follow();
		assertEquals("OD100101", getCar.orderData.getOrderCode());

		type(search.inputEdit, "OD100104");
		Screens.tap(search, "搜索");
		tapRow(follow(), "OD100104", "还车");
		// Returning a car asks for confirmation first, whereas taking one opens its screen
		// directly.
		tapIn(dialog(null), "确定");
		DailyReturnCarActivity returnCar = follow();
		assertEquals("OD100104", returnCar.orderData.getOrderCode());
	}

	/** Taps the search button of the orders' title. */
	private SearchActivity openSearch(CommonTabViewActivity tabs) {
		tabs.findViewById(R.id.base_lay_qr_code).performClick();
		SearchActivity search = follow();
		awaitText(search, "豪华大床房");
		return search;
	}

	/** The history entries shown, newest first. */
	private static List<String> history(SearchActivity search) {
		List<String> shown = new ArrayList<>();
		LinearLayout rows = search.historyLinearLayout;
		// Visibility is part of the loop condition, so a hidden history section reads as empty
		// even if its rows are still attached.
		for (int i = 0; search.historyLay.getVisibility() == View.VISIBLE && i < rows.getChildCount(); i++) {
			shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.history_txt_input)).getText().toString());
		}
		return shown;
	}
}
