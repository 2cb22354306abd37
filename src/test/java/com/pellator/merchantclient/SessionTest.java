package com.pellator.merchantclient;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pellator.merchantclient.model.AppSessionManager;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.PrefsUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import host.Screens;
import standin.BackEnd;
import standin.Merchant;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Issue 3: start-up init and update, login, session, check update, URL settings, protocol errors. */
public class SessionTest extends AppTestCase {

	@Test
	public void initOffersNewVersionDownloadsAndInstalls() {
		System.setProperty("standin.newVersion", "9.9");
		try {
			startApp();
			Dialog prompt = awaitDialog("发现新版本 9.9");
			tapIn(prompt, "立即更新");
			assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 5000));
			Intent install = Screens.awaitStarted(15000);
			assertEquals(Store.updatePackage().length, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(BackEnd.PACKAGE_SIZE, new java.io.File(install.getData().getPath()).length(), BackEnd.PACKAGE_SIZE / 100);
		} finally {
			System.clearProperty("standin.newVersion");
		}
	}

	@Test
	public void initRefusingTheVersionShowsExitDialog() {
		System.setProperty("standin.minVersion", "9.9");
		try {
			startApp();
			awaitDialog("已不支持该版本，软件将退出。");
		} finally {
			System.clearProperty("standin.minVersion");
		}
	}

	@Test
	public void loginChecksTheFormAndShowsTheMerchantCard() {
		IndexTabActivity index = startApp();
		Screens.tap(index, "登录");
		LoginActivity login = follow();
		Screens.tap(login, "登 录");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		login.accountInput.setText("a");
		Screens.tap(login, "登 录");
		assertEquals("用户名长度过短,请保持在2个字符以上", ShadowToast.getTextOfLatestToast());
		login.accountInput.setText("admin");
		login.passwordInput.setText("wrong");
		Screens.tap(login, "登 录");
		awaitDialog("用户名或密码错误");
		login.passwordInput.setText(Store.ADMIN_PASSWORD);
		Screens.tap(login, "登 录");
		backToHome(login, 1);
		Merchant admin = backEnd.store.merchant("admin");
		assertTrue(Screens.texts(index).contains(admin.name + "(营业中)"));
		assertTrue(Screens.texts(index).contains(new java.text.DecimalFormat("##0.0").format((float) admin.score) + "分"));
		assertEquals((float) admin.score, ((RatingBar) AppHelper.homeTab.findViewById(R.id.home_rating_evaluate)).getRating(), 0.01f);
		assertTrue(Screens.texts(index).contains("店铺管理"));
	}

	@Test
	public void sessionSurvivesRestartAndLogsInAgainWhenNetworkReturns() throws Exception {
		logIn();
		String firstSession = AppSessionManager.getSessionToken();
		restartProcess();
		setNetwork(false);
		IndexTabActivity index = startApp();
		assertTrue(Screens.texts(index).contains(backEnd.store.merchant("admin").name + "(营业中)"));
		assertTrue(Screens.waitUntil(() -> Screens.texts(index).contains("当前网络不可用，点击设置网络"), 5000));
		setNetwork(true);
		assertTrue(Screens.waitUntil(() -> AppSessionManager.isServiceReady(), 10000));
		assertNotEquals(firstSession, AppSessionManager.getSessionToken());
		assertEquals("admin", backEnd.store.bySession(AppSessionManager.getSessionToken()).loginId);
		assertFalse(Screens.texts(index).contains("当前网络不可用，点击设置网络"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void silentLoginRefusedForgetsThePassword() throws Exception {
		logIn();
		backEnd.store.merchant("admin").passwordMd5 = Store.md5("changed");
		restartProcess();
		setNetwork(false);
		IndexTabActivity index = startApp();
		setNetwork(true);
		assertTrue(Screens.waitUntil(() -> !AppSessionManager.hasSession(), 10000));
		Screens.settle(100);
		assertTrue(Screens.texts(index).contains("您还没有登录，登录后管理您的店铺"));
		assertEquals("", PrefsUtils.getValue(index, "PER_PASSWORD", "KEY_PASSWORD", "x"));
	}

	@Test
	public void pullDownReloadsTheCard() {
		IndexTabActivity index = startApp();
		logIn(index, Store.ADMIN_LOGIN, Store.ADMIN_PASSWORD);
		backEnd.store.merchant("admin").name = "新名字酒店";
		pullDown(AppHelper.homeTab.findViewById(R.id.pulldown_home_listview));
		assertTrue(Screens.waitUntil(() -> Screens.texts(index).contains("新名字酒店(营业中)"), 10000));
	}

	@Test
	public void checkUpdateInMore() {
		IndexTabActivity index = startApp();
		Screens.tap(index, "更多");
		Screens.tap(index, "检查更新");
		assertTrue(Screens.waitUntil(() -> "当前应用已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
		System.setProperty("standin.newVersion", "9.9");
		try {
			Screens.tap(index, "检查更新");
			awaitDialog("发现新版本 9.9");
		} finally {
			System.clearProperty("standin.newVersion");
		}
	}

	@Test
	public void urlSettingsSwitchServerLogsOutAndRestarts() throws Exception {
		BackEnd other = BackEnd.start(0, push);
		try {
			IndexTabActivity index = startApp();
			logIn(index, Store.ADMIN_LOGIN, Store.ADMIN_PASSWORD);
			Screens.tap(index, "更多");
			for (int i = 0; i < 6; i++) {
				index.findViewById(R.id.index_txt_title).performClick();
			}
			UrlSettingsActivity settings = follow();
			settings.sendButton.performLongClick();
			Dialog add = ShadowDialog.getLatestDialog();
			String url = "http://127.0.0.1:" + other.port() + "/";
			((EditText) ((ViewGroup) add.findViewById(R.id.layout_content)).getChildAt(1)).setText(url);
			add.findViewById(R.id.txt_positive).performClick();
			Screens.settle(100);
			Screens.tap(settings, "保存");
			assertFalse(AppSessionManager.hasSession());
			assertTrue(settings.isFinishing());
			Activity main = follow();
			assertTrue(main instanceof MainActivity);
			IndexTabActivity again = follow();
			logIn(again, Store.ADMIN_LOGIN, Store.ADMIN_PASSWORD);
			assertNotNull(other.store.bySession(AppSessionManager.getSessionToken()));
			assertEquals(null, backEnd.store.bySession(AppSessionManager.getSessionToken()));
		} finally {
			other.stop();
		}
	}

	@Test
	public void protocolErrorsReachTheLoginScreen() throws Exception {
		IndexTabActivity index = startApp();
		Screens.tap(index, "登录");
		LoginActivity login = follow();
		login.accountInput.setText("admin");
		login.passwordInput.setText(Store.ADMIN_PASSWORD);

		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		useServer("http://127.0.0.1:" + closedPort + "/");
		Screens.tap(login, "登 录");
		awaitDialog("您的网速不太给力噢~");

		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		try {
			useServer("http://127.0.0.1:" + failing.getAddress().getPort() + "/");
			Screens.tap(login, "登 录");
			assertTrue(Screens.waitUntil(() -> "未知的错误，登录失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			failing.stop(0);
		}
		assertFalse(AppSessionManager.hasSession());
	}

	/** Waits for a dialog showing this text. */
	static Dialog awaitDialog(String text) {
		assertTrue("no dialog \"" + text + "\"", Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 10000));
		return ShadowDialog.getLatestDialog();
	}


	/** Points the app's base URL setting at another server, as the URL settings screen does. */
	private static void useServer(String url) {
		PrefsUtils.putValue(RuntimeEnvironment.getApplication(), "KEY_BASE_URL", "KEY_BASE_URL", url);
		com.pellator.merchantclient.util.AppConfig.baseUrlLoaded = false;
	}

	static void setNetwork(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}
}
