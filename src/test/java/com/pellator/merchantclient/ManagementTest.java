/*
 * Drives the admin's management screens through the real activities against the local back end,
 * then checks both what the screens show and what `backEnd.store` holds afterwards. Each test logs
 * in through the inherited helpers and opens a screen from the index tab by its label. It then
 * acts through taps, list dialogs, confirm dialogs and edit fields, and reads the outcome from
 * toasts, view texts and the store. Edits on the price screen stay local until 保存 is confirmed, so
 * the store is only checked after the activity finishes. Reopening a screen reads it back from the
 * server, which proves a change was saved and not just drawn.
 */
package com.pellator.merchantclient;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Screens;
import standin.Management;
import standin.Merchant;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 8: prices, evaluations, workers, notices, sell records and the bill QR, as the admin. */
public class ManagementTest extends AdminTestCase {

	@Test
	public void pricesAreEditedMovedAndSaved() {
		IndexTabActivity index = logIn();
		PriceManageActivity prices = open(index, "价格管理", "别克GL8 商务车");
		assertTrue(Screens.texts(prices).containsAll(Arrays.asList("豪华大床房", "在售", "460", "368", "间/晚")));

		// Tapping the price cell opens the input panel filled with that cell's value; 368 is
		// replaced by 398 and accepted with 确定.
		tapInRow(prices, "豪华大床房", "368");
		assertEquals("368", input(prices).getText().toString());
		input(prices).setText("398");
		Screens.tap(prices, "确定");
		tapInRow(prices, "豪华大床房", "修改状态");
		// Item 0 of the status list is the choice that, once saved, leaves the room at status 0
		// and shown as 已停售.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Pinning the car to the top and then moving it down one step leaves it second, which the
		// save shows as products.get(1) being P4002.
		tapInRow(prices, "别克GL8 商务车", "置顶");
		tapInRow(prices, "别克GL8 商务车", "下移");
		assertTrue(Screens.texts(prices).containsAll(Arrays.asList("398", "已停售")));

		Screens.tap(prices, "保存");
		tapInDialog("确定");
		assertTrue(Screens.waitUntil(prices::isFinishing, 10000));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// P2001 is the room edited above; price 398 and status 0 prove both the price edit and the
		// status choice reached the back end.
		Store.Product room = backEnd.store.product("P2001");
		assertEquals(398, room.price, 0.001);
		assertEquals(0, room.status);
		assertEquals("P4002", backEnd.store.products.get(1).code);

		// A fresh screen lists what the server returns, so the new order and the stopped status
		// must have been saved.
		PriceManageActivity again = open(index, "价格管理", "398");
		List<String> texts = Screens.texts(again);
		assertTrue(texts.indexOf("别克GL8 商务车") < texts.indexOf("商务双床房"));
		assertTrue(texts.contains("已停售"));
	}

	/**
	 * One EditText serves every cell of the panel, so each tap refills it with the tapped cell's
	 * value, whether price or unit.
	 */
	private static android.widget.EditText input(PriceManageActivity prices) {
		return (android.widget.EditText) prices.findViewById(R.id.input_edit);
	}

	@Test
	public void priceInputChecks() {
		IndexTabActivity index = logIn();
		PriceManageActivity prices = open(index, "价格管理", "别克GL8 商务车");
		// With nothing edited, saving only toasts and no request changes the store.
		Screens.tap(prices, "保存");
		tapInDialog("确定");
		assertEquals("没有修改信息", ShadowToast.getTextOfLatestToast());

		// An empty price is refused and the panel asks again with the old value.
		tapInRow(prices, "豪华大床房", "368");
		input(prices).setText(" ");
		Screens.tap(prices, "确定");
		assertEquals("价格必须填写。", ShadowToast.getTextOfLatestToast());
		assertEquals("368", input(prices).getText().toString());
		// Confirming the refilled 368 unchanged closes the panel without recording an edit.
		Screens.tap(prices, "确定");
		// The same value or an unchanged unit change nothing.
		tapInRow(prices, "豪华大床房", "间/晚");
		Screens.tap(prices, "确定");
		// The first row cannot move up and the last row cannot move down; each attempt only
		// toasts.
		tapInRow(prices, "豪华大床房", "置顶");
		assertEquals("已经是第一位.", ShadowToast.getTextOfLatestToast());
		tapInRow(prices, "别克GL8 商务车", "下移");
		assertEquals("已经是最后一位.", ShadowToast.getTextOfLatestToast());
		Screens.tap(prices, "保存");
		tapInDialog("确定");
		assertEquals("没有修改信息", ShadowToast.getTextOfLatestToast());

		// Unlike the price, the original price may be cleared: the saved product ends with
		// originalPrice 0 while its price stays 298.
		tapInRow(prices, "商务双床房", "373");
		input(prices).setText("");
		Screens.tap(prices, "确定");
		tapInRow(prices, "商务双床房", "间/晚");
		input(prices).setText("晚");
		Screens.tap(prices, "确定");
		Screens.tap(prices, "保存");
		tapInDialog("确定");
		assertTrue(Screens.waitUntil(prices::isFinishing, 10000));
		Store.Product twin = backEnd.store.product("P2002");
		assertEquals(0, twin.originalPrice, 0.001);
		assertEquals("晚", twin.unit);
		assertEquals(298, twin.price, 0.001);
	}

	/**
	 * Ten extra products make the list longer than one page, so 查看更多 is shown and paging can be
	 * tested.
	 */
	@Test
	public void priceListKeepsItsRowsInViewAndInStep() {
		List<Store.Product> extra = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			Store.Product p = new Store.Product();
			p.code = "P90" + i;
			p.merchantCode = Store.MERCHANT_CODE;
			p.name = "加床" + i;
			p.price = 50;
			p.unit = "张";
			extra.add(p);
		}
		// The running back end reads the same product list, so it is changed under the store's
		// lock.
		synchronized (backEnd.store) {
			backEnd.store.products.addAll(extra);
		}
		IndexTabActivity index = logIn();
		PriceManageActivity prices = open(index, "价格管理", "查看更多");

		// The shop drops products before the next page is asked for, so that page comes back
		// empty; the rows already listed stay in view.
		synchronized (backEnd.store) {
			backEnd.store.products.removeAll(extra);
		}
		Screens.tap(prices, "查看更多");
		// hasMore turning false marks the empty page as handled; the settle lets the list redraw
		// before its texts are read.
		assertTrue(Screens.waitUntil(() -> !prices.hasMore, 10000));
		Screens.settle(100);
		assertTrue(Screens.texts(prices).containsAll(Arrays.asList("豪华大床房", "加床9")));

		// A refresh whose third product lacks its unit lists the two read before it.
		backEnd.store.product("P3001").unit = null;
		// The pull-down refresh re-reads from the first page and stops with the error toast at the
		// product that has no unit.
		pullDown((android.widget.ListView) prices.findViewById(R.id.pulldown_favorite_listview));
		assertTrue(Screens.waitUntil(() -> "未知的错误，获取数据失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Screens.settle(100);
		List<String> texts = Screens.texts(prices);
		assertTrue(texts.containsAll(Arrays.asList("豪华大床房", "商务双床房")));
		// Rows from the failing product onward are not listed.
		assertFalse(texts.contains("湿地公园门票"));
	}

	@Test
	public void evaluationsFilterReplyAndDeleteReply() {
		IndexTabActivity index = logIn();
		CommonListActivity list = open(index, "评价管理", "全部(18)");
		// The header shows the average score 3.80 and a count per grade; 12 + 3 + 3 makes the 18
		// under 全部.
		assertTrue(Screens.texts(list).containsAll(Arrays.asList("3.80", "好评(12)", "中评(3)", "差评(3)")));

		Screens.tap(list, "差评(3)");
		// A reviewer disappearing under the 差评 filter shows the list was replaced by the server's
		// filtered page.
		assertTrue(Screens.waitUntil(() -> !Screens.texts(list).contains("王**芳"), 10000));
		assertTrue(Screens.texts(list).containsAll(Arrays.asList("杨**帆", "周**杰", "何**超")));
		Screens.tap(list, "全部(18)");
		assertTrue(Screens.waitUntil(() -> Screens.texts(list).contains("王**芳"), 10000));

		// A long comment shows shortened and expands.
		String full = "第二次入住了，前台小王非常热情，帮忙安排了高楼层的安静房间，早餐也比上次丰富很多，特别是现做的面条很好吃。房间里的床品很舒服，整晚睡得很好，推荐给需要出差的朋友们。下次来杭州出差还会选择这里。";
		assertFalse(Screens.texts(list).contains(full));
		// The down arrow in that reviewer's row expands the shortened comment in place.
		row(list, "吴**敏").findViewById(R.id.comment_icon_down).performClick();
		assertTrue(Screens.texts(list).contains(full));

		tapInRow(list, "王**芳", "回复");
		ReplyActivity reply = follow();
		reply.contentEdit.setText("谢谢支持");
		// The counter shows typed characters over the 150 limit; 谢谢支持 counts as 4.
		assertEquals("4/150", reply.countText.getText().toString());
		Screens.tap(reply, "提交回复");
		assertTrue(Screens.waitUntil(reply::isFinishing, 10000));
		// Robolectric does not deliver the reply screen's result on its own, so it is passed to
		// the list with request code 1.
		list.onActivityResult(1, Shadows.shadowOf(reply).getResultCode(), Shadows.shadowOf(reply).getResultIntent());
		Screens.settle(100);
		assertTrue(rowTexts(list, "王**芳").contains("商家回复:谢谢支持"));

		tapInRow(list, "王**芳", "删除回复");
		tapInDialog("确定");
		assertTrue(Screens.waitUntil(() -> "回复已删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(Screens.texts(list).contains("商家回复:谢谢支持"));
		// Reopening from the server confirms the reply was deleted there as well.
		CommonListActivity again = open(index, "评价管理", "王**芳");
		assertFalse(Screens.texts(again).contains("商家回复:谢谢支持"));
	}

	@Test
	public void newShopRefreshesItsEmptyEvaluations() {
		synchronized (backEnd.store) {
			// A second merchant with no evaluations at all is added and logs in with its own
			// credentials.
			backEnd.store.merchants.add(new Merchant("M1002", "shop", "新开小店", "shop888", true));
		}
		IndexTabActivity index = logIn(startApp(), "shop", "shop888");
		CommonListActivity list = open(index, "评价管理", "全部(0)");
		pullDown((android.widget.ListView) list.findViewById(R.id.pulldown_favorite_listview));
		// requested turning false marks the refresh as finished.
		assertTrue(Screens.waitUntil(() -> !list.requested, 10000));
		Screens.settle(100);
		// The header text appears exactly once, so refreshing an empty list adds no second header.
		assertEquals(1, java.util.Collections.frequency(Screens.texts(list), "全部(0)"));
	}

	@Test
	public void workersAddStatusAndResetPassword() {
		IndexTabActivity index = logIn();
		CommonListActivity list = open(index, "员工管理", "admin-02");
		Screens.tap(list, "添加员工");
		AddWorkerActivity add = follow();
		// Login ids carry the admin's own login and a dash as a fixed prefix; only the rest is
		// typed.
		assertEquals("admin-", ((TextView) add.findViewById(R.id.add_worker_txt_loginid_1)).getText().toString());
		add.aliasEdit.setText("小张");
		Screens.tap(add, "添加");
		// A missing id is refused with a toast before any request is sent.
		assertEquals("”员工号/姓名“必须填写", ShadowToast.getTextOfLatestToast());
		add.loginIdEdit.setText("04");
		add.commentEdit.setText("洗车");
		Screens.tap(add, "添加");
		assertTrue(Screens.waitUntil(() -> "添加成功，初始密码为123456".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A successful add clears the id field for the next worker.
		assertEquals("", add.loginIdEdit.getText().toString());
		add.loginIdEdit.setText("01");
		add.aliasEdit.setText("小周");
		Screens.tap(add, "添加");
		// admin-01 already exists, so the back end refuses the second add.
		assertTrue(Screens.waitUntil(() -> "员工号admin-01已存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Merchant worker = backEnd.store.merchant("admin-04");
		// A new worker starts with the default-password flag set to 1.
		assertEquals(1, worker.isDefaultPswd);
		add.finish();

		list = open(index, "员工管理", "admin-04");
		assertTrue(rowTexts(list, "admin-04").containsAll(Arrays.asList("正常", "小张", "洗车", "默认密码")));

		// Suspending asks first; resuming does not.
		tapInRow(list, "admin-02", "修改状态");
		// Item 0 suspends (status 0) and needs a confirm; item 1 resumes (status 1) without a
		// dialog.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		tapInDialog("确定");
		// list is reassigned above, so an effectively final copy is needed for the lambdas.
		CommonListActivity shown = list;
		assertTrue(Screens.waitUntil(() -> rowTexts(shown, "admin-02").contains("已暂停"), 10000));
		assertEquals(0, backEnd.store.merchant("admin-02").status);
		tapInRow(list, "admin-03", "修改状态");
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(Screens.waitUntil(() -> rowTexts(shown, "admin-03").contains("正常"), 10000));
		assertEquals(1, backEnd.store.merchant("admin-03").status);

		tapInRow(list, "admin-02", "重置密码");
		tapInDialog("确定");
		assertTrue(Screens.waitUntil(() -> rowTexts(shown, "admin-02").contains("默认密码"), 10000));
		// After a reset the default-password label is shown disabled, and the stored hash is the
		// md5 of 123456.
		assertFalse(Screens.findText(row(list, "admin-02"), "默认密码").isEnabled());
		assertEquals(Store.md5("123456"), backEnd.store.merchant("admin-02").passwordMd5);
	}

	@Test
	public void noticesAddAndDelete() {
		IndexTabActivity index = logIn();
		// Notices are listed on the same 员工管理 screen as the workers.
		CommonListActivity list = open(index, "员工管理", "admin-02");
		assertTrue(Screens.texts(list).contains("国庆期间房价上调，请各位同事及时核对价格并通知已预订客人。"));
		Screens.tap(list, "发布公告");
		AddNoticeActivity add = follow();
		((TextView) add.findViewById(R.id.notice_edit_content)).setText("明日停水，请提前储水。");
		Screens.tap(add, "发布");
		assertTrue(Screens.waitUntil(add::isFinishing, 10000));

		// Waiting for the new notice on a fresh screen shows it was stored.
		list = open(index, "员工管理", "明日停水，请提前储水。");
		tapInRow(list, "国庆期间房价上调，请各位同事及时核对价格并通知已预订客人。", "删除");
		tapInDialog("确定");
		CommonListActivity shown = list;
		assertTrue(Screens.waitUntil(() -> !Screens.texts(shown).contains("国庆期间房价上调，请各位同事及时核对价格并通知已预订客人。"), 10000));
		list = open(index, "员工管理", "明日停水，请提前储水。");
		assertFalse(Screens.texts(list).contains("国庆期间房价上调，请各位同事及时核对价格并通知已预订客人。"));
	}

	@Test
	public void sellRecordsFilterByTime() {
		IndexTabActivity index = logIn();
		CommonListActivity list = open(index, "销售记录", "交易笔数：");
		List<String> texts = Screens.texts(list);
		// The transaction count for all records is 31, read as the text right after its label.
		assertEquals("31", texts.get(texts.indexOf("交易笔数：") + 1));
		// Each value stands under its own label: the first record is today's counter bill of 188.
		assertEquals("188.00", texts.get(texts.indexOf("实付金额：") + 1));
		// The commission 9.40 is 5% of that record's 188.00.
		assertEquals("9.40", texts.get(texts.indexOf("返佣：") + 1));

		Screens.tap(list, "今日");
		// Under 今日 a buyer from an older record disappears and only one transaction is counted.
		assertTrue(Screens.waitUntil(() -> Screens.texts(list).contains("孔明") && !Screens.texts(list).contains("孙丽"), 10000));
		texts = Screens.texts(list);
		assertEquals("1", texts.get(texts.indexOf("交易笔数：") + 1));
		Screens.tap(list, "全部");
		assertTrue(Screens.waitUntil(() -> Screens.texts(list).contains("孙丽"), 10000));
	}

	@Test
	public void billQrCodeForTheAmount() {
		IndexTabActivity index = logIn();
		Screens.tap(index, "生成单据");
		GenarateBillActivity bill = follow();
		// The shop name heads the bill screen.
		assertTrue(Screens.texts(bill).contains("悦途假日酒店租车"));
		bill.amountEdit.setText("88");
		Screens.tap(bill, "生成单据");
		ImageView code = (ImageView) bill.findViewById(R.id.gena_img_code);
		assertTrue(Screens.waitUntil(() -> bill.findViewById(R.id.gena_lay_bill_text).getVisibility() == View.VISIBLE, 10000));
		// The back end holds the new bill with money 88.
		List<Management.Bill> bills = Management.of(backEnd).bills(Store.MERCHANT_CODE);
		assertEquals(88, bills.get(0).money, 0.001);
		// The QR image is drawn 320 pixels wide.
		assertEquals(320, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
		assertEquals("88", ((TextView) bill.findViewById(R.id.gena_txt_bill)).getText().toString());
	}

	@Test
	public void billAmountLimits() {
		IndexTabActivity index = logIn();
		Screens.tap(index, "生成单据");
		GenarateBillActivity bill = follow();
		// An empty amount only toasts and opens no dialog.
		Screens.tap(bill, "生成单据");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// 0.5 is below the lower limit and 5001 above the upper one; each shows an error dialog,
		// and neither makes a bill.
		bill.amountEdit.setText("0.5");
		Screens.tap(bill, "生成单据");
		assertNotNull(Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "金额太小，不能生成单据，请重新输入。"));
		tapInDialog("确定");
		bill.amountEdit.setText("5001");
		Screens.tap(bill, "生成单据");
		assertNotNull(Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "金额太大，不能生成单据，请重新输入。"));
		tapInDialog("确定");
		// Over the alert value it asks first; cancelling makes no bill.
		bill.amountEdit.setText("1200");
		Screens.tap(bill, "生成单据");
		assertNotNull(Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您输入的金额较大，确实要生成单据吗？"));
		tapInDialog("取消");
		// The pause gives any request that was sent in error time to land before the store is
		// checked as empty.
		Screens.settle(300);
		assertTrue(Management.of(backEnd).bills(Store.MERCHANT_CODE).isEmpty());
		Screens.tap(bill, "生成单据");
		tapInDialog("确定");
		assertTrue(Screens.waitUntil(() -> !Management.of(backEnd).bills(Store.MERCHANT_CODE).isEmpty(), 10000));
		assertEquals(1200, Management.of(backEnd).bills(Store.MERCHANT_CODE).get(0).money, 0.001);
		// A lone decimal point is no amount: it is asked for again.
		assertTrue(Screens.waitUntil(() -> bill.findViewById(R.id.gena_lay_bill_text).getVisibility() == View.VISIBLE, 10000));
		// Clearing toasts makes sure the next assert sees a new toast, not the earlier 请输入金额.
		ShadowToast.reset();
		bill.amountEdit.setText(".");
		Screens.tap(bill, "生成单据");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// Still one bill, the 1200 one.
		assertEquals(1, Management.of(backEnd).bills(Store.MERCHANT_CODE).size());
	}
}
