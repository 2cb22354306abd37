/*
 * Shared steps for the order tests: opening the orders screen, finding a tab's list, counting
 * rows, and scrolling until a text shows. They also tap inside an order's row, fill the top dialog
 * and wait for a toast. The tall screen qualifier keeps many rows laid out at once, and awaitText
 * scrolls the list for rows still out of view.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pellator.merchantclient.util.AppHelper;

import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 5 (orders): the steps the order tests share. A tall screen keeps several order rows in
 * view.
 */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class OrderTestCase extends AppTestCase {

	/** Logs in and opens Home's order entry; waits for the paid tab's first page. */
	protected CommonTabViewActivity openOrders() {
		return openOrders(logIn());
	}

	protected CommonTabViewActivity openOrders(IndexTabActivity index) {
		Screens.tap(index, "订单管理");
		CommonTabViewActivity tabs = follow();
		// Waiting for the first paid order ensures the first page has loaded before any test step
		// runs.
		awaitText(tab(tabs, 1), "订单号:  OD100101");
		return tabs;
	}

	/** The list activity of tab n (1-based). */
	protected static CommonListActivity tab(CommonTabViewActivity tabs, int n) {
		// Tabs are registered under "tab_" plus their 1-based number, so tab 1 is the paid list
		// and tab 2 the done list.
		return (CommonListActivity) tabs.activityManager.getActivity("tab_" + n);
	}

	protected static ListView listView(Activity list) {
		return (ListView) list.findViewById(R.id.pulldown_favorite_listview);
	}

	/** Order rows of a list (the pull header and paging footer not counted). */
	protected static int rows(Activity list) {
		ListView view = listView(list);
		// A list with 15 orders, one pull header and one paging footer has a count of 17, and
		// subtracting both leaves 15.
		return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	/** Waits until the screen shows the text, scrolling the list to it as a finger would. */
	protected static void awaitText(Activity screen, String text) {
		assertTrue("no \"" + text + "\" on " + Screens.texts(screen),
				Screens.waitUntil(() -> scrollTo(screen, text), 10000));
	}

	private static boolean scrollTo(Activity screen, String text) {
		View root = screen.getWindow().getDecorView();
		ListView list = listView(screen);
		// Moves the selection one row at a time until the text is on screen, giving each step 30
		// ms to lay out. A missing or hidden list skips scrolling, and only the current screen is
		// searched.
		for (int i = 0; list != null && list.isShown() && i < list.getCount()
				&& Screens.findText(root, text) == null; i++) {
			list.setSelection(i);
			Screens.settle(30);
		}
		return Screens.findText(root, text) != null;
	}

	/** Scrolls to the row of an order and taps the text in it (a button or the row itself). */
	protected static void tapRow(Activity list, String orderCode, String text) {
		awaitText(list, "订单号:  " + orderCode);
		View row = Screens.findText(list.getWindow().getDecorView(), "订单号:  " + orderCode);
		// Climbs from the order-code text to the view whose parent is the ListView, which is the
		// whole row, so the search below stays inside this order.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		View target = Screens.findText(row, text);
		assertNotNull("no \"" + text + "\" in the row of " + orderCode, target);
		// The text found may be a label inside a button or a row, so climbing to the nearest
		// clickable ancestor taps what a finger would hit.
		while (!target.isClickable()) {
			target = (View) target.getParent();
		}
		target.performClick();
		Screens.settle(100);
	}

	/**
	 * The view must be an EditText; anything else fails the cast.
	 */
	protected static void type(View edit, String text) {
		((EditText) edit).setText(text);
	}

	/** The dialog on top; its input field gets the text when one is given. */
	protected static Dialog dialog(String input) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		// Null leaves the dialog's input untouched, as for confirmations that have none.
		if (input != null) {
			type(dialog.findViewById(R.id.input_edit), input);
		}
		return dialog;
	}


	protected static void awaitToast(String text) {
		assertTrue("toast was " + ShadowToast.getTextOfLatestToast(),
				Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// seen once: the next wait for the same text waits for a new toast
		ShadowToast.reset();
	}
}
