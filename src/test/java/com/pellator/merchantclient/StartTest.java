package com.pellator.merchantclient;

import org.junit.Test;

import host.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 2: the app starts from its launcher to the index screen, and the bottom bar switches tabs. */
public class StartTest extends AppTestCase {

	@Test
	public void startsFromSplashToHomeTab() {
		IndexTabActivity index = startApp();
		assertTrue(Screens.texts(index).contains("您还没有登录，登录后管理您的店铺"));
		assertEquals("出门在外商家版", titleOf(index));
	}

	@Test
	public void bottomBarSwitchesTabs() {
		IndexTabActivity index = startApp();
		Screens.tap(index, "更多");
		assertEquals("更多", titleOf(index));
		Screens.tap(index, "首页");
		assertEquals("出门在外商家版", titleOf(index));
	}

	private static String titleOf(IndexTabActivity index) {
		return ((android.widget.TextView) index.findViewById(R.id.index_txt_title)).getText().toString();
	}
}
