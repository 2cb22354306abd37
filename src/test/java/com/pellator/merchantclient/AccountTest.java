/*
 * Drives the account screens through the UI: each test starts the app, logs in with the inherited
 * helpers, taps visible texts and then checks both what the screens show and what backEnd.store or
 * Money recorded. A screen is reached by tapping a text and then calling follow(), which launches
 * the Intent the app started. The account screen is started by Home for a result, so it must be
 * closed through backToHome with request code 2 before Home reflects a change. The helpers at the
 * end bundle the repeated routes: to the password screen, to the account info screen, into the
 * withdraw dialog and through the title's more menu.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pellator.merchantclient.base.BaseActivity;
import com.pellator.merchantclient.message.MessageService;
import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Screens;
import standin.Money;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 7: my account, logout, change password, account info, withdraw, funds list, withdrawal history. */
public class AccountTest extends AdminTestCase {

	@Test
	public void myAccountSavesTheShopAndHomeShowsIt() {
		IndexTabActivity index = logIn();
		Screens.tap(index, "我的账户");
		AccountActivity account = follow();
		// The login name is shown but locked; the phone and address are expected to match what the
		// back end holds for the admin.
		assertEquals("admin", account.usernameEdit.getText().toString());
		assertFalse(account.usernameEdit.isEnabled());
		assertEquals("0571-88886666", account.phoneEdit.getText().toString());
		assertEquals("人民路88号", account.addressEdit.getText().toString());
		assertTrue(account.merchantNameEdit.isEnabled());

		// A single space is expected to count as no name at all, so the save is refused with a
		// toast and nothing is sent.
		account.merchantNameEdit.setText(" ");
		Screens.tap(account, "保存修改");
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());

		account.merchantNameEdit.setText("悦途租车");
		account.phoneEdit.setText("0571-12345678");
		Screens.tap(account, "保存修改");
		// Saving closes the account screen; only after its result reaches Home (request code 2)
		// does Home's header show the new name with its open state.
		backToHome(account, 2);
		assertTrue(Screens.texts(index).contains("悦途租车(营业中)"));
		// The phone is checked in the back end's record, proving the save went over the network
		// and did not only change the screen.
		assertEquals("0571-12345678", backEnd.store.admin(Store.MERCHANT_CODE).phone);
	}

	@Test
	public void aWorkerSeesTheAccountLocked() {
		// "admin-01" is a worker login: Home offers it no "账户信息" entry, and its account screen
		// keeps every field and the save button disabled.
		IndexTabActivity index = logIn(startApp(), "admin-01", "123456");
		assertFalse(Screens.texts(index).contains("账户信息"));
		Screens.tap(index, "我的账户");
		AccountActivity account = follow();
		assertEquals("admin-01", account.usernameEdit.getText().toString());
		assertFalse(account.merchantNameEdit.isEnabled());
		assertFalse(account.phoneEdit.isEnabled());
		assertFalse(account.submitButton.isEnabled());
	}

	@Test
	public void logoutEndsTheSessionAcrossARestart() throws Exception {
		IndexTabActivity index = logIn();
		Screens.tap(index, "我的账户");
		AccountActivity account = follow();
		Screens.tap(account, "退出登录");
		backToHome(account, 2);
		assertTrue(Screens.texts(index).contains("您还没有登录，登录后管理您的店铺"));
		// Logout must clear the in-memory session, blank the saved password preference and stop
		// MessageService, which is the next stopped service the application records.
		assertFalse(AppSessionManager.hasSession());
		assertEquals("", PrefsUtils.getValue(RuntimeEnvironment.getApplication(), "PER_PASSWORD", "KEY_PASSWORD", ""));
		assertEquals(MessageService.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());

		// restartProcess clears statics but keeps preferences, so Home still showing the
		// logged-out text after a restart proves the logout was written to storage.
		restartProcess();
		index = startApp();
		assertTrue(Screens.texts(index).contains("您还没有登录，登录后管理您的店铺"));
	}

	@Test
	public void changedPasswordIsNeededAtTheNextLogin() {
		IndexTabActivity index = logIn();
		ModifyPasswordActivity modify = openModifyPassword(index);
		fill(modify, "admin888", "newpass1", "newpass1");
		// The screen finishes only after the server accepts the change, so this waits up to ten
		// seconds instead of checking at once.
		assertTrue(Screens.waitUntil(modify::isFinishing, 10000));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The back end keeps an MD5 of the password, so the new one is compared through Store.md5.
		assertEquals(Store.md5("newpass1"), backEnd.store.admin(Store.MERCHANT_CODE).passwordMd5);

		Screens.tap(index, "我的账户");
		AccountActivity account = follow();
		Screens.tap(account, "退出登录");
		backToHome(account, 2);
		// The old password must now fail: the login screen stays open and an error dialog shows
		// "用户名或密码错误".
		LoginActivity login = openLogin(index, "admin", "admin888");
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && Screens.findText(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户名或密码错误") != null, 10000));
		assertFalse(login.isFinishing());
		// The dialog is dismissed and the failed login screen closed by hand, so the next logIn
		// starts from a fresh login screen.
		ShadowDialog.getLatestDialog().dismiss();
		login.finish();
		logIn(index, "admin", "newpass1");
		assertTrue(AppSessionManager.hasSession());
	}

	@Test
	public void passwordRules() {
		IndexTabActivity index = logIn();
		ModifyPasswordActivity modify = openModifyPassword(index);
		// Each attempt breaks one rule at a time, and its toast is read at once with no wait,
		// since these checks run before any request: an empty old password, "12345" at five
		// characters, thirty-one characters against a limit of thirty, an empty confirmation, then
		// a confirmation that differs.
		fill(modify, "", "newpass1", "newpass1");
		assertEquals("原始密码不能为空", ShadowToast.getTextOfLatestToast());
		fill(modify, "admin888", "12345", "12345");
		assertEquals("密码长度过短,请大于6个字符以内", ShadowToast.getTextOfLatestToast());
		String long31 = "1234567890123456789012345678901";
		fill(modify, "admin888", long31, long31);
		assertEquals("密码长度超长,请保持在30个字符以内", ShadowToast.getTextOfLatestToast());
		fill(modify, "admin888", "123456", "");
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		fill(modify, "admin888", "123456", "123457");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// The stored hash is kept so the next step can show that a refused change leaves it
		// untouched.
		String before = backEnd.store.admin(Store.MERCHANT_CODE).passwordMd5;

		fill(modify, "wrongold", "123456", "123456");
		// The wrong old password is only found by the server, so this waits for its toast; the
		// screen must stay open.
		assertTrue(Screens.waitUntil(() -> "原始密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(modify.isFinishing());
		assertEquals(before, backEnd.store.admin(Store.MERCHANT_CODE).passwordMd5);
	}

	@Test
	public void shownPasswordsStayTextFields() {
		ModifyPasswordActivity modify = openModifyPassword(logIn());
		// The display toggle must switch all three fields to visible text.
		modify.findViewById(R.id.password_display_password).performClick();
		for (EditText field : new EditText[] {modify.originalPasswordInput, modify.newPasswordInput, modify.confirmPasswordInput}) {
			EditorInfo keyboard = new EditorInfo();
			// onCreateInputConnection writes the field's input type into the EditorInfo the
			// keyboard would get.
			field.onCreateInputConnection(keyboard);
			// Only the class and variation bits are compared, so flags the app may add, such as no
			// suggestions, do not break the check.
			assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
					keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
		}
	}

	@Test
	public void accountInfoShowsTheAccount() {
		MerchantAccountInfoActivity info = openAccountInfo();
		Money.Account a = Money.of(backEnd).account(Store.MERCHANT_CODE);
		// The expected amount is formatted with the app's own formatPrice, so the test follows the
		// app's rounding and decimal places.
		String available = "可提现金额：" + BaseActivity.formatPrice(a.available);
		assertTrue(Screens.texts(info).containsAll(java.util.Arrays.asList("账户类型：实体账户", "账户性质：对公",
				"开户银行：中国工商银行杭州西湖支行", "开户地区：浙江省 杭州市", "银行账号：6222 0212 0200 3366 188",
				"联系电话：0571-88886666", available)));
		assertTrue(info.withdrawButton.isEnabled());
	}

	@Test
	public void withdrawMovesTheMoney() {
		MerchantAccountInfoActivity info = openAccountInfo();
		double before = Money.of(backEnd).account(Store.MERCHANT_CODE).available;
		Dialog dialog = withdraw(info, "200");
		// Success shows in a new dialog, so the wait requires a dialog other than the withdraw one
		// before it looks for "提现成功".
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog
				&& Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现成功") != null, 10000));
		// Balances are doubles, hence the 0.001 tolerance; with a balance of 1000 the back end
		// must hold 800 afterwards.
		assertEquals(before - 200, Money.of(backEnd).account(Store.MERCHANT_CODE).available, 0.001);
		String available = "可提现金额：" + BaseActivity.formatPrice(before - 200);
		assertTrue(Screens.waitUntil(() -> Screens.texts(info).contains(available), 10000));
		// After a withdrawal the button is disabled and names the next time a withdrawal is
		// allowed.
		assertFalse(info.withdrawButton.isEnabled());
		assertTrue(info.withdrawButton.getText().toString().startsWith("下次可提现时间："));

		// The same 200 must show in the withdrawal history as "¥200" and in the funds list as
		// "-200.00".
		CommonListActivity history = menu(info, "提现记录");
		assertTrue(Screens.waitUntil(() -> Screens.texts(history).contains("¥200"), 10000));
		CommonTabViewActivity funds = menu(info, "资金明细");
		assertTrue(Screens.waitUntil(() -> Screens.texts(funds).contains("-200.00"), 10000));
	}

	@Test
	public void withdrawLimits() {
		MerchantAccountInfoActivity info = openAccountInfo();
		double available = Money.of(backEnd).account(Store.MERCHANT_CODE).available;
		Screens.tap(info, "提现");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(Screens.findText(dialog.getWindow().getDecorView(), "单次提现金额不能低于100元，超过5000元需审核后到账"));
		EditText amount = (EditText) dialog.findViewById(R.id.edit_withdraw_amount);
		// The dialog opens with the whole available balance already filled in.
		assertEquals(available, Double.parseDouble(amount.getText().toString()), 0.001);
		amount.setText("");
		dialog.findViewById(R.id.btn_withdraw).performClick();
		// An empty amount, 99.99 (below the 100 minimum) and the balance plus one are each refused
		// locally: the dialog stays open.
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edit_withdraw_amount)).setText("99.99");
		dialog.findViewById(R.id.btn_withdraw).performClick();
		assertEquals("提现金额不能低于100元", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.edit_withdraw_amount)).setText(String.valueOf(available + 1));
		dialog.findViewById(R.id.btn_withdraw).performClick();
		assertEquals("可提现余额不足", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// The account still has its 3 withdrawal records, so none of the refused amounts reached
		// the back end.
		assertEquals(3, Money.of(backEnd).account(Store.MERCHANT_CODE).extracts.size());

		// 5000 and more waits for an audit: the button then tells so.
		((EditText) dialog.findViewById(R.id.edit_withdraw_amount)).setText("5000");
		dialog.findViewById(R.id.btn_withdraw).performClick();
		assertTrue(Screens.waitUntil(() -> "提现审核中".equals(info.withdrawButton.getText().toString()), 10000));
		assertFalse(info.withdrawButton.isEnabled());
	}

	@Test
	public void fundsListTabsAndTimeFilter() {
		MerchantAccountInfoActivity info = openAccountInfo();
		CommonTabViewActivity funds = menu(info, "资金明细");
		// The funds list opens on the income side, where store consumption income is listed.
		assertTrue(Screens.waitUntil(() -> Screens.texts(funds).contains("到店消费收入"), 10000));
		assertTrue(Screens.texts(funds).containsAll(java.util.Arrays.asList("本月记录", "全部", "收入", "支出")));

		// The "支出" tab must swap in the service fee and drop the income rows.
		Screens.tap(funds, "支出");
		assertTrue(Screens.waitUntil(() -> Screens.texts(funds).contains("平台服务费"), 10000));
		assertFalse(Screens.texts(funds).contains("到店消费收入"));

		Screens.tap(funds, "全部");
		// sendButton opens the title's time menu; choosing "今日记录" is expected to leave only
		// today's +188.00 entry and no fee.
		funds.sendButton.performClick();
		Screens.settle(100);
		pick(funds, "今日记录");
		assertTrue(Screens.waitUntil(() -> Screens.texts(funds).contains("今日记录")
				&& Screens.texts(funds).contains("+188.00") && !Screens.texts(funds).contains("平台服务费"), 10000));
		funds.sendButton.performClick();
		Screens.settle(100);
		pick(funds, "全部记录");
		assertTrue(Screens.waitUntil(() -> Screens.texts(funds).contains("订单收入-温泉畅游票"), 10000));
		Screens.tap(funds, "订单收入-温泉畅游票");
		// An order income row opens the order's detail; only the started Intent's class is
		// checked, and the screen is not launched.
		assertEquals(MyOrderActivity.class.getName(), Screens.awaitStarted(5000).getComponent().getClassName());
	}

	@Test
	public void withdrawHistoryShowsEachStatus() throws Exception {
		MerchantAccountInfoActivity info = openAccountInfo();
		// One waiting for its audit (through the stand-in): the bank is still processing it.
		Money.of(backEnd).extract(backEnd.store.admin(Store.MERCHANT_CODE), 6000);
		CommonListActivity history = menu(info, "提现记录");
		// "¥800" is awaited as the sign that the list has loaded; the remaining statuses and the
		// failure reason are then checked at once.
		assertTrue(Screens.waitUntil(() -> Screens.texts(history).contains("¥800"), 10000));
		assertTrue(Screens.texts(history).containsAll(java.util.Arrays.asList("¥6000", "银行处理中", "¥1500", "提现成功",
				"提现失败", "失败原因：收款账户户名与开户名不符")));
	}

	// ------------------------------------------------------------------ helpers

	private ModifyPasswordActivity openModifyPassword(IndexTabActivity index) {
		// Goes through the account screen, as a user does, and returns the password screen it
		// opens.
		Screens.tap(index, "我的账户");
		AccountActivity account = follow();
		Screens.tap(account, "修改密码");
		return follow();
	}

	/**
	 * Fills all three fields before the single tap, so every validation case sees exactly the
	 * values given; local refusals toast at once, server answers need a wait.
	 */
	private static void fill(ModifyPasswordActivity modify, String old, String password, String again) {
		modify.originalPasswordInput.setText(old);
		modify.newPasswordInput.setText(password);
		modify.confirmPasswordInput.setText(again);
		Screens.tap(modify, "确认修改");
	}

	private MerchantAccountInfoActivity openAccountInfo() {
		IndexTabActivity index = logIn();
		Screens.tap(index, "账户信息");
		MerchantAccountInfoActivity info = follow();
		// accountInfo is set once the account request answers; the extra 300 ms lets the views
		// filled from it finish before callers read texts or the button state.
		assertTrue(Screens.waitUntil(() -> info.accountInfo != null, 10000));
		Screens.settle(300);
		return info;
	}

	/**
	 * Returns the withdraw dialog so the caller can tell it apart from a result dialog that opens
	 * later.
	 */
	private static Dialog withdraw(MerchantAccountInfoActivity info, String amount) {
		Screens.tap(info, "提现");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_withdraw_amount)).setText(amount);
		dialog.findViewById(R.id.btn_withdraw).performClick();
		return dialog;
	}

	/** Picks an entry of the title's "more" menu and opens the screen it starts. */
	private <T extends Activity> T menu(MerchantAccountInfoActivity info, String entry) {
		// T is taken from the caller's assignment; if the entry opens a different screen, the cast
		// fails in the caller.
		info.sendButton.performClick();
		Screens.settle(100);
		pick(info, entry);
		T next = follow();
		return next;
	}
}
